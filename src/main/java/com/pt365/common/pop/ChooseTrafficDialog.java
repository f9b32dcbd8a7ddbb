/*
 * A bottom dialog where the user picks car or other transport and, for a car, its brand, colour
 * and plate number, then saves the choice to the server. onCreate restores the last choice and car
 * details from ConstantPrefs. While the dialog is started, a receiver on the host Activity takes
 * the colour and car-name results that the two picker activities broadcast. On commit, submitDate
 * checks the car fields and posts all values. On a success code it writes them back to prefs, sets
 * AppConfig.transportType, tells the shared callback and closes.
 */
package com.pt365.common.pop;

import com.fenvilin.pt.delivery.AppConfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pt365.activity.CarColorActivity;
import com.pt365.activity.CityMainActivity;
import com.pt365.common.AppSession;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.R;

/**
 * Handles its own clicks. The selected state of the two transport images is the visible record of
 * the choice, kept in step with empTransport.
 */
public class ChooseTrafficDialog  extends Dialog implements View.OnClickListener {
    private Activity  context ;
    private ImageView btn_chooseTraffic_car ;
    private ImageView btn_chooseTraffic_other ;
    private ImageView img_chooseTraffic_other ;
    /**
     * String form of an AppSession transportation constant. It is set in onCreate and by the
     * toggle clicks, and read by submitDate as the value that is posted.
     */
    private String empTransport ;
    /**
     * Becomes true only after the server answers with errorcode 100, so a caller can check it once
     * the dialog is gone.
     */
    public boolean isCommit = false ;
    /**
     * Static, so it is shared by every instance. The two-argument constructor replaces it, while
     * the one-argument constructor leaves whatever was set before.
     */
    private static TrafficSelectCallBack trafficSelectCallBack ;
    private TextView car_name ;
    /**
     * Filled by a car-name broadcast, then overwritten from the text view on commit.
     */
    private String carname ;
    private TextView choice_color ;
    /**
     * Filled by a colour broadcast, then overwritten from the text view, with spaces removed, on
     * commit.
     */
    private String color ;
    private EditText edt_car_number ;
    private String carNumber ;


    /**
     * Keeps the Activity because the receiver is registered on it and the pickers are started from
     * it.
     */
    public ChooseTrafficDialog(@NonNull Activity context) {
        super(context, R.style.Dialog);
        this.context = context ;
    }

    public ChooseTrafficDialog(@NonNull Activity context,TrafficSelectCallBack trafficSelectCallBack) {
        super(context, R.style.Dialog);
        this.context = context ;
        ChooseTrafficDialog.trafficSelectCallBack = trafficSelectCallBack ;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_traffic);
        // Clearing the decor padding and setting the layout to -1, -2 (match parent, wrap content)
        // makes the dialog span the full screen width.
        if(getWindow()!=null && getWindow().getDecorView()!=null){
            getWindow().getDecorView().setPadding(0,0,0,0);
            getWindow().setLayout(-1,-2);
        }
        img_chooseTraffic_other = (ImageView) findViewById(R.id.img_chooseTraffic_other);
        btn_chooseTraffic_car = (ImageView) findViewById(R.id.btn_chooseTraffic_car);
        btn_chooseTraffic_other = (ImageView) findViewById(R.id.btn_chooseTraffic_other);
        btn_chooseTraffic_car.setOnClickListener(this);
        btn_chooseTraffic_other.setOnClickListener(this);
        findViewById(R.id.btn_chooseTraffic_close).setOnClickListener(this);
        findViewById(R.id.btn_chooseTraffic_commit).setOnClickListener(this);
        choice_color = (TextView) findViewById(R.id.choice_color);
        choice_color.setOnClickListener(this);

        car_name = (TextView) findViewById(R.id.car_name);
        car_name.setOnClickListener(this);
        edt_car_number = (EditText) findViewById(R.id.car_number);
        carNumber = edt_car_number.getText().toString();

        ConstantPrefs.getPrefString(getContext(),"transSelect");
        // Only a stored value of "1601" opens on the car option. Any other value, including an
        // empty preference, opens on other.
        if( "1601".equals(ConstantPrefs.getPrefString(getContext(),"transSelect"))){
            //车辆
            empTransport = AppSession.Transportation_Car + "" ;
            btn_chooseTraffic_car.setSelected(true);
            btn_chooseTraffic_other.setSelected(false);
            img_chooseTraffic_other.setVisibility(View.GONE);

            empTransport = AppSession.Transportation_Car + "" ;
            String  carBrand = ConstantPrefs.getPrefString(context, "carBrand");
            String  carColor= ConstantPrefs.getPrefString(context, "carColor");
            String  carNumber = ConstantPrefs.getPrefString(context, "carNumber");
            // Saved car details are prefilled only when the stored brand and colour are both
            // non-empty. When they are, the texts switch to black.
            if(StringUtil.isNotEmpty(carBrand)&&StringUtil.isNotEmpty(carColor)&&StringUtil.isNotEmpty(carColor)){
                car_name.setText(carBrand);
                choice_color.setText(carColor);
                edt_car_number.setText(carNumber);
                choice_color.setTextColor(ContextCompat.getColor(context, R.color.black));
                car_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }else{
            //其他
            empTransport = AppSession.Transportation_Other + "" ;
            btn_chooseTraffic_other.setSelected(true);
            btn_chooseTraffic_car.setSelected(false);
            img_chooseTraffic_other.setVisibility(View.VISIBLE);

            // The other branch still prefills the car fields, so switching to car afterwards shows
            // the saved details.
            String  carBrand = ConstantPrefs.getPrefString(context, "carBrand");
            String  carColor= ConstantPrefs.getPrefString(context, "carColor");
            String  carNumber = ConstantPrefs.getPrefString(context, "carNumber");
            if(StringUtil.isNotEmpty(carBrand)&&StringUtil.isNotEmpty(carColor)&&StringUtil.isNotEmpty(carColor)){
                car_name.setText(carBrand);
                choice_color.setText(carColor);
                edt_car_number.setText(carNumber);
                choice_color.setTextColor(ContextCompat.getColor(context, R.color.black));
                car_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }


    }

    // This listens for the "ChooseTrafficDialog" broadcast that the colour and car-name
    // pickers send back. The receiver is registered on the Activity while the dialog is shown
    // and unregistered when it is dismissed.
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ChooseTrafficDialog");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the export flag can be passed. RECEIVER_NOT_EXPORTED delivers only
            // broadcasts sent from this app.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver,filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart. The receiver lives only while the dialog is
        // started, so results sent after it stops are not seen.
        context.unregisterReceiver(receiver);
    }

    /**
     * The "from" extra is "1" for a colour result and "2" for a car-name result; a broadcast
     * without it changes nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {

            if(intent!=null){
                if("1".equals(intent.getStringExtra("from"))){
                    //颜色
                    color = intent.getStringExtra("choiceColor");
                    choice_color.setText(color);
                    choice_color.setTextColor(ContextCompat.getColor(context, R.color.black));
                }else if("2".equals(intent.getStringExtra("from"))){
                    //车名
                    carname = intent.getStringExtra("carname");
                    car_name.setText(carname);
                    car_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            }


        }
    };

    @Override
    public void onClick(View v) {
        // The car and other toggles exclude each other. Tapping the option already selected
        // changes nothing.
        switch (v.getId()){
            case R.id.btn_chooseTraffic_car:
                if(!btn_chooseTraffic_car.isSelected()){
                    btn_chooseTraffic_car.setSelected(true);
                    btn_chooseTraffic_other.setSelected(false);
                    // The extra image is shown only while other is selected.
                    img_chooseTraffic_other.setVisibility(View.GONE);

                    empTransport = AppSession.Transportation_Car + "" ;
                }
                break;
            case R.id.btn_chooseTraffic_other:
                if(!btn_chooseTraffic_other.isSelected()){
                    btn_chooseTraffic_other.setSelected(true);
                    btn_chooseTraffic_car.setSelected(false);
                    img_chooseTraffic_other.setVisibility(View.VISIBLE);

                    empTransport = AppSession.Transportation_Other + "" ;
                }
                break;
            case R.id.btn_chooseTraffic_close:
                dismiss() ;
                break;
            case R.id.btn_chooseTraffic_commit:
                //提交
                carNumber = edt_car_number.getText().toString();
                carname = car_name.getText().toString();
                color = choice_color.getText().toString().replace(" ","");
                submitDate() ;

                break;

            case R.id.choice_color:
                // The result does not come back through onActivityResult. The picker is expected
                // to broadcast "ChooseTrafficDialog" with from "1".
                Intent intent =new Intent(context, CarColorActivity.class);
                context.startActivity(intent);

                break;
            case R.id.car_name:
                // Same pattern as the colour picker, answered by a broadcast with from "2".
                Intent intents =new Intent(context, CityMainActivity.class);
                context.startActivity(intents);
                break;
        }
    }

    /**
     * Validation applies only to the car option: brand, then colour, then plate, stopping with a
     * toast at the first empty one. For other, whatever the fields hold is posted, even if empty.
     */
    private void submitDate() {
        // Compared through String.valueOf because empTransport was built by string concatenation
        // of the same constant.
        if(String.valueOf(AppSession.Transportation_Car).equals(empTransport)) {
            if(StringUtil.isEmpty(carname)){
                ToastUtils.showToast(context, "请输入汽车型号");
                return;
            }else if(StringUtil.isEmpty(color)){
                ToastUtils.showToast(context, "请输入汽车颜色");
                return;
            }
            else if(StringUtil.isEmpty(carNumber)){
                ToastUtils.showToast(context, "请输入车牌号");
                return;
            }

        }
        HttpCommonParams params = new HttpCommonParams(HttpAddressValues.APP_INTERFACE_SERVER_ADDRESS+"employeeWork/updateEmpTransport.do");
        params.addBodyParameter("empId", AppConfig.userId);
        params.addBodyParameter("empTransport", empTransport);
        params.addBodyParameter("carBrand", carname);
        params.addBodyParameter("carColor",color);
        params.addBodyParameter("carNumber", carNumber);
        // canContinue and obj are set by HttpCallback's own onSuccess, so the super call has to
        // run before they are read.
        HttpUtil.doPost(context, params, new HttpCallback(context, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                if (canContinue) {

                    // Only errorcode 100 counts as success. Any other code leaves the dialog open
                    // and unchanged.
                    if (100 == obj.getInteger("errorcode")) {
                        isCommit = true ;

                        ConstantPrefs.putPrefString(context,"transSelect",empTransport);
                        String str = ConstantPrefs.getPrefString(getContext(),"transSelect");
                        // The callback gets the value just stored under "transSelect".
                        if(trafficSelectCallBack!=null){
                            trafficSelectCallBack.setTraffic(str);
                        }
                        AppConfig.transportType  = empTransport ;
                        // Car details are saved only when the chosen transport is "1601". Choosing
                        // other keeps the previously saved car details.
                        if("1601".equals(empTransport)){
                            ConstantPrefs.putPrefString(context, "carBrand", carname);
                            ConstantPrefs.putPrefString(context, "carColor", color);
                            ConstantPrefs.putPrefString(context, "carNumber", carNumber);
                        }
                        dismiss();
                    }
                    // The server message is shown on both success and failure codes.
                    AlertUtils.showToast(context, obj.getString("message"));
                }
            }
            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

    }


    /**
     * Implemented by the caller to learn the saved transport value after a successful commit.
     */
    public interface TrafficSelectCallBack{
        void setTraffic(String traffic) ;
    }

}
