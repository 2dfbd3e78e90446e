/*
 * Stand-in for the commercial JIDE action class com.jidesoft.action.CommandBar, with the members
 * this program calls: a tool bar that may stretch to the width of its container and may leave its
 * background unpainted.
 */
package com.jidesoft.action;

import java.awt.Dimension;

import javax.swing.JToolBar;

public class CommandBar extends JToolBar {

    private boolean stretch;
    private boolean chevronAlwaysVisible;

    public CommandBar() {
    }

    public void setStretch(boolean stretch) {
        this.stretch = stretch;
        revalidate();
    }

    public boolean isStretch() {
        return stretch;
    }

    public void setPaintBackground(boolean paint) {
        setOpaque(paint);
    }

    public void setChevronAlwaysVisible(boolean visible) {
        chevronAlwaysVisible = visible;
    }

    public boolean isChevronAlwaysVisible() {
        return chevronAlwaysVisible;
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension size = super.getMaximumSize();
        if (stretch) {
            size.width = Integer.MAX_VALUE;
        }
        return size;
    }
}
