/*
 * The frame drawn around a selected gadget on the page canvas: a line in the selection colour at a
 * gap from the gadget, with a small square at each corner.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class GadgetSelectionBorder extends AbstractBorder {

    private static final int HANDLE = 6;

    private final Color color;
    private final int gap;

    public GadgetSelectionBorder(Color color, int gap) {
        this.color = color;
        this.gap = gap;
    }

    public Color getColor() {
        return color;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setColor(color);
        g2d.setStroke(new BasicStroke(1));
        int left = x - gap;
        int top = y - gap;
        int w = width + 2 * gap;
        int h = height + 2 * gap;
        g2d.drawRect(left, top, w, h);
        for (int[] corner : new int[][] {{left, top}, {left + w, top}, {left, top + h}, {left + w, top + h}}) {
            g2d.fillRect(corner[0] - HANDLE / 2, corner[1] - HANDLE / 2, HANDLE, HANDLE);
        }
        g2d.dispose();
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(gap, gap, gap, gap);
    }
}
