/*
 * Builds crash, ANR, thrown-exception and feedback reports as IssueRecord objects, then saves them
 * and passes them on for upload. Every path goes through createReport, which runs the optional
 * Preparer and fills in a random id, the type, the app secret, device data, an appendix from the
 * visitor and a file name. submitReport then saves the record and gives it to the sender when the
 * agent is ready; otherwise it saves the record with status 2 for a later resend. All public entry
 * points except onUncaught do their work on TaskExecutor. Fields set through the setters are read
 * when a report is built, so they affect only reports built after they are set.
 */
package com.fenvilin.pt.delivery;

import android.app.ActivityManager;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

public class ExceptionReporter implements UncaughtCallback {
    private String reportDir;
    private ReportData deviceInfo;
    private AgentConfig config;
    private Preparer preparer;
    private ReportVisitor appendixProvider;
    private EventHandler appendixHandler;
    /**
     * Gets each saved record from submitReport; while null, records are only saved.
     */
    private TaskQueueListener sender;

    public void setAppendixProvider(ReportVisitor appendixProvider) {
        this.appendixProvider = appendixProvider;
    }

    public void setPreparer(Preparer preparer) {
        this.preparer = preparer;
    }

    public void setAppendixHandler(EventHandler appendixHandler) {
        this.appendixHandler = appendixHandler;
    }

    public void setSender(TaskQueueListener sender) {
        this.sender = sender;
    }

    private String generateFileName() {
        // Directory plus current milliseconds, e.g. reportDir "r" at time 1234 gives "r/1234"; two
        // reports built in the same millisecond get the same name.
        return String.format(Locale.getDefault(), "%s/%d", reportDir, System.currentTimeMillis());
    }

    public ExceptionReporter(AgentConfig config, ReportData deviceInfo, String reportDir) {
        this.config = config;
        this.deviceInfo = deviceInfo;
        this.reportDir = reportDir;
    }

    /**
     * Submits an already built record on the executor instead of the calling thread.
     */
    public void dispatchReport(final IssueRecord report) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                submitReport(report);
            }
        });
    }

    /**
     * Builds but does not submit; the listener gets this reporter and the record, so it can change
     * the record and pass it to dispatchReport. With a null listener the record is built and
     * dropped.
     */
    public void buildReportAsync(final int type, final LogSink listener) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                IssueRecord issue = createReport(type);
                Logger2.verbose("build issue async succeed:", issue);
                if (listener != null){
                    listener.log(ExceptionReporter.this, issue);
                }
            }
        });
    }

    public void submitFeedback(final String content, final InputStream stream) {
        // A null content is rejected on the caller's thread before any task is queued.
        if (content == null) {
            Logger2.error("Feedback content should not be null!");
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // type 4: feedback
                IssueRecord issue = createReport(4);
                issue.setContent(content);
                if (stream != null) {
                    String filePath = null;
                    try {
                        // Creates an empty file under the report storage directory that the
                        // supplied image stream is copied into.
                        filePath = ScreenshotCapture.createScreenshotFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (filePath != null) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(filePath);
                            StreamUtils.copy(stream, fos);
                        } catch (IOException e) {
                            // Clearing the path on a copy error keeps the partly written file off
                            // the issue; the finally block closes both streams whether the copy
                            // succeeded or not.
                            filePath = null;
                            e.printStackTrace();
                        } finally {
                            StreamUtils.closeQuietly(stream);
                            StreamUtils.closeQuietly(fos);
                        }
                    }
                    if (filePath != null) {
                        ImageFile image = new ImageFile();
                        image.setFilePath(filePath);
                        issue.setImage(image);
                    }
                }
                // Feedback is still submitted when there is no stream or the image could not be
                // written.
                submitReport(issue);
            }
        });
    }

    public void reportAnr(final ActivityManager.ProcessErrorStateInfo errorState, final AppNotRespondingError error) {
        if (error == null) {
            Logger2.error("Exception content should not be null!");
            return;
        }
        // Id of the main looper's thread, or 0 when there is no main looper.
        final long mainId = Looper.getMainLooper() != null ? Looper.getMainLooper().getThread().getId() : 0;
        // For an ANR both ids given to ExceptionInfo and the thread snapshot are the main thread's
        // id.
        final long threadId = mainId;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // type 3: exception
                    IssueRecord issue = createReport(3);
                    // Reason 2 marks an ANR, while reportThrowable uses reason 1.
                    issue.setReason(2);
                    ExceptionInfo e = new ExceptionInfo(error, threadId, mainId);
                    // The long message from the process error state, or an empty string when no
                    // state was given.
                    e.sometimesNative(errorState != null ? errorState.longMsg : "");
                    issue.getItems().add(e);
                    issue.getItems().add(new ThreadSnapshotCollector().addThreads(threadId, mainId, error));
                    submitReport(issue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void reportThrowable(final Throwable throwable) {
        if (throwable == null) {
            Logger2.error("Exception content should not be null!");
            return;
        }
        // Read on the calling thread before queuing, because inside the task currentThread would
        // be the executor's thread.
        final long threadId = Thread.currentThread().getId();
        final long mainId = Looper.getMainLooper() != null ? Looper.getMainLooper().getThread().getId() : 0;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // type 3: exception
                    IssueRecord issue = createReport(3);
                    issue.setReason(1);
                    issue.getItems().add(new ExceptionInfo(throwable, threadId, mainId));
                    issue.getItems().add(new ThreadSnapshotCollector().addThreads(threadId, mainId, throwable));
                    submitReport(issue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onUncaught(Thread thread, final Throwable throwable) {

        // Outside the main process, crashes are ignored unless the flag is set; a null config
        // skips this check.
        if (config != null && !config.isMainProcess() && !config.isFlagUc()) {
            return;
        }
        try {
            // Unlike the other entry points, the report is built and handled on the crashing
            // thread itself.
            final long threadId = Thread.currentThread().getId();
            final long mainId = Looper.getMainLooper() != null ? Looper.getMainLooper().getThread().getId() : 0;
            final IssueRecord issue = createReport(3);

            Logger2.verbose("mExceptionAppendixHandler:", appendixHandler);

            // With a screenshot, the exception items are added only once the handler calls back
            // with a file path.
            if (config.isScreenshotOnCrash() && appendixHandler != null) {
                appendixHandler.onEvent(new ScreenshotCapture.ScreenshotCallback() {
                    @Override
                    public void onScreenshot(String filePath) {
                        boolean hasImage = true;
                        Logger2.debug("filePath:", filePath);

                        if (filePath != null && new File(filePath).exists()) {
                            ImageFile image = new ImageFile();
                            image.setFilePath(filePath);
                            issue.setImage(image);
                        } else {
                            hasImage = false;
                        }

                        issue.getItems().add(new ExceptionInfo(throwable, threadId, mainId));
                        issue.getItems().add(new ThreadSnapshotCollector().addThreads(threadId, mainId, throwable));

                        // A record with an image is saved but not handed to the sender here, while
                        // one without an image goes through the normal submit path.
                        if (hasImage) {
                            // only persisted here; sent later from storage
                            issue.save();
                        } else {
                            submitReport(issue);
                        }
                    }
                });
            } else {
                issue.getItems().add(new ExceptionInfo(throwable, threadId, mainId));
                issue.getItems().add(new ThreadSnapshotCollector().addThreads(threadId, mainId, throwable));
                submitReport(issue);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * A Preparer exception is printed and ignored so the report is still built.
     */
    private IssueRecord createReport(int type) {
        try {
            Logger2.verbose("pid:" + Thread.currentThread(), preparer);
            if (preparer != null) {
                preparer.prepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        IssueRecord issue = new IssueRecord();
        issue.setUuid(getUuid());
        issue.setType(type);
        issue.setAppSecret(SdkInfo.getAppSecret());

        // The single shared deviceInfo object is initialised again for each report and the same
        // instance is set on every issue.
        deviceInfo.initDefaults(config.getApplication());
        issue.setData(deviceInfo);

        ReportAppendix appendix = new ReportAppendix();
        if (appendixProvider != null) {
            // The visitor fills a fresh appendix each time; with no provider the issue gets an
            // empty one.
            appendixProvider.accept(appendix);
        }
        issue.setAppendix(appendix);

        issue.setFileName(generateFileName());
        return issue;
    }

    private String getUuid() {
        // Prefix "android_" followed by a random UUID string.
        return String.format("%s_%s", "android", UUID.randomUUID().toString());
    }

    private void submitReport(IssueRecord issue) {
        try {
            // Ready agent: the record is saved, then queued for upload. Not ready: it is stored
            // with status 2 and not handed to the sender.
            if (AgentHolder.getAgent().isReady()) {
                issue.save();
                if (sender != null) {
                    sender.onAttached(issue);
                }
            } else {
                Logger2.debug("Bugtags", " reachability not qualified to send!");
                // status 2 is picked up again by IssueStorage.resendFailed
                issue.setStatus(2);
                issue.save();
            }
        } catch (Exception e) {
            // Any exception while saving or queuing deletes the record, so nothing half-handled
            // stays on disk.
            issue.remove();
            e.printStackTrace();
        }
    }

    /**
     * Hook run at the start of every createReport, before the record is filled.
     */
    public static interface Preparer {
        public void prepare();
    }
}
