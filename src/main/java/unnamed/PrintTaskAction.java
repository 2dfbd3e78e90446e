/*
 * File > Print: prints the rungs of the task whose ladder editor is the active view. The user
 * picks the paged layout (rungs cut into strips laid side by side) or the wrapped one (rungs
 * wrapped down the page) and whether the task and rung comments are printed. The job goes to the
 * printer chosen in the print dialog; where no printer is installed, to a PostScript file.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.renlalio.common.model.project.AdcTask;

public class PrintTaskAction extends ToolbarAction {

    private static PrintTaskAction instance;

    public static synchronized PrintTaskAction getInstance() {
        if (instance == null) {
            instance = new PrintTaskAction();
        }
        return instance;
    }

    protected PrintTaskAction() {
        super("Print...");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
        setEnabled(getActiveTask() != null);
        CommandDispatcher.register(ViewEvents.ViewChangeType.class, ev -> setEnabled(getActiveTask() != null));
    }

    /**
     * The task of the ladder editor in the active view, or null when the active view has none.
     */
    public static AdcTask getActiveTask() {
        JInternalFrame view = AppContext.getActiveView();
        LadderEditor editor = view == null ? null : findEditor(view.getContentPane());
        return editor == null ? null : (AdcTask) editor.getTableModel().getProgramSource();
    }

    private static LadderEditor findEditor(Component c) {
        if (c instanceof LadderEditor) {
            return (LadderEditor) c;
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            LadderEditor editor = findEditor(child);
            if (editor != null) {
                return editor;
            }
        }
        return null;
    }

    @Override
    public void performAction(ActionEvent e) {
        AdcTask task = getActiveTask();
        if (task == null) {
            return;
        }
        JRadioButton paged = new JRadioButton("Paged: wide rungs cut into strips", true);
        JRadioButton wrapped = new JRadioButton("Wrapped: wide rungs wrapped down the page");
        ButtonGroup layout = new ButtonGroup();
        layout.add(paged);
        layout.add(wrapped);
        JCheckBox taskComment = new JCheckBox("Print task comment", true);
        JCheckBox rungComments = new JCheckBox("Print rung comments", true);
        Box options = Box.createVerticalBox();
        for (Component c : new Component[]{paged, wrapped, taskComment, rungComments}) {
            options.add(c);
        }
        Component parent = ButtonMenuHelper.getMainFrame();
        if (JOptionPane.showConfirmDialog(parent, options, "Print " + task.getTaskName(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        PrintContext context = new PrintContext();
        context.setPrintTaskComment(taskComment.isSelected());
        context.setPrintRungComments(rungComments.isSelected());
        try {
            PrinterJob job = PrinterJob.getPrinterJob();
            Book book = createBook(task, context, wrapped.isSelected(), job.defaultPage());
            if (book.getNumberOfPages() == 0) {
                MessageDialogs.showWarning(parent, "The task has no rungs to print.", "Print");
            } else if (PrintServiceLookup.lookupPrintServices(null, null).length > 0) {
                job.setPageable(book);
                job.setJobName(task.getTaskName());
                if (job.printDialog()) {
                    job.print();
                }
            } else {
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle("No printer installed: print to PostScript file");
                chooser.setFileFilter(new FileNameExtensionFilter("PostScript files", "ps"));
                chooser.setSelectedFile(new File(task.getTaskName() + ".ps"));
                if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
                    printToFile(book, chooser.getSelectedFile());
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            MessageDialogs.showError(parent, "Printing failed: " + ex.getMessage(), "Print");
        }
    }

    /**
     * Lays the task's rungs out on pages of the format and returns them as a book, with the
     * number of pages set in the context for the footers.
     */
    public static Book createBook(AdcTask task, PrintContext context, boolean wrapped, PageFormat format) {
        String subtitle = "Project: " + AppContext.getCurrentProject().getProjectName();
        AbstractRungPrintable printer = wrapped ? new WrappedRungPrinter(task, context, subtitle, null) : new PagedRungPrinter(task, context, subtitle, null);
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        int pages = printer.getPageCount(g, format);
        g.dispose();
        context.setTotalPages(pages);
        printer.setPageOffset(0);
        Book book = new Book();
        if (pages > 0) {
            book.append(printer, format, pages);
        }
        return book;
    }

    /**
     * Prints the book to a PostScript file through Java's own stream print service.
     */
    public static void printToFile(Book book, File file) throws Exception {
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
        try (OutputStream out = new FileOutputStream(file)) {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintService(factories[0].getPrintService(out));
            job.setPageable(book);
            job.print();
        }
    }
}
