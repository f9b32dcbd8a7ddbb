/*
 * Drives a floating action button owned by a service: it shows, hides and locks the button,
 * expands or collapses its action menu with a rotation animation, and fills that menu with either
 * the main pair (report and user) in mode 0 or the publish pair (tick and cross) in mode 1. Menu
 * clicks become broadcasts sent through the service, and ReportController receives the capture,
 * user and restart-log ones. A shared Handler carries delayed steps such as hiding the menu after
 * a collapse and building the publish buttons after a capture starts. The lock flag freezes
 * visibility changes while remembering what to restore.
 */
package com.fenvilin.pt.delivery;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.bugtags.ui.view.rounded.CircleImageView;

public class FabController {

    /**
     * Context for creating menu item views and sending broadcasts; attachService replaces it.
     */
    private Service service;

    /**
     * Runs the delayed hide of the action menu and the delayed switch to publish buttons; expand
     * and collapse clear all of its pending work first.
     */
    private Handler handler;

    /**
     * Set when the button is shown just for one automatic capture; hideIfPending hides the button
     * again and clears this flag together with pendingSingle.
     */
    private boolean pendingAll;

    /**
     * Set when the menu is opened just for one automatic action; cleared with pendingAll by
     * hideIfPending.
     */
    private boolean pendingSingle;

    /**
     * While true, show, hide and reset return without doing anything.
     */
    private boolean locked;

    /**
     * Last requested visibility; lock keeps it so unlock can restore it.
     */
    private boolean visible;

    private boolean expanded;

    private boolean started;

    private String avatarUrl;

    /**
     * 0 while the menu holds the report and user buttons, 1 once a capture starts and the tick and
     * cross buttons take over; buildMainButton sets it back to 0.
     */
    private int mode;

    /**
     * Static, so it holds the dimension read by the most recently constructed controller; used for
     * item sizes and for the avatar thumbnail size.
     */
    private static int buttonSize;

    private FabLayout layout;

    public FabController(Service service) {
        this.service = service;
        buttonSize = this.service.getResources().getDimensionPixelSize(R.dimen.btg_fab_menu_item_size);
        handler = new Handler();
        layout = new FabLayout(this.service, this);
    }

    /**
     * Views are built only on the first call; the started flag blocks any later rebuild.
     */
    public void initialize() {
        if (!isStarted()) {
            layout.refreshViews();
            started = true;
        }
    }

    public void attachService(Service service) {
        this.service = service;
        layout.setService(service);
    }


    public boolean isStarted() {
        return started;
    }

    /**
     * Shows the button with its menu already open; with auto true, the button goes invisible again
     * after the next report, user or close action in mode 0, or on reset.
     */
    public void showWithPendingSingle(boolean auto) {
        pendingSingle = auto;
        show();
        expand();
    }

    /**
     * Goes straight into capture without opening the menu; the pending flag is cleared, and the
     * button hidden, by the next reset or mode-0 action.
     */
    public void showWithPendingAll(boolean auto) {
        pendingAll = auto;
        startCapture(null);
    }

    public void showWithFile(final String attachedFile) {
        startCapture(attachedFile);
    }

    public void lock() {
        if (locked) return;
        // hide() clears visible, so the value is saved first and put back; locked is set only
        // after hide so that hide is not skipped.
        boolean wasVisible = visible;
        hide();
        visible = wasVisible;
        locked = true;
    }

    /**
     * Reapplies the visibility saved by lock: visible true before the lock leads to show(),
     * otherwise to hide().
     */
    public void unlock() {
        if (!locked) {
            return;
        }
        locked = false;
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    public void show() {
        if (locked) return;
        layout.getFabView().setVisibility(View.VISIBLE);
        // The background and action views come back only if the menu was expanded when the button
        // was hidden.
        if (expanded) {
            layout.getBackgroundView().setVisibility(View.VISIBLE);
            layout.getActionView().setVisibility(View.VISIBLE);
        }
        visible = true;
    }

    public void hide() {
        if (locked) {
            return;
        }
        layout.getFabView().setVisibility(View.GONE);
        layout.getBackgroundView().setVisibility(View.GONE);
        layout.getActionView().setVisibility(View.GONE);
        visible = false;
    }

    /**
     * Returns to the main buttons (mode 0) with the menu closed, and hides a button that was shown
     * for a pending action.
     */
    public void reset() {
        if (locked) {
            return;
        }
        buildMainButton();
        collapse();
        hideIfPending();
    }

    public void setProgressVisible(boolean visible) {
        if (layout.getProgressBar() != null) {
            layout.getProgressBar().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void hideIfPending() {
        if (pendingSingle || pendingAll) {
            // INVISIBLE keeps the button's space in the layout, unlike hide(); the visible flag is
            // left unchanged.
            layout.getFabView().setVisibility(View.INVISIBLE);
            pendingSingle = false;
            pendingAll = false;
        }
    }

    void toggle() {
        if (!expanded) {
            expand();
        } else {
            collapse();
        }
    }

    boolean isExpanded() {
        return expanded;
    }

    private void expand() {
        if (expanded) return;
        layout.getBackgroundView().setVisibility(View.VISIBLE);
        // Clearing the handler cancels a pending post-collapse hide that would otherwise hide the
        // menu just opened; it also drops any pending publish-button build.
        handler.removeCallbacksAndMessages(null);
        layout.getActionView().setVisibility(View.VISIBLE);
        layout.getActionView().expand();
        // Dock side 0 rotates the button to 45 degrees, any other side to -135 degrees; collapse
        // turns it back to 0.
        float angle = layout.getDockSide() == 0 ? 45.0f : -135.0f;
        PropertyAnimator ani = PropertyAnimator.ofFloat(layout.getFabButton(), "rotation", angle);
        ani.setDuration(300);
        ani.start();
        expanded = true;
    }

    private void collapse() {
        if (!expanded) return;
        layout.getBackgroundView().setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
        // The action view stays visible for 200 ms while its collapse runs, and only then is set
        // to GONE.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.getActionView().setVisibility(View.GONE);
            }
        }, 200);
        layout.getActionView().collapse();
        PropertyAnimator ani = PropertyAnimator.ofFloat(layout.getFabButton(), "rotation", 0);
        ani.setDuration(100);
        ani.start();
        expanded = false;
    }

    /**
     * Rebuilds the menu from scratch with the report button (tap starts a capture, long press asks
     * to restart logging) added first and the user button added second at index 1, which
     * setAvatarUrl depends on.
     */
    private void buildMainButton() {
        if (layout.getFabButton() != null) {
            layout.getFabButton().setImageResource(R.drawable.btg_btn_fab);
        }
        layout.getActionView().removeAllItems();
        ImageView bug = new ImageView(service);
        bug.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bug.setImageResource(R.drawable.btg_btn_report);
        bug.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startCapture(null);
            }
        });
        bug.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onReport();
                return true;
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(buttonSize, buttonSize);
        layout.getActionView().addItem(bug, params);
        CircleImageView user = new CircleImageView(service);
        user.setBorderColor(0);
        // With no avatar URL the default user icon is shown without a border; otherwise a square
        // thumbnail of buttonSize pixels is loaded with a border width of 10.
        if (TextUtils.isEmpty(avatarUrl)) {
            user.setBorderWidth(0);
            user.setImageResource(R.drawable.btg_btn_user);
        } else {
            user.setBorderWidth(10);
            RequestDispatcher.loadImage(user, ThumbnailUrls.formatSquareThumbnailUrl(avatarUrl, buttonSize));
        }
        user.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onUser();
            }
        });
        // INVISIBLE rather than GONE keeps the user slot in the menu even when the user entry is
        // disabled.
        user.setVisibility(AgentHolder.getAgent().isUserEntryEnabled() ? View.VISIBLE : View.INVISIBLE);
        ViewGroup.LayoutParams userParams = new ViewGroup.LayoutParams(buttonSize, buttonSize);
        layout.getActionView().addItem(user, userParams);
        mode = 0;
    }

    /**
     * Publish-mode menu: the tick sends the publish broadcast and the cross the cancel broadcast,
     * each after collapsing the menu.
     */
    private void buildPublishButtons() {
        if (layout.getFabButton() != null) {
            layout.getFabButton().setImageResource(R.drawable.btg_btn_publish);
        }
        layout.getActionView().removeAllItems();
        ImageView publish = new ImageView(service);
        publish.setImageResource(R.drawable.btg_btn_tick);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPublish();
            }
        });
        ViewGroup.LayoutParams publishParams = new ViewGroup.LayoutParams(buttonSize, buttonSize);
        layout.getActionView().addItem(publish, publishParams);
        ImageView cancel = new ImageView(service);
        cancel.setImageResource(R.drawable.btg_btn_cross);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        ViewGroup.LayoutParams cancelParams = new ViewGroup.LayoutParams(buttonSize, buttonSize);
        layout.getActionView().addItem(cancel, cancelParams);
        mode = 1;
    }

    private void confirmPublish() {
        collapse();
        Intent intent = new Intent(SdkInfo.getPublishAction());
        service.sendBroadcast(intent);
    }

    private void onCancel() {
        collapse();
        Intent intent = new Intent(SdkInfo.getCancelAction());
        service.sendBroadcast(intent);
    }

    private void onReport() {
        collapse();
        Intent intent = new Intent(SdkInfo.getRestartLogAction());
        service.sendBroadcast(intent);
        // A pending button is hidden only when this happens in mode 0; in publish mode it stays
        // up.
        if (mode == 0) {
            hideIfPending();
        }
    }

    private void onUser() {
        collapse();
        Intent intent = new Intent(SdkInfo.getUserAction());
        service.sendBroadcast(intent);
        if (mode == 0) {
            hideIfPending();
        }
    }

    /**
     * Ignored in publish mode, so repeated taps do not start a second capture. When login is
     * required the user flow runs instead and the mode stays 0.
     */
    private void startCapture(String attachedFile) {
        if (mode == 1) {
            return;
        }
        if (AgentHolder.getAgent().isLoginRequired()) {
            onUser();
        } else {
            collapse();
            // The publish buttons replace the menu 300 ms later, after the collapse above has
            // started; mode is set to 1 at once so calls in between already see publish mode.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    buildPublishButtons();
                }
            }, 300);
            Intent intent = new Intent(SdkInfo.getCaptureAction());
            // The file path extra makes the receiver copy that file instead of taking a
            // screenshot.
            if (attachedFile != null) {
                intent.putExtra("file_path", attachedFile);
            }
            service.sendBroadcast(intent);
            mode = 1;
        }
    }

    void refreshButtons() {
        buildMainButton();
    }

    void onClose() {
        collapse();
        if (mode == 0) {
            hideIfPending();
        }
    }

    /**
     * Only the live menu in mode 0 is patched; in publish mode the URL is just stored and applied
     * by the next buildMainButton.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        if (!TextUtils.isEmpty(this.avatarUrl)) {
            if (mode == 0 && layout.getActionView() != null) {
                CircleImageView user = (CircleImageView) layout.getActionView().getItem(1);
                if (user != null) {
                    user.setBorderWidth(10);
                    RequestDispatcher.loadImage(user, ThumbnailUrls.formatSquareThumbnailUrl(this.avatarUrl, buttonSize));
                }
            }
        } else {
            if (mode == 0 && layout.getActionView() != null) {
                CircleImageView user = (CircleImageView) layout.getActionView().getItem(1);
                if (user != null) {
                    user.setBorderWidth(0);
                    user.setImageResource(R.drawable.btg_btn_user);
                }
            }
        }
    }

    public void refreshLayout() {
        layout.relayoutFab();
        // After relayout, a locked button is unlocked so its saved visibility is applied again.
        if (locked) {
            unlock();
        }
    }

    public void detachIfNeeded() {
        // Views are rebuilt only when the layout reports an overlay request.
        if (layout.isOverlayRequested()) {
            layout.rebuildViews();
        }
    }

    public boolean isPublishMode() {
        return mode == 1;
    }
}
