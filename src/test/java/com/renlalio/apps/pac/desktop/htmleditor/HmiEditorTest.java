/*
 * Drives the HMI editor through its live Swing components and checks the gadget model behind them.
 * Before each test, open makes a new project, sets snap-to-grid with a 16-pixel grid and scale
 * 1.0, opens the editor, keeps it in the static content field for every helper, and places two
 * circles and a square. The helpers turn test steps into mouse and key events dispatched to the
 * canvas or page tree, popup-menu choices, and property-grid edits, mostly wrapped in onEdt.
 * Results are read back from the gadget list, the selection and the shared HMIDataManager. Dialogs
 * and file choosers are answered by polling threads, which must be started before the action that
 * opens them.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.FileChooserPanel;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.renlalio.apps.pac.launcher.MainWindowTestBase;
import com.renlalio.apps.pac.launcher.ProjectFiles;
import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.hmi.MultiStateData;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.hmi.HMIDataManager;

import unnamed.AppContext;
import unnamed.BaseGadget;
import unnamed.EditorSettings;
import unnamed.GadgetCatalog.GadgetType;
import unnamed.GadgetPaletteButton;
import unnamed.PageTree;
import unnamed.RadioButtonGroupPanel;
import unnamed.TagMappingDialog;
import unnamed.TagMappingDialogBase;

class HmiEditorTest extends MainWindowTestBase {

    /**
     * Shared by every static helper and set again in each open, so the helpers always act on the
     * editor of the current test's project.
     */
    static HTMLEditorContent content;

    /** A new project with the HMI editor open on it, and two circles and a square on its page. */
    @BeforeEach
    void open() throws Exception {
        // The settings are fixed before the editor opens so that gadget positions and click points
        // in every test can be worked out on a 16-pixel grid at scale 1.0.
        onEdt(() -> {
            ProjectFiles.newProject();
            EditorSettings.setSnapToGrid(true);
            EditorSettings.setGridSize(16);
            HTMLEditorContent.setScale(1.0);
            menuItem("View", "HMI Editor").doClick();
            content = HTMLEditorContent.getInstance();
        });
        // The positions are multiples of 16, so they sit on the grid. Adding in this order leaves
        // the list as square, second circle, first circle, which is the order the tests read
        // through get(0), get(1) and get(2).
        add(GadgetType.SHAPES_CIRCLE, 32, 32);
        add(GadgetType.SHAPES_CIRCLE, 160, 64);
        add(GadgetType.SHAPES_RECTANGLE, 96, 192);
    }

    /** As MainWindowTestBase.find, also looking into the items of menus. */
    public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        // A JMenu keeps its items in its popup rather than among its children, so
        // getMenuComponents is searched instead. The search is depth-first in component order,
        // returns the first match that passes the test, and returns null when nothing matches.
        for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the palette button of the type, then moves the new gadget to the point. */
    static BaseGadget add(GadgetType type, int x, int y) throws Exception {
        // The palette click adds the gadget and selects it, and its location is then written
        // straight into its data. This relies on the new gadget being the first selected gadget.
        onEdt(() -> {
            GadgetPaletteButton button = content.getPalette().findButton(type);
            button.doClick();
            BaseGadget g = content.getSelectedGadgets().get(0);
            g.getGadgetData().setLocationX(x);
            g.getGadgetData().setLocationY(y);
        });
        // Read after onEdt returns. The tests expect the newest gadget at index 0 of the gadget
        // list.
        return gadgets().get(0);
    }

    static List<BaseGadget> gadgets() {
        return content.getGadgetList();
    }

    static JComponent canvas() {
        return (JComponent) content.getActivePage().getViewport().getView();
    }

    static void mouse(Component c, int id, int x, int y, int modifiers, int button, boolean popup) throws Exception {
        // Dispatched straight to the component with a click count of 1 and the current time, so
        // the listeners of that component receive the event as if it came from the system queue.
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, popup, button)));
    }

    static void click(int x, int y, int modifiers) throws Exception {
        // At scale 1.0, canvas pixels equal gadget coordinates. For example, a click at (40, 40)
        // falls inside the first circle placed at (32, 32).
        mouse(canvas(), MouseEvent.MOUSE_CLICKED, x, y, modifiers, MouseEvent.BUTTON1, false);
    }

    static void drag(int x1, int y1, int x2, int y2) throws Exception {
        // A drag event at the midpoint comes between the press and the end point, so listeners see
        // the motion in two steps. For example, drag(10, 10, 300, 100) sends drags at (155, 55)
        // and then (300, 100).
        mouse(canvas(), MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, false);
        mouse(canvas(), MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, false);
        mouse(canvas(), MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, false);
        // The release carries no modifier mask because the button is no longer held.
        mouse(canvas(), MouseEvent.MOUSE_RELEASED, x2, y2, 0, MouseEvent.BUTTON1, false);
    }

    static void key(int code, int modifiers) throws Exception {
        // Only KEY_PRESSED is sent, with no typed or released event, so the canvas must react to
        // the press alone.
        onEdt(() -> canvas().dispatchEvent(new KeyEvent(canvas(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
    }

    static void undo() throws Exception {
        onEdt(() -> menuItem("Edit", "Undo").doClick());
    }

    static void redo() throws Exception {
        onEdt(() -> menuItem("Edit", "Redo").doClick());
    }

    static JPopupMenu showingPopup() {
        // Every window is searched because the showing popup may sit in a window of its own. If no
        // popup is showing, the test fails instead of returning null.
        for (Window w : Window.getWindows()) {
            JPopupMenu menu = find(w, JPopupMenu.class, JPopupMenu::isShowing);
            if (menu != null) {
                return menu;
            }
        }
        throw new AssertionError("no menu");
    }

    /** Right-clicks the canvas at the point and chooses the item of the menu (in a submenu when given). */
    static void canvasMenu(int x, int y, String... path) throws Exception {
        // The press carries the popup-trigger flag, so the canvas can open its context menu at the
        // point before choose looks for it.
        mouse(canvas(), MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3, true);
        mouse(canvas(), MouseEvent.MOUSE_RELEASED, x, y, 0, MouseEvent.BUTTON3, false);
        choose(path);
    }

    /** Where the tree row of the group, page or gadget is. */
    static Point row(Object userObject) {
        // Nodes are compared by identity with the user object, so only the exact group, page or
        // gadget instance matches.
        PageTree tree = content.gadgetTree;
        for (java.util.Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getUserObject() == userObject) {
                TreePath path = new TreePath(node.getPath());
                // makeVisible expands every ancestor so that getPathBounds gives the row's place
                // rather than null for a collapsed branch.
                tree.makeVisible(path);
                return tree.getPathBounds(path).getLocation();
            }
        }
        // The message names the object that has no node in the tree.
        throw new AssertionError(userObject);
    }

    /** Right-clicks the tree row at the point, which opens the row's menu. */
    static void treeMenu(Point row) throws Exception {
        PageTree tree = content.gadgetTree;
        // The +5 offset lands inside the row rather than on its top-left corner. Here the press
        // has no popup flag, unlike canvasMenu, and all three right-button events are sent, so the
        // tree can open its menu on any of them.
        mouse(tree, MouseEvent.MOUSE_PRESSED, row.x + 5, row.y + 5, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3, false);
        mouse(tree, MouseEvent.MOUSE_RELEASED, row.x + 5, row.y + 5, 0, MouseEvent.BUTTON3, false);
        mouse(tree, MouseEvent.MOUSE_CLICKED, row.x + 5, row.y + 5, 0, MouseEvent.BUTTON3, false);
    }

    static void choose(String... path) throws Exception {
        onEdt(() -> {
            JPopupMenu menu = showingPopup();
            // Only the last path element is looked up, anywhere under the popup, including its
            // submenus. For example, "Alignment...", "Align Left" clicks "Align Left" directly.
            JMenuItem item = find(menu, JMenuItem.class, i -> i.getText().equals(path[path.length - 1]));
            // The menu is hidden before the assertions, so a failing check does not leave a popup
            // showing for the next test.
            menu.setVisible(false);
            assertNotNull(item, path[path.length - 1] + " in " + menu.getComponent(0));
            // A disabled item would ignore doClick, so it fails the test here instead.
            assertTrue(item.isEnabled(), path[path.length - 1]);
            item.doClick();
        });
    }

    /** Answers the next dialog of the title from another thread: the answer is given, then OK is pressed. */
    static void answer(String title, Consumer<JDialog> answer) {
        // The polling runs on its own thread: up to 100 tries 50 ms apart, about 5 seconds. If no
        // dialog with the title shows up in that time, the thread ends without answering.
        new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                        // Filling in the dialog and pressing OK happen on the event thread. The
                        // thread then stops, so each call answers at most one dialog.
                        SwingUtilities.invokeLater(() -> {
                            answer.accept((JDialog) w);
                            find(w, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    /**
     * Reads the location stored in the gadget's data, not the component bounds, so the value is in
     * page coordinates whatever the scale.
     */
    static int x(BaseGadget g) {
        return g.getGadgetData().getLocationX();
    }

    static int y(BaseGadget g) {
        return g.getGadgetData().getLocationY();
    }

    @Test
    void newProjectHasOneGroupAndPage_gadgetsFromThePaletteAreSavedWithTheProject() throws Exception {
        PageTree tree = content.gadgetTree;
        // A new project is expected to have exactly one group, holding exactly one page.
        assertEquals(1, HMIDataManager.getInstance().getHMIs().size());
        assertEquals(1, HMIDataManager.getInstance().getGroup(0).getEditors().size());
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // Root, then group, then page, whose children are the three gadgets added in open.
        assertEquals(3, root.getChildAt(0).getChildAt(0).getChildCount());
        // The square, added last, stays selected, and the tree's single selected row is expected
        // to follow the canvas selection.
        BaseGadget square = gadgets().get(0);
        assertTrue(square.isSelected());
        assertEquals(1, tree.getSelectionCount());
        assertSame(square, ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject());

        File file = dir.resolve("hmi.pac").toFile();
        onEdt(() -> assertTrue(ProjectFiles.save(file)));
        // Making a new project is expected to empty the gadget list before the saved file is
        // opened again.
        onEdt(() -> ProjectFiles.newProject());
        assertTrue(gadgets().isEmpty());
        onEdt(() -> assertTrue(ProjectFiles.open(file)));
        List<BaseGadget> read = gadgets();
        assertEquals(3, read.size());
        // The order survives the round trip: index 0 is the rectangle at x 96, and the gadget at
        // index 2 has z-order 2.
        assertEquals(GadgetType.SHAPES_RECTANGLE, read.get(0).getGadgetType());
        assertEquals(96, x(read.get(0)));
        assertEquals(2, read.get(2).getGadgetData().getZOrder());
        // After open, the project's HMI data and the HMIDataManager singleton are expected to be
        // the same object.
        assertSame(AppContext.getCurrentProject().getHmiData(), HMIDataManager.getInstance());
    }

    @Test
    void canvasSelectsByClickCtrlAndMarquee_movesByDragAndKeys_rotatesZoomsAndDeletes() throws Exception {
        BaseGadget square = gadgets().get(0);
        BaseGadget second = gadgets().get(1);
        BaseGadget first = gadgets().get(2);
        // A plain click replaces the selection, and the square added last is deselected.
        click(40, 40, 0);
        assertTrue(first.isSelected());
        assertFalse(square.isSelected());
        click(170, 70, InputEvent.CTRL_DOWN_MASK);
        assertTrue(first.isSelected() && second.isSelected());
        // A click on empty canvas clears the selection.
        click(600, 600, 0);
        assertTrue(content.getSelectedGadgets().isEmpty());
        // The marquee from (10, 10) to (300, 100) takes in both circles (top edges at y 32 and 64)
        // but not the square at y 192. The selection is expected in list order, second then first.
        drag(10, 10, 300, 100);
        assertEquals(List.of(second, first), content.getSelectedGadgets());

        // Pressing on a circle that is not yet selected selects only it. The drag of (30, 5) with
        // snapping gives 32 + 30 = 62, which snaps to 64, and 32 + 5 = 37, which snaps to 32. The
        // second circle stays at 160.
        drag(40, 40, 70, 45);
        assertEquals(64, x(first));
        assertEquals(32, y(first));
        assertEquals(160, x(second));
        assertEquals(List.of(first), content.getSelectedGadgets());
        // A plain arrow key moves one grid step (y 32 to 48). With Ctrl it moves one pixel (x 64
        // to 65).
        key(KeyEvent.VK_DOWN, 0);
        key(KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK);
        assertEquals(48, y(first));
        assertEquals(65, x(first));
        // Undo works in reverse order: first the Ctrl+Right move (x back to 64), then the Down
        // move (y back to 32), then the drag (x back to 32). Redo then applies the drag again.
        undo();
        assertEquals(64, x(first));
        assertEquals(48, y(first));
        undo();
        assertEquals(32, y(first));
        undo();
        assertEquals(32, x(first));
        redo();
        assertEquals(64, x(first));

        onEdt(() -> content.select(List.of(square)));
        java.awt.Rectangle b = square.getBounds();
        // The press is 18 pixels above the middle of the square's top edge. Dragging with Shift to
        // a point level with the centre, 100 pixels right of the square, is expected to give
        // exactly 90 degrees.
        mouse(canvas(), MouseEvent.MOUSE_PRESSED, (int) b.getCenterX(), b.y - 18, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, false);
        mouse(canvas(), MouseEvent.MOUSE_DRAGGED, b.x + b.width + 100, (int) b.getCenterY() + 4, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK,
                MouseEvent.BUTTON1, false);
        mouse(canvas(), MouseEvent.MOUSE_RELEASED, b.x + b.width + 100, (int) b.getCenterY() + 4, 0, MouseEvent.BUTTON1, false);
        assertEquals(90, square.getGadgetData().getGadgetRotation());
        undo();
        assertEquals(0, square.getGadgetData().getGadgetRotation());

        // Ctrl with a wheel rotation of -1 at scale 1.0 is expected to zoom to 1.75.
        onEdt(() -> canvas().dispatchEvent(new MouseWheelEvent(canvas(), MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(),
                InputEvent.CTRL_DOWN_MASK, 100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
        assertEquals(1.75, HTMLEditorContent.getScale());
        // At scale 1.75, the page point (100, 200) inside the square sits at canvas pixel (175,
        // 350), so the click must be scaled to hit it.
        click((int) (100 * 1.75), (int) (200 * 1.75), 0);
        assertEquals(List.of(square), content.getSelectedGadgets());
        // The scale is reset so that later clicks in this test map one to one again.
        onEdt(() -> HTMLEditorContent.setScale(1.0));

        // Delete removes the selected square, and undo puts it back at index 0.
        key(KeyEvent.VK_DELETE, 0);
        assertEquals(List.of(second, first), gadgets());
        undo();
        assertEquals(List.of(square, second, first), gadgets());
    }

    @Test
    void canvasMenuActionsChangeTheSelectionAndAreUndoneAndRedone() throws Exception {
        BaseGadget square = gadgets().get(0);
        BaseGadget second = gadgets().get(1);
        BaseGadget first = gadgets().get(2);
        onEdt(() -> content.select(List.of(first, second)));
        // With both circles selected, Align Left moves the second circle from x 160 to the first
        // circle's x 32.
        canvasMenu(40, 40, "Alignment...", "Align Left");
        assertEquals(32, x(second));
        undo();
        assertEquals(160, x(second));
        redo();
        assertEquals(32, x(second));
        // This undo removes the redone Align Left, so Align Middle starts from the original
        // positions.
        undo();
        canvasMenu(40, 40, "Alignment...", "Align Middle");
        assertEquals(y(first), y(second));

        // Grouping gives both gadgets the same positive group id.
        canvasMenu(40, 40, "Grouping...", "Group");
        int group = first.getGadgetData().getGadgetGroupId();
        assertTrue(group > 0);
        assertEquals(group, second.getGadgetData().getGadgetGroupId());
        onEdt(() -> content.deselectAllGadgets());
        // The press at (50, 60) lands on the first circle. Because the two circles are grouped,
        // both get selected and move by 32, so the second goes from 160 to 192.
        drag(50, 60, 82, 60);
        assertEquals(List.of(second, first), content.getSelectedGadgets());
        assertEquals(192, x(second));
        canvasMenu(40, 40, "Grouping...", "Ungroup");
        assertFalse(first.getGadgetData().hasGroupIdAssigned());
        // Regroup is expected to bring back the same id that Ungroup removed.
        canvasMenu(40, 40, "Grouping...", "Regroup");
        assertEquals(group, first.getGadgetData().getGadgetGroupId());

        onEdt(() -> content.select(List.of(first)));
        // The tests expect list index and z-order to agree, with index 0 in front. Bring to Front
        // puts first at 0, Move Backward puts it at 1, and Send to Back gives it z-order 2.
        canvasMenu(40, 40, "Layering...", "Bring to Front");
        assertEquals(List.of(first, square, second), gadgets());
        canvasMenu(40, 40, "Layering...", "Move Backward");
        assertEquals(List.of(square, first, second), gadgets());
        canvasMenu(40, 40, "Layering...", "Send to Back");
        assertEquals(2, first.getGadgetData().getZOrder());
        // Two undos take back Send to Back and Move Backward, which leaves first at the front
        // again.
        undo();
        undo();
        assertEquals(0, first.getGadgetData().getZOrder());

        canvasMenu(40, 40, "Copy");
        // Paste is expected to place a new gadget at the point that was right-clicked, (400, 300),
        // in front of the others, and to select only it.
        canvasMenu(400, 300, "Paste");
        BaseGadget pasted = gadgets().get(0);
        assertNotSame(first, pasted);
        assertEquals(400, x(pasted));
        assertEquals(List.of(pasted), content.getSelectedGadgets());
        canvasMenu(410, 310, "Duplicate");
        // Duplicate puts the copy NEW_GADGET_OFFSET pixels right of the pasted gadget.
        assertEquals(400 + HTMLEditorContent.NEW_GADGET_OFFSET, x(gadgets().get(0)));
        canvasMenu(430, 330, "Cut");
        // There were 3 gadgets, plus the paste and the duplicate, making 5. Cut takes one away,
        // leaving 4. Three undos then reverse cut, duplicate and paste.
        assertEquals(4, gadgets().size());
        undo();
        undo();
        undo();
        assertEquals(3, gadgets().size());

        onEdt(() -> {
            content.addPage();
            content.selectPage(0, 0);
            content.select(List.of(square));
        });
        // The answering thread starts before the menu click so that it is already polling when the
        // dialog opens. The combo box item names the second page of the first group.
        answer("Move to Page", d -> find(d, JComboBox.class, c -> true).setSelectedItem("HMI 1 / Page 2"));
        canvasMenu(100, 200, "Move to Page...");
        Editor page2 = HMIDataManager.getInstance().getGroup(0).getEditor(1);
        assertEquals(List.of(square), page2.getGadgets());
        // Moving the square also makes the target page the active editor.
        assertSame(page2, content.getActiveEditor());
        undo();
        assertTrue(page2.getGadgets().isEmpty());
    }

    @Test
    void treeMenusActOnTheSelectionAndThePage() throws Exception {
        BaseGadget square = gadgets().get(0);
        BaseGadget second = gadgets().get(1);
        PageTree tree = content.gadgetTree;
        Editor editor = HMIDataManager.getInstance().getGroup(0).getEditor(0);
        Point secondRow = row(second);
        // A left click on the tree row selects the gadget on the canvas.
        mouse(tree, MouseEvent.MOUSE_PRESSED, secondRow.x + 5, secondRow.y + 5, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, false);
        mouse(tree, MouseEvent.MOUSE_RELEASED, secondRow.x + 5, secondRow.y + 5, 0, MouseEvent.BUTTON1, false);
        assertEquals(List.of(second), content.getSelectedGadgets());
        Point squareRow = row(square);
        // Ctrl keeps the earlier selection. The result comes back in list order, square first.
        mouse(tree, MouseEvent.MOUSE_PRESSED, squareRow.x + 5, squareRow.y + 5, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK,
                MouseEvent.BUTTON1, false);
        mouse(tree, MouseEvent.MOUSE_RELEASED, squareRow.x + 5, squareRow.y + 5, InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1, false);
        assertEquals(List.of(square, second), content.getSelectedGadgets());

        treeMenu(row(square));
        // Same Width is expected to give the second circle the square's width.
        choose("Same Width");
        assertEquals(square.getGadgetData().getWidth(), second.getGadgetData().getWidth());
        treeMenu(row(square));
        choose("Lock/Unlock");
        assertTrue(square.getGadgetData().getLockMoveResize() && second.getGadgetData().getLockMoveResize());
        // The square is locked, so a drag starting on it leaves it at x 96.
        drag(100, 200, 300, 300);
        assertEquals(96, x(square));
        // Undo reverses Lock/Unlock, not the drag, which made no edit.
        undo();
        assertFalse(square.getGadgetData().getLockMoveResize());

        answer("Edit Page", d -> {
            // The page dialog's fields are found by component name, not by position.
            find(d, JTextField.class, f -> "name".equals(f.getName())).setText("Start");
            find(d, JTextField.class, f -> "color".equals(f.getName())).setText("#336699");
        });
        treeMenu(row(editor));
        choose("Edit Page...");
        assertEquals("Start", editor.getName());
        assertEquals("#336699", editor.getBackGroundColorInHex());
        // The page's tab is expected to show the new name.
        assertEquals("Start", content.getActivePageSet().getTitleAt(0));

        answer("Rename Group", d -> find(d, JTextField.class, f -> true).setText("Line 1"));
        treeMenu(row(editor));
        choose("Rename Group...");
        assertEquals("Line 1", HMIDataManager.getInstance().getGroup(0).getName());
        // Two undos take back the rename and then the page edit, restoring the default names "HMI
        // 1" and "Page 1".
        undo();
        undo();
        assertEquals("HMI 1", HMIDataManager.getInstance().getGroup(0).getName());
        assertEquals("Page 1", editor.getName());

        treeMenu(row(editor));
        choose("Share Page");
        assertTrue(editor.isSharedPage());
        undo();
        assertFalse(editor.isSharedPage());

        // A second group is added. Going back to group 0 and adding a page there creates the page
        // that is then moved into group 1 at index 1.
        onEdt(() -> content.addGroup());
        onEdt(() -> content.selectPage(0, 0));
        onEdt(() -> content.addPage());
        Editor added = content.getActiveEditor();
        answer("Move Page", d -> find(d, JComboBox.class, c -> true).setSelectedIndex(0));
        treeMenu(row(added));
        choose("Move Page...");
        assertSame(added, HMIDataManager.getInstance().getGroup(1).getEditor(1));
        undo();
        assertSame(added, HMIDataManager.getInstance().getGroup(0).getEditor(1));
        treeMenu(row(added));
        // Deleting the page removes both its editor and its tab, and undo restores the tab.
        choose("Delete Page");
        assertEquals(1, HMIDataManager.getInstance().getGroup(0).getEditors().size());
        assertEquals(1, content.getActivePageSet().getTabCount());
        undo();
        assertEquals(2, content.getActivePageSet().getTabCount());
    }

    static PropertyTable grid() {
        // The first PropertyTable found under the editor is used as the property grid.
        return find(content, PropertyTable.class, t -> true);
    }

    static int rowOf(String name) {
        PropertyTableModel<?> model = grid().getPropertyTableModel();
        // Column 1 is the value column used by edit and the other grid helpers. The property is
        // matched by its exact name.
        for (int r = 0; r < model.getRowCount(); r++) {
            if (name.equals(model.getPropertyAt(r).getName())) {
                return r;
            }
        }
        throw new AssertionError(name);
    }

    /** Starts editing the value of the named property and gives the editor's component. */
    static Component edit(String name) throws Exception {
        onEdt(() -> {
            // The frame is validated first, so the grid's layout is up to date before the cell is
            // put into editing.
            frame.validate();
            assertTrue(grid().editCellAt(rowOf(name), 1), name);
        });
        return grid().getEditorComponent();
    }

    static void commit() throws Exception {
        onEdt(() -> {
            // Calling this twice, or after an editor that commits on its own, does nothing.
            if (grid().isEditing()) {
                grid().getCellEditor().stopCellEditing();
            }
        });
    }

    /** Opens the popup of the combo box editor and gives its panel. */
    static PopupPanel popup(Component editor) throws Exception {
        // Assumes the editor component is an AbstractComboBox, as all the callers pass.
        onEdt(() -> ((AbstractComboBox) editor).showPopup());
        return ((AbstractComboBox) editor).getPopupPanel();
    }

    @Test
    void propertyGridEditsNumbersColoursCombosFontsAndTextOfAllSelectedGadgetsUndoably() throws Exception {
        BaseGadget second = gadgets().get(1);
        BaseGadget first = gadgets().get(2);
        onEdt(() -> content.select(List.of(first, second)));
        // Both circles have width 100, so the grid shows that single value for the selection.
        assertEquals(100, grid().getModel().getValueAt(rowOf("Width"), 1));

        ((JSpinner) edit("Width")).setValue(120);
        // Stopping the edit writes the value to every selected gadget, and a single undo restores
        // them all.
        commit();
        assertEquals(120, first.getGadgetData().getWidth());
        assertEquals(120, second.getGadgetData().getWidth());
        undo();
        assertEquals(100, second.getGadgetData().getWidth());
        ((JSpinner) edit("Rotation")).setValue(370);
        commit();
        // 370 is expected to wrap to 10.
        assertEquals(10, first.getGadgetData().getGadgetRotation());

        edit("Background Color");
        onEdt(() -> ((JComboBox<?>) grid().getEditorComponent()).setSelectedItem(java.awt.Color.RED));
        // Choosing a colour in the combo box applies it at once, without commit.
        assertEquals(java.awt.Color.RED, second.getGadgetData().getColorBackground());

        PopupPanel styles = popup(edit("Border Style"));
        JList<?> list = find(styles, JList.class, l -> true);
        // The border style list is expected to hold 5 entries, and picking one applies it at once.
        assertEquals(5, list.getModel().getSize());
        onEdt(() -> styles.setSelectedObject("Dashed"));
        assertEquals("Dashed", first.getGadgetData().getBorderStyle());
        undo();
        assertEquals("Solid", first.getGadgetData().getBorderStyle());

        QuickTableFilterField filter = find(content, QuickTableFilterField.class, f -> true);
        onEdt(() -> filter.setText("bor"));
        PropertyTableModel<?> model = grid().getPropertyTableModel();
        // Row 0 is left out of this check. Every other row must contain "bor", and 4 rows in all
        // are expected.
        for (int r = 1; r < model.getRowCount(); r++) {
            assertTrue(model.getPropertyAt(r).getName().toLowerCase().contains("bor"));
        }
        assertEquals(4, model.getRowCount());
        // The filter is cleared, so rowOf can find every property in the rest of the test.
        onEdt(() -> filter.setText(""));

        BaseGadget ascii = add(GadgetType.INDICATORS_NUMERICAL, 400, 40);
        onEdt(() -> ascii.select());
        PopupPanel fonts = popup(edit("Font"));
        onEdt(() -> fonts.setSelectedObject("Serif"));
        assertEquals("Serif", ascii.getGadgetData().getFontName());
        ((JSpinner) edit("Digits")).setValue(20);
        commit();
        // A requested 20 digits is expected to be capped at 12.
        assertEquals(12, ascii.getGadgetData().getNbrOfDigits());
        JTextField prefix = (JTextField) edit("Prefix");
        onEdt(() -> {
            // Typed one character at a time, as a user would. "Temperature in C" is expected to
            // stop after 12 characters, "Temperature ".
            for (char c : "Temperature in C".toCharArray()) {
                prefix.replaceSelection(String.valueOf(c));
            }
        });
        commit();
        assertEquals("Temperature ", ascii.getGadgetData().getPrefixText());

        BaseGadget frameGadget = add(GadgetType.EXTRAS_FRAME, 400, 300);
        // The text property is edited in a text area inside a scroll pane, so the newline is kept
        // in the label.
        JScrollPane text = (JScrollPane) edit("Text");
        onEdt(() -> ((JTextArea) text.getViewport().getView()).setText("Tank 1\nLevel"));
        commit();
        assertEquals("Tank 1\nLevel", frameGadget.getGadgetData().getLabel());
        // Undo through the menu item itself restores the frame's empty label.
        onEdt(() -> menuItem("Edit", "Undo").doClick());
        assertEquals("", frameGadget.getGadgetData().getLabel());
    }

    @Test
    void undoOfAnEditOfGadgetsWithDifferentValuesGivesEachItsOwnValueBack() throws Exception {
        BaseGadget square = gadgets().get(0);
        BaseGadget spinner = add(GadgetType.ENTRY_SPINNER, 400, 40);
        onEdt(() -> content.select(List.of(square, spinner)));
        // The spinner's default width differs from the square's 100, so undo has two different
        // values to restore.
        int width = spinner.getGadgetData().getWidth();
        assertNotEquals(100, width);
        ((JSpinner) edit("Width")).setValue(90);
        commit();
        undo();
        // Undo gives each gadget its own old width, while redo sets both back to 90.
        assertEquals(100, square.getGadgetData().getWidth());
        assertEquals(width, spinner.getGadgetData().getWidth());
        redo();
        assertEquals(90, square.getGadgetData().getWidth());
        assertEquals(90, spinner.getGadgetData().getWidth());
    }

    @Test
    void anEditSentToTheSelectedGadgetsOfOnePageIsUndoneOnThem() throws Exception {
        BaseGadget first = gadgets().get(2);
        // The spinner is added on a new page, so the selection spans two pages.
        onEdt(() -> content.addPage());
        BaseGadget spinner = add(GadgetType.ENTRY_SPINNER, 40, 40);
        int width = spinner.getGadgetData().getWidth();
        onEdt(() -> content.select(List.of(first, spinner)));
        ((JSpinner) edit("Width")).setValue(120);
        // Applying with the range {0, 0} is expected to change only the gadget on the first page,
        // and undo touches only that gadget.
        onEdt(() -> content.propertyPanel.applyRange(new Integer[] {0, 0}));
        assertEquals(120, first.getGadgetData().getWidth());
        assertEquals(width, spinner.getGadgetData().getWidth());
        undo();
        assertEquals(100, first.getGadgetData().getWidth());
        assertEquals(width, spinner.getGadgetData().getWidth());
    }

    @Test
    void radioGroupPopupChoosesOnOkOnlyAndKeepsEditedNames() throws Exception {
        BaseGadget square = gadgets().get(0);
        square.getGadgetData().getRadioButtonGroups().addAll(List.of("Pumps", "Valves"));
        onEdt(() -> content.select(List.of(square)));
        AbstractComboBox[] combo = new AbstractComboBox[1];
        // The editor is taken from CellEditorManager for String[] with the "GROUP_SELECTOR"
        // context, and its component is built for row 0, column 1 of the grid.
        onEdt(() -> combo[0] = (AbstractComboBox) ((javax.swing.table.TableCellEditor) CellEditorManager.getEditor(String[].class,
                new EditorContext("GROUP_SELECTOR"))).getTableCellEditorComponent(grid(), new String[] {""}, true, 0, 1));
        PopupPanel groups = popup(combo[0]);
        assertTrue(groups instanceof RadioButtonGroupPanel);
        JTable table = find(groups, JTable.class, t -> true);
        onEdt(() -> {
            // Renaming "Pumps" to "Motors" and selecting row 1, then pressing Cancel, should keep
            // the renamed list but leave the selection empty.
            assertTrue(table.editCellAt(0, 0));
            ((JTextField) table.getEditorComponent()).setText("Motors");
            table.getCellEditor().stopCellEditing();
            table.setRowSelectionInterval(1, 1);
            find(groups, AbstractButton.class, b -> "Cancel".equals(b.getText())).doClick();
        });
        assertFalse(combo[0].isPopupVisible());
        assertEquals("", square.getGadgetData().getRadioButtonSelection());
        assertEquals(List.of("Motors", "Valves"), square.getGadgetData().getRadioButtonGroups());

        popup(combo[0]);
        onEdt(() -> {
            // With row 0 selected, OK stores "Motors" as the selection.
            table.setRowSelectionInterval(0, 0);
            find(groups, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        assertEquals("Motors", square.getGadgetData().getRadioButtonSelection());
        popup(combo[0]);
        onEdt(() -> {
            // OK with no row selected still closes the popup.
            table.clearSelection();
            find(groups, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        assertFalse(combo[0].isPopupVisible());
    }

    @Test
    void tagImageAndStateEditorsWorkThroughTheirPopups() throws Exception {
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("Lamp", AdcDataType.BOOLEAN));
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("Level", AdcDataType.FLOAT));
        BaseGadget button = add(GadgetType.BUTTON_IMAGE, 300, 300);
        PopupPanel tags = popup(edit("Indicator Tag"));
        JList<?> names = find(tags, JList.class, l -> true);
        // Only the BOOLEAN tag "Lamp" is offered for the indicator. The FLOAT tag "Level" is not
        // listed.
        assertEquals(1, names.getModel().getSize());
        assertEquals("Lamp", names.getModel().getElementAt(0));
        onEdt(() -> tags.setSelectedObject("Lamp"));
        assertArrayEquals(new String[] {"Lamp"}, button.getGadgetData().getSelectedTagList());
        // Writing a FLOAT tag through the model is expected to leave the stored tag unchanged.
        onEdt(() -> grid().getModel().setValueAt(new String[] {"Level"}, rowOf("Indicator Tag"), 1));
        assertArrayEquals(new String[] {"Lamp"}, button.getGadgetData().getSelectedTagList());

        // Visible is toggled first, so the "Visible by Tag" property can then be edited.
        onEdt(() -> grid().toggle(rowOf("Visible")));
        PopupPanel bits = popup(edit("Visible by Tag"));
        onEdt(() -> bits.setSelectedObject("Lamp"));
        assertEquals("Lamp", button.getGadgetData().getVisibleTag());

        File image = dir.resolve("lamp.png").toFile();
        // An empty file is enough, because only its path is stored.
        assertTrue(image.createNewFile());
        FileChooserPanel chooser = (FileChooserPanel) popup(edit("Image"));
        onEdt(() -> {
            chooser.getFileChooser().setSelectedFile(image);
            chooser.getFileChooser().approveSelection();
        });
        assertEquals(image.getPath(), button.getGadgetData().getForegroundImageName());
        undo();
        assertEquals("", button.getGadgetData().getForegroundImageName());

        File csv = dir.resolve("states.csv").toFile();
        // The CSV has four lines. Of them, only "Run" and "Stop" are expected to be taken: the
        // second line reuses key 1, and the last has a key of "x". Together with the "Idle" row
        // added by hand, that makes 3 rows.
        java.nio.file.Files.writeString(csv.toPath(), "1,Run,green,white,14\n1,Again,red,,\n2,Stop,red,yellow,12\nx,bad\n");
        BaseGadget states = add(GadgetType.INDICATORS_MULTI_STATE, 500, 300);
        PopupPanel dialog = popup(edit("States"));
        JTable table = find(dialog, JTable.class, t -> true);
        onEdt(() -> find(dialog, AbstractButton.class, b -> "Add".equals(b.getText())).doClick());
        onEdt(() -> table.setValueAt("Idle", 0, 1));
        // Polls like answer, but for a file chooser in any showing window other than the main
        // frame. It is started before Import is clicked.
        new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class, c -> true) : null;
                    if (fc != null && w != frame) {
                        SwingUtilities.invokeLater(() -> {
                            fc.setSelectedFile(csv);
                            fc.approveSelection();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
        onEdt(() -> find(dialog, AbstractButton.class, b -> "Import...".equals(b.getText())).doClick());
        assertEquals(3, table.getRowCount());
        // The disabled text field is expected to show the row count, 3.
        assertEquals("3", find(dialog, JTextField.class, f -> !f.isEnabled()).getText());
        onEdt(() -> {
            // Deleting "Idle" and closing leaves the two imported states, "Run" and "Stop".
            table.setRowSelectionInterval(0, 0);
            find(dialog, AbstractButton.class, b -> "Delete".equals(b.getText())).doClick();
            find(dialog, AbstractButton.class, b -> "Close".equals(b.getText())).doClick();
        });
        List<MultiStateData> saved = states.getGadgetData().getMultiStateValues();
        assertEquals(2, saved.size());
        assertEquals("Run", saved.get(0).getMessage());
        // The mask keeps the low 24 bits, so the alpha byte is left out of the comparison.
        assertEquals(0x008000, saved.get(0).getTextColor() & 0xFFFFFF);
        assertEquals(12, saved.get(1).getTextSize());
        assertEquals(List.of("Run", "Stop"), states.getGadgetData().getMultiStateLabels());
        // A single undo clears every state written by the dialog.
        undo();
        assertTrue(states.getGadgetData().getMultiStateValues().isEmpty());
    }

    @Test
    void tagMappingDialogMapsReadTagsToFieldsOfTheSameKind() throws Exception {
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("Level", AdcDataType.FLOAT));
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("Pump", AdcDataType.BOOLEAN));
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("Count", AdcDataType.INTEGER));
        GadgetData data = new GadgetData();
        // The gadget holds three tags of three data types, so the mapping dialog can check that a
        // tag and a field are of the same kind.
        data.setSelectedStatusReadTagList(new String[] {"Level", "Pump"});
        data.setSelectedTagList(new String[] {"Count"});
        TagMappingDialog[] dialog = new TagMappingDialog[1];
        onEdt(() -> dialog[0] = new TagMappingDialog(data, "PID"));
        JTable[] tables = new JTable[2];
        onEdt(() -> {
            // The one-column table lists the tags still to be mapped. The two-column table pairs
            // each field with its tag. They are told apart only by their column count.
            tables[0] = find(dialog[0].getContentPane(), JTable.class, t -> t.getColumnCount() == 1);
            tables[1] = find(dialog[0].getContentPane(), JTable.class, t -> t.getColumnCount() == 2);
        });
        // The map and unmap buttons have no text and are found by their icon's description.
        AbstractButton map = find(dialog[0].getContentPane(), AbstractButton.class, b -> String.valueOf(b.getIcon()).contains("nav_right"));
        AbstractButton unmap = find(dialog[0].getContentPane(), AbstractButton.class, b -> String.valueOf(b.getIcon()).contains("nav_left"));
        assertEquals(3, tables[0].getRowCount());
        assertEquals("ProcessVariable", tables[1].getValueAt(0, 0));
        onEdt(() -> {
            // Row 1 holds a tag whose kind does not match the ProcessVariable field, so map stays
            // disabled.
            tables[0].setRowSelectionInterval(1, 1);
            tables[1].setRowSelectionInterval(0, 0);
        });
        assertFalse(map.isEnabled());
        onEdt(() -> tables[0].setRowSelectionInterval(0, 0));
        assertTrue(map.isEnabled());
        onEdt(() -> map.doClick());
        assertEquals("Level", tables[1].getValueAt(0, 1));
        // A mapped tag leaves the list of tags still to be mapped.
        assertEquals(2, tables[0].getRowCount());
        JComboBox<?> structures = find(dialog[0].getContentPane(), JComboBox.class, c -> true);
        // For the structure "AIN", all three tags are listed again, with Level in row 2.
        onEdt(() -> structures.setSelectedItem("AIN"));
        assertEquals(3, tables[0].getRowCount());
        assertEquals("Level", tables[0].getValueAt(2, 0));
        onEdt(() -> {
            structures.setSelectedItem("PID");
            tables[0].setRowSelectionInterval(2, 2);
            tables[1].setRowSelectionInterval(0, 0);
            map.doClick();
        });
        assertEquals("Level", tables[1].getValueAt(0, 1));
        // Unmapping and mapping again before OK must leave Level mapped to ProcessVariable.
        onEdt(() -> {
            tables[1].setRowSelectionInterval(0, 0);
            unmap.doClick();
            tables[0].setRowSelectionInterval(2, 2);
            tables[1].setRowSelectionInterval(0, 0);
            map.doClick();
            find(dialog[0].getContentPane(), AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        assertEquals(TagMappingDialogBase.RESULT_OK, dialog[0].getResult());
        assertEquals("PID", dialog[0].getSelectedInstruction());
        assertEquals("Level", dialog[0].getTagMappings().get("ProcessVariable"));
        assertTrue(dialog[0].getTagMappings().containsKey("Output"));
        // Output is kept in the result as a key with no tag.
        assertNull(dialog[0].getTagMappings().get("Output"));
    }
}
