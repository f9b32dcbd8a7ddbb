package com.fenvilin.pt.delivery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public final class PrefsStore {
    private String prefsName;         // 文件名称

	/**
     * 访问SP容器的工具
     *
     * @param str 容器名
     */
    public PrefsStore(final String str)
    {
    	// A name made only of digits is replaced by "SPUtil" before encoding. An empty string also
    	// counts as digits-only here, so it maps to "SPUtil" too.
    	String suffix = TextUtils.isDigitsOnly(str) ? "SPUtil" : str;//文件名
		this.prefsName = Encoder.encode(suffix);
    }
    
    /**
     * 存储参数容器
     *
     * @param context 上下文
     * @param str     key
     * @param value   值
     */
    public final void putFlag(Context context, String str, boolean value)
    {
        // Write failures are ignored, so a flag may silently stay at its old value.
        try
        {
            SharedPreferences.Editor edit = context.getSharedPreferences(this.prefsName, 0).edit();
            edit.putBoolean(str, value);
            if (edit != null)
            {
                // apply() exists from API 9 and writes asynchronously. Older versions fall back to
                // the blocking commit().
                if (Build.VERSION.SDK_INT >= 9)
                    edit.apply();
                else
                    edit.commit();
            }
        } catch (Throwable ex)
        {

        }
    }
    
    /**
     * 获取参数容器
     *
     * @return 存储的值，默认为 true
     */
    public final boolean getFlag(Context context, String str)
    {
        // A missing key, a null context or a read error all yield true.
        boolean result = true;
        if (context == null) return result;
        try
        {
            result = context.getSharedPreferences(this.prefsName, 0).getBoolean(str, true);
        }
        catch (Throwable ex)
        {
        }
        return result;
    }
}
