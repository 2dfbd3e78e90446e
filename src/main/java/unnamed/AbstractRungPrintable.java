/*
 * Base of the printables that print a task's rungs. A job that prints several of them in one
 * Book gives each the page its pages start at; getPageCount lays the rungs out once (until
 * resetPageCount) and says how many pages they take. HeaderFooter prints the title, subtitle and
 * details at the top of a page, and the footer text with "Page n of total" at its bottom.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;

public abstract class AbstractRungPrintable implements Printable {

    public abstract void setPageOffset(int offset);

    public abstract void resetPageCount();

    public abstract int getPageCount(Graphics2D g, PageFormat pageFormat);

    public static class HeaderFooter {

        private final Font font;
        private final String title;
        private final String subtitle;
        private final String details;
        private final String footer;

        public HeaderFooter(Font font, String title, String subtitle, String details, String footer) {
            this.font = font;
            this.title = title;
            this.subtitle = subtitle;
            this.details = details;
            this.footer = footer;
        }

        /**
         * Paints the header and the footer of the page in the area and returns the area left
         * between them.
         */
        public Rectangle paint(Graphics g, Rectangle area, int page, int total) {
            int header = getHeaderHeight(g, area.width);
            int footerHeight = getFooterHeight(g);
            g.setFont(font.deriveFont(Font.BOLD));
            FontMetrics fm = g.getFontMetrics();
            int y = area.y + fm.getAscent();
            g.drawString(title, area.x, y);
            g.setFont(font);
            fm = g.getFontMetrics();
            if (details != null) {
                g.drawString(details, area.x + area.width - fm.stringWidth(details), y);
            }
            for (String line : subtitleLines(g, area.width)) {
                y += fm.getHeight();
                g.drawString(line, area.x, y);
            }
            g.drawLine(area.x, area.y + header - 3, area.x + area.width, area.y + header - 3);
            int bottom = area.y + area.height;
            g.drawLine(area.x, bottom - footerHeight + 2, area.x + area.width, bottom - footerHeight + 2);
            String pages = total > 0 ? "Page " + page + " of " + total : "Page " + page;
            g.drawString(pages, area.x + area.width - fm.stringWidth(pages), bottom - fm.getDescent());
            if (footer != null) {
                g.drawString(footer, area.x, bottom - fm.getDescent());
            }
            return new Rectangle(area.x, area.y + header, area.width, area.height - header - footerHeight);
        }

        public int getHeaderHeight(Graphics g, double width) {
            return (1 + subtitleLines(g, (int) width).size()) * g.getFontMetrics(font).getHeight() + 6;
        }

        public int getFooterHeight(Graphics g) {
            return g.getFontMetrics(font).getHeight() + 6;
        }

        private List<String> subtitleLines(Graphics g, int width) {
            return subtitle == null ? List.of() : TextWrapper.wrapLines(subtitle, width, g.getFontMetrics(font));
        }
    }
}
