package com.fenvilin.pt.delivery;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * native库加载工具类
 */
public final class LibraryLoader
{
	
	private LibLoader nativeLoader = new LibLoader();//native库加载工具
	private WeakReference<Context> context;//上下文
	
	private LibraryLoader()
	{
		
	}
	
	/**
	 * 获取native库加载器单例
	 * @return {@link LibraryLoader}
	 */
	public static LibraryLoader getInstance()
	{
		return InstanceHolder.instance;
	}
	
	/**
	 * Returns true only when nativeLoader loads the library. Every fallback path calls
	 * System.loadLibrary directly and still returns false, even when that load succeeds.
	 */
	public final boolean loadLibrary(Context context, DeviceInfo info, LibConfig config, String libName) {
        if (TextUtils.isEmpty(libName)) {
            return false;
        }
        if (((info == null) || (config == null)) || (context == null)) {
            loadNative(libName);
            return false;
        }

        // With a missing version, or a version equal to the base version, there is nothing newer
        // to load, so the bundled library is used.
        if ((TextUtils.isEmpty(info.getBaseVersion()) || TextUtils.isEmpty(info.getVersion())
                || info.getVersion().equals(info.getBaseVersion()))) {
            loadNative(libName);
            return false;

        }

        if (!Validator.isValid(info)) {
            loadNative(libName);
            return false;
        }

        // The info version must match the config version before nativeLoader is tried.
        if (!Checker.matches(info.getVersion(), config.getVersion())) {
            loadNative(libName);
            return false;
        }
        // Only a weak reference to the application context is kept, so the singleton does not pin
        // a context.
        if ((context != null) && (context.getApplicationContext() != null)) {
            this.context = null;
            this.context = new WeakReference<Context>(context.getApplicationContext());
        }
        return this.nativeLoader.load(this.context != null ? this.context.get() : null, info,
                config, libName);
    }
	
    /**
     * Loads the library from the APK. Any Throwable, such as UnsatisfiedLinkError, becomes false.
     */
    private static boolean loadNative(String libName) {
        if (TextUtils.isEmpty(libName))
            return false;
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable ex) {
            return false;
        }

    }
    
    static final class InstanceHolder
    {
    	public static LibraryLoader instance = new LibraryLoader();
    }
}
