/*
 * Activity base that stacks screens in one container, each added with a back-stack entry named
 * after its class. addFragment builds the instance by reflection, hands the args to the current
 * top (or calls onFragmentShown on an empty stack) and commits the add. Pops, back presses and
 * replaceFragment then notify the new top, or call onFragmentHidden once none is left.
 * currentFragment finds the top through its entry name.
 */
package com.fenvilin.pt.delivery;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bugtags.library.obfuscated.ek;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

abstract public class BaseFragmentActivity extends FragmentHostActivity {
	/**
	 * The Boolean is unboxed in the if, so a null addToBackStack throws; when true an empty
	 * callback is attached, otherwise callback stays null.
	 */
	public ek showFragment(Class<?> fragmentClass, Bundle arguments, Boolean addToBackStack, int animType) {
		FragmentArgs args = new FragmentArgs();
		args.fragmentClass = fragmentClass;
		args.arguments = arguments;
		args.addToBackStack = addToBackStack;
		args.animType = animType;
		if (addToBackStack) {
			args.callback = new FragmentArgs.FragmentCallback() {
				@Override
				public void onFragmentReady(ek fragment, FragmentTransaction transaction) {
					return;
				}
			};
		}
		return addFragment(args);
	}
	
	public ek showFragmentWithCallback(Class<?> fragmentClass, Bundle arguments, Boolean addToBackStack, int animType) {
		FragmentArgs args = new FragmentArgs();
		args.fragmentClass = fragmentClass;
		args.arguments = arguments;
		args.addToBackStack = addToBackStack;
		args.animType = animType;
		if (addToBackStack) {
			args.callback = new FragmentArgs.FragmentCallback() {
				@Override
				public void onFragmentReady(ek fragment, FragmentTransaction transaction) {
					return;
				}
			};
		}
		return addFragment(args);
	}

	public ek addFragment(FragmentArgs args) {
		Class<?> cls = args.fragmentClass;
		// With no class there is nothing to build, so null is returned before any screen is
		// notified.
		if (cls == null) {
			return null;
		}
		
		try {
			ek lastFragment = currentFragment();
			if (lastFragment != null) {
				lastFragment.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(args);
			} else {
				onFragmentShown(args);
			}
			
			String fragmentTag = fragmentTag(args);
			FragmentStackManager fm = getSupportFragmentManager();
			// newInstance needs an accessible no-argument constructor; instantiation or access
			// failures are printed and the method returns null.
			ek f = ((ek) cls.newInstance());
			f.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(args);
			FragmentTransaction transaction = fm.beginTransaction();
			if (args.callback != null) {
				args.callback.onFragmentReady(f, transaction);
			}
			// Every add also pushes a back-stack entry under the tag, whatever args.addToBackStack
			// says; currentFragment depends on that entry's name to find this instance.
			transaction.add(getContainerId(), f, fragmentTag);
			transaction.addToBackStack(fragmentTag);
			// The state-loss commit lets this run after the activity has saved its state, at the
			// cost of the transaction being dropped if that saved state is restored.
			transaction.commitAllowingStateLoss();
			return f;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * find fragment by fragment instance type
	 */
	public ek findFragment(Class<?> clazz) {
		// Tags come from class.toString(), e.g. "class com.example.Foo", the same string
		// fragmentTag builds.
		return (ek) getSupportFragmentManager().findFragmentByTag(clazz.toString());
	}

	public void removeFragment(FragmentArgs args) {
		if (args.fragmentClass == null) {
			return;
		}
		String fragmentTag = fragmentTag(args);
		FragmentStackManager fm = getSupportFragmentManager();
		ek f = (ek) fm.findFragmentByTag(fragmentTag);
		if (f != null) {
			f.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(args);
		}
		// The inclusive flag pops down to and including the named entry.
		fm.popBackStackImmediate(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	public void switchFragment(FragmentArgs nextFragment) {
		replaceFragment(nextFragment);
	}
	
	public void popFragment() {
		replaceFragment(null);
	}
	
	/**
	 * Pops the top entry if there is one, then hands nextFragment (null for a plain pop) to the
	 * new top, or to onFragmentHidden when the stack is now empty.
	 */
	public void replaceFragment(FragmentArgs nextFragment) {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
		
		ek cf = currentFragment();
		if (cf != null) {
			cf.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(nextFragment);
		} else {
			onFragmentHidden(nextFragment);
		}
	}
	
	public void clearBackStack() {
		// Each popFragment call removes one entry, so the loop ends; every step also fires the
		// new-top or hidden notification.
		while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			popFragment();
		}
	}
	
	@Override
	public void onBackPressed() {
		ek f = currentFragment();
		boolean shouldQuit = true;
		if (f != null) {
			// The top's answer decides whether the back press goes on; with no top, the default
			// handling always runs.
			shouldQuit = f.Hk();
		}
		if (shouldQuit) {
			super.onBackPressed();
			f = currentFragment();
			if (f != null) {
				f.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(null);
			} else {
				onFragmentHidden(null);
			}
		}
	}

	protected String fragmentTag(FragmentArgs args) {
		// The tag is only the class's toString, so two instances of one class share a tag.
		StringBuilder tag = new StringBuilder(args.fragmentClass.toString());
		return tag.toString();
	}
	
	protected ek currentFragment() {
		// Returns null on an empty stack or when no fragment carries the top entry's name.
		int entryCount = getSupportFragmentManager().getBackStackEntryCount();
		ek f = null;
		if (entryCount > 0) {
			String tag = getSupportFragmentManager().getBackStackEntryAt(entryCount - 1).getName();
			f = (ek) getSupportFragmentManager().findFragmentByTag(tag);
		}
		return f;
	}
	
	public Toast showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		return toast;
	}
	
	public Toast showToast(int messageRes) {
		Toast toast = Toast.makeText(this, getString(messageRes), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		return toast;
	}
	
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	
	public void showKeyboardAtView(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	public void onFragmentShown(FragmentArgs next) {}
	public void onFragmentHidden(FragmentArgs nextFragment) {}

	public abstract int getContainerId();

	public void exitFullscreen() {
		// Clearing the opposite flag first keeps the two conflicting flags from being set
		// together.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	public void enterFullscreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
