/*
 * Lets the user take up to two photos as pickup evidence, uploads each one to OSS as soon as it is
 * picked, and then reports the order status with the uploaded URLs. A pick goes through
 * onPathsSelected: it asks for camera permission, places the photo before the trailing placeholder
 * item and starts an upload. That upload's UploadProgressListener sends messages to the shared
 * handler, which refreshes or removes grid items on the activity's thread. Submission runs through
 * uploadPhotos, guarded by uploadInProgress. It is started either by the upload button once every
 * image has finished, or by the exception dialog, which submits without URLs.
 */
package com.pt365.activity;

import io.reactivex.Observer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pt365.common.BaseBean;
import com.pt365.common.bean.UpdateOrderStatusBean;
import com.pt365.common.bean.UploadImageBean;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.UploadImageAdapter;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.CancelOrderDialog2;
import com.fenvilin.pt.delivery.ImagePicker;
import com.fenvilin.pt.delivery.NetworkUtils;
import com.fenvilin.pt.delivery.OssFileManager;
import com.fenvilin.pt.delivery.PermissionUtils2;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.DensityUtils;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TakeGoodsPhotoActivity extends BaseActivity implements View.OnClickListener, UploadImageAdapter.OnPathsSelectedListener {
    /**
     * Order identifiers read from the launching intent in onCreate; orderId is also used to build
     * each OSS object name.
     */
    private String orderId;
    private String stepIndex;
    private String dispStatus;
    private String passCode;

    private RecyclerView photoList;
    private UploadImageAdapter photoAdapter;
    private FrameLayout errorButton;
    /**
     * Set while an updateOrderStatus request is in flight and cleared in both its success and
     * error paths, so a second submission is ignored.
     */
    private boolean uploadInProgress = false;
    /**
     * Suffix for OSS object names, so successive picks become orderId_0, orderId_1 and never
     * overwrite each other.
     */
    private int photoCounter = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UploadImageBean image;
            // Codes sent by UploadProgressListener: 0 periodic progress, 1 upload finished, 2
            // upload failed.
            switch (msg.what) {
                case 0:
                    image = (UploadImageBean) msg.obj;
                    // The image is looked up again because the list may have changed since the
                    // message was sent; a missing image gives -1 and is skipped.
                    int position = photoAdapter.getImages().indexOf(image);
                    if (position >= 0) {
                        photoAdapter.notifyItemChanged(position, "refreshProgress");
                    }
                    break;
                case 1:
                    image = (UploadImageBean) msg.obj;
                    position = photoAdapter.getImages().indexOf(image);
                    if (position >= 0) {
                        photoAdapter.notifyItemChanged(position, "refreshProgress");
                    }
                    break;
                case 2:
                    ToastUtils.showToast(TakeGoodsPhotoActivity.this, "图片上传失败");
                    image = (UploadImageBean) msg.obj;
                    position = photoAdapter.getImages().indexOf(image);
                    if (position >= 0) {
                        photoAdapter.getImages().remove(position);
                        photoAdapter.notifyItemRemoved(position);
                        List<UploadImageBean> images = photoAdapter.getImages();
                        // Restores the add slot if trimming had removed it: for example [p1, p2]
                        // with p2 failing becomes [p1], whose last item has a path, so a
                        // placeholder is appended to give [p1, placeholder].
                        if (images.isEmpty() || images.get(images.size() - 1).path != null) {
                            images.add(new UploadImageBean());
                            photoAdapter.notifyItemInserted(images.size() - 1);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_goods_photo);

        orderId = getIntent().getStringExtra("orderId");
        stepIndex = getIntent().getStringExtra("stepIndex");
        dispStatus = getIntent().getStringExtra("dispStatus");
        passCode = getIntent().getStringExtra("passCode");

        initTitle_V2("拍照存证");

        photoList = (RecyclerView) findViewById(R.id.list_takeGoodsPhoto_image);
        errorButton = (FrameLayout) findViewById(R.id.btn_takeGoodsPhoto_error);

        setupRecyclerView();
        bindClickListeners();
    }

    /**
     * 设置RecyclerView
     */
    private void setupRecyclerView() {
        // Three columns, so the two photos and the placeholder fit in one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        photoList.setLayoutManager(layoutManager);

        List<UploadImageBean> photoItems = new ArrayList<>();
        photoItems.add(new UploadImageBean()); // 添加默认的占位项

        photoAdapter = new UploadImageAdapter(this, photoItems, this);
        photoList.setAdapter(photoAdapter);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        errorButton.setOnClickListener(this);
        findViewById(R.id.btn_takeGoodsPhoto_upload).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_takeGoodsPhoto_error:
                // The selected state marks the exception route; uploadPhotos reads it to decide
                // whether to send photo URLs.
                errorButton.setSelected(true);

                CancelOrderDialog2 dialog = new CancelOrderDialog2(this);
                dialog.show();
                dialog.setTitle("提示");
                dialog.getTitleView().setTextColor(Color.parseColor("#999999"));
                dialog.setContent("如果您的手机上传照片出现异常，无法上传取件凭证，货物送达时可能会产生货物纠纷，由此产生的后果需要您自行承担");
                dialog.setButtonText("确定");
                dialog.getButtonView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the dismiss listener first keeps errorButton selected, so the
                        // submission below goes out without URLs; any other dismissal deselects
                        // it.
                        dialog.setOnDismissListener(null);
                        dialog.dismiss();
                        uploadPhotos(photoAdapter.getImages());
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        errorButton.setSelected(false);
                    }
                });
                break;
            case R.id.btn_takeGoodsPhoto_upload:
                // 上传取件凭证图片
                if (DensityUtils.isListEmpty(photoAdapter.getUrls())) {
                    ToastUtils.showToast(this, "请上传取件图片");
                } else if (photoAdapter.isAllUploaded()) {
                    uploadPhotos(photoAdapter.getImages());
                } else {
                    ToastUtils.showToast(this, "请等待图片上传完毕");
                }
                break;
        }
    }

    /**
     * Shows loading, bails out when offline, fires a status check, then sends updateOrderStatus
     * once and finishes with result code 100 when the server answers errorcode 100.
     */
    private synchronized void uploadPhotos(List<UploadImageBean> photos) {
        showLoading();
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "网络错误!");
            dismissLoading();
            return;
        }

        // The status check is fired without waiting for its answer; the update below goes ahead
        // regardless.
        checkOrderStatus();

        // The flag stays set while a submission is in flight, so repeated calls return here.
        // Loading was already shown above, and it is only dismissed when the earlier request
        // finishes.
        if (uploadInProgress) {
            return;
        }

        uploadInProgress = true;

        showLoading();

        // 提交订单信息
        String sendTvp = "";
        String arrTvp = "";

        // On the exception route both URLs stay empty. Otherwise the first image's URL is always
        // sent, and the second only when the list holds exactly two items, which is the trimmed
        // two-photo case.
        if (!errorButton.isSelected()) {
            if (photos.size() >= 1) {
                sendTvp = photos.get(0).url;

                if (photos.size() == 2) {
                    arrTvp = photos.get(1).url;
                }
            }
        }

        // The three empty strings fill parameters this screen does not supply; the coordinates
        // come from the shared AppConfig values.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer()
                .updateOrderStatus(
                        AppConfig.userId,
                        orderId,
                        String.valueOf(stepIndex),
                        String.valueOf(AppConfig.longitude),
                        String.valueOf(AppConfig.latitude),
                        passCode,
                        "",
                        "",
                        sendTvp,
                        arrTvp,
                        ""

                )).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable ctm) {

            }

            @Override
            public void onNext(Object o) {
                handleUpdateResult((UpdateOrderStatusBean) o);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // Clearing the flag on error lets the user retry with the same photos.
                uploadInProgress = false;
                ApiRequests.showError(TakeGoodsPhotoActivity.this, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleUpdateResult(UpdateOrderStatusBean result) {
                dismissLoading();
                uploadInProgress = false;
                if (result != null) {
                    // Only code 100 counts as success; the caller receives status 1205 in the
                    // result intent. Any other code shows the server message and leaves the screen
                    // open.
                    if (result.errorcode == 100) {
                        Intent intent = new Intent();
                        intent.putExtra("status", "1205");
                        setResult(100, intent);
                        finish();
                    } else {
                        ToastUtils.showToast(TakeGoodsPhotoActivity.this, result.message);
                    }
                }
            }
        });
    }

    @Override
    public void onPathsSelected(ArrayList<String> paths) {
        // The images are taken from ImagePicker after camera permission is granted, not from the
        // paths argument; request code 111 identifies this permission request.
        PermissionUtils2.requestPermission(this, "android.permission.CAMERA", 111, new PermissionUtils2.PermissionGrantedCallback() {
            @Override
            public void onGranted() {
                ImagePicker.pickSingleImage(TakeGoodsPhotoActivity.this, new ImagePicker.PickCallback() {
                    @Override
                    public void onPicked(List<String> picked) {
                        List<UploadImageBean> images = photoAdapter.getImages();

                        if (picked.size() > 0) {
                            UploadImageBean image = new UploadImageBean();
                            image.path = picked.get(0);

                            // Inserting at size-1 keeps the placeholder, or whatever is last, at
                            // the end of the grid.
                            images.add(images.size() - 1, image);

                            // 最多保留两项
                            while (images.size() >= 3) {
                                // Caps the list at two items by dropping the last one: [p1,
                                // placeholder] plus p2 gives [p1, p2, placeholder], which is
                                // trimmed to [p1, p2], leaving no add slot.
                                images.remove(images.size() - 1);
                            }

                            photoAdapter.notifyDataSetChanged();

                            // The task is stored on the image, and the listener gets the same
                            // image object, so its callbacks update the item shown in the grid.
                            image.uploadImageTask = OssFileManager.uploadFile(getApplicationContext(),
                                    image.path,
                                    "images/app/partTimeApp/unusualImgs/",
                                    orderId.concat("_" + photoCounter),
                                    new UploadProgressListener(image));
                            photoCounter++;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

    }

    /**
     * Tracks one image's upload: OSS callbacks write progress, url and hasComplete onto the image,
     * and changes reach the UI only through handler messages.
     */
    class UploadProgressListener implements OssFileManager.UploadListener {
        UploadImageBean image;

        UploadProgressListener(UploadImageBean image) {
            this.image = image;

            // progressRunnable is a field initializer, so it is already set when the constructor
            // body schedules the first tick 500 ms later.
            handler.postDelayed(progressRunnable, 500);
        }

        @Override
        public synchronized void onUploadProgress(PutObjectRequest request, long currentSize, long totalSize) {
            if (image.hasComplete) {
                return;
            }

            // Progress is stored in tenths of a percent: 512 of 2048 bytes gives 512 * 1000 / 2048
            // = 250. The multiplication is done in long before the cast to int.
            image.progress = (int) (currentSize * 1000 / totalSize);
        }

        /**
         * Ticks every 500 ms while the upload runs, sending a refresh message each time; it stops
         * rescheduling once hasComplete is set by either success or failure.
         */
        private Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (image.hasComplete) {
                    return;
                }

                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = image;
                handler.sendMessage(msg);

                handler.postDelayed(progressRunnable, 500);
            }
        };

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            // The public URL is built from the object key; isAllUploaded and getUrls in the
            // adapter presumably read this url field.
            image.url = "http://oss-cdn.example/" + request.getObjectKey();
            image.hasComplete = true;
            image.progress = 1000;

            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = image;
            handler.sendMessage(msg);
        }

        @Override
        public void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // Setting hasComplete stops the progress ticks before the handler removes the image
            // from the list.
            image.hasComplete = true;

            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = image;
            handler.sendMessage(msg);
        }
    }

    /**
     * Queries the order's dispatch status with the platform and app type; the response goes to
     * handleCheckResult, which changes nothing on screen, and errors are ignored.
     */
    private void checkOrderStatus() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().checkStatus(orderId, dispStatus,
                String.valueOf(AppConfig.PLATFORM_TYPE),
                String.valueOf(AppConfig.APP_TYPE))).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable ctm) {

            }

            @Override
            public void onNext(Object o) {
                handleCheckResult((BaseBean) o);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            public void handleCheckResult(BaseBean result) {
            }
        });
    }
}
