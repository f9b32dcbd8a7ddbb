/*
 * Mutable holder for what is needed to open or remove a screen: class, host, arguments, animation
 * type, flags and an optional hook run on the new instance before it is added to its transaction.
 */
package com.fenvilin.pt.delivery;

import android.os.Bundle;

import com.bugtags.library.obfuscated.ek;
import android.support.v4.app.FragmentTransaction;

public class FragmentArgs {
	public Class<?> fragmentClass;
	public ek host;
	public boolean addToBackStack;
	public Bundle arguments;
	public int animType;
	public int flags;

	public FragmentCallback callback;
	public interface FragmentCallback {
		public void onFragmentReady(ek fragment, FragmentTransaction transaction);
	}
	
	/**
	 * Leaves callback null and flags 0.
	 */
	public static FragmentArgs create(ek host, Class<?> fragmentClass, Bundle arguments, int animType, boolean addToBackStack) {
		FragmentArgs args = new FragmentArgs();
		args.host = host;
		args.fragmentClass = fragmentClass;
		args.arguments = arguments;
		args.animType = animType;
		args.addToBackStack = addToBackStack;
		return args;
	}
}
