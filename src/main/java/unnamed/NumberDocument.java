/*
 * Document of a number field: it takes only a whole number, decimal with an optional minus sign
 * or hex after "0x", and refuses an edit that puts the number past a bound in the direction that
 * further digits can't undo (above the max for a positive number, below the min for a negative
 * one, a minus sign when the min is not negative).
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumberDocument extends PlainDocument {

    private long min = Long.MIN_VALUE;
    private long max = Long.MAX_VALUE;

    public NumberDocument() {
    }

    public void setMin(long min) {
        this.min = min;
    }

    public void setMax(long max) {
        this.max = max;
    }

    /**
     * Whether the text is a hex number: "0x" or "0X" and at least one hex digit.
     */
    public static boolean isHexString(String str) {
        return str != null && str.length() > 2 && (str.startsWith("0x") || str.startsWith("0X"))
                && str.substring(2).chars().allMatch(c -> Character.digit(c, 16) >= 0);
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null || accepts(edited(offs, 0, str))) {
            super.insertString(offs, str, a);
        }
    }

    @Override
    public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        if (accepts(edited(offset, length, text == null ? "" : text))) {
            super.replace(offset, length, text, attrs);
        }
    }

    private String edited(int offset, int length, String text) throws BadLocationException {
        String now = getText(0, getLength());
        return now.substring(0, offset) + text + now.substring(offset + length);
    }

    private boolean accepts(String text) {
        if (text.isEmpty() || text.equalsIgnoreCase("0x")) {
            return true;
        }
        if (text.equals("-")) {
            return min < 0;
        }
        try {
            if (isHexString(text)) {
                return Long.parseLong(text.substring(2), 16) <= max;
            }
            if (!text.matches("-?\\d+")) {
                return false;
            }
            long value = Long.parseLong(text);
            return text.startsWith("-") ? min < 0 && value >= min : value <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
