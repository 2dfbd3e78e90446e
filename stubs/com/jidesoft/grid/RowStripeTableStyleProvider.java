/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.RowStripeTableStyleProvider: paints
 * the rows of a table in alternating background colours.
 */
package com.jidesoft.grid;

import java.awt.Color;

public class RowStripeTableStyleProvider {

    private final Color[] colors;

    public RowStripeTableStyleProvider() {
        this(Color.WHITE, new Color(0xEE, 0xF2, 0xF8));
    }

    public RowStripeTableStyleProvider(Color... colors) {
        this.colors = colors;
    }

    public Color getBackgroundAt(int row) {
        return colors[row % colors.length];
    }
}
