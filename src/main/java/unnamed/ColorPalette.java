/*
 * Colours the editors share.
 */
package unnamed;

import java.awt.Color;

public class ColorPalette {

    /** Background of an entry the user may not change. */
    public static final Color disabledBackground = new Color(224, 224, 224);

    private ColorPalette() {
    }
}
