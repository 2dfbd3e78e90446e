/*
 * A tool bar that stays in its place. Stretched, it takes the whole width it is given; an
 * expansion pushes the items added after it to the right end.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JToolBar;

public class ToolBar extends JToolBar {

    private boolean stretch;

    public ToolBar(String name) {
        super(name);
        setFloatable(false);
    }

    public void setStretch(boolean stretch) {
        this.stretch = stretch;
    }

    @Override
    public Dimension getMaximumSize() {
        return stretch ? new Dimension(Integer.MAX_VALUE, getPreferredSize().height) : getPreferredSize();
    }

    public void addExpansion() {
        add(Box.createHorizontalGlue());
    }

    /**
     * Lays the tool bar out again after its items were added.
     */
    public void finishLayout() {
        revalidate();
        repaint();
    }
}
