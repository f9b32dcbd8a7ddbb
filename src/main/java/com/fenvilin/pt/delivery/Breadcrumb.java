/*
 * Holds one user-trail entry whose fields are filled through chained setters and then rendered as
 * a single line by appendTo. The action string picks the layout: tap, resume, pause and bugtags
 * each print differently, and any other action prints only the timestamp and a space. setTimestamp
 * formats the time once, so later rendering reuses that text.
 */
package com.fenvilin.pt.delivery;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings({"UnusedReturnValue", "RedundantSuppression"})
public class Breadcrumb {
    protected String timestamp;

    private String action;

    private String event;
    private String target;
    private String viewType;
    private String viewId;

    // Expects action to be set. A tap renders like "<time> MainActivity: Event:(click) ViewId:(ok)
    // Type:(Button)", and a missing viewId prints " View" in its place.
    public void appendTo(StringBuilder builder) {

        builder.append(timestamp);
        builder.append(" ");
        if (action.equals("tap")) {
            builder.append(target);
            builder.append(":");

            if (event != null) {
                builder.append(" Event:(");
                builder.append(event);
                builder.append(")");
            }

            if (viewId != null) {
                builder.append(" ViewId:(");
                builder.append(viewId);
                builder.append(")");
            } else {
                builder.append(" View");
            }

            if (viewType != null) {
                builder.append(" Type:(");
                builder.append(viewType);
                builder.append(")");
            }
        } else if (action.equals("resume")) {
            builder.append(target);
            builder.append(": onResumed");
        } else if (action.equals("pause")) {
            builder.append(target);
            builder.append(": onPaused");
        } else if (action.equals("bugtags")) {
            builder.append(target);
        }
    }

    public Breadcrumb setAction(String action) {
        this.action = action;
        return this;
    }

    public Breadcrumb setEvent(String event) {
        this.event = event;
        return this;
    }

    public Breadcrumb setTarget(String target) {
        this.target = target;
        return this;
    }

    public Breadcrumb setViewId(String viewId) {
        this.viewId = viewId;
        return this;
    }

    public Breadcrumb setViewType(String viewType) {
        this.viewType = viewType;
        return this;
    }

    public Breadcrumb setTimestamp(long timestamp) {
        // A new formatter per call, using the device locale, turns epoch milliseconds into
        // "yyyy-MM-dd HH:mm:ss.SSS" local time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        this.timestamp = dateFormat.format(new Date(timestamp));
        return this;
    }
}
