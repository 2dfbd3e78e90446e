/*
 * Singleton action of PLC > User Accounts: opens the list of the current project's user accounts.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class UserAccountsAction extends ToolbarAction {

    private static UserAccountsAction instance;

    public static synchronized UserAccountsAction getInstance() {
        if (instance == null) {
            instance = new UserAccountsAction();
        }
        return instance;
    }

    protected UserAccountsAction() {
        super(IconLoader.getString("apps/uilabels/AdcPlcTools", "USER_ACCOUNTS_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        new UserAccountsDialog(ButtonMenuHelper.getMainFrame(), AppContext.getCurrentProject().getUserAccountList()).setVisible(true);
    }
}
