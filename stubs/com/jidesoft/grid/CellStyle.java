/*
 * Stand-in for the JIDE CellStyle (a commercial JIDE package that no registry serves): the
 * background and border a table paints a cell with; null leaves the renderer's own.
 */
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.border.Border;

public class CellStyle {

    private Color background;
    private Border border;

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }
}
