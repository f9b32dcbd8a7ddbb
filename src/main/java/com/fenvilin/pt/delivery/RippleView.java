/*
 * Draws a pulsing marker: a pulse image that grows and fades and then waits hidden, in an endless
 * loop, under a fixed-size center image that swells and shrinks. Both images are centered in this
 * layout. setup rebuilds them whenever the view is attached or given new drawables, and detaching
 * stops their animations. The pulse loop is two animation sets whose end listeners start each
 * other, so no timer is needed.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {

    private Drawable pulseDrawable;
    private Drawable centerDrawable;

    private ImageView pulseView;
    private ImageView centerView;
    private AnimationSet expandAnimation;
    private AnimationSet fadeAnimation;

    /**
     * Side length in pixels of the center image, reread from resources on every setup.
     */
    private int centerSize;

    public RippleView(Context context) {

        super(context);
    }

    /**
     * Stops both animations; a later attach runs setup again and restarts them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pulseView != null) {
            pulseView.clearAnimation();
        }

        if (centerView != null) {
            centerView.clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the children on each attach, so animations cleared on detach start again.
        setup();
    }

    public void setDrawables(Drawable centerDrawable, Drawable pulseDrawable) {
        this.centerDrawable = centerDrawable;
        this.pulseDrawable = pulseDrawable;

        // Rebuilds at once, so drawables set while attached take effect without reattaching.
        setup();
    }

    /**
     * Only the parts whose drawable is set are rebuilt; with both null nothing is added. Old child
     * views are removed first, so repeated calls never stack duplicate images.
     */
    private void setup() {

        centerSize = this.getResources().getDimensionPixelSize(R.dimen.btg_tag_ripple_foreground_size);

        if (pulseDrawable != null) {
            if (pulseView != null) {
                pulseView.clearAnimation();
                removeView(pulseView);
            }
            pulseView = new ImageView(getContext());
            pulseView.setImageDrawable(pulseDrawable);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(pulseView, params);
            // The two sets are built once and reused. Their listeners read the pulseView field
            // rather than a captured local, so after a rebuild they drive the new view.
            if (expandAnimation == null) {
                expandAnimation = new AnimationSet(false);
                // Scales from nothing to 1.8 times the image size about its center while the alpha
                // child fades from 1 to 0.2; each child is set to repeat once.
                Animation pulseAnimation = new ScaleAnimation(0f, 1.8f, 0f, 1.8f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                pulseAnimation.setDuration(700);
                pulseAnimation.setRepeatCount(1);
                Animation alphaAnimation = new AlphaAnimation(1f, 0.2f);
                alphaAnimation.setDuration(700);
                alphaAnimation.setRepeatCount(1);
                expandAnimation.addAnimation(pulseAnimation);
                expandAnimation.addAnimation(alphaAnimation);
                expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When growth ends the hidden wait starts, and the wait's own end listener
                        // restarts growth, closing the loop.
                        pulseView.startAnimation(fadeAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                fadeAnimation = new AnimationSet(false);
                // Alpha 0 to 0 keeps the pulse invisible for 700 ms between bursts.
                Animation waitAnimation = new AlphaAnimation(0f, 0f);
                waitAnimation.setDuration(700);
                fadeAnimation.addAnimation(waitAnimation);
                fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        pulseView.startAnimation(expandAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            // Clears any running set first, so the loop restarts from the growth phase.
            pulseView.clearAnimation();
            pulseView.startAnimation(expandAnimation);
        }

        if (centerDrawable != null) {
            if (centerView != null) {
                centerView.clearAnimation();
                removeView(centerView);
            }
            centerView = new ImageView(getContext());
            centerView.setImageDrawable(centerDrawable);
            LayoutParams params = new LayoutParams(centerSize,
                    centerSize);
            params.addRule(CENTER_IN_PARENT);
            addView(centerView, params);

            // Scales between 0.8 and 1.0 of the center size every 200 ms, reversing direction each
            // time, forever.
            Animation scale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            scale.setDuration(200);
            scale.setRepeatCount(Animation.INFINITE);
            scale.setRepeatMode(Animation.REVERSE);
            centerView.clearAnimation();
            centerView.startAnimation(scale);
        }
    }
}
