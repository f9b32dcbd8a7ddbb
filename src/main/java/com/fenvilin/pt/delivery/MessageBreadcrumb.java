/*
 * A Breadcrumb that renders only its timestamp and free text, ignoring the action, target and view
 * fields; description is empty until set.
 */
package com.fenvilin.pt.delivery;

/**
 * 只输出时间和描述文字的记录
 */

@SuppressWarnings("unused")
public class MessageBreadcrumb extends Breadcrumb {
    private String description = "";

    public MessageBreadcrumb setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public void appendTo(StringBuilder builder) {
        builder.append(timestamp);
        builder.append(" ");
        builder.append(description);
    }
}
