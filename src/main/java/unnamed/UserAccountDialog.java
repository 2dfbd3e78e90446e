/*
 * Shows a modal dialog that edits one user account: its name, password, CPU transfer rights and,
 * when the PROVISION feature flag is on, HMI access options and role. The constructor builds three
 * titled panels with GroupLayout, then populateFields copies the account's current values into the
 * controls. Pressing OK runs validateInput, which checks the inputs against the other accounts,
 * and the dialog closes only if every check passes. The caller then reads isConfirmed and calls
 * applyToAccount to write the control values back into the same account object. The HMI controls
 * always exist, even when their panel is not laid out, so applyToAccount always reads and writes
 * their values.
 */
package unnamed;

import com.renlalio.common.model.hmi.HMIPermissionsManager;
import com.renlalio.common.model.security.AdcUserAccount;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Edits one account in place. It also holds the list of other accounts so that a duplicate name
 * can be refused before the dialog closes.
 */
public class UserAccountDialog extends BaseDialog {

    /**
     * The three remote-access radio buttons share accessModeGroup, and applyToAccount maps them to
     * remote access modes 1, 2 and 3.
     */
    private JRadioButton viewOnlyRadio;
    private JRadioButton viewAndPageControlRadio;
    private JRadioButton fullControlRadio;
    private JCheckBox allowRemoteAccessCheck;
    /**
     * Stored from the constructor's mode argument; none of the methods here reads it.
     */
    private int actionMode = 0;
    /**
     * The account being edited. populateFields reads it, applyToAccount mutates and returns this
     * same instance, and validateInput uses its identity to leave it out of the duplicate-name
     * check.
     */
    private AdcUserAccount account = null;
    /**
     * Searched by validateInput for names that clash, ignoring case. It must be non-null, and
     * every entry must have a non-null user name, because the stream dereferences both.
     */
    private List<AdcUserAccount> existingAccounts = null;
    private JTextField userNameField;
    private JPasswordField passwordField;
    private JPasswordField confirmPasswordField;
    private JCheckBox canUploadCheck;
    private JCheckBox canDownloadCheck;
    /**
     * Lets only one of the three remote-access radio buttons be selected at a time. Because
     * viewAndPageControlRadio is preselected in the constructor, the group always has a selection.
     */
    private ButtonGroup accessModeGroup = new ButtonGroup();
    /**
     * Set only by the OK button handler, and read by callers through isConfirmed once the modal
     * dialog returns.
     */
    private boolean confirmed = false;
    /**
     * Created after the outer layout is built. GroupLayout holds only the panels, not these
     * controls, so the order of creation does not matter.
     */
    private JCheckBox allowLocalAccessCheck;
    /**
     * Never added to any layout and also made invisible, so it is neither shown nor read by
     * applyToAccount or populateFields.
     */
    private JCheckBox allowLocalAdminCheck;
    /**
     * Limited by its model to the range 1 to 8. applyToAccount stores its value as the number of
     * remote sessions.
     */
    private JSpinner remoteSessionsSpinner;
    private JCheckBox enableRolesCheck;
    /**
     * Its first entry is always the "<Select Role>" placeholder, followed by the role names.
     * validateInput refuses that placeholder whenever roles are enabled.
     */
    private JComboBox<String> roleCombo;

    /**
     * Builds the whole UI, then fills it from the account and packs the window. Because the dialog
     * is modal, a caller's setVisible(true) blocks until one of the buttons disposes it.
     */
    public UserAccountDialog(Window parent, AdcUserAccount account, List<AdcUserAccount> existingAccounts, int mode) {
        super(parent);

        this.account = account;
        this.existingAccounts = existingAccounts;
        this.actionMode = mode;

        setModal(true);
        setResizable(false);
        setTitle("Add/Edit User Account");
        // At least 418 by 310 pixels without the HMI panel and 510 tall with it. The same flag below
        // decides whether the HMI panel is placed in the content layout at all.
        int dialogHeight = 310;
        if (FeatureFlags.Feature.PROVISION.isEnabled()) {
            dialogHeight = 510;
        }

        setMinimumSize(new Dimension(418, dialogHeight));
        setIconImage(Toolkit.getDefaultToolkit().getImage(AppIcons.class.getResource("/apps/images/useraccounts/user_edit.png")));

        JPanel userAccountPanel = new JPanel();
        userAccountPanel.setBorder(new TitledBorder(null, "User Account", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        JPanel cpuOptionsPanel = new JPanel();
        cpuOptionsPanel.setBorder(new TitledBorder(null, "CPU Options", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        JPanel hmiOptionsPanel = new JPanel();
        hmiOptionsPanel.setBorder(new TitledBorder(null, "ProductivityHMI Options", TitledBorder.LEADING, TitledBorder.TOP, null, null));

        JButton okButton = new JButton("OK");
        // Closes the dialog only when validateInput passes. On failure validateInput has already
        // shown a message, and the dialog stays open so the user can correct the input.
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                confirmed = true;
                if (confirmed) {
                    if (confirmed = validateInput()) {
                        dispose();
                    }
                } else {
                    dispose();
                }
            }
        });

        // Closes without touching the account. The caller is expected to check isConfirmed before
        // calling applyToAccount.
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // The content pane stacks the panels vertically at fixed heights (account 120, CPU 83) and
        // places OK and Cancel in a row beneath them.
        GroupLayout groupLayout = new GroupLayout(getContentPane());

        // Only this branch adds hmiOptionsPanel to the horizontal and vertical groups. In the else
        // branch the panel exists but is never added to the content pane, so its controls stay off
        // screen.
        if (FeatureFlags.Feature.PROVISION.isEnabled()) {
            groupLayout.setHorizontalGroup(
                    groupLayout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(userAccountPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
                            .addComponent(cpuOptionsPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
                            .addGroup(groupLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(okButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(cancelButton))
                            .addComponent(hmiOptionsPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            );
            groupLayout.setVerticalGroup(
                    groupLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(groupLayout.createSequentialGroup()
                                    .addComponent(userAccountPanel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(cpuOptionsPanel, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.UNRELATED)
                                    .addComponent(hmiOptionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
                                            .addComponent(okButton)
                                            .addComponent(cancelButton))
                                    .addGap(33))
            );
        }else {
            groupLayout.setHorizontalGroup(
                    groupLayout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(userAccountPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
                            .addComponent(cpuOptionsPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
                            .addGroup(groupLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(okButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(cancelButton))
            );
            groupLayout.setVerticalGroup(
                    groupLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(groupLayout.createSequentialGroup()
                                    .addComponent(userAccountPanel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(cpuOptionsPanel, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
                                            .addComponent(okButton)
                                            .addComponent(cancelButton))
                                    .addGap(33))
            );
        }

        // Both access checkboxes call updateRemoteAccessControls. In effect only the remote
        // checkbox changes anything, since the radios' enabled state depends on it alone.
        allowLocalAccessCheck = new JCheckBox("Allow Local HMI Access");
        allowLocalAccessCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateRemoteAccessControls();
            }
        });

        allowLocalAdminCheck = new JCheckBox("Allow Local HMI Adminstration");
        allowLocalAdminCheck.setVisible(false);

        allowRemoteAccessCheck = new JCheckBox("Allow Remote Access");
        allowRemoteAccessCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateRemoteAccessControls();
            }
        });

        // Each radio also triggers the refresh, so the radio buttons stay enabled only while
        // remote access is checked.
        viewOnlyRadio = new JRadioButton("View Only");
        viewOnlyRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateRemoteAccessControls();
            }
        });

        viewAndPageControlRadio = new JRadioButton("View and Page Control Only");
        viewAndPageControlRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateRemoteAccessControls();
            }
        });
        // This default makes sure the group has a selection even when the account's remote mode is
        // not 1, 2 or 3 and populateFields selects nothing.
        viewAndPageControlRadio.setSelected(true);
        fullControlRadio = new JRadioButton("Full Control");
        fullControlRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateRemoteAccessControls();
            }
        });

        accessModeGroup.add(viewOnlyRadio);
        accessModeGroup.add(viewAndPageControlRadio);
        accessModeGroup.add(fullControlRadio);
        JLabel sessionsLabel = new JLabel("Number of concurrent remote sessions allowed to this user:");
        // The arguments are initial value 1, minimum 1, maximum 8 and step 1.
        SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 8, 1);
        remoteSessionsSpinner = new JSpinner(model);

        // Only the key set of the permissions map is used, as the list of role names. Because the
        // map is a HashMap, the combo's order follows the map's iteration order and is not sorted.
        @SuppressWarnings("unchecked")
        HashMap<String, ?> roles = HMIPermissionsManager.getInstance().getPermissionsData();
        ArrayList<String> roleNames = new ArrayList<>(roles.keySet());
        // Inserted at index 0 after the keys are copied, so the placeholder is always the first
        // item and becomes the combo's initial selection.
        roleNames.add(0, "<Select Role>");
        roleCombo = new JComboBox<>(roleNames.toArray(new String[0]));

        // Toggling this checkbox enables or disables the role combo. This happens only through its
        // action event, so the combo's enabled state is not set when populateFields selects the
        // checkbox programmatically.
        enableRolesCheck = new JCheckBox("Enable Roles");
        enableRolesCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                roleCombo.setEnabled(enableRolesCheck.isSelected());
            }
        });

        // The HMI panel shows the session spinner row first, then the two access checkboxes, the
        // three radios indented by 21 pixels, and finally the roles row. The flexible 11-pixel gap
        // above the roles row absorbs any extra height.
        GroupLayout gl_hmiOptionsPanel = new GroupLayout(hmiOptionsPanel);
        gl_hmiOptionsPanel.setHorizontalGroup(
                gl_hmiOptionsPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_hmiOptionsPanel.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(gl_hmiOptionsPanel.createParallelGroup(Alignment.LEADING)
                                        .addGroup(gl_hmiOptionsPanel.createSequentialGroup()
                                                .addComponent(sessionsLabel)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(remoteSessionsSpinner, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(allowLocalAccessCheck, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(allowRemoteAccessCheck, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(gl_hmiOptionsPanel.createSequentialGroup()
                                                .addGap(21)
                                                .addGroup(gl_hmiOptionsPanel.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(viewAndPageControlRadio)
                                                        .addComponent(viewOnlyRadio)
                                                        .addComponent(fullControlRadio)))
                                        .addGroup(gl_hmiOptionsPanel.createSequentialGroup()
                                                .addComponent(enableRolesCheck)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(roleCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(20, Short.MAX_VALUE))
        );
        gl_hmiOptionsPanel.setVerticalGroup(
                gl_hmiOptionsPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_hmiOptionsPanel.createSequentialGroup()
                                .addGroup(gl_hmiOptionsPanel.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(sessionsLabel)
                                        .addComponent(remoteSessionsSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(1)
                                .addComponent(allowLocalAccessCheck)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(allowRemoteAccessCheck)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(viewOnlyRadio)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(viewAndPageControlRadio)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(fullControlRadio)
                                .addPreferredGap(ComponentPlacement.RELATED, 11, Short.MAX_VALUE)
                                .addGroup(gl_hmiOptionsPanel.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(enableRolesCheck)
                                        .addComponent(roleCombo, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );
        hmiOptionsPanel.setLayout(gl_hmiOptionsPanel);

        // Their selection maps to bits 0 and 1 of the account's access mode in applyToAccount.
        canUploadCheck = new JCheckBox("Allow Transfer Project from CPU / Monitor Data");
        canDownloadCheck = new JCheckBox("Allow Transfer Project to CPU");

        GroupLayout gl_cpuOptionsPanel = new GroupLayout(cpuOptionsPanel);
        gl_cpuOptionsPanel.setHorizontalGroup(
                gl_cpuOptionsPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_cpuOptionsPanel.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(gl_cpuOptionsPanel.createParallelGroup(Alignment.LEADING)
                                        .addComponent(canUploadCheck)
                                        .addComponent(canDownloadCheck, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(77, Short.MAX_VALUE))
        );
        gl_cpuOptionsPanel.setVerticalGroup(
                gl_cpuOptionsPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_cpuOptionsPanel.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(canUploadCheck)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(canDownloadCheck)
                                .addContainerGap(62, Short.MAX_VALUE))
        );
        cpuOptionsPanel.setLayout(gl_cpuOptionsPanel);

        userNameField = new JTextField();
        userNameField.setColumns(10);

        JLabel userNameLabel = new JLabel("User Name");
        JLabel passwordLabel = new JLabel("Password");
        JLabel confirmPasswordLabel = new JLabel("Confirm Password");
        passwordField = new JPasswordField();
        passwordField.setColumns(10);

        confirmPasswordField = new JPasswordField();
        confirmPasswordField.setColumns(10);

        // The name field sits in its own row. The password and confirm fields share one row and
        // are aligned on their baseline.
        GroupLayout gl_userAccountPanel = new GroupLayout(userAccountPanel);
        gl_userAccountPanel.setHorizontalGroup(
                gl_userAccountPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_userAccountPanel.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(gl_userAccountPanel.createParallelGroup(Alignment.LEADING)
                                        .addGroup(gl_userAccountPanel.createSequentialGroup()
                                                .addGroup(gl_userAccountPanel.createParallelGroup(Alignment.LEADING)
                                                        .addGroup(gl_userAccountPanel.createSequentialGroup()
                                                                .addGap(10)
                                                                .addComponent(userNameField, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(passwordLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addGroup(gl_userAccountPanel.createSequentialGroup()
                                                                .addGap(10)
                                                                .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)))
                                                .addGroup(gl_userAccountPanel.createParallelGroup(Alignment.LEADING)
                                                        .addGroup(gl_userAccountPanel.createSequentialGroup()
                                                                .addGap(13)
                                                                .addComponent(confirmPasswordLabel))
                                                        .addGroup(gl_userAccountPanel.createSequentialGroup()
                                                                .addGap(18)
                                                                .addComponent(confirmPasswordField, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))))
                                        .addComponent(userNameLabel))
                                .addContainerGap(60, Short.MAX_VALUE))
        );
        gl_userAccountPanel.setVerticalGroup(
                gl_userAccountPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_userAccountPanel.createSequentialGroup()
                                .addGroup(gl_userAccountPanel.createParallelGroup(Alignment.TRAILING)
                                        .addGroup(gl_userAccountPanel.createSequentialGroup()
                                                .addComponent(confirmPasswordLabel)
                                                .addGap(31))
                                        .addGroup(gl_userAccountPanel.createSequentialGroup()
                                                .addComponent(userNameLabel)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(userNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(passwordLabel)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(gl_userAccountPanel.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(confirmPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addGap(5)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        userAccountPanel.setLayout(gl_userAccountPanel);
        // Set only after all three inner panels have their layouts, so the outer layout sizes them
        // from complete content.
        getContentPane().setLayout(groupLayout);

        // Must run after every control is created, because it writes to all of them. pack() comes
        // after it, so the window is sized with the populated values.
        populateFields();
        pack();
    }

    /**
     * All three radios follow the remote access checkbox. Their selection is kept while they are
     * disabled, and applyToAccount ignores it in that state.
     */
    private void updateRemoteAccessControls() {
        viewAndPageControlRadio.setEnabled(allowRemoteAccessCheck.isSelected());
        fullControlRadio.setEnabled(allowRemoteAccessCheck.isSelected());
        viewOnlyRadio.setEnabled(allowRemoteAccessCheck.isSelected());
    }

    /**
     * Writes every control back into the account and returns that same object. Only the two CPU
     * bits of the access mode change; the other bits carry over from the existing value.
     */
    public AdcUserAccount applyToAccount(){
        account.setUserName(userNameField.getText());
        // Stores the encrypted form of the password field. The confirmation field is encrypted as
        // well, but its result is discarded here.
        account.setPassword(passwordField.getText().equals(account.getPassword()) ? account.getPassword() : encryptPasswords()[0]);
        // Access mode bit 0: upload allowed, bit 1: download allowed
        if(canUploadCheck.isSelected()){
            // For example, an access mode of 2 with upload checked gives 2 | 1 = 3.
            account.setAccessMode(account.getAccessMode() | 0x0001);
        }else{
            // The mask clears bit 0. For example, 3 & 0xFFFE = 2. Because the mask is 16 bits
            // wide, any bits above bit 15 are cleared as well.
            account.setAccessMode(account.getAccessMode() & 0xFFFE);
        }
        // Bit 1 is handled the same way. For example, 3 & 0xFFFD = 1, and 1 | 2 = 3.
        if(canDownloadCheck.isSelected()){
            account.setAccessMode(account.getAccessMode() | 0x0002);
        }else{
            account.setAccessMode(account.getAccessMode() & 0xFFFD);
        }
        account.setHasLocalAccess(allowLocalAccessCheck.isSelected());
        account.setHasRemoteAccess(allowRemoteAccessCheck.isSelected());
        // When remote access is unchecked the account's previous remote access mode is left
        // unchanged, so re-enabling it later restores the earlier choice.
        if(allowRemoteAccessCheck.isSelected()){
            if(accessModeGroup.isSelected(viewOnlyRadio.getModel())){
                account.setRemoteAccessMode(1);
            }else if(accessModeGroup.isSelected(viewAndPageControlRadio.getModel())){
                account.setRemoteAccessMode(2);
            }else if(accessModeGroup.isSelected(fullControlRadio.getModel())){
                account.setRemoteAccessMode(3);
            }
        }

        // The spinner's model holds Integer values, so the cast matches the SpinnerNumberModel
        // created in the constructor.
        account.setNbrOfRemoteSessions(((Integer) remoteSessionsSpinner.getValue()).intValue());
        account.setRestrictionsEnabled(enableRolesCheck.isSelected());
        // Saved even when roles are disabled, so the stored role may be the "<Select Role>"
        // placeholder string.
        account.setHmiRole((String) roleCombo.getSelectedItem());

        return account;
    }

    /**
     * Copies the account into the controls. The calls to setSelected do not fire ActionListeners,
     * which is why it ends by refreshing the radios' enabled state directly.
     */
    private void populateFields(){
        userNameField.setText(account.getUserName());
        // Both password fields receive the account's stored password string, so an untouched
        // dialog passes the match check in validateInput.
        passwordField.setText(account.getPassword());
        confirmPasswordField.setText(account.getPassword());
        canUploadCheck.setSelected(account.canUpload());
        canDownloadCheck.setSelected(account.canDownload());
        enableRolesCheck.setSelected(account.isRestrictionsEnabled());
        // A null role selects the placeholder. A role name missing from the non-editable combo
        // leaves the selection unchanged, which is the placeholder at index 0.
        roleCombo.setSelectedItem((account.getHmiRole() == null) ? "<Select Role>" : account.getHmiRole());
        allowLocalAccessCheck.setSelected(account.isHasLocalAccess());
        allowRemoteAccessCheck.setSelected(account.isHasRemoteAccess());
        // Modes outside 1 to 3 select no radio here, so the constructor's default (View and Page
        // Control) remains selected.
        if(account.getRemoteAccessMode() == 1){
            viewOnlyRadio.setSelected(true);
        }else if(account.getRemoteAccessMode() == 2){
            viewAndPageControlRadio.getModel().setSelected(true);
        }else if(account.getRemoteAccessMode() == 3){
            fullControlRadio.getModel().setSelected(true);
        }

        remoteSessionsSpinner.setValue(account.getNbrOfRemoteSessions());
        // Needed because setting the remote checkbox above fired no action event. Without it the
        // radios would keep their default enabled state, whatever the account's remote access
        // setting.
        updateRemoteAccessControls();
    }

    /**
     * Only the OK handler sets this, to the result of validation; the Cancel handler never changes it.
     */
    public boolean isConfirmed(){
        return confirmed;
    }

    /**
     * Returns a two-element array: index 0 is the encrypted password field and index 1 the
     * encrypted confirmation field. validateInput compares the two, and applyToAccount stores
     * index 0.
     */
    private String[] encryptPasswords(){
        String password = PasswordCrypto.encrypt(passwordField.getText());
        String confirmPassword = PasswordCrypto.encrypt(confirmPasswordField.getText());
        return new String[]{ password, confirmPassword };
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one message for it.
     * The order is: empty name, duplicate name, empty password, password mismatch, then a missing
     * role.
     */
    private boolean validateInput(){
        if (userNameField.getText().length() == 0) {
            MessageDialogs.showError(this, IconLoader.getString("apps/uilabels/AdcPlcTools", "EMPTY_NAME_ERROR"), IconLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"));
            return false;
        }

        String newAccountName = userNameField.getText();
        // The identity test leaves out the account being edited, so it may keep its own name. The
        // comparison ignores case: a new account named "admin" is refused if "Admin" exists, while
        // renaming "Admin" to "ADMIN" is allowed.
        boolean exist = existingAccounts.stream().anyMatch( ua -> ua != this.account && ua.getUserName().equalsIgnoreCase(newAccountName));
        if (exist) {
            MessageDialogs.showWarning(this, IconLoader.getString("apps/uilabels/AdcPlcTools", "EXIST_USER"), IconLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"));
            return false;
        }

        // Only the first field is checked for emptiness. An empty confirmation against a non-empty
        // password is caught by the mismatch test below.
        if (passwordField.getPassword().length == 0) {
            MessageDialogs.showError(this, IconLoader.getString("apps/uilabels/AdcPlcTools", "EMPTY_PASSWORD_ERROR"), IconLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"));
            return false;
        }

        // The two fields are compared by their encrypted results rather than as plain text.
        String[] passwords = encryptPasswords();
        if (!passwords[0].equals(passwords[1])) {
            MessageDialogs.showError(this, IconLoader.getString("apps/uilabels/AdcPlcTools", "PASSWORD_MISMATCH_ERROR"), IconLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"));
            return false;
        }

        // Roles can be enabled only when a real role is chosen. When roles are disabled, the
        // placeholder is accepted.
        if (enableRolesCheck.isSelected() && "<Select Role>".equals(roleCombo.getSelectedItem())) {
            MessageDialogs.showError(this, IconLoader.getString("apps/uilabels/AdcPlcTools", "NO_ROLE_SELECTED"), IconLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"));
            return false;
        }

        // Reaching here means all five checks passed, and the OK handler then disposes the dialog.
        return true;
    }

}
