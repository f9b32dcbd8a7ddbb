/*
 * Resends issue records saved as files in one directory to the sender. The constructor creates the
 * directory and sets storageDir to null when it still does not exist, which turns both resend
 * methods into logged no-ops. resendAll loads every file, resets its status to 0 and hands it on.
 * resendFailed does the same only for records with status 2, the status
 * ExceptionReporter.submitReport writes while the agent is not ready. Both scan on TaskExecutor,
 * and a file that throws during load or hand-off is removed.
 */
package com.fenvilin.pt.delivery;

import android.text.TextUtils;

import java.io.File;

public class IssueStorage {

    private String storageDir;
    private TaskQueueListener sender;

    public void setSender(TaskQueueListener sender) {
        this.sender = sender;
    }

    public IssueStorage(String storageDir) {
        this.storageDir = storageDir;
        // The result of mkdirs is not used; only the directory's existence afterwards decides
        // whether storage is usable.
        File gate = new File(this.storageDir);
        gate.mkdirs();
        if (!gate.exists()) {
            Logger2.warn("Prepare issue storage failed");
            this.storageDir = null;
        }
    }

    public void resendAll() {
        if (storageDir == null) {
            Logger2.error("Issue storage resendAll failed, dir == null");
            return;
        }
        Logger2.debug("resendAll:");
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(storageDir);
                if (!dir.exists() || !dir.isDirectory()) {
                    Logger2.error("issue dir not exist!");
                    return;
                }
                // listFiles returns null on an I/O error, handled the same as an empty directory.
                File[] files = dir.listFiles();
                if (files == null || files.length <= 0) {
                    return;
                }
                Logger2.debug("list count", files.length);
                for (File f : files) {
                    Logger2.debug(f.getAbsolutePath());
                    Logger2.debug(f.length());
                    IssueRecord issue = new IssueRecord();
                    try {
                        issue.load(f);
                        // Any stored status is reset to 0 before the record is sent again.
                        issue.setStatus(0);
                        Logger2.debug("send legacy:", issue);
                        // Drops an image reference whose file no longer exists, so the upload does
                        // not point at a missing file.
                        removeMissingImage(issue);

                        if (sender != null) {
                            sender.onAttached(issue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.error("error detected, delete issue in file:", f);
                        // Runs on any exception, including one thrown by sender.onAttached, so
                        // such a file is deleted and not retried.
                        issue.remove();
                    }
                }
            }
        });
    }

    /**
     * Clears the image only when the path is non-empty and the file is missing; an empty path is
     * left as it is.
     */
    private void removeMissingImage(IssueRecord issue) {
        ImageFile image = issue.getImage();
        if (image != null) {
            String path = image.getFilePath();
            if (!TextUtils.isEmpty(path)) {
                File img = new File(path);
                if (!img.exists()) {
                    Logger2.verbose("remove image from issue");
                    issue.setImage(null);
                }
            }
        }
    }

    public void resendFailed() {
        if (storageDir == null) {
            Logger2.error("Issue storage resendAll failed, dir == null");
            return;
        }
        Logger2.debug("try resend:");
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(storageDir);
                if (!dir.exists() || !dir.isDirectory()) {
                    Logger2.error("issue dir not exist!");
                    return;
                }
                File[] files = dir.listFiles();
                if (files == null || files.length <= 0) {
                    return;
                }
                Logger2.debug("list count", files.length);
                for (File f : files) {
                    Logger2.debug(f.getAbsolutePath());
                    Logger2.debug(f.length());
                    IssueRecord issue = new IssueRecord();
                    try {
                        issue.load(f);
                        Logger2.debug("status:", issue.getStatus());
                        // Records with any other status are skipped and their files stay in place.
                        if (issue.getStatus() == 2) {
                            issue.setStatus(0);
                            removeMissingImage(issue);
                            Logger2.debug("send legacy error:", issue);
                            if (sender != null) {
                                sender.onAttached(issue);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.error("error detected, delete issue in file:", f);
                        issue.remove();
                    }
                }
            }
        });
    }
}
