/*
 * A clickable row with a round left image, middle text and right image, inflated from a layout
 * into this view, that reports taps to one listener. It can also own a separate slave view that it
 * shows or hides. On SDK 12 and later the slave fades in and out; on older systems its visibility
 * switches directly. In both cases the right image's selected state follows. Call setSlaveView
 * before show or hide; until then both do nothing.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.bugtags.ui.view.rounded.CircleImageView;

public class StateTagView extends RelativeLayout implements
        View.OnClickListener {
    public CircleImageView leftImage;
    protected TextView middleText;
    protected ImageView rightImage;

    /**
     * At most one listener; setting a new one replaces the old, and null disables callbacks.
     */
    private OnStateClickListener stateListener;

    protected View slaveView;

    private PropertyAnimator showSlaveAnimator;
    private PropertyAnimator hideSlaveAnimator;

    public static interface OnStateClickListener {
        void onStateClick(StateTagView stateView);
    }

    public void setStateListener(OnStateClickListener listener) {
        stateListener = listener;
    }

    public StateTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Replaces the target and, on SDK 12 and later, builds fresh 200 ms alpha animators for it.
     */
    public void setSlaveView(View v) {
        slaveView = v;
        if (Build.VERSION.SDK_INT > 11) {
            showSlaveAnimator = PropertyAnimator.ofFloat(slaveView, "alpha", 0f, 1f);
            showSlaveAnimator.setDuration(200);
            showSlaveAnimator.addListener(new Animation2.AnimationListener() {
                @Override
                public void onAnimationStart(Animation2 animation) {
                    // Made visible as the fade-in starts, so the alpha change can be seen.
                    slaveView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation2 animation) {
                }

                @Override
                public void onAnimationCancel(Animation2 animation) {
                }
            });

            hideSlaveAnimator = PropertyAnimator.ofFloat(slaveView, "alpha", 0f);
            hideSlaveAnimator.setDuration(200);
            hideSlaveAnimator.addListener(new Animation2.AnimationListener() {
                @Override
                public void onAnimationStart(Animation2 animation) {
                }

                @Override
                public void onAnimationEnd(Animation2 animation) {
                    // Removed from layout only after the fade-out has finished.
                    slaveView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animation2 animation) {
                }
            });
        }
    }

    /**
     * No-op without a slave view; otherwise fades it out, or hides it at once on old SDKs, and
     * clears the right image's selected state.
     */
    public void hideSlaveView() {
        if (slaveView != null) {
            if (Build.VERSION.SDK_INT > 11) {
                hideSlaveAnimator.start();
            } else {
                slaveView.setVisibility(View.GONE);
            }
            rightImage.setSelected(false);
        }
    }

    public void showSlaveView() {
        if (slaveView != null) {
            if (Build.VERSION.SDK_INT > 11) {
                showSlaveAnimator.start();
            } else {
                slaveView.setVisibility(View.VISIBLE);
            }
            rightImage.setSelected(true);
        }
    }

    /**
     * In the layout editor nothing is inflated and the child fields stay null.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }

        RelativeLayout rootV = (RelativeLayout) inflate(getContext(),
                R.layout.btg_view_tag_state, this);
        leftImage = (CircleImageView) rootV.findViewById(R.id.leftImage);
        middleText = (TextView) rootV.findViewById(R.id.middleText);
        rightImage = (ImageView) rootV.findViewById(R.id.rightImage);
        setOnClickListener(this);

        // Called last, after the children are bound, so overrides can use them.
        onInitViews();
    }

    /**
     * Setters return this so calls can be chained.
     */
    public StateTagView setLeftImageResource(int res) {
        leftImage.setImageResource(res);
        return this;
    }

    public StateTagView setRightImageResource(int res) {
        rightImage.setImageResource(res);
        return this;
    }

    public StateTagView setText(String text) {
        middleText.setText(text);
        return this;
    }

    public StateTagView setTextResource(int res) {
        middleText.setText(res);
        return this;
    }

    public CircleImageView getLeftImage() {
        return leftImage;
    }

    @Override
    public void onClick(View v) {
        if (stateListener != null) {
            stateListener.onStateClick(this);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onInitViews() {

    }

}
