/*
 * Text field that edits a name or other text; its value is the text as typed. Built with a length
 * range, it takes at most max characters.
 */
package unnamed;

import javax.swing.text.PlainDocument;

public class NameField extends TextFieldBase {

    public NameField() {
        this(0, 0);
    }

    public NameField(int min, int max) {
        super(false, new PlainDocument(), min, max);
        if (max > 0) {
            setMaxLength(max);
        }
    }

    @Override
    protected Number parseValue(String str) {
        return null;
    }

    @Override
    public Object getTextValue() {
        return getText();
    }
}
