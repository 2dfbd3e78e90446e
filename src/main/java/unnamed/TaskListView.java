/*
 * The tasks of the current project in a list (View > Tasks). A double click or Enter on a task
 * opens its ladder editor in a view window, as do the task entries of the View menu; New Task adds
 * a task to the project as an undoable edit.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.renlalio.common.model.project.AdcTask;

/**
 * Fills a JList from the current project's task list, skipping null entries, and rebuilds it
 * wholesale in refresh, which runs at construction, on every command queue change and on every
 * view change event. The list's double click and Enter handlers and the menu entries all go
 * through the static openLadder, which asks AppContext for a view built around a LadderEditor of
 * the task. addTaskEntries marks each menu item it adds with the TaskListView.class client
 * property, so the next opening of the menu can find and remove them. addTask changes the
 * project's task list only through CommandQueue, whose change event then refreshes every open task
 * list.
 */
public class TaskListView extends JPanel {

    public static final ToolbarAction SHOW = new ToolbarAction("Tasks") {
        @Override
        public void performAction(ActionEvent e) {
            AppContext.openView("Tasks", TaskListView::new);
        }
    };

    private final DefaultListModel<AdcTask> tasks = new DefaultListModel<>();
    private final JList<AdcTask> list = new JList<>(tasks);

    public TaskListView() {
        super(new BorderLayout());
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The selection is checked because a double click can come with nothing selected,
                // and openLadder would then get null.
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    openLadder(list.getSelectedValue());
                }
            }
        });
        // The key stroke only names the "open" action; the action map entry below supplies it, and
        // Enter does nothing without both.
        list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "open");
        list.getActionMap().put("open", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (list.getSelectedValue() != null) {
                    openLadder(list.getSelectedValue());
                }
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(new JButton(new AbstractAction("New Task") {
            @Override
            public void actionPerformed(ActionEvent e) {
                addTask();
            }
        }), BorderLayout.SOUTH);
        refresh();
        // The list is rebuilt after any command, including the undo of an added task, so it
        // follows edits made elsewhere.
        CommandQueue.addChangeListener(e -> refresh());
        // Events from every view trigger a refresh, not only those of this one.
        CommandDispatcher.register(ViewEvents.ViewChangeType.class, ev -> refresh());
    }

    public JList<AdcTask> getList() {
        return list;
    }

    /**
     * Lists the tasks of the current project again.
     */
    public void refresh() {
        tasks.clear();
        for (AdcTask task : AppContext.getCurrentProject().getTasks()) {
            if (task != null) {
                tasks.addElement(task);
            }
        }
    }

    /**
     * Opens a view window with the ladder editor of the task under its toolbar.
     */
    public static JInternalFrame openLadder(AdcTask task) {
        return AppContext.openView("Ladder - " + task.getTaskName(), () -> {
            JToolBar toolBar = new JToolBar();
            toolBar.setFloatable(false);
            toolBar.add(new JToggleButton(ExecuteOutputsAction.getInstance()));
            toolBar.add(ClearBreakpointsAction.getInstance());
            JPanel view = new JPanel(new BorderLayout());
            view.add(toolBar, BorderLayout.NORTH);
            view.add(new JScrollPane(new LadderEditor(task)), BorderLayout.CENTER);
            return view;
        });
    }

    /**
     * Keeps an entry per task of the current project at the end of the menu, renewed each time
     * the menu opens.
     */
    public static void addTaskEntries(final JMenu menu) {
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                for (Component c : menu.getMenuComponents()) {
                    // Entries and the separator left by earlier openings carry the marker;
                    // removing them first keeps the menu from growing on each opening.
                    if (((JComponent) c).getClientProperty(TaskListView.class) != null) {
                        menu.remove(c);
                    }
                }
                JPopupMenu.Separator separator = new JPopupMenu.Separator();
                separator.putClientProperty(TaskListView.class, true);
                // The separator is marked too, so it is removed along with the task entries.
                menu.getPopupMenu().add(separator);
                for (final AdcTask task : AppContext.getCurrentProject().getTasks()) {
                    if (task != null) {
                        JMenuItem item = menu.add(new AbstractAction("Ladder - " + task.getTaskName()) {
                            @Override
                            public void actionPerformed(ActionEvent ev) {
                                openLadder(task);
                            }
                        });
                        item.putClientProperty(TaskListView.class, true);
                    }
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    private void addTask() {
        final List<AdcTask> all = AppContext.getCurrentProject().getTasks();
        // Takes the lowest free number: with "Task 1" and "Task 3" taken, n stops at 2 and the new
        // task is "Task 2".
        int n = 1;
        while (named(all, "Task " + n)) {
            n++;
        }
        final AdcTask task = new AdcTask("Task " + n);
        // The first action adds the task and the second undoes it by removing that same object, so
        // an undo drops it even if another task has the same name.
        CommandQueue.perform(() -> all.add(task), () -> all.remove(task));
        refresh();
        // The selection is set after refresh, because before that the new task is not in the list
        // model.
        list.setSelectedValue(task, true);
    }

    private static boolean named(List<AdcTask> all, String name) {
        // Null entries are skipped, as refresh skips them.
        return all.stream().anyMatch(t -> t != null && name.equals(t.getTaskName()));
    }
}
