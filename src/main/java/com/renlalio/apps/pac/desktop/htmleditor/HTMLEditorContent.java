/*
 * The content of the HMI page editor: the page tree and the gadget palette on the left, one tab set
 * per HMI group with one canvas (HTMLEditorScrollPane) per page in the middle, and the property
 * grid on the right. It holds the selection, the clipboard and the active page, and makes every
 * change of the pages one undoable edit: the state of the groups, pages and gadgets is taken before
 * and after the change, and undo and redo put one of them back. Its zoom factor is shared by every
 * page and every gadget painted on them.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideToggleButton;

import unnamed.BaseGadget;
import unnamed.CommandDispatcher;
import unnamed.CommandQueue;
import unnamed.ConfigAction;
import unnamed.CopyAction;
import unnamed.CutAction;
import unnamed.EditorAction;
import unnamed.EditorSettings;
import unnamed.GadgetCatalog;
import unnamed.GadgetFactory;
import unnamed.GadgetPalette;
import unnamed.HTMLTransferHandler;
import unnamed.LegacyGadget;
import unnamed.ObjectIdsAction;
import unnamed.PageTree;
import unnamed.PasteAction;
import unnamed.PreviewAction;
import unnamed.SelectAllAction;
import unnamed.ViewEvents;
import unnamed.WidgetPropertyEditor;

public class HTMLEditorContent extends JPanel {

    /** Gap between ruler ticks, unscaled. */
    public static int rulerSpacing = 16;
    /** Size of the grid's points and lines in pixels. */
    public static int gridThickness = EditorSettings.getGridPointSize();
    /** Colour of the frame around a selected group. */
    public static Color groupHighlight = new Color(0xFF8C00);
    /** Where new gadgets are placed, and how far pasted and duplicated ones are moved. */
    public static final int NEW_GADGET_OFFSET = 20;
    /** Nudges within this time of each other are undone as one. */
    private static final long MERGE_MILLIS = 700;

    private static double scale = 1.0;
    private static HTMLEditorContent instance;

    /**
     * Finds where a gadget is: the page holding it, or null.
     */
    public interface Locator {
        Object find(BaseGadget gadget);
    }

    /**
     * Told when gadgets or pages were changed, so that the views follow.
     */
    public interface GadgetListener {
        void gadgetsChanged();
    }

    /** The page's place and scaled size, as last painted. */
    public final Point panelLocation = new Point();
    public final Dimension panelSize = new Dimension();
    public Color gridColor = EditorSettings.getGridColor();
    public boolean zoomed;
    /** One tab set per HMI group, one tab per page. */
    public final List<JTabbedPane> pageSets = new ArrayList<JTabbedPane>();
    public PropertyPanel propertyPanel;
    public PageTree gadgetTree;
    public EditorAction copyAction;
    public EditorAction pasteAction;
    public EditorAction cutAction;
    public EditorAction selectAllAction;

    private final HTMLTransferHandler transferHandler = new HTMLTransferHandler();
    private final Map<HTMLEditorScrollPane, Editor> pages = new HashMap<HTMLEditorScrollPane, Editor>();
    private final JPanel cards = new JPanel(new CardLayout());
    private final JScrollPane treeScroll = new JScrollPane();
    private JSplitPane leftSide;
    private GadgetPalette palette;
    private HMIDataManager data;
    private int activeGroup;
    private boolean showIds;
    private boolean previewing;
    private boolean paused;
    private boolean syncing;
    private boolean building;
    private List<String> resources = new ArrayList<String>();
    private final List<GadgetData> clipboard = new ArrayList<GadgetData>();
    /** The gadgets last ungrouped and their group id, for Regroup. */
    private List<BaseGadget> lastUngrouped = new ArrayList<BaseGadget>();
    private int lastUngroupedId;

    private HTMLEditorContent() {
        super(new BorderLayout());
    }

    public static double getScale() {
        return scale;
    }

    public static void setScale(double newScale) {
        scale = newScale;
    }

    /**
     * The editor content, built on first use; when the current project changed since, it shows the
     * new project's pages.
     */
    public static synchronized HTMLEditorContent getInstance() {
        if (instance == null) {
            instance = new HTMLEditorContent();
            instance.build();
        } else if (!instance.building && instance.data != HMIDataManager.getInstance()) {
            instance.rebuild();
        }
        return instance;
    }

    /**
     * Tells the tree and the property grid that gadgets were selected or deselected on a canvas.
     */
    public static void fireSelectionChanged() {
        if (instance != null && !instance.building) {
            instance.selectionChanged();
        }
    }

    public static void repaintPages() {
        if (instance != null && !instance.building) {
            instance.refreshActivePage();
        }
    }

    private void build() {
        building = true;
        propertyPanel = new PropertyPanel();
        Component grid = propertyPanel.createPropertyPanel();
        palette = new GadgetPalette();
        copyAction = new CopyAction();
        pasteAction = new PasteAction(null);
        cutAction = new CutAction();
        selectAllAction = new SelectAllAction();

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        JButton newGroup = new JButton("New Group");
        newGroup.addActionListener(e -> addGroup());
        JButton newPage = new JButton("New Page");
        newPage.addActionListener(e -> addPage());
        toolBar.add(newGroup);
        toolBar.add(newPage);
        toolBar.addSeparator();
        toolBar.add(new JideButton(ConfigAction.getInstance()));
        toolBar.add(new JideToggleButton(PreviewAction.getInstance()));
        toolBar.add(new JideToggleButton(ObjectIdsAction.getInstance()));

        leftSide = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treeScroll, new JScrollPane(palette));
        leftSide.setOneTouchExpandable(true);
        leftSide.setPreferredSize(new Dimension(260, 600));
        leftSide.setResizeWeight(0.4);
        add(toolBar, BorderLayout.NORTH);
        add(leftSide, BorderLayout.WEST);
        cards.setPreferredSize(new Dimension(500, 600));
        add(cards, BorderLayout.CENTER);
        add(grid, BorderLayout.EAST);
        CommandDispatcher.register(ViewEvents.ViewChangeType.class, ev -> {
            if (((ViewEvents.ViewChangeType) ev).getKind() == ViewEvents.ViewChangeType.Kind.PROJECT) {
                rebuild();
            }
        });
        CommandDispatcher.register(ViewEvents.ValidationEvent.class, ev -> settingsChanged());
        building = false;
        rebuild();
    }

    /**
     * Shows the pages of the current project again: a tab set per group, a canvas per page, and
     * the tree (a new one for another project). The active group and page stay where they exist.
     */
    public void rebuild() {
        building = true;
        int page = pageSets.isEmpty() || activeGroup >= pageSets.size() ? 0 : Math.max(0, pageSets.get(activeGroup).getSelectedIndex());
        if (data != HMIDataManager.getInstance()) {
            // the tree shows the data it is made on
            data = HMIDataManager.getInstance();
            gadgetTree = new PageTree(this::find, propertyPanel);
            treeScroll.setViewportView(gadgetTree);
        }
        pageSets.clear();
        pages.clear();
        cards.removeAll();
        for (int g = 0; g < data.getHMIs().size(); g++) {
            JTabbedPane set = new JTabbedPane(EditorSettings.getPageTabPlacement());
            for (Editor editor : data.getGroup(g).getEditors()) {
                HTMLEditorScrollPane canvas = new HTMLEditorScrollPane(this, editor);
                pages.put(canvas, editor);
                set.addTab(editor.getName(), canvas);
            }
            final int group = g;
            set.addChangeListener(e -> pageChanged(group));
            pageSets.add(set);
            cards.add(set, String.valueOf(g));
        }
        activeGroup = Math.max(0, Math.min(activeGroup, pageSets.size() - 1));
        if (!pageSets.isEmpty()) {
            JTabbedPane set = pageSets.get(activeGroup);
            set.setSelectedIndex(Math.min(page, set.getTabCount() - 1));
        }
        building = false;
        selectGroup(activeGroup);
        gadgetTree.setSelectionSuppressed(true);
        gadgetTree.rebuildTree();
        gadgetTree.setSelectionSuppressed(false);
        selectionChanged();
        cards.revalidate();
        cards.repaint();
    }

    /**
     * Whether the tab sets still show the groups and pages of the model.
     */
    private boolean showsModel() {
        if (data != HMIDataManager.getInstance() || pageSets.size() != data.getHMIs().size()) {
            return false;
        }
        for (int g = 0; g < pageSets.size(); g++) {
            List<Editor> editors = data.getGroup(g).getEditors();
            JTabbedPane set = pageSets.get(g);
            if (set.getTabCount() != editors.size()) {
                return false;
            }
            for (int p = 0; p < editors.size(); p++) {
                if (pages.get(set.getComponentAt(p)) != editors.get(p) || !editors.get(p).getName().equals(set.getTitleAt(p))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * After a change: the views follow the model.
     */
    public void gadgetsChanged() {
        if (!showsModel()) {
            rebuild();
        } else {
            gadgetTree.setSelectionSuppressed(true);
            gadgetTree.refreshTree();
            gadgetTree.setSelectionSuppressed(false);
            selectionChanged();
            propertyPanel.repaintTable();
            refreshActivePage();
        }
    }

    // --- Pages and groups

    private void pageChanged(int group) {
        if (building) {
            return;
        }
        activeGroup = group;
        Editor editor = getActiveEditor();
        HTMLEditorManager.getInstance().getCurrentProject().setActivePageName(editor == null ? null : editor.getName());
        refreshActivePage();
    }

    public void selectPage(int group, int page) {
        selectGroup(group);
        JTabbedPane set = pageSets.get(group);
        if (page >= 0 && page < set.getTabCount() && set.getSelectedIndex() != page) {
            set.setSelectedIndex(page);
        }
        pageChanged(group);
    }

    public void selectGroup(int group) {
        if (group < 0 || group >= pageSets.size()) {
            return;
        }
        activeGroup = group;
        ((CardLayout) cards.getLayout()).show(cards, String.valueOf(group));
        pageChanged(group);
    }

    public HMI getActiveHMI() {
        return data.getHMIs().isEmpty() ? null : data.getGroup(activeGroup);
    }

    public int getActiveGroupIndex() {
        return activeGroup;
    }

    public JTabbedPane getActivePageSet() {
        return pageSets.isEmpty() ? null : pageSets.get(activeGroup);
    }

    public HTMLEditorScrollPane getActivePage() {
        JTabbedPane set = getActivePageSet();
        return set == null ? null : (HTMLEditorScrollPane) set.getSelectedComponent();
    }

    public Editor getActiveEditor() {
        return pages.get(getActivePage());
    }

    public Editor getEditorOf(HTMLEditorScrollPane page) {
        return pages.get(page);
    }

    /**
     * Adds a group with one page, as one undoable edit, and shows it.
     */
    public void addGroup() {
        edit("New Group", () -> {
            HMI hmi = new HMI(uniqueName("HMI ", names(data.getHMIs())));
            hmi.getEditors().add(new Editor("Page 1"));
            data.getHMIs().add(hmi);
        });
        selectPage(pageSets.size() - 1, 0);
    }

    /**
     * Adds a page to the active group, as one undoable edit, and shows it.
     */
    public void addPage() {
        final HMI hmi = getActiveHMI();
        if (hmi == null) {
            return;
        }
        edit("New Page", () -> hmi.getEditors().add(new Editor(uniqueName("Page ", names(hmi.getEditors())))));
        selectPage(activeGroup, hmi.getEditors().size() - 1);
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<String>();
        for (Object o : items) {
            names.add(o.toString());
        }
        return names;
    }

    private static String uniqueName(String prefix, List<String> taken) {
        int n = taken.size() + 1;
        while (taken.contains(prefix + n)) {
            n++;
        }
        return prefix + n;
    }

    // --- Gadgets

    /**
     * The page holding the gadget, or null.
     */
    public Object find(BaseGadget gadget) {
        for (HMI hmi : data.getHMIs()) {
            for (Editor editor : hmi.getEditors()) {
                if (editor.contains(gadget)) {
                    return editor;
                }
            }
        }
        return null;
    }

    /**
     * The gadgets of the active page, front first (a copy).
     */
    public List<BaseGadget> getGadgetList() {
        Editor editor = getActiveEditor();
        return editor == null ? new ArrayList<BaseGadget>() : editor.getGadgets();
    }

    public List<BaseGadget> calculateGadgetsOnCanvas(HTMLEditorScrollPane page) {
        Editor editor = pages.get(page);
        return editor == null ? new ArrayList<BaseGadget>() : editor.getGadgets();
    }

    /**
     * The gadgets of a page of a group, front first.
     */
    public List<BaseGadget> getGadgetsOnComponentZOrder(int group, int page) {
        return data.getGroup(group).getEditor(page).getGadgets();
    }

    /**
     * The front gadget of the active page at the unscaled point, or null.
     */
    public BaseGadget getComponentAtPosition(int x, int y) {
        for (BaseGadget gadget : getGadgetList()) {
            if (gadget.isClickInside(x, y)) {
                return gadget;
            }
        }
        return null;
    }

    /**
     * The selected gadgets of all pages, page by page, front first.
     */
    public Vector<BaseGadget> getSelectedGadgets() {
        Vector<BaseGadget> selected = new Vector<BaseGadget>();
        if (data != null) {
            for (HMI hmi : data.getHMIs()) {
                for (Editor editor : hmi.getEditors()) {
                    for (BaseGadget gadget : editor.getGadgets()) {
                        if (gadget.isSelected()) {
                            selected.add(gadget);
                        }
                    }
                }
            }
        }
        return selected;
    }

    /**
     * The selected gadgets of one page: the page at column of the group at row.
     */
    public List<BaseGadget> getSelectedWidgets(int row, int column) {
        List<BaseGadget> selected = new ArrayList<BaseGadget>();
        for (BaseGadget gadget : getGadgetsOnComponentZOrder(row, column)) {
            if (gadget.isSelected()) {
                selected.add(gadget);
            }
        }
        return selected;
    }

    public void deselectOtherGadgets(BaseGadget keep) {
        for (BaseGadget gadget : getSelectedGadgets()) {
            if (gadget != keep) {
                gadget.setSelected(false);
            }
        }
        selectionChanged();
    }

    public void deselectAllGadgets() {
        deselectOtherGadgets(null);
    }

    /**
     * Selects the gadgets that are the only ones selected.
     */
    public void select(List<BaseGadget> gadgets) {
        for (BaseGadget gadget : getSelectedGadgets()) {
            gadget.setSelected(false);
        }
        for (BaseGadget gadget : gadgets) {
            gadget.setSelected(true);
        }
        selectionChanged();
    }

    public void selectAllWidgetsInGroup(int groupId) {
        HMI hmi = getActiveHMI();
        if (hmi != null) {
            for (BaseGadget gadget : hmi.getWidgetsByGroupId(groupId)) {
                gadget.setSelected(true);
            }
        }
        selectionChanged();
    }

    /**
     * Selects in the tree the gadgets selected on the canvases, and shows the first one's
     * properties (none when nothing is selected), the place and size of locked ones read-only.
     */
    public void selectionChanged() {
        if (syncing || building || gadgetTree == null) {
            return;
        }
        syncing = true;
        try {
            Vector<BaseGadget> selected = getSelectedGadgets();
            List<TreePath> paths = new ArrayList<TreePath>();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) gadgetTree.getModel().getRoot();
            for (java.util.Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                if (selected.contains(node.getUserObject())) {
                    paths.add(new TreePath(node.getPath()));
                }
            }
            gadgetTree.setSelectionSuppressed(true);
            if (!paths.isEmpty()) {
                gadgetTree.setSelectionPaths(paths.toArray(new TreePath[0]));
            } else if (gadgetTree.getSelectionPaths() != null && hasGadgetPath(gadgetTree.getSelectionPaths())) {
                gadgetTree.clearSelection();
            }
            gadgetTree.setSelectionSuppressed(false);
            if (selected.isEmpty()) {
                propertyPanel.clear();
            } else {
                propertyPanel.selectWidget(selected.get(0));
                propertyPanel.updateEditableStates();
                propertyPanel.updateValueBoxEditable();
            }
        } finally {
            syncing = false;
        }
        refreshActivePage();
    }

    private static boolean hasGadgetPath(TreePath[] paths) {
        for (TreePath path : paths) {
            if (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof BaseGadget) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a gadget of the type at the unscaled point of the active page, in front, as one
     * undoable edit, with the given GadgetData when one is given. A type without a gadget class
     * adds nothing and gives null.
     */
    public BaseGadget addGadget(Point location, GadgetCatalog.GadgetType type, boolean select, Object model) {
        final Editor editor = getActiveEditor();
        final BaseGadget gadget = GadgetFactory.createGadget(type, location);
        if (editor == null || gadget instanceof LegacyGadget) {
            return null;
        }
        if (model instanceof GadgetData) {
            GadgetData copy = ((GadgetData) model).copy();
            copy.setLocationX(location.x);
            copy.setLocationY(location.y);
            gadget.setGadgetData(copy);
        }
        edit("Add " + type.getName(), () -> editor.addGadget(gadget));
        if (select) {
            select(Collections.singletonList(gadget));
        }
        return gadget;
    }

    public void deleteSelectedWidgets() {
        final List<BaseGadget> selected = getSelectedGadgets();
        if (selected.isEmpty()) {
            return;
        }
        propertyPanel.commitEdits();
        edit("Delete", () -> removeGadgets(selected));
        propertyPanel.clear();
    }

    /**
     * Takes the gadgets off their pages.
     */
    public void removeGadgets(List<BaseGadget> gadgets) {
        for (HMI hmi : data.getHMIs()) {
            for (Editor editor : hmi.getEditors()) {
                for (BaseGadget gadget : gadgets) {
                    editor.removeGadget(gadget);
                }
            }
        }
    }

    /**
     * Keeps copies of the selected gadgets' data for pasting.
     */
    public void copySelection() {
        clipboard.clear();
        for (BaseGadget gadget : getSelectedGadgets()) {
            clipboard.add(gadget.getGadgetData().copy());
        }
    }

    public boolean hasClipboard() {
        return !clipboard.isEmpty();
    }

    /**
     * Places copies of the clipboard's gadgets on the active page: at the unscaled point (their
     * top left corner there), or moved by NEW_GADGET_OFFSET when there is none; they become the
     * selection.
     */
    public List<BaseGadget> paste(Point at) {
        return place(clipboard, at);
    }

    /**
     * Places copies of the selected gadgets beside them, and selects the copies.
     */
    public List<BaseGadget> duplicate() {
        List<GadgetData> copies = new ArrayList<GadgetData>();
        for (BaseGadget gadget : getSelectedGadgets()) {
            copies.add(gadget.getGadgetData().copy());
        }
        return place(copies, null);
    }

    private List<BaseGadget> place(List<GadgetData> source, Point at) {
        final Editor editor = getActiveEditor();
        final List<BaseGadget> placed = new ArrayList<BaseGadget>();
        if (editor == null || source.isEmpty()) {
            return placed;
        }
        Rectangle box = null;
        for (GadgetData d : source) {
            Rectangle r = new Rectangle(d.getLocationX(), d.getLocationY(), d.getWidth(), d.getHeight());
            box = box == null ? r : box.union(r);
        }
        int dx = at == null ? NEW_GADGET_OFFSET : at.x - box.x;
        int dy = at == null ? NEW_GADGET_OFFSET : at.y - box.y;
        Map<Integer, Integer> groupIds = new HashMap<Integer, Integer>();
        int nextGroup = getActiveHMI().getNextGroupId();
        for (GadgetData d : source) {
            GadgetData copy = d.copy();
            copy.setLocationX(Math.max(0, copy.getLocationX() + dx));
            copy.setLocationY(Math.max(0, copy.getLocationY() + dy));
            if (copy.hasGroupIdAssigned()) {
                if (!groupIds.containsKey(copy.getGadgetGroupId())) {
                    groupIds.put(copy.getGadgetGroupId(), nextGroup++);
                }
                copy.setGadgetGroupId(groupIds.get(copy.getGadgetGroupId()));
            }
            placed.add(Editor.createGadget(copy));
        }
        edit("Paste", () -> {
            List<BaseGadget> list = editor.getGadgets();
            list.addAll(0, placed);
            editor.setGadgets(list);
        });
        select(placed);
        return placed;
    }

    /**
     * Moves the gadgets from their pages to the page of the group, in front, as one undoable edit.
     */
    public void moveGadgetsToPage(final List<BaseGadget> gadgets, int group, int page) {
        final Editor target = data.getGroup(group).getEditor(page);
        edit("Move to Page", () -> {
            removeGadgets(gadgets);
            List<BaseGadget> list = target.getGadgets();
            list.addAll(0, gadgets);
            target.setGadgets(list);
        });
        selectPage(group, page);
    }

    /**
     * Moves a plain-arrow key's gadget one grid step (one pixel without snapping).
     */
    public void handleKeyEvent(BaseGadget gadget, KeyEvent ke) {
        int step = EditorSettings.isSnapToGrid() ? Math.max(1, EditorSettings.getGridSize()) : 1;
        nudge(gadget, ke.getKeyCode(), step);
        ke.consume();
    }

    /**
     * Moves a gadget that is not locked by the step in the arrow key's direction; nudges close
     * together are undone as one.
     */
    public void nudge(BaseGadget gadget, int keyCode, int step) {
        GadgetData d = gadget.getGadgetData();
        if (d.getLockMoveResize()) {
            return;
        }
        int dx = keyCode == KeyEvent.VK_LEFT ? -step : keyCode == KeyEvent.VK_RIGHT ? step : 0;
        int dy = keyCode == KeyEvent.VK_UP ? -step : keyCode == KeyEvent.VK_DOWN ? step : 0;
        Map<BaseGadget, Point> from = Collections.singletonMap(gadget, new Point(d.getLocationX(), d.getLocationY()));
        d.setLocationX(Math.max(0, d.getLocationX() + dx));
        d.setLocationY(Math.max(0, d.getLocationY() + dy));
        moved(from, Collections.singletonMap(gadget, new Point(d.getLocationX(), d.getLocationY())), keyCode);
    }

    /**
     * Queues gadget moves already made as an undoable edit; moves by the same arrow key (a key
     * code other than 0) close together join.
     */
    public void moved(Map<BaseGadget, Point> from, Map<BaseGadget, Point> to, int keyCode) {
        CommandQueue.execute(new MoveEdit(from, to, keyCode));
        propertyPanel.repaintTable();
        refreshActivePage();
    }

    public void pauseResourceUpdates(boolean pause) {
        paused = pause;
        if (!pause) {
            updateResources();
        }
    }

    /**
     * Collects the images the pages' gadgets need, unless updates are paused.
     */
    public void updateResources() {
        if (paused || data == null) {
            return;
        }
        TreeSet<String> names = new TreeSet<String>();
        for (HMI hmi : data.getHMIs()) {
            for (Editor editor : hmi.getEditors()) {
                for (BaseGadget gadget : editor.getGadgets()) {
                    names.addAll(gadget.getImageNames());
                }
            }
        }
        resources = new ArrayList<String>(names);
    }

    /**
     * The images the pages' gadgets need, as last collected.
     */
    public List<String> getResources() {
        return resources;
    }

    public void refreshActivePage() {
        HTMLEditorScrollPane page = getActivePage();
        if (page != null) {
            page.getViewport().getView().repaint();
        }
    }

    public GadgetListener getGadgetListener() {
        return this::gadgetsChanged;
    }

    /**
     * Selects the gadget (when one is given) and brings its properties forward.
     */
    public void showProperties(BaseGadget gadget) {
        if (gadget != null && !gadget.isSelected()) {
            select(Collections.singletonList(gadget));
        }
        List<BaseGadget> selected = getSelectedGadgets();
        if (!selected.isEmpty()) {
            propertyPanel.selectWidget(selected.get(0));
            propertyPanel.focus();
        }
    }

    /**
     * Opens the palette when its side of the split is closed.
     */
    public void showPalette() {
        if (leftSide.getDividerLocation() > leftSide.getHeight() - 40) {
            leftSide.setDividerLocation(0.4);
        }
        palette.requestFocusInWindow();
    }

    public GadgetPalette getPalette() {
        return palette;
    }

    public HTMLTransferHandler getHTMLTransferHandler() {
        return transferHandler;
    }

    public List<BaseGadget> getLastUngrouped() {
        return lastUngrouped;
    }

    public int getLastUngroupedId() {
        return lastUngroupedId;
    }

    public void setLastUngrouped(List<BaseGadget> gadgets, int groupId) {
        lastUngrouped = new ArrayList<BaseGadget>(gadgets);
        lastUngroupedId = groupId;
    }

    // --- Canvas settings

    public int getPanelOffset() {
        return 0;
    }

    /**
     * The grid step in pixels at the zoom, at least one.
     */
    public int getScaledGridSize() {
        return Math.max(1, (int) Math.round(EditorSettings.getGridSize() * scale));
    }

    public int getPanelWidth() {
        return getActiveHMI() == null ? 800 : getActiveHMI().getWidth();
    }

    public int getPanelHeight() {
        return getActiveHMI() == null ? 480 : getActiveHMI().getHeight();
    }

    public boolean showObjectIds() {
        return showIds;
    }

    public void toggleObjectIds(boolean show) {
        showIds = show;
        refreshActivePage();
    }

    /**
     * Shows the page as it will run, without grid, rulers or selection, or shows it for editing
     * again.
     */
    public void preview(boolean on) {
        previewing = on;
        if (on) {
            deselectAllGadgets();
        }
        refreshActivePage();
    }

    public boolean isPreview() {
        return previewing;
    }

    /**
     * The snap, ruler and grid toggles and the grid size are read from EditorSettings, which the
     * settings dialog has changed: the page shows them again.
     */
    public void toggleSnapToGrid() {
        refreshActivePage();
    }

    public void toggleShowRuler() {
        refreshActivePage();
    }

    public void toggleShowGrid() {
        refreshActivePage();
    }

    public void setGridSize(int size) {
        refreshActivePage();
    }

    /**
     * After the settings changed (or were put back): selected gadgets take the selection colour.
     */
    private void settingsChanged() {
        for (BaseGadget gadget : getSelectedGadgets()) {
            gadget.setSelected(true);
        }
        refreshActivePage();
    }

    public void setGridPointSize(int size) {
        gridThickness = size;
        refreshActivePage();
    }

    public void setGridColor(Color color) {
        gridColor = color;
        refreshActivePage();
    }

    /**
     * Puts the page tabs at the side named Top, Left, Right or Bottom.
     */
    public void setPageTabPlacement(String side) {
        int placement = "Left".equals(side) ? SwingConstants.LEFT : "Right".equals(side) ? SwingConstants.RIGHT
                : "Bottom".equals(side) ? SwingConstants.BOTTOM : SwingConstants.TOP;
        for (JTabbedPane set : pageSets) {
            set.setTabPlacement(placement);
        }
    }

    // --- Undoable edits

    /**
     * Runs the change as one undoable edit of the groups, pages and gadgets, and lets the views
     * follow.
     */
    public void edit(String name, Runnable change) {
        Snapshot before = new Snapshot(data);
        change.run();
        Snapshot after = new Snapshot(data);
        CommandQueue.execute(new StateEdit(name, before, after));
        gadgetsChanged();
    }

    /**
     * The state of the groups, pages and gadgets: the lists, the names and page settings, and each
     * gadget's place, size, turn, group and lock.
     */
    static class Snapshot {

        private final HMIDataManager manager;
        private final List<HMI> groups;
        private final Map<HMI, Object[]> groupState = new IdentityHashMap<HMI, Object[]>();
        private final Map<Editor, Object[]> pageState = new IdentityHashMap<Editor, Object[]>();
        private final Map<BaseGadget, int[]> gadgetState = new IdentityHashMap<BaseGadget, int[]>();

        Snapshot(HMIDataManager manager) {
            this.manager = manager;
            groups = new ArrayList<HMI>(manager.getHMIs());
            for (HMI hmi : groups) {
                groupState.put(hmi, new Object[] {hmi.getName(), new ArrayList<Editor>(hmi.getEditors())});
                for (Editor editor : hmi.getEditors()) {
                    pageState.put(editor, new Object[] {editor.getName(), editor.isSharedPage(), editor.getBackGroundColorInHex(),
                        editor.isInPageMenu(), editor.getGadgets()});
                    for (BaseGadget g : editor.getGadgets()) {
                        GadgetData d = g.getGadgetData();
                        gadgetState.put(g, new int[] {d.getLocationX(), d.getLocationY(), d.getWidth(), d.getHeight(),
                            d.getGadgetRotation(), d.getGadgetGroupId(), d.getLockMoveResize() ? 1 : 0});
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        void restore() {
            manager.getHMIs().clear();
            manager.getHMIs().addAll(groups);
            for (Map.Entry<HMI, Object[]> e : groupState.entrySet()) {
                e.getKey().setName((String) e.getValue()[0]);
                e.getKey().getEditors().clear();
                e.getKey().getEditors().addAll((List<Editor>) e.getValue()[1]);
            }
            for (Map.Entry<Editor, Object[]> e : pageState.entrySet()) {
                Object[] v = e.getValue();
                e.getKey().setName((String) v[0]);
                e.getKey().setSharedPage((Boolean) v[1]);
                e.getKey().setBackGroundColorInHex((String) v[2]);
                e.getKey().setInPageMenu((Boolean) v[3]);
                e.getKey().setGadgets((List<BaseGadget>) v[4]);
            }
            for (Map.Entry<BaseGadget, int[]> e : gadgetState.entrySet()) {
                GadgetData d = e.getKey().getGadgetData();
                int[] v = e.getValue();
                d.setLocationX(v[0]);
                d.setLocationY(v[1]);
                d.setWidth(v[2]);
                d.setHeight(v[3]);
                d.setGadgetRotation(v[4]);
                d.setGadgetGroupId(v[5]);
                d.setLockMoveResize(v[6] == 1);
            }
        }
    }

    /**
     * An edit of the pages that undo and redo by putting back the state before or after it.
     */
    private class StateEdit extends AbstractUndoableEdit {

        private final String name;
        private final Snapshot before;
        private final Snapshot after;

        StateEdit(String name, Snapshot before, Snapshot after) {
            this.name = name;
            this.before = before;
            this.after = after;
        }

        @Override
        public void undo() {
            super.undo();
            before.restore();
            gadgetsChanged();
        }

        @Override
        public void redo() {
            super.redo();
            after.restore();
            gadgetsChanged();
        }

        @Override
        public String getPresentationName() {
            return name;
        }
    }

    /**
     * Gadgets moved by dragging or by keys; a move by the same key made soon after joins the one
     * before.
     */
    private class MoveEdit extends AbstractUndoableEdit {

        private final Map<BaseGadget, Point> from;
        private final Map<BaseGadget, Point> to;
        private final int keyCode;
        private long time = System.currentTimeMillis();

        MoveEdit(Map<BaseGadget, Point> from, Map<BaseGadget, Point> to, int keyCode) {
            this.from = new LinkedHashMap<BaseGadget, Point>(from);
            this.to = new LinkedHashMap<BaseGadget, Point>(to);
            this.keyCode = keyCode;
        }

        @Override
        public boolean addEdit(UndoableEdit edit) {
            if (!(edit instanceof MoveEdit) || !canUndo() || keyCode == 0 || ((MoveEdit) edit).keyCode != keyCode
                    || ((MoveEdit) edit).time - time > MERGE_MILLIS) {
                return false;
            }
            MoveEdit other = (MoveEdit) edit;
            for (Map.Entry<BaseGadget, Point> e : other.from.entrySet()) {
                from.putIfAbsent(e.getKey(), e.getValue());
            }
            to.putAll(other.to);
            time = other.time;
            return true;
        }

        private void apply(Map<BaseGadget, Point> places) {
            for (Map.Entry<BaseGadget, Point> e : places.entrySet()) {
                e.getKey().getGadgetData().setLocationX(e.getValue().x);
                e.getKey().getGadgetData().setLocationY(e.getValue().y);
            }
            propertyPanel.repaintTable();
            refreshActivePage();
        }

        @Override
        public void undo() {
            super.undo();
            apply(from);
        }

        @Override
        public void redo() {
            super.redo();
            apply(to);
        }

        @Override
        public String getPresentationName() {
            return "Move";
        }
    }

    /**
     * The property grid as the canvas uses it: pending edits are committed before the selection
     * changes, and the grid is emptied when nothing is selected.
     */
    public static class PropertyPanel extends WidgetPropertyEditor {

        private Component panel;

        @Override
        public Component createPropertyPanel() {
            panel = super.createPropertyPanel();
            return panel;
        }

        public void commitEdits() {
            stopEditing();
        }

        public void clear() {
            stopEditing();
            clearSelectedWidget();
        }

        public void focus() {
            if (panel != null) {
                panel.requestFocusInWindow();
            }
        }
    }
}
