/*
 * Lets the user pick one of two transport modes in a popup and sends the choice to the server. The
 * object the caller creates acts only as a controller: showDialog lazily builds a second
 * CheckFlagDialog that owns the inflated window, and every click in that window comes back to this
 * outer object. The option shown as selected at first comes from the saved "transSelect"
 * preference. A successful submit writes the choice back to preferences and AppConfig, notifies
 * the static TransportListener and closes the popup.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.pt365.common.http.HttpAddressValues;

public class CheckFlagDialog extends Dialog implements View.OnClickListener {

    /**
     * The inner dialog that is actually shown; null until init runs, after which init and
     * showDialog reuse it.
     */
    private CheckFlagDialog dialog;
    private Activity activity;
    private ImageView electricImage;
    private ImageView carImage;
    private Button sureButton;
    /**
     * Code sent as empTransport: AppConfig.REQUEST_CAMERA for electric, AppConfig.REQUEST_GALLERY
     * for car, and 0 only for the moment between resetSelection and the next select call.
     */
    private int transport = 0;
    /**
     * Static, so every instance shares it. The one-argument constructor, which init uses for the
     * inner dialog, leaves an earlier listener in place, while any later two-argument construction
     * replaces it for all instances.
     */
    private static TransportListener listener;

    private ImageView closeImage;

    public CheckFlagDialog(Activity context) {
        super(context);
        activity = context;
    }

    public CheckFlagDialog(Activity context, TransportListener listener) {
        super(context);
        activity = context;
        CheckFlagDialog.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    /**
     * Builds the inner dialog once, gives its window full width and a zero-colour background, and
     * wires the four views to this outer object. It then highlights the option that matches the
     * stored preference: "1601" selects car, and any other value, including a missing one, selects
     * electric.
     */
    private void init(){
        if (dialog != null) {
            return;
        }
        dialog = new CheckFlagDialog(activity);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setContentView(R.layout.part_dialog_traffictool);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        removeTitleDivider(dialog);

        electricImage = (ImageView) dialogWindow.findViewById(R.id.electricimage);
        closeImage = (ImageView) dialogWindow.findViewById(R.id.close_img);
        carImage = (ImageView) dialogWindow.findViewById(R.id.carimage);
        sureButton = (Button) dialogWindow.findViewById(R.id.sure);

        electricImage.setOnClickListener(this);
        carImage.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        String transSelect = ConstantPrefs.getPrefString(activity,"transSelect");
        if("1601".equals(transSelect)){
            selectCar();
        }else{
            selectElectric();
        }
    }

    private void resetSelection(){
        transport = 0;
        electricImage.setImageResource(R.mipmap.allicon_xuanzejiaotonggongju_diandongcheweixuanzhong);
        carImage.setImageResource(R.mipmap.allicon_xuanzejiaotonggongju_qicheweixuanzhong);
    }

    /**
     * Repeated calls reuse the same inner dialog, so the current selection survives closing and
     * reopening.
     */
    public void showDialog(){
        if(dialog == null){
            init();
        }
        dialog.show();
    }

    public void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each choice first clears both images, so only the newly chosen option shows as
        // highlighted.
        switch (v.getId()){
            case R.id.electricimage:
                resetSelection();
                selectElectric();
                break;
            case R.id.carimage:
                resetSelection();
                selectCar();
                break;
            case R.id.sure:
                submitTransport();
                break;
            case R.id.close_img:
               dismissDialog();
                break;
        }
    }

    private void selectElectric(){
        electricImage.setImageResource(R.mipmap.allicon_xuanzejiaotonggongju_diandongchexuanzhong);
        transport = AppConfig.REQUEST_CAMERA;
    }

    private void selectCar(){
        carImage.setImageResource(R.mipmap.allicon_xuanzejiaotonggongju_qichexuanzhong);
        transport = AppConfig.REQUEST_GALLERY;
    }

    /**
     * Posts the current code together with AppConfig.userId; nothing local changes until the
     * server answers.
     */
    private void submitTransport(){
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.baseUrl + "employeeWork/updateEmpTransport.do");
        params.addBodyParameter("empTransport", "" + transport);
        params.addBodyParameter("empId", AppConfig.userId);
        ApiRequests.postRequestFromActivity(activity,params,new JsonCallback(activity,params){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // obj is inherited from JsonCallback and is read after super.onSuccess has run. On
                // any errorcode other than "100" the popup stays open and the selection is kept.
                if("100".equals(obj.getString("errorcode"))){
                    LocationReporter.reportLocation(activity, AppConfig.longitude,
                            AppConfig.latitude);
                    ConstantPrefs.putPrefObject(activity, "Transportation", "" + transport);
                    // The choice is stored under two keys; "transSelect" is the one init reads to
                    // preselect an option next time.
                    ConstantPrefs.putPrefObject(activity, "transSelect", "" + transport);
                    AppConfig.transportType = "" + transport;
                    if (listener != null) {
                        listener.onTransportSelected("" + transport);
                    }
                    CheckFlagDialog.this.dismissDialog();
                }
            }

            // Failures are left entirely to JsonCallback, and the popup stays open so the user can
            // submit again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Hides the platform title divider when the dialog has one, and the null check skips it when
     * no divider is found. Any exception is printed instead of thrown, so styling never stops init
     * from finishing.
     */
    public static final void removeTitleDivider(Dialog dialog) {
        try {
            Context context = dialog.getContext();
            Resources resources = context.getResources();
            int dividerId = resources.getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);

            if (divider != null) {
                // 设置颜色透明
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface TransportListener{
        void onTransportSelected(String transport);
    }

}
