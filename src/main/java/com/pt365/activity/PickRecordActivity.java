/*
 * Collects up to three ticket photos for an order, uploads each one to OSS as soon as it is
 * picked, and then posts the order step to the server with the uploaded URLs. imagePaths holds
 * local paths in slot order. uploadedUrls and uploadedPaths record finished uploads as matching
 * pairs. The upload callbacks, the handler, the delete branches and refreshImages all find a photo
 * by looking up its path, so a path's index in imagePaths is always its current slot. The confirm
 * button waits until no tracked upload is running before submitRecord posts the step, and the
 * no-ticket path first goes through a receiver call dialog.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSON;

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
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.view.photoview.PhotoView;
import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照存证
 */
public class PickRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 订单ID
     */
    private String orderId;
    /**
     * Sent only as order_status in the trajectory report.
     */
    private String currentOrderStatus;
    /**
     * 已上传图片的地址
     */
    private ArrayList<String> uploadedUrls;
    /**
     * 与已上传地址一一对应的本地图片路径
     */
    private ArrayList<String> uploadedPaths;

    /**
     * Each price field gets its own DecimalTextWatcher; priceEdit also serves as the anchor view
     * for the upload failure popup.
     */
    private EditText priceEdit;
    private EditText confirmPriceEdit;
    /**
     * Three photo slots, each with a delete button; refreshImages sets their visibility and images
     * from imagePaths.size().
     */
    private PhotoView ticketPhoto1;
    private ImageButton deleteButton1;
    private PhotoView ticketPhoto2;
    private ImageButton deleteButton2;
    private PhotoView ticketPhoto3;
    private ImageButton deleteButton3;
    /**
     * Its selected state is the flag that allows submitting without photos; refreshImages selects
     * it when imagePaths is empty and clears it otherwise.
     */
    private ImageView noTicketCheck;
    private TextView confirmButton;
    /**
     * 图片表单对应的图片路径
     */
    private ArrayList<String> imagePaths;
    /**
     * 图片1上传进度条
     */
    private ProgressBar progressBar1;
    /**
     * 图片2上传进度条
     */
    private ProgressBar progressBar2;
    /**
     * 图片3上传进度条
     */
    private ProgressBar progressBar3;
    /**
     * Overlay shown while the submitRecord request is in flight; onFinished and onError hide it.
     */
    private FrameLayout progressLayout;

    /**
     * Upload handles per slot, set to the slot the path held when its upload started; null until
     * that slot first uploads. The confirm guard, the delete branches and finish() all test them.
     */
    private OSSAsyncTask uploadTask1;
    private OSSAsyncTask uploadTask2;
    private OSSAsyncTask uploadTask3;

    /**
     * Filled from intent extras in onCreate; code and stepIndex go out with the step request, and
     * the receiver fields fill the call dialog.
     */
    private String code;
    private String receiverName;
    private String receiverPhone;
    private int stepIndex;

    /**
     * Handler message codes: successCode marks a finished upload and failCode a failed one.
     */
    private final int successCode = 111;
    private final int failCode = 112;

    /**
     * 当前订单是否已经提交成功
     */
    private boolean submitSuccess = false;
    /**
     * 图片上传个数
     */
    private int uploadCount = 0;
    /**
     * 处理图片上传结果
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread, because the Handler is created with the activity and its views
        // can be touched here.
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the local path, and the slot is looked up again at handling time, so
            // a delete that shifted the list after the callback fired is accounted for; arg1 is
            // not read.
            switch (msg.what) {
                case successCode:
                    // 上传成功
                    int successIndex = imagePaths.indexOf(msg.obj.toString());
                    // Indexes 0 and 1 hide their own bar; any other value, including -1 for a path
                    // deleted meanwhile, hides the third bar.
                    if (successIndex == 0) {
                        progressBar1.setVisibility(View.GONE);
                    } else if (successIndex == 1) {
                        progressBar2.setVisibility(View.GONE);
                    } else {
                        progressBar3.setVisibility(View.GONE);
                    }
                    break;
                case failCode:
                    // 上传失败
                    TipsPopupWindow tipsPopupWindow = new TipsPopupWindow(PickRecordActivity.this);
                    tipsPopupWindow.setContent("上传图片失败!");
                    tipsPopupWindow.showAtLocation(priceEdit, Gravity.NO_GRAVITY, 0, 0);

                    // The failed photo is removed from its slot and the slots are redrawn, so
                    // later photos move up one place; a path no longer in the list (-1) changes
                    // nothing beyond the popup.
                    int errorIndex = imagePaths.indexOf(msg.obj.toString());
                    if (errorIndex == 0) {
                        progressBar1.setVisibility(View.GONE);
                        imagePaths.remove(0);
                        refreshImages();
                    } else if (errorIndex == 1) {
                        progressBar2.setVisibility(View.GONE);
                        imagePaths.remove(1);
                        refreshImages();
                    } else if (errorIndex == 2) {
                        progressBar3.setVisibility(View.GONE);
                        imagePaths.remove(2);
                        refreshImages();
                    }
                    break;
            }
        }
    };
    /**
     * Set once the dial button in the receiver dialog is tapped; after that, confirming with the
     * no-ticket check selected skips the dialog.
     */
    private boolean phoneCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_record);

        // The lists are created before the views and listeners are bound, so every click and
        // upload callback finds them non-null.
        imagePaths = new ArrayList<>();
        uploadedUrls = new ArrayList<>();
        uploadedPaths = new ArrayList<>();

        // The order ID extra is read under the key "orderID"; getStringExtra returns null for any
        // extra that is missing.
        orderId = getIntent().getStringExtra("orderID");
        code = getIntent().getStringExtra("code");
        receiverPhone = getIntent().getStringExtra("receiverPhone");
        receiverName = getIntent().getStringExtra("receiverName");
        currentOrderStatus = getIntent().getStringExtra("currentOrderStatus");
        // stepIndex falls back to 0 when the extra is absent.
        stepIndex = getIntent().getIntExtra("stepIndex", 0);

        initTitle_V2("拍照存证");
        initViews();
        bindListeners();
    }

    /**
     * Binds each field to its view in activity_pick_record; this must run before bindListeners
     * uses the fields.
     */
    private void initViews() {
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

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        ticketPhoto1.setOnClickListener(this);
        ticketPhoto2.setOnClickListener(this);
        ticketPhoto3.setOnClickListener(this);
        deleteButton1.setOnClickListener(this);
        deleteButton2.setOnClickListener(this);
        deleteButton3.setOnClickListener(this);
        // Taps on the page or its background go to the branch that passes false to
        // setInputEnabled; the check row goes to the branch that submits without photos.
        findViewById(R.id.layout_uploadTicket).setOnClickListener(this);
        findViewById(R.id.view_uploadTicket_bg).setOnClickListener(this);
        findViewById(R.id.layout_uploadTicket_check).setOnClickListener(this);
        priceEdit.addTextChangedListener(new DecimalTextWatcher(priceEdit));
        confirmPriceEdit.addTextChangedListener(new DecimalTextWatcher(confirmPriceEdit));
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click in the page; most branches end by calling refreshImages or
        // submitRecord.
        switch (v.getId()) {
            case R.id.btn_uploadTicket_confirm:
                // 确认提交
                if (imagePaths.size() == 0 && !noTicketCheck.isSelected()) {
                    ToastUtils.showToast(this, "请上传照片");
                    return;
                }
                // Submission waits until every tracked upload has finished or been cancelled.
                // Otherwise picture1 and picture2 could be sent before their URLs exist.
                if ((uploadTask1 != null && !uploadTask1.isCompleted() && !uploadTask1.isCanceled()) || (uploadTask2 != null && !uploadTask2.isCompleted() && !uploadTask2.isCanceled())
                        || (uploadTask3 != null && !uploadTask3.isCompleted() && !uploadTask3.isCanceled())) {
                    ToastUtils.showToast(this, "有图片上传任务未完成，请稍后提交");
                    return;
                }
                // For the no-ticket path, submission is deferred to the dialog's button, and
                // return skips the direct submitRecord below.
                if (noTicketCheck.isSelected() && !phoneCalled) {
                    final ConnectReceiverDialog connectDialog = new ConnectReceiverDialog(this);
                    connectDialog.show();
                    connectDialog.setUserName(receiverName, receiverPhone);
                    // Only this button submits; closing the dialog any other way leaves
                    // phoneCalled false, so the dialog appears again on the next confirm.
                    connectDialog.getOrderMaker().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            phoneCalled = true;
                            connectDialog.dismiss();
                            // ACTION_DIAL opens the dialer with the number filled in but places no
                            // call; submitRecord starts right after the dialer is launched.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + receiverPhone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            submitRecord();
                        }
                    });
                    return;
                }

                submitRecord();

                break;
            case R.id.btn_uploadTicket_deleteImg1:
                // 删除第一张图片
                String removedPath = imagePaths.remove(0);
                if (uploadTask1 != null && !uploadTask1.isCompleted() && !uploadTask1.isCanceled()) {
                    uploadTask1.cancel();
                    progressBar1.setVisibility(View.GONE);
                }
                // If the second photo is still uploading, it now sits at index 0, and its
                // ImageUploadCallback will send further progress to progressBar1, so that bar is
                // shown instead of progressBar2.
                if (uploadTask2 != null && !uploadTask2.isCompleted() && !uploadTask2.isCanceled()) {
                    // 如果图片2仍在上传 改由第一个进度条显示
                    progressBar1.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.GONE);
                    progressBar2.setProgress(0);
                    progressBar1.setProgress(progressBar2.getProgress());
                }
                // uploadedUrls is in the order uploads finished, not in slot order, so the URL is
                // found through the paired path list; -1 means this photo never finished
                // uploading.
                int urlIndex = uploadedPaths.indexOf(removedPath);
                if (urlIndex >= 0 && !TextUtils.isEmpty(uploadedUrls.get(urlIndex))) {
                    // 如果图片1已经上传 OSS上删除图片1
                    OssFileManager.deleteFile(PickRecordActivity.this,
                            uploadedUrls.get(urlIndex).replace("http://cdn.example/", ""), new OssFileManager.DeleteListener() {
                                @Override
                                public void onDeleteSuccess(DeleteObjectRequest deleteObjectRequest, DeleteObjectResult deleteObjectResult) {
                                    Log.d("deleteImg1", "==onSuccess: ");
                                }

                                @Override
                                public void onDeleteFailure(DeleteObjectRequest deleteObjectRequest, ClientException e, ServiceException e1) {
                                    Log.d("deleteImg1", "==onFailure: ");
                                }
                            });
                    // Both lists are trimmed at the same index to keep them paired; the OSS delete
                    // result is only logged and does not affect this state.
                    uploadedUrls.remove(urlIndex);
                    uploadedPaths.remove(urlIndex);
                }
                refreshImages();
                break;
            case R.id.btn_uploadTicket_deleteImg2:
                // 删除第二张图片
                removedPath = imagePaths.remove(1);
                deleteButton2.setVisibility(View.GONE);
                // Removing index 1 moves a third photo, if there is one, into slot 2; a running
                // upload for slot 2 is cancelled and its bar hidden.
                if (uploadTask2 != null && !uploadTask2.isCompleted() && !uploadTask2.isCanceled()) {
                    uploadTask2.cancel();
                    progressBar2.setVisibility(View.GONE);
                }
                // As for the first photo, its URL is found by its path.
                urlIndex = uploadedPaths.indexOf(removedPath);
                if (urlIndex >= 0 && !TextUtils.isEmpty(uploadedUrls.get(urlIndex))) {
                    // 如果图片2已经上传 OSS上删除图片2
                    OssFileManager.deleteFile(PickRecordActivity.this,
                            uploadedUrls.get(urlIndex).replace("http://cdn.example/", ""), new OssFileManager.DeleteListener() {
                                @Override
                                public void onDeleteSuccess(DeleteObjectRequest deleteObjectRequest, DeleteObjectResult deleteObjectResult) {
                                    Log.d("deleteImg2", "==onSuccess: ");
                                }

                                @Override
                                public void onDeleteFailure(DeleteObjectRequest deleteObjectRequest, ClientException e, ServiceException e1) {
                                    Log.d("deleteImg2", "==onFailure: ");
                                }
                            });
                    uploadedUrls.remove(urlIndex);
                    uploadedPaths.remove(urlIndex);
                }
                refreshImages();
                break;
            case R.id.img_uploadTicket_ticket1:
                // 第一张图片
                if (imagePaths.size() >= 1) {
                    // 如果已经上传了图片 预览
                    ArrayList<Info> imageInfos = new ArrayList<>();
                    // The preview list starts with slot 1's view info and adds slot 2's only when
                    // exactly two photos exist; browsing opens at index 0.
                    imageInfos.add(ticketPhoto1.getInfo());
                    if (imagePaths.size() == 2) {
                        imageInfos.add(ticketPhoto2.getInfo());
                    }
                    BrowseImageUtil.browseBigImage(PickRecordActivity.this, imagePaths, imageInfos, 0);
                } else {
                    // 没有上传 上传图片
                    takePhoto();
                }
                break;
            case R.id.img_uploadTicket_ticket2:
                // 第二张图片
                if (imagePaths.size() >= 2) {
                    // 如果已经上传了图片 预览
                    ArrayList<Info> imageInfos = new ArrayList<>();
                    // Here slot 2 shows only with at least two photos, so both infos are always
                    // present and browsing opens at index 1.
                    imageInfos.add(ticketPhoto1.getInfo());
                    imageInfos.add(ticketPhoto2.getInfo());
                    if (imagePaths.size() == 3) {
                        imageInfos.add(ticketPhoto3.getInfo());
                    }
                    BrowseImageUtil.browseBigImage(PickRecordActivity.this, imagePaths, imageInfos, 1);
                } else {
                    // 没有上传 上传图片
                    takePhoto();
                }
                break;
            case R.id.img_uploadTicket_ticket3:
                // Slot 3 previews only when all three photos exist; otherwise tapping it opens the
                // camera to fill it.
                if (imagePaths.size() == 3) {
                    ArrayList<Info> imageInfos = new ArrayList<>();
                    imageInfos.add(ticketPhoto1.getInfo());
                    imageInfos.add(ticketPhoto2.getInfo());
                    imageInfos.add(ticketPhoto3.getInfo());
                    BrowseImageUtil.browseBigImage(PickRecordActivity.this, imagePaths, imageInfos, 2);
                } else {
                    takePhoto();
                }
                break;
            case R.id.layout_uploadTicket:
            case R.id.view_uploadTicket_bg:
                // Both price fields get the same setInputEnabled(false) call whenever the page or
                // background is tapped.
                DensityUtils.setInputEnabled(this, priceEdit, false);
                DensityUtils.setInputEnabled(this, confirmPriceEdit, false);
                break;
            case R.id.layout_uploadTicket_check:
                // With no photos this submits straight away, without the upload guard or the
                // receiver dialog; the missing break falls into default, which only breaks.
                if (imagePaths.size() > 0) {
                    return;
                }
                submitRecord();

            default:
                break;
        }
    }

    /**
     * 是否正在提交 防止重复提交
     */
    private boolean submitting = false;

    /**
     * 提交拍照存证
     */
    private synchronized void submitRecord() {
        // The network check comes before the submitting flag is set, so a failed attempt leaves
        // the guard clear for the next tap.
        if (!NetworkUtils.isNetworkConnected(PickRecordActivity.this)) {
            ToastUtils.showToast(PickRecordActivity.this, "网络错误!");
            dismissLoading();
            return;
        }
        // Drops repeat taps while a request is pending; the flag is cleared only in the request's
        // onFinished.
        if (submitting) {
            return;
        }
        submitting = true;
        progressLayout.setVisibility(View.VISIBLE);
        // 上传轨迹 每一步上报
        uploadTrajectory();
        showLoading();
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "orderOpe/processOperation.do");
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("stepIndex", String.valueOf(stepIndex));
        // Coordinates are read from AppConfig at the moment of submitting.
        params.addBodyParameter("lat", String.valueOf(AppConfig.latitude));
        params.addBodyParameter("lon", String.valueOf(AppConfig.longitude));
        params.addBodyParameter("code", code);

        // picture1 and picture2 are the first two entries of uploadedUrls in the order the uploads
        // finished; if slot 2 finished before slot 1, its URL becomes picture1, and any third URL
        // is not sent.
        if (uploadedUrls.size() >= 1) {
            // 附带已上传的图片
            params.addBodyParameter("picture1", uploadedUrls.get(0));
            if (uploadedUrls.size() >= 2) {
                params.addBodyParameter("picture2", uploadedUrls.get(1));
            }
        }


        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // canContinue is inherited from JsonCallback and is set by the super.onSuccess
                // call just above; when it is false, the result is ignored.
                if (!canContinue) return;
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean != null) {
                    // submitSuccess is set before finish() so that finish reads the final value.
                    if (baseBean.errorcode == 100) {
                        // 返回数据成功
                        submitSuccess = true;
                        finish();
                    } else {
                        // The server's message is shown and the screen stays open, so the courier
                        // can confirm again once the flag resets.
                        ToastUtils.showToast(PickRecordActivity.this, baseBean.message);
                    }
                } else {
                    ToastUtils.showToast(PickRecordActivity.this, "提交失败，请重试");
                }
            }

            @Override
            public void onFinished() {
                // Resetting submitting here lets another submit go through after any outcome.
                progressLayout.setVisibility(View.GONE);
                submitting = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The overlay is hidden here as well as in onFinished; the submitting flag itself
                // is cleared only there.
                super.onError(ex, isOnCallback);
                progressLayout.setVisibility(View.GONE);
                ToastUtils.showToast(PickRecordActivity.this, "请求失败，请检查网络");
            }
        });
    }

    /**
     * 上报轨迹
     */
    private void uploadTrajectory() {
        // Fire-and-forget report of the courier's position and order status for this step.
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "updateOrderDispatchTrajectoryController/addTrajectory.do");
        params.addBodyParameter("order_id", orderId);
        params.addBodyParameter("order_status", currentOrderStatus);
        params.addBodyParameter("emp_lon", String.valueOf(AppConfig.longitude));
        params.addBodyParameter("emp_lat", String.valueOf(AppConfig.latitude));
        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }

            // These empty overrides don't call super, so JsonCallback's own error and finish
            // handling does not run for this report.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 调取相机拍照
     */
    private void takePhoto() {
        // Request code 111 is matched in onRequestPermissionsResult, whose granted branch runs the
        // same picker code as onGranted here.
        PermissionUtils2.requestPermission(this, Manifest.permission.CAMERA, 111, new PermissionUtils2.PermissionGrantedCallback() {
            @Override
            public void onGranted() {
                ImagePicker.pickSingleImage(PickRecordActivity.this, new ImagePicker.PickCallback() {
                    @Override
                    public void onPicked(List<String> imagePaths) {
                        // Only the first picked path is used, and an empty result changes nothing.
                        if (imagePaths.size() > 0) {
                            PickRecordActivity.this.imagePaths.add(imagePaths.get(0));
                            // This selection is short-lived: refreshImages below clears it because
                            // the list is no longer empty.
                            noTicketCheck.setSelected(true);
                            // The new photo's slot is the list size after the append: size 1 means
                            // slot 1, and uploadImage finds the path at index 0 to store the
                            // handle in uploadTask1.
                            if (PickRecordActivity.this.imagePaths.size() == 1) {
                                uploadImage(imagePaths.get(0));
                                progressBar1.setVisibility(View.VISIBLE);
                            } else if (PickRecordActivity.this.imagePaths.size() == 2) {
                                progressBar2.setVisibility(View.VISIBLE);
                                uploadImage(imagePaths.get(0));
                            } else if (PickRecordActivity.this.imagePaths.size() == 3) {
                                progressBar3.setVisibility(View.VISIBLE);
                                uploadImage(imagePaths.get(0));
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
        // 111 is the request code passed in takePhoto.
        if (requestCode == 111) {
            // When the camera permission is refused, the dialog's confirm button opens the system
            // settings screen and then closes the dialog.
            if (!PermissionUtils2.isGranted(grantResults)) {
                final AskDialog askDialog = new AskDialog(this);
                askDialog.show();
                askDialog.setTitle("开启相机权限");
                askDialog.setContent("相机权限已被禁止，请在设置权限管理中开启");
                askDialog.setConfirmText("设置");
                askDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 设置
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PickRecordActivity.this.startActivity(intent);
                        askDialog.dismiss();
                    }
                });
            } else {
                // When permission is granted, this repeats takePhoto's onPicked steps, so slot
                // assignment and upload start behave the same on both paths.
                ImagePicker.pickSingleImage(this, new ImagePicker.PickCallback() {
                    @Override
                    public void onPicked(List<String> imagePaths) {
                        if (imagePaths.size() > 0) {
                            PickRecordActivity.this.imagePaths.add(imagePaths.get(0));
                            noTicketCheck.setSelected(true);
                            if (PickRecordActivity.this.imagePaths.size() == 1) {
                                uploadImage(imagePaths.get(0));
                                progressBar1.setVisibility(View.VISIBLE);
                            } else if (PickRecordActivity.this.imagePaths.size() == 2) {
                                progressBar2.setVisibility(View.VISIBLE);
                                uploadImage(imagePaths.get(0));
                            } else if (PickRecordActivity.this.imagePaths.size() == 3) {
                                progressBar3.setVisibility(View.VISIBLE);
                                uploadImage(imagePaths.get(0));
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
     * 刷新图片
     */
    private synchronized void refreshImages() {
        // All delete buttons are hidden first, then one is shown per filled slot, so a stale
        // button can't stay visible after a delete.
        deleteButton1.setVisibility(View.GONE);
        deleteButton2.setVisibility(View.GONE);
        deleteButton3.setVisibility(View.GONE);
        // With no photos, slot 1 becomes the camera button, slot 2 is hidden, all bars are hidden,
        // and the no-ticket check is selected.
        if (imagePaths.size() == 0) {
            // 没有上传图片
            ticketPhoto1.setImageResource(R.drawable.ic_btn_take_photo);
            ticketPhoto2.setVisibility(View.GONE);
            noTicketCheck.setSelected(true);
            progressBar1.setVisibility(View.GONE);
            progressBar2.setVisibility(View.GONE);
            progressBar3.setVisibility(View.GONE);
            findViewById(R.id.layout_uploadTicket).invalidate();
        } else {
            noTicketCheck.setSelected(false);
            // With one photo, slot 2 becomes the next camera button and slot 3 is hidden.
            if (imagePaths.size() == 1) {
                ApiRequests.loadImage(PickRecordActivity.this, ticketPhoto1, imagePaths.get(0), R.drawable.ic_default_img);
                deleteButton1.setVisibility(View.VISIBLE);
                ticketPhoto2.setVisibility(View.VISIBLE);
                ticketPhoto2.setImageResource(R.drawable.ic_btn_take_photo);
                ticketPhoto3.setVisibility(View.GONE);
            } else if (imagePaths.size() == 2) {
                deleteButton1.setVisibility(View.VISIBLE);
                ApiRequests.loadImage(PickRecordActivity.this, ticketPhoto1, imagePaths.get(0), R.drawable.ic_default_img);
                ticketPhoto2.setVisibility(View.VISIBLE);
                deleteButton2.setVisibility(View.VISIBLE);
                ApiRequests.loadImage(PickRecordActivity.this, ticketPhoto2, imagePaths.get(1), R.drawable.ic_default_img);
                ticketPhoto3.setVisibility(View.VISIBLE);
                ticketPhoto3.setImageResource(R.drawable.ic_btn_take_photo);
            } else if (imagePaths.size() == 3) {
                deleteButton1.setVisibility(View.VISIBLE);
                ApiRequests.loadImage(PickRecordActivity.this, ticketPhoto1, imagePaths.get(0), R.drawable.ic_default_img);
                ticketPhoto2.setVisibility(View.VISIBLE);
                deleteButton2.setVisibility(View.VISIBLE);
                ApiRequests.loadImage(PickRecordActivity.this, ticketPhoto2, imagePaths.get(1), R.drawable.ic_default_img);
                ticketPhoto3.setVisibility(View.VISIBLE);
                deleteButton3.setVisibility(View.VISIBLE);
                ApiRequests.loadImage(PickRecordActivity.this, ticketPhoto3, imagePaths.get(2), R.drawable.ic_default_img);
            }
        }
    }

    /**
     * Each position gets a tracked task. uploadTask1 to uploadTask3 are what the submit guard and
     * finish() check and cancel.
     */
    private void uploadImage(String path) {
        // The slot is the path's current index; since this is called right after the append, the
        // path is the last entry of imagePaths.
        int index = imagePaths.indexOf(path);
        if (index == 0) {
            // The object name is orderId plus a counter, for example "A1" then "A10", "A11". The
            // counter grows on every call, so names never repeat within one screen.
            uploadTask1 = OssFileManager.uploadFile(getApplicationContext(), path,
                    "images/app/partTimeApp/billImgs/", orderId.concat(String.valueOf(uploadCount)),
                    new ImageUploadCallback(path));
        } else if (index == 1) {
            uploadTask2 = OssFileManager.uploadFile(getApplicationContext(), path,
                    "images/app/partTimeApp/billImgs/", orderId.concat(String.valueOf(uploadCount)),
                    new ImageUploadCallback(path));
        } else if (index == 2) {
            uploadTask3 = OssFileManager.uploadFile(getApplicationContext(), path,
                    "images/app/partTimeApp/billImgs/", orderId.concat(String.valueOf(uploadCount)),
                    new ImageUploadCallback(path));
        }
        // The counter grows even if the path matched no slot, so every object name stays distinct
        // within this screen.
        uploadCount++;
    }

    @Override
    public void finish() {
        // Any tracked upload still running is cancelled whichever path leads here, so none keeps
        // sending callbacks after the screen closes.
        if (uploadTask1 != null && !uploadTask1.isCompleted() && !uploadTask1.isCanceled()) {
            uploadTask1.cancel();
        }
        if (uploadTask2 != null && !uploadTask2.isCompleted() && !uploadTask2.isCanceled()) {
            uploadTask2.cancel();
        }
        if (uploadTask3 != null && !uploadTask3.isCompleted() && !uploadTask3.isCanceled()) {
            uploadTask3.cancel();
        }
        setResult(submitSuccess ? failCode : -111);
        super.finish();
    }


    /**
     * One callback per upload, bound to its local path; each event looks up the path's index again
     * so slot shifts from deletes are followed.
     */
    class ImageUploadCallback implements OssFileManager.UploadListener {

        private String imgPath;

        ImageUploadCallback(String imgPath) {
            this.imgPath = imgPath;
        }

        @Override
        public void onUploadProgress(PutObjectRequest putObjectRequest, long l, long l1) {
            // Progress is scaled to thousandths of the total, e.g. 512 of 2048 bytes gives 250.
            int progress = (int) (l * 1000 / l1);
            int index = imagePaths.indexOf(imgPath);
            // Index 0 and 1 update their own bars; any other value, including -1 after a delete,
            // updates the third bar.
            if (index == 0) {
                progressBar1.setProgress(progress);
            } else if (index == 1) {
                progressBar2.setProgress(progress);
            } else {
                progressBar3.setProgress(progress);
            }
        }

        @Override
        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
            Log.d("PutObject", "==UploadSuccess");
            int index = imagePaths.indexOf(imgPath);
            // The prefix added here is the same one the delete branches strip to recover the
            // object key.
            String url = "http://cdn.example/" + putObjectRequest.getObjectKey();
            // The URL and path are appended together, keeping the two lists paired and in
            // completion order.
            uploadedUrls.add(url);
            uploadedPaths.add(imgPath);
            Message message = Message.obtain();
            message.what = successCode;
            message.arg1 = index;
            message.obj = imgPath;
            // The message goes to handler, which does the view work.
            handler.sendMessage(message);
        }

        @Override
        public void onUploadFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
            Log.d("PutObject", "==onFailed");
            // Failure is reported by path; the handler removes that path from imagePaths if it is
            // still present.
            int index = imagePaths.indexOf(imgPath);
            Message message = Message.obtain();
            message.what = failCode;
            message.arg1 = index;
            message.obj = imgPath;
            handler.sendMessage(message);
        }
    }

    /**
     * Keeps at most one digit after the last decimal point by trimming the final character of the
     * field.
     */
    class DecimalTextWatcher implements TextWatcher {

        private EditText editText;
        private String previousText;

        DecimalTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records the text before each change; the setText call in afterTextChanged runs this
            // again, replacing previousText with the over-long text.
            previousText = editText.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = editText.getText().toString();
            // For "1.25", the length 4 minus the point index 1 gives 3, which is more than 2, so
            // the text is cut to "1.2"; "1.2" gives 2 and is kept.
            if (value.contains(".") && value.length() - value.lastIndexOf(".") > 2) {
                value = value.substring(0, value.length() - 1);
                editText.setText(value);
                // Because of the nested callback, previousText is "1.25" at this point, so length
                // minus one puts the cursor at 3, the end of "1.2".
                editText.setSelection(previousText.length() - 1);
            }
        }
    }
}
