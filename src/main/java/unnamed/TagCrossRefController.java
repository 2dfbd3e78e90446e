/*
 * The tag cross-reference view (View > Tag Cross Reference): the tags of the current project in a
 * hierarchical table, each expanding into the places where it is used, under the filter tool bar.
 * The tag filter (typed text, or the list Show in Tag Cross Reference gives) chooses the tags; the
 * task and instruction filters keep the tags used in that task or by that instruction, and
 * narrow the uses an expanded tag shows. When the view is shown or activated its tags follow the
 * project's tag database.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.jidesoft.grid.HierarchicalTable;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.tag.AdcAbstractTag;

public class TagCrossRefController extends JPanel implements Destructible {

    public static final String TITLE = IconLoader.getString("apps/uilabels/TagCrossRef", "TAGCROSSREF_TOOLBAR");

    public static final ToolbarAction SHOW = new ToolbarAction(TITLE) {
        @Override
        public void performAction(ActionEvent e) {
            getInstance().showView();
        }
    };

    private static TagCrossRefController instance;

    private final TagCrossRefTableModel model = new TagCrossRefTableModel();
    final HierarchicalTable table = new HierarchicalTable();
    final TagFilterToolbar toolbar;
    private JInternalFrame view;

    private String tagFilterText = "";
    private String taskFilterText = "";
    private String instFilterText = "";
    /** The tags the tag filter chose, or null for all. */
    private List<String> tagMatches;
    /** The tag names of the project when the view last looked. */
    private Set<String> knownTags = new LinkedHashSet<>();

    public static synchronized TagCrossRefController getInstance() {
        if (instance == null) {
            instance = new TagCrossRefController();
        }
        return instance;
    }

    private TagCrossRefController() {
        super(new BorderLayout());
        table.setModel(model);
        table.setComponentPopupMenu(new TagCrossRefPopupMenu(table));
        toolbar = new TagFilterToolbar(this);
        // The filter panel keeps the room its combo needs when the tool bar is short of width.
        toolbar.filterCombo.setMinimumSize(toolbar.filterCombo.getPreferredSize());
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        CommandDispatcher.register(ViewEvents.ViewChangeType.class, ev -> {
            if (view != null && ev.getSource() == view) {
                ViewEvents.ViewChangeType.Kind kind = ((ViewEvents.ViewChangeType) ev).getKind();
                if (kind == ViewEvents.ViewChangeType.Kind.ACTIVATED) {
                    refreshTags();
                } else if (kind == ViewEvents.ViewChangeType.Kind.CLOSED) {
                    destruct();
                }
            }
        });
    }

    /**
     * Opens the view with all tags listed, or selects it when it is open.
     */
    public void showView() {
        if (view == null || view.isClosed()) {
            view = AppContext.openView(TITLE, () -> this);
            clearSearch();
        } else {
            try {
                view.setSelected(true);
            } catch (PropertyVetoException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Lists the tags alone, with the caption in the view's title.
     */
    public void showReferences(String caption, List<String> tagNames) {
        showView();
        clearSearch();
        toolbar.applyTagList("", new ArrayList<>(tagNames));
        view.setTitle(TITLE + " - " + caption);
    }

    public String getTagFilterText() {
        return tagFilterText;
    }

    public String getTaskFilterText() {
        return taskFilterText;
    }

    public String getInstFilterText() {
        return instFilterText;
    }

    public void showTagMode() {
        toolbar.tagToggle.setSelected(true);
        toolbar.setItems(new ArrayList<>(knownTags));
    }

    public void showTaskMode() {
        toolbar.taskToggle.setSelected(true);
        List<String> names = new ArrayList<>();
        for (AdcTask task : AppContext.getCurrentProject().getTasks()) {
            if (task != null) {
                names.add(task.getTaskName());
            }
        }
        toolbar.setItems(names);
    }

    public void showInstMode() {
        toolbar.instToggle.setSelected(true);
        List<String> names = new ArrayList<>();
        for (InstructionCatalog.Category category : InstructionCatalog.getCategories()) {
            for (InstructionCatalog.Instruction inst : category.getInstructions()) {
                names.add(inst.getShortCut());
            }
        }
        toolbar.setItems(names);
    }

    public void clearTaskFilter() {
        taskFilterText = "";
    }

    public void clearInstFilter() {
        instFilterText = "";
    }

    /**
     * Collapses the tags before a new filter is applied.
     */
    public void resetSearch() {
        table.collapseAllRows();
        model.disableFilter();
    }

    /**
     * Applies the filter of the mode (0 tag, 1 task, 2 instruction, 3 tag list) and turns the
     * filter controls back on. The tag modes list the given tags, or all for none.
     */
    public void filterTags(String text, List<String> tags, int mode) {
        String filterText = text == null ? "" : text;
        if (mode == 0 || mode == 3) {
            tagFilterText = filterText;
            tagMatches = tags == null ? null : new ArrayList<>(tags);
        } else if (mode == 1) {
            taskFilterText = filterText;
        } else if (mode == 2) {
            instFilterText = filterText;
        }
        showRows();
        toolbar.enableFilterControls();
    }

    public void selectTagFilter(String tagName) {
        model.addTag(tagName);
        if (tagMatches != null && !tagMatches.contains(tagName)) {
            tagMatches.add(tagName);
        }
    }

    public void deselectTagFilter(String tagName) {
        model.removeTag(tagName);
        if (tagMatches != null) {
            tagMatches.remove(tagName);
        }
    }

    /**
     * Drops every filter and lists all tags in tag mode.
     */
    public void clearSearch() {
        tagFilterText = "";
        taskFilterText = "";
        instFilterText = "";
        tagMatches = null;
        knownTags = projectTags();
        table.collapseAllRows();
        toolbar.resetFilterMode();
        toolbar.setModeLabel(0);
        toolbar.setItems(new ArrayList<>(knownTags));
        showRows();
        toolbar.enableFilterControls();
        if (view != null) {
            view.setTitle(TITLE);
        }
    }

    @Override
    public void destruct() {
        table.collapseAllRows();
        model.destruct();
    }

    /**
     * Lists the chosen tags; with a task or instruction filter, only those it finds uses of.
     */
    private void showRows() {
        List<String> names = new ArrayList<>(tagMatches != null ? tagMatches : knownTags);
        model.enableFilter();
        model.setRows(names);
        if (!taskFilterText.isEmpty() || !instFilterText.isEmpty()) {
            List<String> used = new ArrayList<>();
            for (int row = 0; row < names.size(); row++) {
                if (((TagTreeNode) model.getChildValueAt(row)).getRowCount() > 0) {
                    used.add(names.get(row));
                }
            }
            model.setRows(used);
        }
    }

    /**
     * Brings the tags in line with the project's tag database: in tag mode through the tool bar,
     * which lists a new tag when it matches the tag filter.
     */
    private void refreshTags() {
        Set<String> tags = projectTags();
        if (!tags.equals(knownTags)) {
            Set<String> old = knownTags;
            knownTags = tags;
            if (toolbar.isTagMode()) {
                for (String name : tags) {
                    if (!old.contains(name)) {
                        toolbar.selectTag(name);
                    }
                }
                for (String name : old) {
                    if (!tags.contains(name)) {
                        toolbar.deselectTag(name);
                    }
                }
            } else {
                showRows();
            }
        }
        model.enableFilter();
    }

    private static Set<String> projectTags() {
        Set<String> names = new LinkedHashSet<>();
        for (AdcAbstractTag tag : AppContext.getCurrentProject().getTagDatabase().getTags()) {
            if (!tag.isDeleted()) {
                names.add(tag.getTagName());
            }
        }
        return names;
    }
}
