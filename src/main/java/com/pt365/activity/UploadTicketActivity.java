/*
 * Screen where a courier attaches up to three receipt photos for an order and then submits the
 * order's status change. Tapping an empty photo slot asks for camera permission and picks one
 * image. The image's path is added to imagePaths and an upload task is started for that slot.
 * ImgUploadListener reports progress, success or failure; success adds the CDN URL to
 * uploadedUrls, and the success and failure results reach the main-thread handler, which updates
 * progress bars and slots through refreshImages. Confirm requires a photo or the no-receipt mark,
 * waits for running uploads, may open a dial dialog, then submitOrder sends the first two URLs.
 * finish() cancels running uploads and sets the result code.
 */
package com.pt365.activity;

import io.reactivex.Observer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pt365.common.BaseBean;
import com.pt365.common.bean.UpdateOrderStatusBean;
import com.pt365.common.view.photoview.PhotoView;
import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.AskDialog;
import com.fenvilin.pt.delivery.ConnectReceiverDialog;
import com.fenvilin.pt.delivery.TipsPopupWindow;
import com.pt365.common.view.photoview.Info;
import com.pt365.utils.BrowseImageUtil;
import com.fenvilin.pt.delivery.ImagePicker;
import com.fenvilin.pt.delivery.NetworkUtils;
import com.fenvilin.pt.delivery.OssFileManager;
import com.fenvilin.pt.delivery.PermissionUtils2;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.DensityUtils;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:        {上传凭证}
 */
public class UploadTicketActivity extends BaseActivity implements View.OnClickListener {
    private EditText priceEdit;
    private EditText confirmPriceEdit;
    private PhotoView ticketPhoto1;
    private ImageButton deleteButton1;
    private PhotoView ticketPhoto2;
    private ImageButton deleteButton2;
    private PhotoView ticketPhoto3;
    private ImageButton deleteButton3;
    /**
     * Its selected flag is the "no receipt" mark, but refreshImages overwrites it: selected
     * whenever imagePaths is empty, cleared as soon as one path is listed.
     */
    private ImageView noTicketCheck;
    private TextView confirmButton;
    /**
     * Local paths of picked photos in slot order, at most three; index 0, 1 and 2 map to the
     * matching photo view, delete button, progress bar and upload task, and a removal shifts later
     * paths down one slot.
     */
    private ArrayList<String> imagePaths;
    /**
     * Read from intent extras in onCreate; getStringExtra yields null for an absent key. The
     * receiver name and phone feed the dial dialog and the tel: URI.
     */
    private String orderId, receiverPhone, receiverName;
    /**
     * Sent as a string in the status update; defaults to 0 when the intent has no "stepIndex"
     * extra.
     */
    private int stepIndex;
    /**
     * Message codes for the handler below; they travel in Message.what, a separate channel from
     * the permission request code 111.
     */
    private final int uploadSuccessCode = 111;
    private final int uploadFailCode = 112;
    /**
     * Passed unchanged to getOrderStatus in syncOrderStatus.
     */
    private String currentOrderStatus;
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar progressBar3;
    /**
     * Overlay shown while submitOrder waits for the server and hidden on every response or error.
     */
    private FrameLayout progressLayout;
    /**
     * Null until that slot first uploads; a later upload into the same slot replaces the
     * reference. Submit, delete and finish() treat a task as running while it is neither completed
     * nor cancelled.
     */
    private OSSAsyncTask uploadTask1, uploadTask2, uploadTask3;
    /**
     * Set only when the server accepts the update; finish() turns it into result code 112,
     * otherwise -111.
     */
    private boolean orderUpdated = false;
    /**
     * Suffix for storage object names: with orderId "A7", the first upload is named "A70", the
     * next "A71", and so on.
     */
    private int fileIndex = 0;
    /**
     * Runs on the main thread and receives the messages posted by ImgUploadListener. The slot is
     * found again from the path in msg.obj rather than from arg1, so it reflects any deletions
     * made after the upload began.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case uploadSuccessCode:
                    // indexOf gives -1 once the user has deleted this path; -1 and 2 both fall to
                    // the last branch, which hides the third bar.
                    int index = imagePaths.indexOf(msg.obj.toString());
                    if (index == 0) {
                        progressBar1.setVisibility(View.GONE);
                    } else if (index == 1) {
                        progressBar2.setVisibility(View.GONE);
                    } else {
                        progressBar3.setVisibility(View.GONE);
                    }
                    break;
                case uploadFailCode:
                    TipsPopupWindow tipsPopup = new TipsPopupWindow(UploadTicketActivity.this);
                    tipsPopup.setContent("上传图片失败!");
                    tipsPopup.showAtLocation(priceEdit, Gravity.NO_GRAVITY, 0, 0);
                    // A failed upload frees its slot: the path is removed, later paths move down,
                    // and refreshImages redraws. With -1 (already deleted) only the popup appears.
                    int failIndex = imagePaths.indexOf(msg.obj.toString());
                    if (failIndex == 0) {
                        progressBar1.setVisibility(View.GONE);
                        imagePaths.remove(0);
                        refreshImages();
                    } else if (failIndex == 1) {
                        progressBar2.setVisibility(View.GONE);
                        imagePaths.remove(1);
                        refreshImages();
                    } else if (failIndex == 2) {
                        progressBar3.setVisibility(View.GONE);
                        imagePaths.remove(2);
                        refreshImages();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load_ticket);
        imagePaths = new ArrayList<>();
        uploadedUrls = new ArrayList<>();
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderID");
        receiverPhone = intent.getStringExtra("receiverPhone");
        receiverName = intent.getStringExtra("receiverName");
        currentOrderStatus = intent.getStringExtra("currentOrderStatus");
        stepIndex = intent.getIntExtra("stepIndex", 0);
        initTitle_V2("上传凭证");
        bindViews();
        registerListeners();
    }
    private void bindViews() {
        priceEdit = (EditText) findViewById(R.id.et_uploadTicket_price);
        confirmPriceEdit = (EditText) findViewById(R.id.et_uploadTicket_confirmPrice);
        ticketPhoto1 = (PhotoView) findViewById(R.id.img_uploadTicket_ticket1);
        deleteButton1 = (ImageButton) findViewById(R.id.btn_uploadTicket_deleteImg1);
        ticketPhoto2 = (PhotoView) findViewById(R.id.img_uploadTicket_ticket2);
        ticketPhoto3 = (PhotoView) findViewById(R.id.img_uploadTicket_ticket3);
        deleteButton2 = (ImageButton) findViewById(R.id.btn_uploadTicket_deleteImg2);
        deleteButton3 = (ImageButton) findViewById(R.id.btn_uploadTicket_deleteImg3);
        noTicketCheck = (ImageView) findViewById(R.id.check_uploadTicket_noTicket);
        confirmButton = (TextView) findViewById(R.id.btn_uploadTicket_confirm);
        progressBar1 = (ProgressBar) findViewById(R.id.progress_uploadTicket_img1);
        progressBar2 = (ProgressBar) findViewById(R.id.progress_uploadTicket_img2);
        progressBar3 = (ProgressBar) findViewById(R.id.progress_uploadTicket_img3);
        progressLayout = (FrameLayout) findViewById(R.id.layout_uploadTicket_progress);
    }
    /**
     * Every click goes through the single onClick switch; the two background views only hide the
     * keyboard.
     */
    private void registerListeners() {
        confirmButton.setOnClickListener(this);
        ticketPhoto1.setOnClickListener(this);
        ticketPhoto2.setOnClickListener(this);
        ticketPhoto3.setOnClickListener(this);
        deleteButton1.setOnClickListener(this);
        deleteButton2.setOnClickListener(this);
        deleteButton3.setOnClickListener(this);
        findViewById(R.id.layout_uploadTicket).setOnClickListener(this);
        findViewById(R.id.view_uploadTicket_bg).setOnClickListener(this);
        findViewById(R.id.layout_uploadTicket_check).setOnClickListener(this);
        priceEdit.addTextChangedListener(new DecimalTextWatcher(priceEdit));
        confirmPriceEdit.addTextChangedListener(new DecimalTextWatcher(confirmPriceEdit));
    }
    // 小数点后最多保留一位
    class DecimalTextWatcher implements TextWatcher {
        private EditText targetEdit;
        private String previousText;
        /**
         * Holds the field it watches so one class can serve both price inputs.
         */
        DecimalTextWatcher(EditText editText) {
            this.targetEdit = editText;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot taken before each edit. The setText call below runs this callback again, so
            // the snapshot is overwritten with the over-long text.
            previousText = targetEdit.getText().toString();
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            String result = targetEdit.getText().toString();
            if (result.contains(".")) {
                // Trace: "12.3" plus a typed "4" gives "12.34", length 5, last dot at 2, 5 - 2 = 3
                // > 2, so the last character is dropped to "12.3". The nested pass sees 4 - 2 = 2
                // and stops. previousText is now "12.34", so the cursor goes to 4, the end of
                // "12.3". The character dropped is always the last one, wherever it was typed.
                if (result.length()-result.lastIndexOf(".")>2) {
                    result = result.substring(0, result.length() - 1);
                    targetEdit.setText(result);
                    targetEdit.setSelection(previousText.length()-1);
                }
            }
        }
    }
    /**
     * CDN URLs of finished uploads, inserted at the slot index clamped to the list size; only the
     * first two entries are sent to the server.
     */
    private ArrayList<String> uploadedUrls;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_uploadTicket_confirm:
                // With no photo the user must have the no-receipt mark; since refreshImages
                // selects the mark whenever the list is empty, this mostly passes after all photos
                // are removed.
                if (imagePaths.size() == 0 && !noTicketCheck.isSelected()) {
                    ToastUtils.showToast(this, "请上传小票照片");
                    return;
                }
                // Submitting is blocked while any tracked upload is still running. A task
                // counts as finished once it has completed or been cancelled.
                if ((uploadTask1 != null && !uploadTask1.isCompleted() && !uploadTask1.isCanceled()) ||
                        (uploadTask2 != null && !uploadTask2.isCompleted() && !uploadTask2.isCanceled()) ||
                        (uploadTask3 != null && !uploadTask3.isCompleted() && !uploadTask3.isCanceled())) {
                    ToastUtils.showToast(this, "有图片上传任务未完成，请稍后提交");
                    return;
                }
                // The dial dialog is shown once per screen; after the user has dialed through it,
                // later confirms submit directly. Dismissing the dialog any other way submits
                // nothing.
                if (noTicketCheck.isSelected() && !dialed) {
                    final ConnectReceiverDialog connectDialog = new ConnectReceiverDialog(this);
                    connectDialog.show();
                    connectDialog.setUserName(receiverName, receiverPhone);
                    connectDialog.getOrderMaker().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialed = true;
                            connectDialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + receiverPhone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Submitting starts right after the dialer opens, so the request runs
                            // while the dialer is in front.
                            submitOrder();
                        }
                    });
                } else submitOrder();
                break;
            case R.id.img_uploadTicket_ticket1:
                // Filled slot opens the large-image viewer at this position with the current paths
                // and view positions; an empty slot starts taking a photo.
                if (imagePaths.size() >= 1) {
                    ArrayList<Info> infoList = new ArrayList<>();
                    infoList.add(ticketPhoto1.getInfo());
                    if (imagePaths.size() == 2) infoList.add(ticketPhoto2.getInfo());
                    BrowseImageUtil.browseBigImage(this, imagePaths, infoList, 0);
                } else {
                    takePhoto();
                }
                break;
            case R.id.img_uploadTicket_ticket2:
                if (imagePaths.size() >= 2) {
                    ArrayList<Info> infoList = new ArrayList<>();
                    infoList.add(ticketPhoto1.getInfo());
                    infoList.add(ticketPhoto2.getInfo());
                    if (imagePaths.size() == 3) infoList.add(ticketPhoto3.getInfo());
                    BrowseImageUtil.browseBigImage(this, imagePaths, infoList, 1);
                } else {
                    takePhoto();
                }
                break;
            case R.id.img_uploadTicket_ticket3:
                if (imagePaths.size() == 3) {
                    ArrayList<Info> infoList = new ArrayList<>();
                    infoList.add(ticketPhoto1.getInfo());
                    infoList.add(ticketPhoto2.getInfo());
                    infoList.add(ticketPhoto3.getInfo());
                    BrowseImageUtil.browseBigImage(this, imagePaths, infoList, 2);
                } else {
                    takePhoto();
                }
                break;
            case R.id.btn_uploadTicket_deleteImg1:
                // Removing first shifts a second path into slot 1, which the progress-bar swap and
                // refreshImages rely on.
                imagePaths.remove(0);
                // Computed before cancel() so the remote delete below is skipped for an upload
                // that never finished.
                boolean firstUploading = uploadTask1 != null && !uploadTask1.isCompleted() && !uploadTask1.isCanceled();
                if (firstUploading) {
                    uploadTask1.cancel();
                    progressBar1.setVisibility(View.GONE);
                }
                // A running second upload now belongs to slot 1, so its visible bar moves there
                // and both bars are set back to 0.
                if (uploadTask2 != null && !uploadTask2.isCompleted() && !uploadTask2.isCanceled()) {
                    progressBar1.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.GONE);
                    progressBar2.setProgress(0);
                    progressBar1.setProgress(progressBar2.getProgress());
                }
                // uploadedUrls holds URLs in slot order. Stripping the CDN
                // prefix gives the storage object key, and that object is removed as well. The
                // prefix must match the one added in ImgUploadListener.onSuccess.
                if (!firstUploading && uploadedUrls.size() >= 1 && !TextUtils.isEmpty(uploadedUrls.get(0))) {
                    // Remote deletion only logs its outcome; the local URL entry is dropped right
                    // away whatever the server answers.
                    OssFileManager.deleteFile(this, uploadedUrls.get(0).replace("http://cdn.delivery.example/", ""), new OssFileManager.DeleteListener() {
                        @Override
                        public void onDeleteSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                            Log.d("deleteImg1", "==onSuccess: ");
                        }
                        @Override
                        public void onDeleteFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            Log.d("deleteImg1", "==onFailure: ");
                        }
                    });
                    uploadedUrls.remove(0);
                }
                refreshImages();
                break;
            case R.id.btn_uploadTicket_deleteImg2:
                imagePaths.remove(1);
                // Removes the slot-2 path, cancels its running upload and deletes its stored
                // object once two URLs exist.
                deleteButton2.setVisibility(View.GONE);
                if (uploadTask2 != null && !uploadTask2.isCompleted() && !uploadTask2.isCanceled()) {
                    uploadTask2.cancel();
                    progressBar2.setVisibility(View.GONE);
                }
                // The second stored URL is removed remotely once at least two uploads have
                // succeeded.
                if (uploadedUrls.size() >= 2 && !TextUtils.isEmpty(uploadedUrls.get(1))) {
                    OssFileManager.deleteFile(this, uploadedUrls.get(1).replace("http://cdn.delivery.example/", ""), new OssFileManager.DeleteListener() {
                        @Override
                        public void onDeleteSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                            Log.d("deleteImg2", "==onSuccess: ");
                        }
                        @Override
                        public void onDeleteFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            Log.d("deleteImg2", "==onFailure: ");
                        }
                    });
                    uploadedUrls.remove(1);
                }
                refreshImages();
                break;
            case R.id.layout_uploadTicket:
            // Tapping outside the inputs hides the keyboard for both price fields.
            case R.id.view_uploadTicket_bg:
                DensityUtils.setKeyboardShown(this, priceEdit, false);
                DensityUtils.setKeyboardShown(this, confirmPriceEdit, false);
                break;
            case R.id.layout_uploadTicket_check:
                // The no-receipt mark cannot be toggled while any photo is listed.
                if (imagePaths.size() > 0) break;
                // Selecting the mark opens the dial dialog, whose button dials and submits at
                // once; deselecting only clears the mark.
                if (!noTicketCheck.isSelected()) {
                    noTicketCheck.setSelected(true);
                    final ConnectReceiverDialog connectDialog = new ConnectReceiverDialog(this);
                    connectDialog.show();
                    connectDialog.setUserName(receiverName, receiverPhone);
                    connectDialog.getOrderMaker().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectDialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + receiverPhone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            dialed = true;
                            submitOrder();
                        }
                    });
                } else {
                    noTicketCheck.setSelected(false);
                }
                break;
        }
    }

    /**
     * Set once the user dials from either dialog, so confirm skips the dialog afterwards.
     */
    private boolean dialed = false;
    /**
     * Guards against a second submission until the server answers or fails; it is reset in every
     * outcome.
     */
    private boolean submitting = false;
    /**
     * Checks the network, then sets the guard, shows the overlay and loading view, and sends the
     * update. Missing URLs go as empty strings: with one upload, img1 is its URL and img2 is "".
     */
    private synchronized void submitOrder() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "网络错误!");
            // Also clears any loading view still showing from an earlier attempt.
            dismissLoading();
            return;
        }
        if (submitting) return;
        submitting = true;
        progressLayout.setVisibility(View.VISIBLE);
        // Status query fired alongside the update; its answer and errors are ignored and do not
        // affect submission.
        syncOrderStatus();
        showLoading();
        String img1 = "", img2 = "";
        if (uploadedUrls.size() >= 1) {
            img1 = uploadedUrls.get(0);
            if (uploadedUrls.size() >= 2) {
                img2 = uploadedUrls.get(1);
            }
        }
        // Location is sent as strings of the AppConfig values, longitude before latitude here,
        // while syncOrderStatus sends latitude first.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().updateOrderStatus(
                AppConfig.userId,
                orderId,
                String.valueOf(stepIndex),
                String.valueOf(AppConfig.longitude),
                String.valueOf(AppConfig.latitude),
                "",
                "",
                "",
                img1,
                img2,
                ""
        )).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object t) {
                handleUpdateResult((UpdateOrderStatusBean) t);
            }

            @Override
            public void onError(Throwable e) {
                // Resetting the guard and overlay lets the user press confirm again after the
                // error message.
                submitting = false;
                progressLayout.setVisibility(View.GONE);
                dismissLoading();
                ApiRequests.showError(UploadTicketActivity.this, e);
            }

            @Override
            public void onComplete() {

            }

            // errorcode 100 counts as success: orderUpdated is set before finish() so the result
            // code is 112. Any other code shows the server's message, and a null result shows a
            // generic message. The overlay, guard and loading view are reset in every case.
            public void handleUpdateResult(UpdateOrderStatusBean result) {
                if (result != null) {
                    if (result.errorcode == 100) {
                        orderUpdated = true;
                        finish();
                    } else {
                        ToastUtils.showToast(UploadTicketActivity.this, result.message);
                    }
                } else {
                    ToastUtils.showToast(UploadTicketActivity.this, "提交失败，请重试");
                }
                progressLayout.setVisibility(View.GONE);
                submitting = false;
                dismissLoading();

            }
        });
    }

    /**
     * Sends the order id, the status passed in by the intent and the current location; nothing is
     * done with the reply.
     */
    private void syncOrderStatus() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getOrderStatus(orderId,
                currentOrderStatus, String.valueOf(AppConfig.latitude), String.valueOf(AppConfig.longitude)
        )).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object t) {
                handleBaseResult((BaseBean) t);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void handleBaseResult(BaseBean result) {
            }
        });
    }

    /**
     * Requests CAMERA with request code 111. When the utility reports the permission granted, a
     * single image is picked; the system's answer to a fresh request arrives in
     * onRequestPermissionsResult, which repeats the same pick flow.
     */
    private void takePhoto() {
        PermissionUtils2.requestPermission(this,
                Manifest.permission.CAMERA, 111, new PermissionUtils2.PermissionGrantedCallback() {
            @Override
            public void onGranted() {
                ImagePicker.pickSingleImage(UploadTicketActivity.this, new ImagePicker.PickCallback() {
                    @Override
                    public void onPicked(List<String> paths) {
                        // The list size after the add picks the slot's progress bar; uploadImage
                        // finds the slot again with indexOf on the new path.
                        if (paths.size() > 0) {
                            imagePaths.add(paths.get(0));
                            // Set here, then cleared by refreshImages because the list is no
                            // longer empty.
                            noTicketCheck.setSelected(true);
                            if (imagePaths.size() == 1) {
                                uploadImage(paths.get(0));
                                progressBar1.setVisibility(View.VISIBLE);
                            } else if (imagePaths.size() == 2) {
                                progressBar2.setVisibility(View.VISIBLE);
                                uploadImage(paths.get(0));
                            } else if (imagePaths.size() == 3) {
                                progressBar3.setVisibility(View.VISIBLE);
                                uploadImage(paths.get(0));
                            }
                            refreshImages();
                        }
                    }
                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 111 is the code takePhoto uses, so only its camera request is handled here.
        if (requestCode == 111) {
            // Denied: a dialog offers to open the system settings screen, where the user can
            // enable the camera.
            if (!PermissionUtils2.isGranted(grantResults)) {
                final AskDialog dialog = new AskDialog(this);
                dialog.show();
                dialog.setTitle("开启相机权限");
                dialog.setContent("相机权限已被禁止，请在设置权限管理中开启");
                dialog.setConfirmText("设置");
                dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(Settings.ACTION_SETTINGS);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        dialog.dismiss();
                    }
                });
            } else {
                // Granted: same pick, slot and upload steps as the callback in takePhoto.
                ImagePicker.pickSingleImage(this, new ImagePicker.PickCallback() {
                    @Override
                    public void onPicked(List<String> paths) {
                        if (paths.size() > 0) {
                            imagePaths.add(paths.get(0));
                            noTicketCheck.setSelected(true);
                            if (imagePaths.size() == 1) {
                                uploadImage(paths.get(0));
                                progressBar1.setVisibility(View.VISIBLE);
                            } else if (imagePaths.size() == 2) {
                                progressBar2.setVisibility(View.VISIBLE);
                                uploadImage(paths.get(0));
                            } else if (imagePaths.size() == 3) {
                                progressBar3.setVisibility(View.VISIBLE);
                                uploadImage(paths.get(0));
                            }
                            refreshImages();
                        }
                    }
                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }
    /**
     * Redraws the slots from imagePaths. All delete buttons are hidden first, then shown for
     * filled slots; the first empty slot shows the camera icon and later slots are hidden. With
     * one path: photo 1 with its delete button, slot 2 as camera, slot 3 hidden. With three paths,
     * all three photos show delete buttons.
     */
    private synchronized void refreshImages() {
        deleteButton1.setVisibility(View.GONE);
        deleteButton2.setVisibility(View.GONE);
        deleteButton3.setVisibility(View.GONE);
        if (imagePaths.size() == 0) {
            ticketPhoto1.setImageResource(R.drawable.ic_btn_take_photo);
            ticketPhoto2.setVisibility(View.GONE);
            noTicketCheck.setSelected(true);
            progressBar1.setVisibility(View.GONE);
            progressBar2.setVisibility(View.GONE);
            progressBar3.setVisibility(View.GONE);
            // Forces the container to redraw after the slot views change.
            findViewById(R.id.layout_uploadTicket).invalidate();
            return;
        }
        noTicketCheck.setSelected(false);
        if (imagePaths.size() == 1) {
            ApiRequests.loadImage(this, ticketPhoto1, imagePaths.get(0), R.drawable.ic_default_img);
            deleteButton1.setVisibility(View.VISIBLE);
            ticketPhoto2.setVisibility(View.VISIBLE);
            ticketPhoto2.setImageResource(R.drawable.ic_btn_take_photo);
            ticketPhoto3.setVisibility(View.GONE);
        } else if (imagePaths.size() == 2) {
            deleteButton1.setVisibility(View.VISIBLE);
            ApiRequests.loadImage(this, ticketPhoto1, imagePaths.get(0), R.drawable.ic_default_img);
            ticketPhoto2.setVisibility(View.VISIBLE);
            deleteButton2.setVisibility(View.VISIBLE);
            ApiRequests.loadImage(this, ticketPhoto2, imagePaths.get(1), R.drawable.ic_default_img);
            ticketPhoto3.setVisibility(View.VISIBLE);
            ticketPhoto3.setImageResource(R.drawable.ic_btn_take_photo);
        } else if (imagePaths.size() == 3) {
            deleteButton1.setVisibility(View.VISIBLE);
            ApiRequests.loadImage(this, ticketPhoto1, imagePaths.get(0), R.drawable.ic_default_img);
            ticketPhoto2.setVisibility(View.VISIBLE);
            deleteButton2.setVisibility(View.VISIBLE);
            ApiRequests.loadImage(this, ticketPhoto2, imagePaths.get(1), R.drawable.ic_default_img);
            ticketPhoto3.setVisibility(View.VISIBLE);
            deleteButton3.setVisibility(View.VISIBLE);
            ApiRequests.loadImage(this, ticketPhoto3, imagePaths.get(2), R.drawable.ic_default_img);
        }
    }
    /**
     * The slot is the path's current index; the object goes under a fixed folder named orderId
     * plus fileIndex. A path not found (-1) starts no task.
     */
    private void uploadImage(String imgPath) {
        // Each slot starts a tracked task. uploadTask1 to uploadTask3 are what submit, delete and
        // finish() check.
        int index = imagePaths.indexOf(imgPath);
        if (index == 0) {
            uploadTask1 = OssFileManager.uploadFile(
                    getApplicationContext(),
                    imgPath,
                    "images/app/partTimeApp/billImgs/",
                    orderId.concat(String.valueOf(fileIndex)),
                    new ImgUploadListener(imgPath)
            );
        } else if (index == 1) {
            uploadTask2 = OssFileManager.uploadFile(
                    getApplicationContext(),
                    imgPath,
                    "images/app/partTimeApp/billImgs/",
                    orderId.concat(String.valueOf(fileIndex)),
                    new ImgUploadListener(imgPath)
            );
        } else if (index == 2) {
            uploadTask3 = OssFileManager.uploadFile(
                    getApplicationContext(),
                    imgPath,
                    "images/app/partTimeApp/billImgs/",
                    orderId.concat(String.valueOf(fileIndex)),
                    new ImgUploadListener(imgPath)
            );
        }
        // The counter advances on every call, so object names never repeat within one screen.
        fileIndex++;
    }
    @Override
    public void finish() {
        if (uploadTask1 != null && !uploadTask1.isCompleted() && !uploadTask1.isCanceled()) {
            uploadTask1.cancel();
        }
        if (uploadTask2 != null && !uploadTask2.isCompleted() && !uploadTask2.isCanceled()) {
            uploadTask2.cancel();
        }
        if (uploadTask3 != null && !uploadTask3.isCompleted() && !uploadTask3.isCanceled()) {
            uploadTask3.cancel();
        }
        setResult(orderUpdated ? 112 : -111);
        super.finish();
    }
    /**
     * Bound to a path, not a slot, so each callback looks the slot up again and follows any shift
     * caused by deletions.
     */
    class ImgUploadListener implements OssFileManager.UploadListener {
        private String imgPath;
        ImgUploadListener(String path) {
            imgPath = path;
        }
        @Override
        public void onUploadProgress(PutObjectRequest request, long progress, long max) {
            // Progress in thousandths: 512 bytes of 1024 gives 500.
            int current = (int) (progress * 1000 / max);
            // A deleted path gives -1, which falls to the else branch and moves the third bar.
            int index = imagePaths.indexOf(imgPath);
            if (index == 0) {
                progressBar1.setProgress(current);
            } else if (index == 1) {
                progressBar2.setProgress(current);
            } else {
                progressBar3.setProgress(current);
            }
        }
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            Log.d("PutObject", "==UploadSuccess");
            // Insert position: -1 appends; otherwise the index is clamped to the list size, so
            // slot 1 finishing while the list is empty lands at position 0.
            int index = imagePaths.indexOf(imgPath);
            // The delete handlers strip this same prefix to recover the object key.
            String uri = "http://cdn.delivery.example/" + request.getObjectKey();
            // This list is updated on the SDK callback thread, before the handler message reaches
            // the main thread.
            uploadedUrls.add(index < 0 ? uploadedUrls.size() : Math.min(index, uploadedUrls.size()), uri);
            Message message = Message.obtain();
            message.what = uploadSuccessCode;
            // arg1 carries the index at send time, but the handler relies on obj instead.
            message.arg1 = index;
            message.obj = imgPath;
            handler.sendMessage(message);
        }
        @Override
        public void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            Log.d("PutObject", "==onFailed");
            // The handler removes the failed path and shows the popup on the main thread.
            int index = imagePaths.indexOf(imgPath);
            Message message = Message.obtain();
            message.what = uploadFailCode;
            message.arg1 = index;
            message.obj = imgPath;
            handler.sendMessage(message);
        }
    }
}
