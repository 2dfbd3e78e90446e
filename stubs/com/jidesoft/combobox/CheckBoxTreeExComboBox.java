/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.CheckBoxTreeExComboBox: a
 * combo box whose popup is a tree with a check box on each node; OK chooses the user objects of the
 * checked leaves as a String array. The tree comes from the converter context (a TreeNode, or an
 * array of items under one root). With search by user object, the nodes whose user objects are in
 * the value start checked.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CheckBoxTreeExComboBox extends ExComboBox {

    private boolean searchUserObjectToSelect;

    public CheckBoxTreeExComboBox() {
        setType(String[].class);
        initComponent();
    }

    public void setSearchUserObjectToSelect(boolean value) {
        searchUserObjectToSelect = value;
    }

    public boolean isSearchUserObjectToSelect() {
        return searchUserObjectToSelect;
    }

    private TreeNode createRoot() {
        Object tree = getConverterContext() == null ? null : getConverterContext().getUserObject();
        if (tree instanceof TreeNode) {
            return (TreeNode) tree;
        }
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("All");
        if (tree instanceof Object[]) {
            for (Object item : (Object[]) tree) {
                root.add(new DefaultMutableTreeNode(item, false));
            }
        }
        return root;
    }

    @Override
    public PopupPanel createPopupComponent() {
        final PopupPanel panel = new PopupPanel();
        final JTree tree = new JTree(createRoot());
        final Set<Object> checked = new HashSet<Object>();
        Object value = getSelectedItem();
        if (searchUserObjectToSelect && value instanceof Object[]) {
            Set<String> names = new HashSet<String>();
            for (Object o : (Object[]) value) {
                names.add(String.valueOf(o));
            }
            for (Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                if (node.isLeaf() && names.contains(String.valueOf(node.getUserObject()))) {
                    checked.add(node);
                }
            }
        }
        final JCheckBox box = new JCheckBox();
        box.setOpaque(false);
        tree.setCellRenderer(new TreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree t, Object node, boolean sel, boolean exp, boolean leaf, int row, boolean focus) {
                box.setText(String.valueOf(((DefaultMutableTreeNode) node).getUserObject()));
                box.setSelected(isChecked((DefaultMutableTreeNode) node, checked));
                return box;
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    toggle((DefaultMutableTreeNode) path.getLastPathComponent(), checked);
                    tree.repaint();
                }
            }
        });
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            List<String> names = new ArrayList<String>();
            for (Enumeration<?> en = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration(); en.hasMoreElements();) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
                if (node.isLeaf() && checked.contains(node)) {
                    names.add(String.valueOf(node.getUserObject()));
                }
            }
            panel.setSelectedObject(names.toArray(new String[0]));
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        panel.setLayout(new BorderLayout());
        JScrollPane scroll = new JScrollPane(tree);
        scroll.setPreferredSize(new Dimension(220, 220));
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        panel.putClientProperty(JTree.class, tree);
        return panel;
    }

    private static boolean isChecked(DefaultMutableTreeNode node, Set<Object> checked) {
        if (node.isLeaf()) {
            return checked.contains(node);
        }
        for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
            if (!isChecked((DefaultMutableTreeNode) e.nextElement(), checked)) {
                return false;
            }
        }
        return node.getChildCount() > 0;
    }

    /**
     * Checks or unchecks the node with all the leaves below it.
     */
    static void toggle(DefaultMutableTreeNode node, Set<Object> checked) {
        boolean check = !isChecked(node, checked);
        for (Enumeration<?> e = node.depthFirstEnumeration(); e.hasMoreElements();) {
            Object n = e.nextElement();
            if (check) {
                checked.add(n);
            } else {
                checked.remove(n);
            }
        }
    }

    @Override
    public void setSelectedItem(Object item) {
        super.setSelectedItem(item instanceof String ? ((String) item).isEmpty() ? new String[0] : Arrays.asList(((String) item).split(";\\s*")).toArray(new String[0]) : item);
    }
}
