// Stand-in for a Bugtags SDK internal (device/app context of a report, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.IOException;

/**
 * The device and app data sent with each SDK report: the body of the init request
 * (RequestFactory.createInitRequest writes it).
 */
public class ReportData extends RequestQueueHost {

    /**
     * The device part: model, system version and the last known position.
     */
    public static class Device {
        private double latitude;
        private double longitude;

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    private final Application app;
    private final int appVersionCode;
    private final TrackingConfig options;
    private final Device device = new Device();

    public ReportData(Application app, int appVersionCode, TrackingConfig options) {
        this.app = app;
        this.appVersionCode = appVersionCode;
        this.options = options;
        attach(app);
    }

    public Application getApp() {
        return app;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * Sets the context the next write reads from.
     */
    public void initDefaults(Context context) {
        attach(context);
    }

    @Override
    protected void writeFields(JsonWriter writer) throws IOException {
        writer.name("package").value(app.getPackageName());
        writer.name("version_code").value(appVersionCode);
        writer.name("model").value(Build.MODEL);
        writer.name("os_version").value(Build.VERSION.RELEASE);
        writer.name("latitude").value(device.latitude);
        writer.name("longitude").value(device.longitude);
    }
}
