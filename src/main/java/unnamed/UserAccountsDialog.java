/*
 * Modal list of a project's user accounts. Add and Edit open UserAccountDialog on a new or the
 * selected account, with all the project's accounts for its checks; when it is confirmed the
 * account is written back, a new one is added to the project, and the list shows it.
 */
package unnamed;

import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.common.model.security.AdcUserAccountList;

import java.awt.Window;

public class UserAccountsDialog extends ListEditDialog<AdcUserAccount> {

    /** Modes handed to UserAccountDialog. */
    public static final int ADD = 0;
    public static final int EDIT = 1;

    public UserAccountsDialog(Window parent, AdcUserAccountList accounts) {
        super(parent, IconLoader.getString("apps/uilabels/AdcPlcTools", "USER_ACCOUNTS_TITLE"), accounts.getAccounts());
    }

    @Override
    protected AdcUserAccount newItem() {
        return new AdcUserAccount();
    }

    @Override
    protected void edit(AdcUserAccount account, boolean isNew) {
        UserAccountDialog dialog = new UserAccountDialog(this, account, items, isNew ? ADD : EDIT);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        if (!dialog.isConfirmed()) {
            return;
        }
        dialog.applyToAccount();
        if (isNew) {
            items.add(account);
        }
        refresh(account);
    }
}
