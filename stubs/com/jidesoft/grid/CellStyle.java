/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.CellStyle: the colours and font
 * with which a cell is drawn; unset values keep the renderer's own.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

public class CellStyle {

    private Color foreground;
    private Color background;
    private Font font;

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * Gives the renderer component the values this style sets.
     */
    public void applyTo(Component c) {
        if (foreground != null) {
            c.setForeground(foreground);
        }
        if (background != null) {
            c.setBackground(background);
        }
        if (font != null) {
            c.setFont(font);
        }
    }
}
