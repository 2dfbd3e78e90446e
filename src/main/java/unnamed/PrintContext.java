/*
 * The choices of one print job: the fonts of the rungs and of the task and rung comments, the
 * scale, whether the comments are printed, whether the empty rungs at the end of the program are
 * left out, the details printed in each page's header and the number of pages of the whole job.
 */
package unnamed;

import java.awt.Font;
import java.text.DateFormat;
import java.util.Date;

public class PrintContext {

    /**
     * How a kind of text is printed.
     */
    public static class TextStyle {

        public Font font;

        public TextStyle(Font font) {
            this.font = font;
        }
    }

    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    private final TextStyle taskCommentStyle = new TextStyle(new Font(Font.SANS_SERIF, Font.BOLD, 9));
    private final TextStyle rungCommentStyle = new TextStyle(new Font(Font.SANS_SERIF, Font.ITALIC, 8));
    private final double scale = 1.0;
    private final boolean effectiveRungs = true;
    private final String headerDetails = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date());
    private boolean printTaskComment = true;
    private boolean printRungComments = true;
    private int totalPages;

    public Font getFont() {
        return font;
    }

    public TextStyle getTaskCommentStyle() {
        return taskCommentStyle;
    }

    public TextStyle getRungCommentStyle() {
        return rungCommentStyle;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Whether the empty rungs after the last rung in use are left out.
     */
    public boolean useEffectiveRungs() {
        return effectiveRungs;
    }

    public String getHeaderDetails() {
        return headerDetails;
    }

    public boolean isPrintTaskComment() {
        return printTaskComment;
    }

    public void setPrintTaskComment(boolean printTaskComment) {
        this.printTaskComment = printTaskComment;
    }

    public boolean isPrintRungComments() {
        return printRungComments;
    }

    public void setPrintRungComments(boolean printRungComments) {
        this.printRungComments = printRungComments;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
