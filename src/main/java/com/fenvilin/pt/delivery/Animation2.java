/*
 * Base for animations that keep optional start, end and cancel listeners; start() does nothing
 * here, and copies get their own listener list.
 */
package com.fenvilin.pt.delivery;

import java.util.ArrayList;

public abstract class Animation2 implements Cloneable {
	ArrayList<AnimationListener> listeners = null;

	public interface AnimationListener {
		public void onAnimationStart(Animation2 animation);
		public void onAnimationEnd(Animation2 animation);
		public void onAnimationCancel(Animation2 animation);
	}

	public void start() {}

	/**
	 * The list is created on the first add, so it stays null until a listener is registered.
	 */
	public void addListener(AnimationListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<AnimationListener>();
		}
		listeners.add(listener);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyState();
	}

	/**
	 * The copy gets a new list holding the same listener objects, so registering on one leaves the
	 * other's list unchanged.
	 */
	public Animation2 copyState() {
		try {
			Animation2 cloneAnimation = (Animation2) super.clone();
			if (listeners != null) {
				ArrayList<AnimationListener> oldListeners = this.listeners;
				cloneAnimation.listeners = new ArrayList<AnimationListener>();
				int count = oldListeners.size();
				for (int i = 0; i < count; ++i) {
					cloneAnimation.listeners.add(oldListeners.get(i));
				}
			}
			return cloneAnimation;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(); // won't occur
		}
	}
}
