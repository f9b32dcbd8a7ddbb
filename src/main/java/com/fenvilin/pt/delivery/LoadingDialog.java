/*
 * Dialog for choosing a transport mode, car or other, and for a car its model, colour and plate
 * number. onCreate preselects the mode from the saved "transSelect" preference and prefills saved
 * car details. The colour and model fields open other screens, and broadcasts with the action
 * "ChooseTrafficDialog" fill those fields in through trafficReceiver, which is registered with the
 * activity while the dialog is started. On commit the values either go straight to the listener
 * when the dialog was opened from "home", or are submitted to the server. After a successful
 * submit the preferences, AppConfig.transportType and the listener are updated.
 */
package com.fenvilin.pt.delivery;

import io.reactivex.Observer;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pt365.activity.CarColorActivity;
import com.pt365.activity.CityMainActivity;
import com.pt365.common.BaseBean;
import io.reactivex.disposables.Disposable;
import android.support.v4.content.ContextCompat;
import android.support.annotation.NonNull;

public class LoadingDialog extends Dialog implements View.OnClickListener{
    /**
     * Static, so each new instance replaces the listener that all instances call.
     */
    private static OnTrafficChosenListener listener;

    private ImageView carButton;
    private ImageView otherButton;
    private ImageView otherImage;
    /**
     * "home" makes commit hand the values to the listener instead of submitting them. It must not
     * be null, since commit calls equals on it.
     */
    private String from;
    private Activity activity;
    private String carName;
    private String color;
    private String carNumber;
    private TextView colorView;
    private TextView carNameView;
    private EditText carNumberView;
    /**
     * String form of AppConfig.REQUEST_GALLERY for car or AppConfig.REQUEST_CAMERA for other; this
     * value is submitted and saved as transSelect.
     */
    private String empTransport;

    public LoadingDialog(@NonNull Activity activity, String from, OnTrafficChosenListener listener) {
        super(activity, R.style.Dialog);
        this.activity = activity;
        LoadingDialog.listener = listener;
        this.from = from;
    }

    private BroadcastReceiver trafficReceiver = new BroadcastReceiver() {
        // Updates both the field and the view; commit rereads the view text, so the view is what
        // counts.
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            // "1" in the "from" extra fills in the colour and "2" fills in the car model; other
            // values, or none, are ignored.
            if (intent != null){
                if ("1".equals(intent.getStringExtra("from"))){
                    //颜色返回
                    color = intent.getStringExtra("choiceColor");
                    colorView.setText(color);
                    colorView.setTextColor(ContextCompat.getColor(context, R.color.black));
                }else if ("2".equals(intent.getStringExtra("from"))){
                    //车型返回
                    carName = intent.getStringExtra("carname");
                    carNameView.setText(carName);
                    carNameView.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_choose_traffic);
        if(getWindow()!=null&&getWindow().getDecorView()!=null){
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        otherImage = (ImageView) findViewById(R.id.img_chooseTraffic_other);
        carButton = (ImageView) findViewById(R.id.btn_chooseTraffic_car);
        otherButton = (ImageView) findViewById(R.id.btn_chooseTraffic_other);

        carButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        findViewById(R.id.btn_chooseTraffic_close).setOnClickListener(this);
        findViewById(R.id.btn_chooseTraffic_commit).setOnClickListener(this);

        colorView = (TextView) findViewById(R.id.choice_color);
        colorView.setOnClickListener(this);
        carNameView = (TextView) findViewById(R.id.car_name);
        carNameView.setOnClickListener(this);
        carNumberView = (EditText) findViewById(R.id.car_number);
        // Read once here; commit reads the field again, so later edits are still picked up.
        carNumber = carNumberView.getText().toString();

        // A preference of "1601" selects car mode; any other or missing value selects other mode.
        if ("1601".equals(ConstantPrefs.getPrefString(getContext(), "transSelect"))) {
            empTransport = AppConfig.REQUEST_GALLERY+"";
            carButton.setSelected(true);
            otherButton.setSelected(false);
            otherImage.setVisibility(View.GONE);

            String car_Brand = ConstantPrefs.getPrefString(activity, "carBrand");
            String car_Color = ConstantPrefs.getPrefString(activity, "carColor");
            String car_Number = ConstantPrefs.getPrefString(activity, "carNumber");
            // Saved details are shown only when brand and colour are non-empty; the plate is
            // copied whatever its value.
            if (StringUtil.isNotEmpty(car_Brand) && StringUtil.isNotEmpty(car_Color) && StringUtil.isNotEmpty(car_Color)) {
                carNameView.setText(car_Brand);
                colorView.setText(car_Color);
                carNumberView.setText(car_Number);

                colorView.setTextColor(ContextCompat.getColor(activity, R.color.black));
                carNameView.setTextColor(ContextCompat.getColor(activity, R.color.black));
            }
        } else {
            // Other mode shows otherImage, yet saved car details are still prefilled, so switching
            // to car keeps them.
            empTransport = AppConfig.REQUEST_CAMERA+"";
            otherButton.setSelected(true);
            carButton.setSelected(false);
            otherImage.setVisibility(View.VISIBLE);
            String car_Brand = ConstantPrefs.getPrefString(activity, "carBrand");
            String car_Color = ConstantPrefs.getPrefString(activity, "carColor");
            String car_Number = ConstantPrefs.getPrefString(activity, "carNumber");
            if (StringUtil.isNotEmpty(car_Brand) && StringUtil.isNotEmpty(car_Color) && StringUtil.isNotEmpty(car_Color)) {
                carNameView.setText(car_Brand);
                colorView.setText(car_Color);
                carNumberView.setText(car_Number);

                colorView.setTextColor(ContextCompat.getColor(activity, R.color.black));
                carNameView.setTextColor(ContextCompat.getColor(activity, R.color.black));
            }
        }

        /*
         * 注册广播接收器，接收颜色和车型的返回结果
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction("ChooseTrafficDialog");
        // Registering here lets broadcasts arrive from the first show; onStart then sees the flag
        // set and skips a second registration.
        registerTrafficReceiver(filter);
    }

    /**
     * Guards register and unregister so the receiver is never registered twice or unregistered
     * when absent.
     */
    private boolean receiverRegistered;

    /** From Android 13 the receiver is not exported, so only this app's screens can answer. */
    private void registerTrafficReceiver(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(trafficReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(trafficReceiver, filter);
        }
        receiverRegistered = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After onStop has unregistered, showing the dialog again re-registers here, because
        // onCreate runs only once per instance.
        if (!receiverRegistered) {
            registerTrafficReceiver(new IntentFilter("ChooseTrafficDialog"));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration; the flag makes a repeated stop do nothing.
        if (receiverRegistered) {
            activity.unregisterReceiver(trafficReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chooseTraffic_close:
                dismiss();
                break;
            case R.id.choice_color: {
                Intent carColorAct = new Intent(activity, CarColorActivity.class);
                activity.startActivity(carColorAct);
            }
            break;
            case R.id.car_name: {
                Intent cityMainAct = new Intent(activity, CityMainActivity.class);
                activity.startActivity(cityMainAct);
            }
            break;
            case R.id.btn_chooseTraffic_car:
                // Tapping the mode that is already selected does nothing.
                if (carButton.isSelected()) {
                    return;
                }
                carButton.setSelected(true);
                otherButton.setSelected(false);

                otherImage.setVisibility(View.GONE);
                empTransport = AppConfig.REQUEST_GALLERY+"";
                break;
            case R.id.btn_chooseTraffic_other:
                if (otherButton.isSelected()) {
                    return;
                }
                otherButton.setSelected(true);
                carButton.setSelected(false);
                otherImage.setVisibility(View.VISIBLE);
                empTransport = AppConfig.REQUEST_CAMERA+"";
                break;
            case R.id.btn_chooseTraffic_commit:
                // Values come from the views at commit time, and spaces are stripped from the
                // colour text.
                carNumber = carNumberView.getText().toString();
                carName = carNameView.getText().toString();
                color = colorView.getText().toString().replace(" ", "");

                // From "home" the dialog stays open and nothing is validated or sent.
                if(from.equals("home")){
                    if (listener != null){
                        listener.onTrafficConfirmed(empTransport, carName, color, carNumber);
                    }
                }else{
                    submitTraffic();
                }
                break;
            default:
                break;
        }
    }

    private void submitTraffic() {
        // Validation applies only in car mode and checks model, colour and plate in that order;
        // the first empty one shows a toast and stops the submit.
        if (String.valueOf(AppConfig.REQUEST_GALLERY).equals(empTransport)) {
            if (StringUtil.isEmpty(carName)) {
                ToastUtils.showToast(activity,"请输入汽车型号");
                return;
            }
            if (StringUtil.isEmpty(color)) {
                ToastUtils.showToast(activity,"请输入汽车颜色");
                return;
            }
            if (StringUtil.isEmpty(carNumber)) {
                ToastUtils.showToast(activity,"请输入车牌号");
                return;
            }
        }
        // Sends the user id with the mode and car details; in other mode the car fields are sent
        // as they are, possibly empty.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().submitTraffic(AppConfig.userId, empTransport, carName, color, carNumber))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseBean)o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No loading dialog is used, so an error only shows a message and the
                        // dialog stays open.
                        ApiRequests.showError(getContext(),e);
                    }

                    @Override
                    public void onComplete() {

                    }


                    public void handleResult(BaseBean response) {

                        // Only errorcode 100 saves the mode, updates AppConfig.transportType and
                        // the listener, and closes the dialog.
                        if (100 == response.errorcode) {
                            ConstantPrefs.putPrefString(activity, "transSelect", empTransport);
                            // The listener gets the value read back from preferences, which is the
                            // empTransport just saved.
                            String transSelect = ConstantPrefs.getPrefString(getContext(), "transSelect");
                            if (listener != null) {
                                listener.onTransportChanged(transSelect);
                            }
                            AppConfig.transportType = empTransport;

                            // Car details are saved only for "1601"; other modes leave earlier
                            // saved details in place.
                            if ("1601".equals(empTransport)) {
                                //车型
                                ConstantPrefs.putPrefString(activity, "carBrand", carName);
                                //颜色
                                ConstantPrefs.putPrefString(activity, "carColor", color);
                                //车牌号
                                ConstantPrefs.putPrefString(activity, "carNumber", carNumber);
                            }

                            dismiss();
                        }

                        // The server message is shown after success and failure alike.
                        AlertUtils.showAlert(activity,response.message);


                    }
                })
                ;
    }

    /**
     * onTransportChanged follows a successful server submit; onTrafficConfirmed receives the raw
     * values when the dialog was opened from "home".
     */
    public interface OnTrafficChosenListener {
        void onTransportChanged(String empTransport);

        void onTrafficConfirmed(String empTransport, String carName, String color, String carNumber);
    }




}
