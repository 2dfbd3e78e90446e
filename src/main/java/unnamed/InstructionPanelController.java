/*
 * The instruction panel: the instruction catalog as collapsible panes, a Favorites pane on top and
 * one pane per category with its colour swatch, each holding a button per instruction. Dragging a
 * button carries a new instruction of its kind to a ladder editor; the button's popup adds the
 * instruction to the favorites, a category pane's popup changes the category's colour. The panel
 * opens as a view window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.jidesoft.pane.CollapsiblePane;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;

public class InstructionPanelController {

    public static final String FAVORITES = "Favorites";

    private static InstructionPanelController instance;

    private final List<CollapsiblePane> favoritePanes = new ArrayList<>();
    private final List<CollapsiblePane> categoryPanes = new ArrayList<>();
    private JInternalFrame view;

    private InstructionPanelController() {
    }

    public static synchronized InstructionPanelController getInstance() {
        if (instance == null) {
            instance = new InstructionPanelController();
        }
        return instance;
    }

    /**
     * Opens the panel's view window, or brings it to the front when it is open.
     */
    public void show() {
        if (view == null || view.isClosed()) {
            view = AppContext.openView("Instructions", this::createPanel);
        } else {
            try {
                view.setSelected(true);
            } catch (PropertyVetoException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Whether instructions are painted in their category's colour (setting
     * "instruction.coloring").
     */
    public boolean isColoringEnabled() {
        return AppSettings.getPreferences().getBoolean("instruction.coloring", true);
    }

    /**
     * Refills the Favorites panes from the catalog.
     */
    public void refreshFavorites() {
        for (CollapsiblePane pane : favoritePanes) {
            pane.setContentPane(buttons(InstructionCatalog.getFavorites(), false));
        }
    }

    /**
     * Gives the category panes' swatches the catalog's colours and repaints the ladder editors.
     */
    public void updateColors() {
        for (CollapsiblePane pane : categoryPanes) {
            ((ColorSwatchIcon) pane.getIcon()).setColor(InstructionCatalog.Category.getCategory(pane.getName()).getColor());
            pane.repaint();
        }
        if (AppContext.getDesktop() != null) {
            AppContext.getDesktop().repaint();
        }
    }

    JComponent createPanel() {
        JPanel panes = new JPanel();
        panes.setLayout(new BoxLayout(panes, BoxLayout.Y_AXIS));
        CollapsiblePane favorites = new CollapsiblePane(FAVORITES);
        favorites.setName(FAVORITES);
        favorites.setContentPane(buttons(InstructionCatalog.getFavorites(), false));
        favoritePanes.add(favorites);
        panes.add(favorites);
        for (InstructionCatalog.Category category : InstructionCatalog.getCategories()) {
            CollapsiblePane pane = new CollapsiblePane(category.getName());
            pane.setName(category.getName());
            pane.setIcon(new ColorSwatchIcon(category.getColor()));
            pane.setContentPane(buttons(category.getInstructions(), true));
            JPopupMenu popup = new JPopupMenu();
            popup.add(new ChangeCategoryColorAction(pane));
            pane.setComponentPopupMenu(popup);
            categoryPanes.add(pane);
            panes.add(pane);
        }
        panes.add(Box.createVerticalGlue());
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(panes), BorderLayout.CENTER);
        return panel;
    }

    private JPanel buttons(List<InstructionCatalog.Instruction> instructions, boolean favoriteItem) {
        JPanel panel = new JPanel(new GridLayout(0, 3, 2, 2));
        for (InstructionCatalog.Instruction inst : instructions) {
            panel.add(button(inst, favoriteItem));
        }
        return panel;
    }

    /**
     * A button that starts a drag of a new instruction of the kind, with an "Add to Favorites"
     * popup when favoriteItem is set.
     */
    private JButton button(InstructionCatalog.Instruction inst, boolean favoriteItem) {
        final AdcInstruction prototype = inst.newInstance();
        final JButton button = new JButton(inst.getShortCut());
        button.setToolTipText(inst.getName());
        InstructionTransferHandler handler = new InstructionTransferHandler();
        handler.setInstruction(prototype);
        button.setTransferHandler(handler);
        button.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    button.getTransferHandler().exportAsDrag(button, e, TransferHandler.COPY);
                }
            }
        });
        if (favoriteItem) {
            JPopupMenu popup = new JPopupMenu();
            popup.add(AddFavoriteAction.getInstance());
            popup.addPopupMenuListener(new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    AddFavoriteAction.getInstance().setTarget(prototype);
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
            button.setComponentPopupMenu(popup);
        }
        return button;
    }
}
