/*
 * Lets the courier pick a transport mode, an electric vehicle or a car, and saves it on the
 * server. As with the other dialogs here, showDialog builds an inner dialog once, preselects a
 * mode from the "transSelect" preference, and routes its clicks to this holder. Icon taps swap the
 * highlighted image and TrafficWay. The sure button posts TrafficWay with AppConfig.userId. Only
 * on errorcode "100" does it report the location, store the mode in two preferences and
 * AppConfig.transportType, notify the listener and dismiss. The listener is static, so every
 * instance shares the last one passed to the two-argument constructor.
 */
package com.pt365.activity;

import com.fenvilin.pt.delivery.AppConfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.pt365.common.AppSession;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.fenvilin.pt.delivery.LocationReporter;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.R;

/**
 * 自定义Dialog
 */
public class PartDialogTraffic extends Dialog implements View.OnClickListener{

    private Activity context;
    private PartDialogTraffic instance;
    private Button sureBtn;
    private ImageView close_img;
    private ImageView ElectricImg;
    private ImageView CarImg;
    /**
     * 0 until init preselects a mode, then one of AppSession's Transportation_ constants; sent and
     * stored as its decimal string.
     */
    private int TrafficWay = 0;
    /**
     * Static, so the inner dialog and any later dialog see the listener set most recently; the
     * one-argument constructor leaves it unchanged.
     */
    private static OnSelectListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the inner dialog's first show, after init's setCancelable(true), so the shown
        // dialog is not cancelable by back press.
        this.setCancelable(false);
    }

    public PartDialogTraffic(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * Replaces the shared static listener for all instances.
     */
    public PartDialogTraffic(Activity context, OnSelectListener listener) {
        super(context);
        this.context = context;
        PartDialogTraffic.listener = listener;
    }

    private void init() {
        if (instance == null) {

            // The inner dialog is the one displayed; its clicks come back to this holder's onClick
            // and fields.
            instance = new PartDialogTraffic(context);
            instance.setCancelable(true);
            Window win = instance.getWindow();

            //背景
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //内容布局
            win.setContentView(R.layout.part_dialog_traffictool);
            // Sets the window to full screen width once the content view is in place.
            win.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            dialogTitleLineColor(instance);
            ElectricImg = (ImageView) win.findViewById(R.id.electricimage);
            close_img = (ImageView) win.findViewById(R.id.close_img);
            CarImg = (ImageView) win.findViewById(R.id.carimage);
            sureBtn = (Button) win.findViewById(R.id.sure);
            ElectricImg.setOnClickListener(this);
            CarImg.setOnClickListener(this);
            sureBtn.setOnClickListener(this);
            close_img.setOnClickListener(this);
            // A stored value of "1601" preselects the car; any other value, including a missing
            // preference, preselects the electric vehicle.
            if ("1601".equals(ConstantPrefs.getPrefString(context,"transSelect"))){
                selectCar();
            }else {
                selectElectric();
            }
        }
    }

    /**
     * Resets both icons to their unselected images and TrafficWay to 0, so the select call that
     * follows leaves exactly one mode highlighted.
     */
    private void unCheckAll(){
        TrafficWay = 0;
        ElectricImg.setImageResource(R.mipmap.allicon_xuanzejiaotonggongju_diandongcheweixuanzhong);
        CarImg.setImageResource(R.mipmap.allicon_xuanzejiaotonggongju_qicheweixuanzhong);


    }

    public void showDialog() {
        if (instance == null) {
            init();
        }
        instance.show();
    }

    public void dissmissDialog() {
        if (instance != null) {
            instance.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                //用户提交选择交通工具
                ChoiceTraffic();
                break;
            // Each icon tap first clears both icons, then highlights the tapped one.
            case R.id.electricimage:unCheckAll();selectElectric(); //选择电动车
                break;
            case R.id.close_img:dissmissDialog();
                break;
            case R.id.carimage:unCheckAll();selectCar();    //选择小汽车
                break;
            default:
                break;
        }
    }


    private void selectElectric( ){

        ElectricImg.setImageResource(R.mipmap.allicon_xuanzejiaotonggongju_diandongchexuanzhong);
        // The electric choice is sent as Transportation_Other.
        TrafficWay = AppSession.Transportation_Other;
    }

    private void selectCar( ){
        CarImg.setImageResource(R.mipmap.allicon_xuanzejiaotonggongju_qichexuanzhong);
        TrafficWay = AppSession.Transportation_Car;
    }


    private void ChoiceTraffic(){
        // The request body carries the chosen mode and the logged-in employee id.
        HttpCommonParams params = new HttpCommonParams(HttpAddressValues.APP_INTERFACE_SERVER_ADDRESS + "employeeWork/updateEmpTransport.do" );
        params.addBodyParameter("empTransport",""+TrafficWay);
        params.addBodyParameter("empId", AppConfig.userId);
        HttpUtil.doPost(context, params, new HttpCallback(context,params) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only errorcode "100" counts as success; any other code leaves the dialog open
                // with nothing saved.
                if("100".equals(obj.getString("errorcode"))){
                    LocationReporter.reportLocation(context,AppConfig.longitude,AppConfig.latitude);
                    ConstantPrefs.putPrefString(context,"Transportation", ""+ TrafficWay);
                    // "transSelect" is the key init reads, so the next dialog opens with this
                    // choice preselected.
                    ConstantPrefs.putPrefString(context,"transSelect", ""+ TrafficWay);
                    AppConfig.transportType = ""+ TrafficWay;
                    if (listener != null){
                        // The listener gets the same decimal string that was sent to the server.
                        listener.onSelect(""+ TrafficWay);
                    }
                    dissmissDialog();
                }
            }

            @Override
            public void onError(final Throwable ex, final boolean isOnCallback) {
                // Errors go only to the base handler, so the dialog stays open for another try.
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 修改分割线颜色
     */
    public static final void dialogTitleLineColor(Dialog dialog){
        // The lookup is wrapped so that any exception is only printed and the dialog still opens.
        try {
            Context context = dialog.getContext();
            int divierId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(divierId);
            if(divider != null){
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface OnSelectListener{
        void onSelect(String transportWay);
    }
}
