// Stand-in for a Bugtags SDK internal (the logs attached to a report, not served), named as the app's copied Bugtags
// files name it.
package com.fenvilin.pt.delivery;

/**
 * The five logs sent with an issue: console log, SDK log, user steps, user data and network log.
 */
public class ReportAppendix {
    private String consoleLog;
    private String bugtagsLog;
    private String userSteps;
    private String userData;
    private String networkLog;

    public void fill(String consoleLog, String bugtagsLog, String userSteps, String userData, String networkLog) {
        this.consoleLog = consoleLog;
        this.bugtagsLog = bugtagsLog;
        this.userSteps = userSteps;
        this.userData = userData;
        this.networkLog = networkLog;
    }
}
