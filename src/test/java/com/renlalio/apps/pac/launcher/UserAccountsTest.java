package com.renlalio.apps.pac.launcher;

import static com.renlalio.apps.pac.launcher.LauncherTest.find;
import static com.renlalio.apps.pac.launcher.LauncherTest.onEdt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.security.AdcUserAccount;

import unnamed.AppContext;
import unnamed.AppSettings;
import unnamed.PasswordCrypto;

/** PLC > User Accounts: the list dialog and the account dialog driven through their buttons. */
class UserAccountsTest extends DialogTestBase {

    @AfterEach
    void provisionOff() {
        AppSettings.getPreferences().set("feature.PROVISION", false);
    }

    /** Opens PLC > User Accounts without waiting, as it blocks until the dialog closes. */
    static JDialog openAccounts() throws Exception {
        JMenuItem item = null;
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu m = frame.getJMenuBar().getMenu(i);
            for (int j = 0; j < m.getItemCount() && m.getText().equals("PLC"); j++) {
                if (m.getItem(j) != null && "User Accounts...".equals(m.getItem(j).getText())) {
                    item = m.getItem(j);
                }
            }
        }
        SwingUtilities.invokeLater(item::doClick);
        return dialog("User Accounts");
    }

    static JDialog dialog(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            JDialog[] found = new JDialog[1];
            onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                        found[0] = (JDialog) w;
                    }
                }
            });
            if (found[0] != null) {
                return found[0];
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    static AbstractButton button(JDialog d, String text) {
        return find(d.getContentPane(), AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Presses the button later, as it may open or close a modal dialog. */
    static void press(JDialog d, String text) throws Exception {
        AbstractButton b = button(d, text);
        SwingUtilities.invokeLater(b::doClick);
        onEdt(() -> { });
    }

    static JDialog add(JDialog list) throws Exception {
        press(list, "Add");
        return dialog("Add/Edit User Account");
    }

    static void fill(JDialog d, String name, String password, String confirm) throws Exception {
        onEdt(() -> {
            find(d.getContentPane(), JTextField.class, f -> f.getClass() == JTextField.class).setText(name);
            JPasswordField pw = find(d.getContentPane(), JPasswordField.class, f -> true);
            pw.setText(password);
            find(d.getContentPane(), JPasswordField.class, f -> f != pw).setText(confirm);
        });
    }

    /** Presses OK on a dialog whose checks fail, and returns the message shown, closing it. */
    static String refused(JDialog d) throws Exception {
        press(d, "OK");
        JDialog error = dialog("Error");
        String message = (String) find(error.getContentPane(), JOptionPane.class, p -> true).getMessage();
        onEdt(error::dispose);
        onEdt(() -> { });
        assertTrue(d.isShowing());
        return message;
    }

    static void ok(JDialog d) throws Exception {
        press(d, "OK");
        for (int i = 0; i < 50 && d.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertFalse(d.isShowing());
    }

    @Test
    void addTwoAccountsAndEditOne() throws Exception {
        AppContext.setCurrentProject(new AdcProject());
        JDialog list = openAccounts();
        JDialog d = add(list);
        fill(d, "Alice", "secret", "secret");
        onEdt(() -> button(d, "Allow Transfer Project from CPU / Monitor Data").doClick());
        ok(d);
        JDialog d2 = add(list);
        fill(d2, "Bob", "pw", "pw");
        onEdt(() -> button(d2, "Allow Transfer Project to CPU").doClick());
        ok(d2);

        @SuppressWarnings("unchecked")
        JList<AdcUserAccount> names = find(list.getContentPane(), JList.class, l -> true);
        onEdt(() -> names.setSelectedIndex(0));
        press(list, "Edit");
        JDialog edit = dialog("Add/Edit User Account");
        onEdt(() -> {
            find(edit.getContentPane(), JTextField.class, f -> f.getClass() == JTextField.class).setText("Alicia");
            button(edit, "Allow Transfer Project to CPU").doClick();
        });
        ok(edit);

        List<AdcUserAccount> accounts = AppContext.getCurrentProject().getUserAccountList().getAccounts();
        assertEquals(2, accounts.size());
        assertEquals("Alicia", names.getModel().getElementAt(0).toString());
        assertEquals("Bob", names.getModel().getElementAt(1).toString());
        AdcUserAccount alice = accounts.get(0);
        assertEquals("Alicia", alice.getUserName());
        assertEquals(PasswordCrypto.encrypt("secret"), alice.getPassword());
        assertTrue(alice.canUpload() && alice.canDownload());
        assertFalse(accounts.get(1).canUpload());
        assertTrue(accounts.get(1).canDownload());
        assertEquals(PasswordCrypto.encrypt("pw"), accounts.get(1).getPassword());
        press(list, "Close");
        assertFalse(list.isShowing());
    }

    @Test
    void invalidInputIsRefusedWithItsMessageAndCancelAddsNothing() throws Exception {
        AdcProject project = new AdcProject();
        AdcUserAccount admin = new AdcUserAccount();
        admin.setUserName("Admin");
        admin.setPassword(PasswordCrypto.encrypt("x"));
        project.getUserAccountList().getAccounts().add(admin);
        AppContext.setCurrentProject(project);
        JDialog list = openAccounts();
        JDialog d = add(list);

        fill(d, "", "a", "a");
        assertEquals("The user name must not be empty.", refused(d));
        fill(d, "admin", "a", "a");
        assertEquals("A user with this name already exists.", refused(d));
        fill(d, "Op", "", "");
        assertEquals("The password must not be empty.", refused(d));
        fill(d, "Op", "a", "b");
        assertEquals("The passwords do not match.", refused(d));
        press(d, "Cancel");

        assertEquals(List.of(admin), project.getUserAccountList().getAccounts());
        assertEquals(PasswordCrypto.encrypt("x"), admin.getPassword());
    }

    @Test
    void hmiOptionsAndRoleWithProvisionAreSavedAndReadBack() throws Exception {
        AppSettings.getPreferences().set("feature.PROVISION", true);
        AppContext.setCurrentProject(new AdcProject());
        JDialog list = openAccounts();
        JDialog d = add(list);
        fill(d, "Panel", "pw", "pw");
        onEdt(() -> {
            find(d.getContentPane(), JSpinner.class, s -> true).setValue(3);
            button(d, "Allow Local HMI Access").doClick();
            button(d, "Allow Remote Access").doClick();
            button(d, "Full Control").doClick();
            button(d, "Enable Roles").doClick();
        });
        assertEquals("Select a role.", refused(d));
        onEdt(() -> find(d.getContentPane(), JComboBox.class, c -> true).setSelectedItem("Operator"));
        ok(d);
        press(list, "Close");

        File file = dir.resolve("accounts.pac").toFile();
        assertTrue(ProjectFiles.save(file));
        ProjectFiles.newProject();
        assertTrue(ProjectFiles.open(file));
        AdcUserAccount a = AppContext.getCurrentProject().getUserAccountList().getAccounts().get(0);
        assertEquals("Panel", a.getUserName());
        assertEquals(PasswordCrypto.encrypt("pw"), a.getPassword());
        assertEquals(3, a.getNbrOfRemoteSessions());
        assertTrue(a.isHasLocalAccess() && a.isHasRemoteAccess() && a.isRestrictionsEnabled());
        assertEquals(3, a.getRemoteAccessMode());
        assertEquals("Operator", a.getHmiRole());
    }
}
