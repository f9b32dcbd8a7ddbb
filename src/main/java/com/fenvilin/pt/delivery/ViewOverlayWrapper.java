package com.fenvilin.pt.delivery;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;

/**
 * Overlay that draws drawables and views on top of a host view without them being clipped by
 * the host's ancestors. The overlay is a ViewGroup added to the activity's content view; its
 * contents are translated to the host view's position and clipped to the host view's bounds.
 */
class ViewOverlayWrapper implements DrawableCollection {

    /**
     * The group added to the content view that holds this overlay's views and drawables.
     */
    protected OverlayGroup overlay;

    /**
     * Adds a drawable to the overlay.
     *
     * @param drawable The (non-null) Drawable to be added to the overlay.
     */
    @Override
    public void add(@NonNull Drawable drawable) {
        overlay.add(drawable);
    }

    /**
     * Removes all views and drawables from the overlay.
     */
    @Override
    public void clear() {
        overlay.clear();
    }

    /**
     * Removes a drawable from the overlay.
     *
     * @param drawable The Drawable to be removed from the overlay.
     */
    @Override
    public void remove(@NonNull Drawable drawable) {
        overlay.remove(drawable);
    }

    /**
     * Returns whether overlay is empty or not (meaning it contains no views and no drawables).
     */
    boolean isEmpty() {
        return overlay.isEmpty();
    }

    private ViewOverlayWrapper() {
    }

    /**
     * Returns the overlay already attached to the content view that contains the given view,
     * or creates a new one.
     *
     * @param view The view for which the overlay is to be constructed/returned.
     * @return The overlay, or null if the view is not inside a content view.
     */
    static ViewOverlayWrapper getOverlay(View view) {
        // There is one overlay group per content view. If one already exists, its owner is
        // returned, and that owner keeps the host view it was first created for.
        ViewGroup contentParent = findContentView(view);
        if (contentParent != null) {
            int numChildren = contentParent.getChildCount();
            for (int i = 0; i < numChildren; ++i) {
                View child = contentParent.getChildAt(i);
                if (child instanceof OverlayGroup) {
                    return ((OverlayGroup) child).owner;
                }
            }
            // The constructor adds the new group to contentParent, so the next call finds it in
            // the loop above.
            return new ViewOverlayImpl(contentParent.getContext(), contentParent, view);
        } else {
            // Cannot get content view from given view
            return null;
        }
    }

    /**
     * Walks up the parent chain to the ViewGroup with id android.R.id.content. Returns null when
     * the chain ends first, for example when the view is detached or a parent is not a ViewGroup.
     */
    static ViewGroup findContentView(View view) {

        while (view != null) {
            if (view.getId() == android.R.id.content) {
                if (view instanceof ViewGroup) {
                    return (ViewGroup) view;
                }
            }
            if (view.getParent() instanceof ViewGroup) {
                view = (ViewGroup) view.getParent();
            } else {
                break;
            }
        }
        return null;

    }

    ViewGroup getOverlayGroup() {
        return overlay;
    }

    ViewOverlayWrapper(Context context, ViewGroup hostView, View requestingView) {
        overlay = new OverlayGroup(context, hostView, requestingView, this);
    }

    /**
     * OverlayGroup is the group that the overlay holds, which contains the overlay's drawable
     * objects and also any Views that have been added to the overlay.
     */
    static class OverlayGroup extends ViewGroup {

        /**
         * The ViewOverlayWrapper object that is responsible for creating this instance.
         */
        ViewOverlayWrapper owner;

        /**
         * The group this overlay is added to; used for offsets and invalidation.
         */
        ViewGroup hostGroup;

        /**
         * The view whose overlay this is
         */
        View hostView;

        /**
         * Lazily-created Drawables for the view. All Drawables are clipped to the bounds of
         * the host view.
         */
        ArrayList<Drawable> drawables = null;

        // Reflective handle to ViewGroup's hidden invalidateChildInParentFast method, or null
        // if it is not available.
        static Method invalidateChildInParentMethod = null;

        static {
            // The hidden method may be absent. In that case the field stays null and
            // invalidateChildInParentFast does nothing.
            try {
                invalidateChildInParentMethod =
                        ViewGroup.class.getDeclaredMethod("invalidateChildInParentFast",
                                new Class[]{Integer.TYPE, Integer.TYPE, Rect.class});
            } catch (NoSuchMethodException e) {
            }
        }

        /**
         * Constructor takes a Context, the group the overlay is added to, and the host view.
         *
         * @param context The context under which this view will work.
         * @param hostGroup   The ViewGroup to which this group will be added.
         * @param hostView    The view for which the overlay is being created.
         * @param owner       The ViewOverlayWrapper that is creating this instance.
         */
        OverlayGroup(Context context, ViewGroup hostGroup,
                     View hostView, ViewOverlayWrapper owner) {
            super(context);
            this.hostGroup = hostGroup;
            this.hostView = hostView;
            // The group is sized to the host group when it is built. If the host has not been laid
            // out yet, its size is zero.
            setRight(hostGroup.getWidth());
            setBottom(hostGroup.getHeight());
            hostGroup.addView(this); // we need a parent in order for invalidation to work
            this.owner = owner;
        }

        static class PlaceholderView extends View {
            PlaceholderView(Context context) {
                super(context);
            }
        }

        /**
         * Add a drawable to the overlay. The bounds of the drawable should be relative to
         * the host view. A drawable that is already in the overlay is not added again.
         * <p>
         * Drawables will be added on top of any other drawables added to this overlay.
         */
        public void add(Drawable drawable) {
            // Adding the same drawable twice does nothing. Setting the callback routes the
            // drawable's own invalidations to invalidateDrawable.
            if (drawables == null) {
                drawables = new ArrayList<Drawable>();
            }
            if (!drawables.contains(drawable)) {
                drawables.add(drawable);
                invalidate(drawable.getBounds());
                drawable.setCallback(this);
            }
        }

        /**
         * Remove the specified drawable from the overlay.
         *
         * @param drawable The drawable to be removed from the overlay.
         */
        public void remove(Drawable drawable) {
            if (drawables != null) {
                drawables.remove(drawable);
                // The bounds are invalidated and the callback cleared even if the drawable was
                // never added.
                invalidate(drawable.getBounds());
                drawable.setCallback(null);
            }
        }

        @Override
        protected boolean verifyDrawable(@NonNull Drawable who) {
            // Returning true for overlay drawables lets View accept their invalidation and
            // scheduling calls.
            return super.verifyDrawable(who) || (drawables != null && drawables.contains(who));
        }

        /**
         * Add a View to the overlay. The view is removed from its current parent first.
         * Added views can later be removed with {@link #remove(View)}.
         *
         * @param view The View to be added to the overlay.
         */
        public void add(View view) {
            // When the view's parent is neither the host group nor detached and needs an offset,
            // the parent's screen distance from the host group is stored on the view.
            if (view.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != hostGroup && parent.getParent() != null &&
                        ViewCompat.isAttachedToWindow(parent)) {
                    int[] parentLocation = new int[2];
                    int[] hostViewLocation = new int[2];
                    parent.getLocationOnScreen(parentLocation);
                    hostGroup.getLocationOnScreen(hostViewLocation);
                    ViewCompat.offsetLeftAndRight(view, parentLocation[0] - hostViewLocation[0]);
                    ViewCompat.offsetTopAndBottom(view, parentLocation[1] - hostViewLocation[1]);
                }
                // A layout transition would delay the removal, so it is suspended meanwhile
                LayoutTransition transition = parent.getLayoutTransition();
                parent.setLayoutTransition(null);
                parent.removeView(view);
                parent.setLayoutTransition(transition);
                if (view.getParent() != null) {
                    // Remove again so the view is only in one container at a time
                    parent.removeView(view);
                }
            }
            // Insert before the last child
            super.addView(view, getChildCount() - 1);
        }

        /**
         * Remove the specified view from the overlay.
         *
         * @param view The View to be removed from the overlay.
         */
        public void remove(View view) {
            // The group detaches itself from the host group once its last view and drawable are
            // gone. clear() does not detach it.
            super.removeView(view);
            if (isEmpty()) {
                hostGroup.removeView(this);
            }
        }

        /**
         * Removes all content from the overlay.
         */
        public void clear() {
            removeAllViews();
            if (drawables != null) {
                drawables.clear();
            }
        }

        /**
         * Returns whether overlay is empty or not (meaning it contains no views and no drawables).
         */
        boolean isEmpty() {
            return (getChildCount() == 0) && (drawables == null || drawables.size() == 0);
        }

        /**
         * Overridden to ensure that layout is never called in OverlayGroup
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // nothing to do here - children have absolute width/height/position
        }

        /**
         * Touch events are not handled by the overlay.
         *
         * @return always {@code false}
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Ignore all touch events.
            return false;
        }

        /**
         * Invalidates the bounds of a drawable contained in this overlay.
         * @param drawable The Drawable contained in this overlay that is being invalidated
         */
        @Override
        public void invalidateDrawable(@NonNull Drawable drawable) {
            invalidate(drawable.getBounds());
        }

        // Computes the host view's position relative to the host group.
        private void computeHostOffset(int[] offset) {
            int[] hostViewLocation = new int[2];
            int[] hostGroupLocation = new int[2];
            hostGroup.getLocationOnScreen(hostGroupLocation);
            hostView.getLocationOnScreen(hostViewLocation);
            offset[0] = (hostViewLocation[0] - hostGroupLocation[0]);
            offset[1] = (hostViewLocation[1] - hostGroupLocation[1]);
        }

        /**
         * Moves the dirty rect by the view's left/top plus the host offset and invalidates that
         * area on the host group.
         */
        public void offsetRectToHost(View v, Rect dirty) {
            if (hostGroup != null) {
                int l = v.getLeft();
                int t = v.getTop();
                int[] offset = new int[2];
                computeHostOffset(offset);
                dirty.offset(l + offset[0], t + offset[1]);
                hostGroup.invalidate(dirty);
            }
        }

        @LibraryRestriction(GroupName = LibraryRestriction.RestrictScope.LIBRARY_GROUP)
        protected ViewParent invalidateChildInParentFast(final int left, final int top,
                                                         final Rect dirty) {
            // Forwards to the hidden method only when it was found, and always returns null.
            if (hostGroup instanceof ViewGroup && invalidateChildInParentMethod != null) {
                int[] offset = new int[2];
                computeHostOffset(offset);
                try {
                    invalidateChildInParentMethod.invoke(hostGroup, left, top, dirty);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
            if (hostGroup != null) {
                // Children are drawn shifted by the host offset in dispatchDraw. The dirty rect
                // therefore gets the child location plus that offset before the walk continues
                // upward. location is reset to 0 because the rect is already in this group's
                // coordinates.
                dirty.offset(location[0], location[1]);
                if (hostGroup instanceof ViewGroup) {
                    location[0] = 0;
                    location[1] = 0;
                    int[] offset = new int[2];
                    computeHostOffset(offset);
                    dirty.offset(offset[0], offset[1]);
                    return super.invalidateChildInParent(location, dirty);
                }
                invalidate(dirty);
            }
            return null;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Translate the view elements using the offset of the host view
            int[] hostViewLocation = new int[2];
            int[] hostGroupLocation = new int[2];
            hostGroup.getLocationOnScreen(hostGroupLocation);
            hostView.getLocationOnScreen(hostViewLocation);
            int dx = hostViewLocation[0] - hostGroupLocation[0];
            int dy = hostViewLocation[1] - hostGroupLocation[1];
            // The clip comes after the translate, so it is in host view coordinates. Nothing is
            // drawn outside the host view's bounds.
            canvas.translate(dx, dy);
            canvas.clipRect(new Rect(0, 0, hostView.getWidth(), hostView.getHeight()));
            super.dispatchDraw(canvas);
            // Drawables are drawn after the child views, so they appear on top of them.
            int numDrawables = (drawables == null) ? 0 : drawables.size();
            for (int i = 0; i < numDrawables; ++i) {
                drawables.get(i).draw(canvas);
            }
        }

    }
}
