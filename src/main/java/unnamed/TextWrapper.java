/*
 * Breaks a text into lines that fit a width: at its line breaks, then between words, and inside a
 * word that is wider than the width by itself.
 */
package unnamed;

import java.awt.FontMetrics;
import java.util.Vector;

public class TextWrapper {

    private TextWrapper() {
    }

    public static Vector<String> wrapLines(String text, int width, FontMetrics metrics) {
        Vector<String> lines = new Vector<>();
        for (String paragraph : text.split("\r?\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" +")) {
                String joined = line.length() == 0 ? word : line + " " + word;
                if (metrics.stringWidth(joined) <= width || line.length() == 0 && word.length() <= 1) {
                    line = new StringBuilder(joined);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                }
                line = new StringBuilder();
                for (char ch : word.toCharArray()) {
                    if (line.length() > 0 && metrics.stringWidth(line.toString() + ch) > width) {
                        lines.add(line.toString());
                        line = new StringBuilder();
                    }
                    line.append(ch);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
