package com.fenvilin.pt.delivery;

import android.app.Application;

/**
 * Adds nothing to Application and keeps all default behaviour.
 */
public class PayApplication extends Application {
}
