/*
 * Keeps an AMap location client reporting high-accuracy fixes about every 5 seconds from a
 * foreground service, and handles each fix in onLocationChanged. A good fix is broadcast inside
 * the app and copied into AppConfig statics and preferences. It then goes through uploadIfMoved or
 * straight to resolveAreaAndUpload, which looks up the area ID on the range server before
 * uploadLocation posts the coordinates. A failed fix is either broadcast or answered with a
 * settings dialog on the top activity. The static locationUploaded flag and the saved
 * lastLon/lastLat values decide whether the next fix is uploaded. Bound callers use MyBinder for
 * the dialog and one-shot fixes.
 */
package com.pt365.service;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pt365.activity.PartActivityLogin;
import com.pt365.activity.WebViewActivity;
import com.pt365.common.BaseBean;
import com.pt365.common.bean.RangeBean;
import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ActivityStack;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.AskDialog;
import com.fenvilin.pt.delivery.ConstantPrefs;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.LoginManager;
import com.fenvilin.pt.delivery.NetworkUtils;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import com.fenvilin.pt.delivery.SpanUtils;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Registered as its own AMap listener, so the continuous client and any one-shot client from
 * MyBinder both report to onLocationChanged.
 */
public class LocationService extends Service implements AMapLocationListener {
    /**
     * Created lazily by startLocating and kept for the service's life; onDestroy stops and
     * destroys it.
     */
    private AMapLocationClient locationClient = null;
    /**
     * Built once by initLocationOption and reused on every restart of the continuous client.
     */
    private AMapLocationClientOption locationOption;
    /**
     * Kept so a later good fix can close the failure dialog, and so showLocationErrorDialog can
     * tell whether one is already showing.
     */
    private AskDialog settingsDialog;

    // 上传坐标记录
    private static boolean locationUploaded = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Entering the foreground here as well as in onStartCommand covers a service created only
        // by binding, where onStartCommand is not called.
        startForegroundNotification();
    }

    @NonNull
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MyBinder, but all of them call back into this same service
        // instance.
        return new MyBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start; startLocating only builds or restarts the client when needed, so
        // repeated starts don't add clients.
        startLocating();
        startForegroundNotification();

        return super.onStartCommand(intent, flags, startId);
    }

    private void startForegroundNotification() {
        // 把服务设置为一个前台服务
        Notification notification;
        // Before Android O a blank Notification is enough; from O on a notification needs a
        // channel, so the channel is created first (creating an existing channel again does no
        // harm).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notification = new Notification();
        } else {
            String CHANNEL_ID = "com.fenvilin.pt.delivery";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    "365骑士定位", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID).build();
        }
        // The fixed ID 1 means every call replaces the same notification instead of adding
        // another.
        startForeground(1, notification);
    }

    private void startLocating() {
        // 初始化Option
        initLocationOption();
        // The first call builds the client, attaches this listener and the option, and starts it;
        // later calls restart the existing client only if it is not running.
        if (null == locationClient) {
            // 初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation(); // 启动定位
        } else {
            // Returns at once after the first call, since initLocationOption exits early once the
            // option exists.
            initLocationOption();
            if (!locationClient.isStarted()) {
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            }
        }
    }

    // 高德地图定位 Option 初始化
    private void initLocationOption() {
        // The guard makes this a one-time setup; changing these settings later needs a new option
        // object.
        if (null != locationOption) return;

        locationOption = new AMapLocationClientOption();

        // 高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 连续定位模式
        locationOption.setOnceLocation(false);
        // The interval is in milliseconds, so a fix or an error arrives about every 5 seconds
        // while the client runs.
        locationOption.setInterval(5000);//设置定位间隔
    }

    @Override
    public void onLocationChanged(AMapLocation locationDate) {
        // Closes any loading indicator started by the dialog's retry button, whether or not this
        // fix succeeded.
        AlertUtils.dismissLoading();

        if (null != locationDate) {
            // Error code 0 means a usable fix; any other code goes to the failure branch below.
            if (locationDate.getErrorCode() == 0) {
                // 发送定位广播
                Intent mIntent = new Intent();
                mIntent.setAction("locate");
                // setPackage keeps the locate broadcast inside this app.
                mIntent.setPackage(getPackageName());
                mIntent.putExtra("locationData", locationDate);
                sendBroadcast(mIntent);

                // 关闭设置提示窗口
                if (null != settingsDialog && settingsDialog.isShowing()) {
                    settingsDialog.dismiss();
                }
                // 全局Config保存定位信息
                AppConfig.latitude = locationDate.getLatitude();
                AppConfig.longitude = locationDate.getLongitude();

                ConstantPrefs.putPrefString(getApplicationContext(), "userLat", String.valueOf(AppConfig.latitude));
                ConstantPrefs.putPrefString(getApplicationContext(), "userLon", String.valueOf(AppConfig.longitude));
                // Stores only the day in yyyy-MM-dd form, so several fixes on the same day write
                // the same value.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);//设置日期格式
                Date date = new Date(System.currentTimeMillis());
                ConstantPrefs.putPrefString(getApplicationContext(), "saveInfoDate", df.format(date));
                AppConfig.adCode = locationDate.getAdCode();
                AppConfig.city = locationDate.getCity();
                AppConfig.busCityCode = locationDate.getCityCode();

                // With a user ID, uploads are throttled by distance in uploadIfMoved; without one,
                // the area lookup runs on every fix and uploadLocation then returns at one of its
                // guards.
                if (StringUtil.isNotEmpty(AppConfig.userId)) {
                    uploadIfMoved(locationDate.getCityCode(), locationDate.getLongitude(), locationDate.getLatitude());
                } else {
                    resolveAreaAndUpload(locationDate.getCityCode(), locationDate.getLongitude(), locationDate.getLatitude());
                }

            } else {


                // With a network, the failure goes to MainReceiver and the user gets the settings
                // dialog.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())){
                    Intent intent = new Intent();
                    intent.setAction("MainReceiver");
                    intent.putExtra("refreshLocationInfo", true);
                    intent.putExtra("locationInfo", "定位失败");
                    sendBroadcast(intent);

                    showLocationErrorDialog("提示", "很抱歉,无法定位当前点,请尝试重新定位或检查您手机的定位设置");
                }else {
                    // Without a network, the flag is cleared so the first good fix after
                    // reconnecting uploads even if the device has not moved; the failed location
                    // is still sent to locate receivers.
                    locationUploaded = false;
                    Intent mIntent = new Intent();
                    mIntent.setAction("locate");
                    mIntent.setPackage(getPackageName());
                    mIntent.putExtra("locationData", locationDate);
                    locationDate.setErrorInfo("定位失败");
                    sendBroadcast(mIntent);
                }
            }
        } else {
            // A null fix also clears the flag, forcing the next upload.
            locationUploaded = false;
        }
    }


    /**
     * Set when the user taps the settings link; while it is true and a WebViewActivity is on top,
     * no new dialog is shown.
     */
    private boolean dialogDismissed = false;
    /**
     * Class name of the activity the current dialog was shown on, so a repeat call on the same
     * screen does nothing.
     */
    private String lastActivityName = "";

    // 显示定位失败提示窗口
    public void showLocationErrorDialog(final String title, final String msg) {
        // The dialog needs a live activity window; without one the call is dropped.
        final Activity activity = ActivityStack.getTopActivity();
        if (null == activity) return;

        // Keeps dialogDismissed true only while a WebViewActivity is on top; any other top
        // activity resets it, so the dialog can appear again once the user leaves that page.
        if (dialogDismissed && activity instanceof WebViewActivity) {
        } else {
            dialogDismissed = false;
        }

        if (dialogDismissed) {
            return;
        }
        // A dialog already showing on the same activity class is left alone; one showing on a
        // different activity is closed and rebuilt on the new top activity.
        if (settingsDialog != null && settingsDialog.isShowing()) {
            if (lastActivityName.equals(activity.getClass().getName())) {
                return;
            }else {
                settingsDialog.dismiss();
            }
        }

        settingsDialog = new AskDialog(activity);
        settingsDialog.setCancelable(false);
        settingsDialog.show();

        settingsDialog.setTitle(title);
        settingsDialog.showCloseButton();
        // The message gets a clickable "(设置方法)" suffix; tapping it sets dialogDismissed, drops the
        // dialog and opens the phoneSettings action page through ApiRequests.
        SpannableStringBuilder builder = SpanUtils.setClickSpan(msg + "(设置方法)", "(设置方法)",
                Color.parseColor("#3194D0"), new SpanUtils.ClickListener() {
                    @Override
                    public void onSpanClick() {
                        dialogDismissed = true;
                        settingsDialog.dismiss();
                        settingsDialog = null;
                        ApiRequests.openActionUrl(activity, "phoneSettings", "定位设置");
                    }
                });
        settingsDialog.setContentSpannable(builder);
        settingsDialog.setCancelText("设置");
        settingsDialog.setConfirmText("重新定位");

        settingsDialog.show();
        lastActivityName = activity.getClass().getName();

        settingsDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有区域ID时重新定位，否则关闭窗口
                if (StringUtil.isEmpty(AppConfig.areaId)) {
                    if (locationClient != null) {
                        if (locationClient.isStarted()) {
                            locationClient.stopLocation();
                            locationClient.startLocation();

                            AlertUtils.showLoading(activity, false);
                        }
                    }
                } else {
                    if (settingsDialog != null) {
                        settingsDialog.dismiss();
                    }
                }
            }
        });

        settingsDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current top activity rather than the captured one, since the top may
                // have changed while the dialog was open; a failure to open the settings screen is
                // only logged.
                Activity activity = ActivityStack.getTopActivity();
                if (activity != null) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 请求定位权限
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
    }

    /**
     * Uploads when there is no saved lastLon, when the last upload did not succeed, when a saved
     * coordinate parses to 0, or when the move since the last successful upload is over 0.02
     * (calculateDistance returns metres).
     */
    private void uploadIfMoved(String cityCode, double longitude, double latitude) {
        String lastLon = ConstantPrefs.getPrefString(getApplicationContext(), "lastLon");
        String lastLat = ConstantPrefs.getPrefString(getApplicationContext(), "lastLat");
        if (StringUtil.isEmpty(lastLon)) {
            resolveAreaAndUpload(cityCode, longitude, latitude);
        } else {
            // If lastLon parses but lastLat does not, the catch keeps the parsed longitudeOLD and
            // zeroes latitudeOLD, and the zero test below then forces an upload.
            double longitudeOLD = 0, latitudeOLD = 0;
            try {
                longitudeOLD = Double.parseDouble(lastLon);
                latitudeOLD = Double.parseDouble(lastLat);
            } catch (Exception e) {
                latitudeOLD = 0;
            }
            //距离
            double distance = calculateDistance(longitudeOLD, latitudeOLD, longitude, latitude);
            // Example: with locationUploaded true, a fix 1 metre from the saved point gives 1 >
            // 0.02 and uploads; only a fix under 0.02 metres away is skipped.
            if (!locationUploaded || (0. == longitudeOLD || 0. == latitudeOLD) || distance > 0.02) {
                resolveAreaAndUpload(cityCode, longitude, latitude);
            }
        }
    }

    @SuppressLint("CheckResult")
    public void resolveAreaAndUpload(final String cityCode, final double longitude, final double latitude) {
        // 没有Activity在运行时不上传
        if (ActivityStack.getTopActivity() == null) {
            // Clearing the flag makes the next fix retry instead of being skipped by
            // uploadIfMoved.
            locationUploaded = false;
            return;
        }

        // The range server takes latitude first, then longitude; the result is delivered to the
        // observer below through applySchedulers.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getRangeServer().getCityId(latitude, longitude))
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(Object o) {
                        RangeBean result = (RangeBean) o;
                        handleRangeResponse(result);
                    }

                    // Errors are ignored: nothing is uploaded and locationUploaded keeps its
                    // value.
                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleRangeResponse(RangeBean result) {
                        // Code 100 with data means the server resolved an area; otherwise the AMap
                        // city code becomes the area ID.
                        if (result.errorcode == 100 && result.data != null) {
                            JSONObject rsp = JSON.parseObject(result.data);
                            AppConfig.areaId = rsp.getString("areaId");
                            String city_name = rsp.getString("areaName");
                            if (!city_name.equals(ConstantPrefs.getPrefString(getApplicationContext(), "city_name"))) {
                                ConstantPrefs.putPrefString(getApplicationContext(), "city_name", city_name);
                            }
                        } else {// 更新区域ID
                            AppConfig.areaId = cityCode;
                        }
                        String areaID = ConstantPrefs.getPrefString(getApplicationContext(), "areaID");
                        // When the area changes it is saved; a previous non-empty area plus
                        // PartActivityLogin on top triggers a re-login, while a first area is just
                        // stored.
                        if (!AppConfig.areaId.equals(areaID)) {
                            ConstantPrefs.putPrefString(getApplicationContext(), "areaID", AppConfig.areaId);
                            Activity activity = ActivityStack.getTopActivity();
                            if (!TextUtils.isEmpty(areaID) && activity instanceof PartActivityLogin) {
                                // 切换区域后重新登录
                                LoginManager.reLogin();
                            }
                        }
                        // The upload runs whatever the area outcome, using the coordinates
                        // captured when the lookup began.
                        uploadLocation(longitude, latitude);
                    }
                });
    }

    /**
     * 上报定位坐标
     */
    private void uploadLocation(final double longitude, final double latitude) {

        // Each guard returns without touching locationUploaded, so a skipped upload leaves the
        // flag as it was.
        if (!LoginManager.isLoggedIn(ActivityStack.getTopActivity())){
            return;
        }

        if (StringUtil.isEmpty(AppConfig.userId) || StringUtil.isEmpty(AppConfig.sessionId)) {
            return;
        }
        if (StringUtil.isEmpty(longitude + "") || StringUtil.isEmpty(latitude + "")) {
            return;
        }
        if (!(NetworkUtils.isNetworkConnected(getBaseContext()))) {
            return;
        }
        // Counted before the request is sent, so the counter tracks attempts rather than
        // successful uploads.
        AppConfig.locationUploadCount++;

        HashMap<String , String> params = new HashMap<>();
        params.put("emp_id",AppConfig.userId);
        params.put("area_id",AppConfig.areaId);
        params.put("emp_push_id",AppConfig.pushId);
        params.put("emp_lon",String.valueOf(longitude));
        params.put("emp_lat",String.valueOf(latitude));

        // The parameter map is posted to locationUploadUrl; the response decides the flag and the
        // saved baseline.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().post(HttpAddressValues.locationUploadUrl, params))
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(Object o) {
                        BaseBean result = (BaseBean) o;
                        handleCommonResponse(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                            // A network or parsing error clears the flag so the next fix uploads
                            // again.
                            locationUploaded = false;
                    }

                    public void handleCommonResponse(BaseBean result) {

                        // Only a successful upload moves the lastLon/lastLat baseline used by
                        // uploadIfMoved and sets the flag; any other code clears the flag and
                        // shows the server message.
                        if (100 == result.errorcode) {
                            ConstantPrefs.putPrefString(getApplicationContext(), "lastLon", longitude + "");
                            ConstantPrefs.putPrefString(getApplicationContext(), "lastLat", latitude + "");
                            locationUploaded = true;
                        } else {
                            locationUploaded = false;
                            ToastUtils.showToast(getApplicationContext(), result.message);
                        }
                    }
                });

    }

    /**
     * 计算地球上任意两点(经纬度)距离
     *
     * @param longitude1 第一点经度
     * @param latitude1  第一点纬度
     * @param longitude2 第二点经度
     * @param latitude2  第二点纬度
     * @return 返回距离 单位：米
     */
    public static double calculateDistance(double longitude1,
                                           double latitude1, double longitude2, double latitude2) {

        // Converts both points to radians, turns latitude into an angle from the pole, maps each
        // point to Cartesian coordinates on a sphere of radius R, and turns the straight-line
        // chord between them into arc length.
        double R = 6378137.0;// 地球半径，单位米

        double lat1 = degreesToRadians(latitude1);
        double lat2 = degreesToRadians(latitude2);
        double lon1 = degreesToRadians(longitude1);
        double lon2 = degreesToRadians(longitude2);
        // For a positive latitude this gives the angle from the pole, e.g. 30° becomes 60°; a
        // negative longitude is shifted by a full turn, e.g. -90° becomes 270°, the same
        // direction.
        if (lat1 < 0.0) {
            lat1 = Math.abs(lat1) + Math.PI / 2;
        }
        if (lat1 > 0.0) {
            lat1 = Math.PI / 2 - Math.abs(lat1);
        }
        if (lon1 < 0.0) {
            lon1 = 2 * Math.PI - Math.abs(lon1);
        }
        if (lat2 < 0.0) {
            lat2 = Math.abs(lat2) + Math.PI / 2;
        }
        if (lat2 > 0.0) {
            lat2 = Math.PI / 2 - Math.abs(lat2);
        }
        if (lon2 < 0.0) {
            lon2 = 2 * Math.PI - Math.abs(lon2);
        }
        // 两点的空间直角坐标
        double x1 = Math.cos(lon1) * R * Math.sin(lat1);
        double y1 = Math.sin(lon1) * R * Math.sin(lat1);
        double z1 = Math.cos(lat1) * R;
        double x2 = Math.cos(lon2) * R * Math.sin(lat2);
        double y2 = Math.sin(lon2) * R * Math.sin(lat2);
        double z2 = Math.cos(lat2) * R;
        double dx = x1 - x2;
        double dy = y1 - y2;
        double dz = z1 - z2;
        double chord = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // 由弦长求圆心角，再乘以半径得到弧长
        double twoRSquared = 2 * R * R;
        return Math.acos((twoRSquared - chord * chord) / twoRSquared) * R;
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {

        // Stops the continuous client and frees its resources before the service goes away.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

        super.onDestroy();
    }

    private static double degreesToRadians(double degrees) {
        // Example: 180 degrees gives π.
        return degrees * Math.PI / 180.0;
    }

    /**
     * 用与向外界提供包括请求在内的API接口
     */
    public class MyBinder extends Binder {

        /**
         * Lets a bound caller show the failure dialog on the current top activity.
         */
        public void showLocationErrorDialog(final String title, final String msg) {
            LocationService.this.showLocationErrorDialog(title, msg);
        }

        // 单次定位
        public void locateOnce() {
            // 初始化定位
            startLocating();

            // startLocating first makes sure the continuous client is running; the one-shot fix
            // comes from a separate client built here, which reports to the same
            // onLocationChanged.
            AMapLocationClient locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(LocationService.this);



            AMapLocationClientOption option = new AMapLocationClientOption();
            // 高精度定位模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            // 单次定位
            option.setOnceLocation(true);
            // This option is separate from locationOption, so the continuous client's 5-second
            // setting is unchanged.
            locationClient.setLocationOption(option);
            locationClient.startLocation(); // 启动定位
        }

    }
}
