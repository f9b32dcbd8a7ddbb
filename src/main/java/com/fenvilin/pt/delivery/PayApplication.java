package com.fenvilin.pt.delivery;

import android.app.Application;

import org.xutils.x;

/**
 * Adds nothing to Application and keeps all default behaviour, except that it initialises
 * xUtils, whose x.http()/x.view()/x.image() every screen uses, and loads the saved rider state into AppConfig.
 */
public class PayApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ConstantPrefs.init(this);
        // A rider who stays signed in starts on the main screen: restore the saved session state.
        ConstantPrefs.loadUserInfo(this);
        AppConfig.appCode = DeviceInfo2.getAppVersionName(this);
    }
}
