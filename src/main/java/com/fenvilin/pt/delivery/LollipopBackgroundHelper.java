/*
 * Builds and maintains a view's background and elevation on API 21 and later. updateBackground
 * tints the shape drawable and can stack a border beneath it. It wraps the result in a
 * RippleDrawable and sets that on the host; setBackgroundInsets may later wrap that same ripple in
 * an InsetDrawable. Elevation is driven by state in one of two ways: on API 22 and later a
 * StateListAnimator is built in setupStateListAnimator, while on API 21 updateElevationForState
 * sets elevation and translationZ directly. The shadow padding reported to the host is derived
 * from the view's current elevation plus pressedTranslationZ.
 */
package com.fenvilin.pt.delivery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Background helper for API 21 and above that uses the framework's {@link RippleDrawable}.
 */
@RequiresSdk(21)
public class LollipopBackgroundHelper extends BackgroundHelper {

    /**
     * Set only by setBackgroundInsets, and only when the host has compat padding enabled; it holds
     * whichever ripple existed at that call.
     */
    private InsetDrawable insetDrawable;

    public LollipopBackgroundHelper(MaterialHost host, ShapeModel shape) {
        super(host, shape);
    }

    @Override
    void updateBackground(ColorStateList backgroundTint,
                          PorterDuff.Mode backgroundTintMode,
                          ColorStateList rippleColor,
                          int strokeWidth) {
        // Wrapping the shape drawable is what allows a tint list and mode to be applied; the mode
        // is set only when one is given, so a null mode keeps the drawable's default.
        contentDrawable = DrawableTinting.wrap(getShapeDrawable());
        DrawableTinting.setTintList(contentDrawable, backgroundTint);
        if (backgroundTintMode != null) {
            DrawableTinting.setTintMode(contentDrawable, backgroundTintMode);
        }

        Drawable backgroundDrawable;

        // With a positive stroke width the border is the first layer, so LayerDrawable draws it
        // beneath the tinted content; a zero or negative width clears borderDrawable so no border
        // from an earlier call survives.
        if (strokeWidth > 0) {
            borderDrawable = createBorderDrawable(strokeWidth, backgroundTint);
            backgroundDrawable = new LayerDrawable(new Drawable[]{
                    borderDrawable,
                    contentDrawable
            });
        } else {
            borderDrawable = null;
            backgroundDrawable = contentDrawable;
        }

        // The ripple gets no mask layer, and the same instance is stored in both rippleDrawable
        // and rippleBackground before it goes to the host.
        ColorStateList rippleStateList = RippleColorHelper.convertToRippleColor(rippleColor);
        rippleDrawable = new RippleDrawable(rippleStateList, backgroundDrawable, null);
        rippleBackground = rippleDrawable;
        host.setBackgroundDrawable(rippleDrawable);
    }

    @Override
    void setRippleColor(ColorStateList rippleColor) {
        // Until updateBackground has created a RippleDrawable, the color change is handed to the
        // base class instead.
        if (rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable) rippleDrawable)
                    .setColor(RippleColorHelper.convertToRippleColor(rippleColor));
        } else {
            super.setRippleColor(rippleColor);
        }
    }

    @Override
    void setupStateListAnimator(float elevation,
                                float hoveredElevation,
                                float focusedElevation) {
        if (Build.VERSION.SDK_INT == 21) {
            // On API 21 the elevation is applied per state in updateElevationForState
            view.refreshDrawableState();
        } else {
            // A StateListAnimator runs the animator of the first state set that matches, so the
            // order of addState calls is the priority: pressed, then focused, hovered and
            // disabled, then plain enabled, with EMPTY_STATE_SET last as the catch-all.
            StateListAnimator stateListAnimator = new StateListAnimator();

            // Animate elevation and translationZ to our values when pressed
            stateListAnimator.addState(PRESSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, focusedElevation));
            // Animate elevation and translationZ to our values when focused or hovered
            stateListAnimator.addState(focusedState,
                    createElevationAnimator(elevation, hoveredElevation));
            stateListAnimator.addState(hoveredState,
                    createElevationAnimator(elevation, hoveredElevation));
            // Animate elevation and translationZ to our values when disabled
            stateListAnimator.addState(disabledState,
                    createElevationAnimator(elevation, hoveredElevation));

            // When enabled, animate elevation to our value and translationZ to 0
            AnimatorSet set = new AnimatorSet();
            // A list is used so the API-specific step can be inserted between the elevation jump
            // and the final translationZ animation while keeping sequential order.
            List<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                // No-op animation that keeps the current translationZ
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z,
                        view.getTranslationZ()).setDuration(100));
            }

            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0).setDuration(100));

            // Elevation is set instantly, then translationZ goes to 0 over 100 ms; on API 22 to 24
            // a 100 ms hold at the current translationZ runs first.
            set.playSequentially(animators.toArray(new Animator[0]));
            set.setInterpolator(motionInterpolator);
            stateListAnimator.addState(ENABLED_STATE_SET, set);

            // Animate elevation and translationZ to 0 for any other drawable state
            stateListAnimator.addState(EMPTY_STATE_SET, createElevationAnimator(0f, 0f));

            view.setStateListAnimator(stateListAnimator);
        }

        // Padding is recomputed here only when the host uses compat padding.
        if (host.isCompatPaddingEnabled()) {
            updatePadding();
        }
    }

    /**
     * Both animators start together: elevation jumps to its target in 0 ms while translationZ
     * animates over 100 ms, both with motionInterpolator.
     */
    @NonNullResult
    private Animator createElevationAnimator(float elevation,
                                             float translationZ) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0))
                .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ).setDuration(100));
        animatorSet.setInterpolator(motionInterpolator);
        return animatorSet;
    }

    @Override
    public float getElevation() {
        // Reads the live value from the view, so it reflects whatever the animator or
        // updateElevationForState last applied.
        return view.getElevation();
    }

    @Override
    void refreshShadow() {
        // Refreshing the shadow here means only recomputing padding; no shadow drawable is
        // redrawn.
        updatePadding();
    }

    @Override
    void setBackgroundInsets(Rect insets) {
        // With compat padding the ripple is inset by the given amounts; otherwise the insets are
        // ignored and the bare ripple is set back on the host.
        if (host.isCompatPaddingEnabled()) {
            insetDrawable =
                    new InsetDrawable(rippleDrawable, insets.left, insets.top, insets.right, insets.bottom);
            host.setBackgroundDrawable(insetDrawable);
        } else {
            host.setBackgroundDrawable(rippleDrawable);
        }
    }

    @Override
    void updateElevationForState(int[] state) {
        // Only API 21 does anything here. Pressed takes priority over focused or hovered, which
        // take priority over a resting translationZ of 0; a disabled view gets 0 for both
        // elevation and translationZ.
        if (Build.VERSION.SDK_INT == 21) {
            if (view.isEnabled()) {
                view.setElevation(elevation);

                if (view.isPressed()) {
                    view.setTranslationZ(pressedTranslationZ);
                } else if (view.isFocused() || view.isHovered()) {
                    view.setTranslationZ(focusedTranslationZ);
                } else {
                    view.setTranslationZ(0);
                }
            } else {
                view.setElevation(0f);
                view.setTranslationZ(0);
            }
        }
    }

    @Override
    ShapeDelegate createShapeHelper() {
        return new ShapeDrawable();
    }

    @Override
    GradientDrawable createGradientDrawable() {
        return new LollipopBackgroundHelper.StatefulGradientDrawable();
    }

    @Override
    void getShadowPadding(Rect rect) {
        if (host.isCompatPaddingEnabled()) {
            final float radius = host.getRadius();
            // Example: elevation 4 plus pressedTranslationZ 2 gives maxShadowSize 6; each padding
            // is rounded up, so a computed 5.2 becomes 6, and the same value is used on opposite
            // sides.
            final float maxShadowSize = getElevation() + pressedTranslationZ;
            final int hp = (int) Math.ceil(ShadowDrawableUtils.calculateHorizontalPadding(
                    maxShadowSize, radius, false));
            final int vp = (int) Math.ceil(ShadowDrawableUtils.calculateVerticalPadding(
                    maxShadowSize, radius, false));
            rect.set(hp, vp, hp, vp);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    void releaseResources() {
    }

    @Override
    boolean isCompatPaddingEnabled() {
        return false;
    }

    /**
     * GradientDrawable that always reports itself as stateful.
     */
    static class StatefulGradientDrawable extends GradientDrawable {
        /**
         * Returning true means callers that check isStateful pass drawable state changes on to
         * this drawable.
         */
        @Override
        public boolean isStateful() {
            return true;
        }
    }
}
