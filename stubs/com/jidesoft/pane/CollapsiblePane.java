/*
 * Stand-in for the JIDE CollapsiblePane (a commercial JIDE package that no registry serves): a
 * pane with a title bar (icon and title) over its content; a click on the title bar collapses or
 * expands the content. The title bar shows the pane's popup menu.
 */
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CollapsiblePane extends JPanel {

    private final JLabel titleBar;
    private Container contentPane = new JPanel();
    private boolean collapsed;

    public CollapsiblePane(String title) {
        super(new BorderLayout());
        titleBar = new JLabel(title);
        titleBar.setOpaque(true);
        titleBar.setBackground(new Color(225, 230, 240));
        titleBar.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
        titleBar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        titleBar.setInheritsPopupMenu(true);
        titleBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    setCollapsed(!collapsed);
                }
            }
        });
        add(titleBar, BorderLayout.NORTH);
        add(contentPane, BorderLayout.CENTER);
    }

    public String getTitle() {
        return titleBar.getText();
    }

    public Icon getIcon() {
        return titleBar.getIcon();
    }

    public void setIcon(Icon icon) {
        titleBar.setIcon(icon);
    }

    public Container getContentPane() {
        return contentPane;
    }

    public void setContentPane(Container content) {
        remove(contentPane);
        contentPane = content;
        add(content, BorderLayout.CENTER);
        content.setVisible(!collapsed);
        revalidate();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        contentPane.setVisible(!collapsed);
        revalidate();
        repaint();
    }

    /**
     * As high as its title and content, as wide as its container allows.
     */
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
    }
}
