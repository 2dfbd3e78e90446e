/*
 * Modal list of a project's user accounts. Add and Edit open UserAccountDialog on a new or the
 * selected account, with all the project's accounts for its checks; when it is confirmed the
 * account is written back, a new one is added to the project, and the list shows it.
 */
package unnamed;

import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.common.model.security.AdcUserAccountList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class UserAccountsDialog extends BaseDialog {

    /** Modes handed to UserAccountDialog. */
    public static final int ADD = 0;
    public static final int EDIT = 1;

    private final AdcUserAccountList accounts;
    private final DefaultListModel<AdcUserAccount> listModel = new DefaultListModel<>();
    private final JList<AdcUserAccount> list = new JList<>(listModel);

    public UserAccountsDialog(Window parent, AdcUserAccountList accounts) {
        super(parent);
        this.accounts = accounts;
        setTitle(IconLoader.getString("apps/uilabels/AdcPlcTools", "USER_ACCOUNTS_TITLE"));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        accounts.getAccounts().forEach(listModel::addElement);

        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> edit(new AdcUserAccount(), ADD));
        JButton editButton = new JButton("Edit");
        editButton.setEnabled(false);
        editButton.addActionListener(e -> edit(list.getSelectedValue(), EDIT));
        list.addListSelectionListener(e -> editButton.setEnabled(list.getSelectedIndex() >= 0));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> dispose());
        registerCancelButton(closeButton);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(addButton);
        buttons.add(editButton);
        buttons.add(closeButton);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(320, 200));
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    private void edit(AdcUserAccount account, int mode) {
        UserAccountDialog dialog = new UserAccountDialog(this, account, accounts.getAccounts(), mode);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        if (!dialog.isConfirmed()) {
            return;
        }
        dialog.applyToAccount();
        if (mode == ADD) {
            accounts.getAccounts().add(account);
            listModel.addElement(account);
        } else {
            listModel.set(list.getSelectedIndex(), account);
        }
        list.setSelectedValue(account, true);
    }
}
