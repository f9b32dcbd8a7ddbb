// Stand-in for a Bugtags SDK internal (user options, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

/**
 * The user-facing SDK options taken from BugtagsOptions.
 */
public class UserSettings {
    private boolean userSignInEnabled;
    private boolean enableDebug;

    public void setUserSignInEnabled(boolean userSignInEnabled) {
        this.userSignInEnabled = userSignInEnabled;
    }

    public boolean isEnabled() {
        return userSignInEnabled;
    }

    public void setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
    }
}
