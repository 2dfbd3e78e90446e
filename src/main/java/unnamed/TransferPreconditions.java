/*
 * What a transfer to the CPU needs before it starts, each telling the user why when it is not
 * met: a CPU to go to that is not being debugged (checkTarget), and a project with a task
 * (checkProject).
 */
package unnamed;

import com.renlalio.common.model.ftp.TransferRequest;

public class TransferPreconditions {

    private TransferPreconditions() {
    }

    public static boolean checkTarget(TransferRequest request) {
        String error = request.getLink() == null ? "No CPU is chosen for the transfer."
                : AppContext.isDebugging() ? "The CPU is being debugged. Please leave debug mode before transferring the project." : null;
        return error == null || fail(error);
    }

    public static boolean checkProject(TransferRequest request) {
        return request.getProject() != null && !request.getProject().getTasks().isEmpty() || fail("The project has no task to transfer.");
    }

    private static boolean fail(String error) {
        MessageDialogs.showError(ButtonMenuHelper.getMainFrame(), error, "Transfer Project");
        return false;
    }
}
