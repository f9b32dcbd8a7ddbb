/*
 * Lets a screen drive navigation, keyboard and toasts through the BaseFragmentActivity returned by
 * host.Hr(). Every call is skipped when that is null, and the methods with a result then return
 * null.
 */
package com.fenvilin.pt.delivery;

import android.os.Bundle;
import android.widget.Toast;

import com.bugtags.library.obfuscated.ek;

public class FragmentNavigator {
	private ek host;
	/**
	 * Only the host is stored; the activity is fetched again on each call, so a later null result
	 * just turns calls into no-ops.
	 */
	public FragmentNavigator(ek host) {
		this.host = host;
	}
	
	public void hideKeyboard() {
		BaseFragmentActivity hostActivity = host.Hr();
		if (hostActivity != null) {
			hostActivity.hideKeyboard();
		}
	}
	
	public void switchFragment(FragmentArgs nextFragment) {
		BaseFragmentActivity hostActivity = host.Hr();
		if (hostActivity != null) {
			hostActivity.switchFragment(nextFragment);
		}
	}
	
	public void popFragment() {
		BaseFragmentActivity hostActivity = host.Hr();

		if (hostActivity != null) {
			hostActivity.popFragment();
		}
	}

	public ek showFragment(Class<?> f, Bundle args, Boolean addToBackStack, int animType) {
		BaseFragmentActivity hostActivity = host.Hr();
		if (hostActivity != null) {
			return hostActivity.showFragment(f, args, addToBackStack, animType);
		}
		return null;
	}
	
	public Toast showToast(String message) {
		if (host.Hr() != null) {
			return host.Hr().showToast(message);
		}
		return null;
	}
	
	public Toast showToast(int messageRes) {
		if (host.Hr() != null) {
			return host.Hr().showToast(messageRes);
		}
		return null;
	}
}
