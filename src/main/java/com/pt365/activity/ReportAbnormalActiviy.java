/*
 * Lets a worker file an appeal or abnormal report for an order: it loads complaint reasons from
 * the server into selectable rows, collects up to five photos that upload to object storage while
 * shown in a grid, and submits the chosen reason, text and image URLs. Upload progress and results
 * reach the grid through the handler, which finds each grid item by the image key made in
 * uploadImage. The intent extras read in onCreate decide whether an existing appeal's pictures and
 * reason are preselected, and which category is sent. Submitting is refused until a reason is
 * chosen, its text is non-empty and no image is still uploading.
 */
package com.pt365.activity;

import io.reactivex.Observer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pt365.common.BaseBean;
import com.pt365.common.bean.AppealResultBean;
import com.pt365.common.bean.ReportImageBean;
import com.pt365.common.bean.ReportReasonListBean;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.DensityUtils;
import com.fenvilin.pt.delivery.ImagePicker;
import com.pt365.utils.BrowseImageUtil;
import com.fenvilin.pt.delivery.OssFileManager;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ReasonItemView;
import com.pt365.adapter.ReportImageListAdapter;
import com.fenvilin.pt.delivery.TipsPopupWindow;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  举报异常订单
 *
 */
public class ReportAbnormalActiviy extends BaseActivity implements View.OnClickListener {
    private GridView imageGrid;
    private EditText otherReasonEdit; // 其他原因编辑框(选择"其他"原因的时候才操作)

    private LinearLayout reasonContainer;
    private ReportImageListAdapter imageAdapter;

    private List<ReportReasonListBean.DataBean.ReportReasonBean> reportReasons;//存放申诉原因列表
    /**
     * Stays -1 while no reason is chosen, and onClick refuses to submit in that state; it is set
     * by selectReason or by the preselection in loadReportReasons.
     */
    private int selectedReasonIndex = -1;

    private String orderId;
    private String orderFlag;//订单对应标识
    private String orderStatus;//订单状态
    private String childrenLogId;//跟单id

    private boolean isMistakeRecord;//是否为记录异常
    private AppealResultBean.AppealItemBean appealItem;//申诉对象
    private int appealPosition;//点击的申诉位置,提交成功后通过Intent传回
    /**
     * Appended to each image key so that two uploads started in the same millisecond still get
     * distinct keys; it is incremented only after the key has been used.
     */
    private int uploadCount;//已发起的图片上传次数

    /**
     * Created with the activity on the main thread, so messages from the upload callbacks are
     * handled there. what 0 carries progress for the image key in obj, and what 1 carries the
     * finished URL for that key in its data bundle.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 上传中
                case 0:
                    String imageName = msg.obj.toString();
                    int progress = msg.arg1;//千分比
                    // The adapter records the progress for the item with this key and returns that
                    // item's grid position, so the bar in the matching cell can be updated without
                    // a full refresh.
                    int position = imageAdapter.notifyProgress(imageName, progress);
                    View item = imageGrid.getChildAt(position);
                    if (position >= 0 && item != null) {
                        ProgressBar progressBar = item.findViewById(R.id.progress_reportItem_img);
                        if (null != progressBar) {
                            // The value runs from 0 to 1000, as computed in onUploadProgress.
                            progressBar.setProgress(progress);
                        }
                    }
                    break;
                // 上传成功
                case 1:
                    Bundle bundle = msg.getData();
                    String imgUrlName = bundle.getString("imgUrlName");
                    String imgUrl = bundle.getString("imgUrl");
                    // Stores the URL on the item with this key; submitReport later reads these
                    // imgUrl values.
                    imageAdapter.notifyUploadComplete(imgUrlName, imgUrl);
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_abnormal_activiy);
        initTitle_V2("申诉");
        findViewById(R.id.btn_title_back).setOnClickListener(this);

        Intent intent = getIntent();
        // Stays -1 when the caller passes no position, and in that case submitReport sets no
        // result.
        appealPosition = intent.getIntExtra("appealPosition", -1);
        orderId = intent.getStringExtra("orderID");
        orderFlag = intent.getStringExtra("orderFlag");
        childrenLogId = intent.getStringExtra("childrenLogId");
        isMistakeRecord = intent.getBooleanExtra("isMistakeRecord", false);
        // A non-null item means an existing appeal is being edited: its pictures fill the grid,
        // its appealType preselects a reason, and the category "02" is sent.
        appealItem = (AppealResultBean.AppealItemBean) intent.getSerializableExtra("data");

        // Must run after appealItem is read, because initViews builds the grid from its pictures.
        initViews();
        initListeners();

        // Read before loadReportReasons because the reasons request sends it.
        orderStatus = intent.getStringExtra("step");
        loadReportReasons();
    }

    private void initViews() {
        imageGrid = findViewById(R.id.grid_report_img);
        otherReasonEdit = findViewById(R.id.edt_reportAbnormal_otherReason);
        reasonContainer = (LinearLayout) findViewById(R.id.layout_reportAbnormal_reason);
        // The box stays disabled until a reason of type "999" is selected.
        otherReasonEdit.setEnabled(false);
        List<ReportImageBean> datas = new ArrayList<>();
        // Pictures are added in field order and empty fields are skipped. For example, three
        // filled fields give three image items plus one blank cell, four cells in all.
        if (null != appealItem) {//已有申诉,显示其图片
            if (!TextUtils.isEmpty(appealItem.empPicture1)) {
                datas.add(new ReportImageBean(appealItem.empPicture1));
            }
            if (!TextUtils.isEmpty(appealItem.empPicture2)) {
                datas.add(new ReportImageBean(appealItem.empPicture2));
            }
            if (!TextUtils.isEmpty(appealItem.empPicture3)) {
                datas.add(new ReportImageBean(appealItem.empPicture3));
            }
            if (!TextUtils.isEmpty(appealItem.empPicture4)) {
                datas.add(new ReportImageBean(appealItem.empPicture4));
            }
            if (!TextUtils.isEmpty(appealItem.empPicture5)) {
                datas.add(new ReportImageBean(appealItem.empPicture5));
            }
            // A blank bean has no imgPath and serves as the add-picture cell. It is left out once
            // five pictures fill the grid.
            if (datas.size() < 5) {
                datas.add(new ReportImageBean());
            }
        } else {
            datas.add(new ReportImageBean());
        }
        imageAdapter = new ReportImageListAdapter(this, datas);
        imageGrid.setAdapter(imageAdapter);
    }

    private void initListeners() {
        findViewById(R.id.btn_chooseTraffic_commit).setOnClickListener(this);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // A cell with an empty imgPath is the add cell, so tapping it opens the picker
                // with the current paths and a limit of five. Tapping any other cell opens the
                // large-image viewer at that position.
                if (TextUtils.isEmpty(imageAdapter.getDataList().get(position).imgPath)) {
                    ImagePicker.pickImages(ReportAbnormalActiviy.this,
                            imageAdapter.getPathList(), 5, new ImagePicker.PickCallback() {
                                @Override
                                public void onPicked(List<String> imagePaths) {
                                    if (imagePaths.size() > 0) {
                                        List<String> existPaths = imageAdapter.getPathList();
                                        for (int i = 0; i < imagePaths.size(); i++) {
                                            String path = imagePaths.get(i);
                                            // Paths already in the grid are skipped, so picking
                                            // the same photo again does not start a second upload.
                                            if (!existPaths.contains(path)) uploadImage(path);
                                        }
                                    }
                                }
                                @Override
                                public void onCancel() {
                                }
                            });

                } else {
                    BrowseImageUtil.browseBigImage(ReportAbnormalActiviy.this,
                            imageAdapter.getPathList(), null, position);
                }
            }
        });

        otherReasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the text without emoji characters, showing a toast for each one
                // removed.
                String destString = otherReasonEdit.getText().toString();//获取编辑框的输入内容
                if (TextUtils.isEmpty(destString)) {
                    return;
                }
                boolean isFiltered = false;
                StringBuilder sb = new StringBuilder();
                for (int a = 0; a < destString.length(); a++) {
                    char temp = destString.charAt(a);
                    boolean isemoji = DensityUtils.isEmojiChar(temp);
                    if (!isemoji) {
                        sb.append(temp);
                    } else {
                        isFiltered = true;
                        ToastUtils.showToast(ReportAbnormalActiviy.this, "暂不支持输入表情");
                    }
                }
                if (isFiltered) {
                    String str = sb.toString();  //将需要的字符拼接成字符串后显示在editText上
                    // setText fires afterTextChanged again, but the new text has no emoji, so
                    // isFiltered stays false and the second pass changes nothing.
                    otherReasonEdit.setText(str);
                    otherReasonEdit.setSelection(str.length()); //将光标置到最后
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        /**选择异常原因*/
        if (v.getTag() instanceof Integer) {
            int tag = (Integer) v.getTag();
            selectReason(tag);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_title_back:
                // Takes the same exit path as onBackPressed: the adapter's cancel runs before the
                // activity finishes.
                imageAdapter.cancel();
                finish();
                break;
            case R.id.btn_chooseTraffic_commit:
                if (selectedReasonIndex == -1) {
                    ToastUtils.showToast(this, "请选择原因");
                    return;
                }
                String typeIndex = reportReasons.get(selectedReasonIndex).complaintType;
                String content = null;
                // Typed text is used only when the last reason has type "999", the one case in
                // which loadReportReasons makes the box visible. Every other reason sends its own
                // complaintContext.
                if (selectedReasonIndex == reportReasons.size() - 1 && "999".equals(typeIndex)) {
                    content = otherReasonEdit.getText().toString();
                } else {
                    content = reportReasons.get(selectedReasonIndex).complaintContext;
                }
                // Stops, for example, when "999" is chosen but nothing was typed.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(this, "原因不能为空");
                    return;
                }
                // Blocks submitting while any image is uploading, since its URL would not yet be
                // in the list.
                if (imageAdapter.isUpLoading()) {
                    ToastUtils.showToast(this, "有图片正在上传，请稍后");
                    return;
                }
                submitReport(typeIndex, content);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        imageAdapter.cancel();
        finish();
    }

    // 上传图片
    private synchronized void uploadImage(String path) {
        // The key is orderId, the current millis and uploadCount joined by underscores, for
        // example order 42 with count 2 gives 42_<millis>_2. It is used both as the object name
        // and to find the grid item in the handler. synchronized keeps key creation and list edits
        // from overlapping between calls.
        final String imageKey = orderId + "_" + System.currentTimeMillis() + "_" + uploadCount;
        OssFileManager.UploadListener listener = new OssFileManager.UploadListener() {
            @Override
            public void onUploadProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Per-mille progress. For example, 300 of 1200 bytes gives 300*1000/1200 = 250.
                // Multiplying before dividing keeps the precision, and long arithmetic keeps the
                // product in range.
                int progress = (int) (currentSize * 1000 / totalSize);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = imageKey;
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }

            // 上传成功
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Builds the public URL from the object key of the request that finished.
                String objectKey = request.getObjectKey();
                String url = "http://cdn.oss.example/" + objectKey;
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("imgUrlName", imageKey);
                bundle.putString("imgUrl", url);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            // 上传失败
            @Override
            public void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failed image is removed from the grid by its key, so it is not sent and does
                // not block submit. Like progress and success, this runs on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageAdapter.notifyUploadFailed(imageKey);
                        TipsPopupWindow tipsPopupWindow = new TipsPopupWindow(ReportAbnormalActiviy.this);
                        tipsPopupWindow.setContent("上传图片失败!");
                        tipsPopupWindow.showAtLocation(imageGrid, Gravity.NO_GRAVITY, 0, 0);
                    }
                });
            }
        };
        // The returned upload task is stored in the new bean together with the local path and the
        // key.
        com.alibaba.sdk.android.oss.internal.OSSAsyncTask objectKey = OssFileManager.uploadFile(getApplicationContext(), path, "images/app/partTimeApp/unusualImgs/", imageKey, listener);
        ReportImageBean imageBean = new ReportImageBean(path, objectKey, imageKey);
        List<ReportImageBean> items = imageAdapter.getDataList();
        // The new image goes in front of the last cell, the add cell, so the add cell stays at the
        // end. An empty list puts it at index 0.
        if (imageAdapter.getCount() > 0) {
            items.add(imageAdapter.getCount() - 1, imageBean);
        } else {
            items.add(0, imageBean);
        }
        // A count of six after the insert means five images plus the add cell. For example, four
        // images plus the add cell is 5, the insert makes 6, and the add cell at index 5 is
        // removed. Otherwise, if the last item is a real image, an add cell is appended.
        if (imageAdapter.getCount() == 6) {
            items.remove(5);
        } else if (!TextUtils.isEmpty(items.get(items.size() - 1).imgPath)) {
            items.add(new ReportImageBean());
        }
        imageAdapter.notifyDataSetChanged();
        uploadCount++;
    }

    // 选择异常原因
    private void selectReason(int index) {
        // The rows were added in reportReasons order, so the index selects both the highlighted
        // row and the reason.
        selectedReasonIndex = index;
        for (int i = 0; i < reasonContainer.getChildCount(); i++) {
            View childAt = reasonContainer.getChildAt(i);
            childAt.setSelected(i == index);
        }
        // For "999" the box is enabled and focused and the keyboard is shown. For any other reason
        // the box is cleared, disabled and the keyboard hidden, so text typed earlier is dropped.
        if (null != reportReasons && selectedReasonIndex < reportReasons.size()) {
            if (reportReasons.get(selectedReasonIndex).complaintType.equals("999")) {
                otherReasonEdit.setEnabled(true);
                otherReasonEdit.requestFocus();
                DensityUtils.setKeyboardVisible(this, otherReasonEdit, true);
            } else {
                otherReasonEdit.setText("");
                otherReasonEdit.setEnabled(false);
                DensityUtils.setKeyboardVisible(this, otherReasonEdit, false);
            }
        }
    }

    // 获取异常原因
    private void loadReportReasons() {
        // The loading view is dismissed in both onNext and onError.
        showLoading();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getReportReasons(orderFlag,orderStatus, childrenLogId))
                .subscribe(new Observer<ReportReasonListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ReportReasonListBean baseBean) {
                        // A null body, data or children list shows a generic failure. A present
                        // body with any code other than 100 shows the server's message.
                        if (null != baseBean && null != baseBean.data && null != baseBean.data.children) {
                            if (baseBean.errorcode == 100) {
                                reportReasons = baseBean.data.children;
                                // Holds the existing appeal's type, or stays empty when there is
                                // none; an empty value means the first row is selected by default
                                // below.
                                String reason = "";
                                if (null != appealItem) {
                                    reason = appealItem.appealType;
                                }
                                for (int i = 0; i < reportReasons.size(); i++) {
                                    ReportReasonListBean.DataBean.ReportReasonBean dataBean = reportReasons.get(i);
                                    ReasonItemView itemView = new ReasonItemView(ReportAbnormalActiviy.this, dataBean.complaintContext);
                                    itemView.setTag(i);
                                    itemView.setOnClickListener(ReportAbnormalActiviy.this);
                                    // Every row after the first gets a 15dp top margin.
                                    if (i > 0) {
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        lp.topMargin = (int) DensityUtils.dpToPx(ReportAbnormalActiviy.this, 15);
                                        reasonContainer.addView(itemView, lp);
                                    } else {
                                        reasonContainer.addView(itemView);
                                    }
                                    //最后一条为“其他”原因时显示输入框，并调整原因列表的底部边距
                                    if (i == reportReasons.size() - 1) {
                                        // Only a "999" last row makes the box visible, and it
                                        // widens the list's bottom margin to 120dp to make room
                                        // for it.
                                        if ("999".equals(reportReasons.get(i).complaintType)) {
                                            otherReasonEdit.setVisibility(View.VISIBLE);
                                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) reasonContainer.getLayoutParams();
                                            params.bottomMargin = (int) DensityUtils.dpToPx(ReportAbnormalActiviy.this, 120);
                                            reasonContainer.setLayoutParams(params);
                                        }
                                    }

                                    String complaintType = dataBean.complaintType;
                                    // A row whose type matches the saved appealType is highlighted
                                    // directly, without selectReason, so the keyboard is not
                                    // opened. For "999" the saved appeal text is put back in the
                                    // box with the cursor at its end.
                                    if (complaintType.equals(reason)) {
                                        itemView.setSelected(true);
                                        selectedReasonIndex = i;
                                        if ("999".equals(reason)) {
                                            otherReasonEdit.setEnabled(true);
                                            otherReasonEdit.requestFocus();
                                            otherReasonEdit.setText(appealItem.appealContent);
                                            otherReasonEdit.setSelection(appealItem.appealContent.length());//设置光标在最后
                                        }
                                    }
                                }
                                //没有已选原因时默认选中第一项
                                if (TextUtils.isEmpty(reason) && !reportReasons.isEmpty()) {
                                    selectReason(0);
                                }
                            } else {
                                ToastUtils.showToast(ReportAbnormalActiviy.this, baseBean.message);
                            }
                        } else {
                            ToastUtils.showToast(ReportAbnormalActiviy.this, "获取数据失败");
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiRequests.showError(ReportAbnormalActiviy.this, e);
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 提交异常
    private void submitReport(String typeIndex, String content) {
        showLoading();
        // The category depends on which extra is present, and appealItem is checked before
        // isMistakeRecord.
        String editCategory = "";
        if (null != appealItem) {//申诉通过 reportAbnormalActiviy 上报异常 带参appealItem
            editCategory = "02";
        } else if (isMistakeRecord) {//记录异常通过 reportAbnormalActiviy 上报异常 带参isMistakeRecord
            editCategory = "01";
        } else {//订单异常 reportAbnormalActiviy 上报异常
            editCategory = "00";
        }
        List<ReportImageBean> items = imageAdapter.getDataList();
        String img1 = "";
        String img2 = "";
        String img3 = "";
        String img4 = "";
        String img5 = "";
        // Items map by position: item 0 goes to img1 and so on up to item 4 to img5. Slots past
        // the list size stay as empty strings.
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                img1 = items.get(i).imgUrl;
            } else if (i == 1) {
                img2 = items.get(i).imgUrl;
            } else if (i == 2) {
                img3 = items.get(i).imgUrl;
            } else if (i == 3) {
                img4 = items.get(i).imgUrl;
            } else if (i == 4) {
                img5 = items.get(i).imgUrl;
            }
        }
        // Sends the existing appeal's id, or an empty string for a new report.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().submitAppeal(
                null != appealItem ? appealItem.id : "",
                orderId,
                orderStatus,
                orderFlag,
                typeIndex,
                content,
                editCategory,
                childrenLogId,
                img1,
                img2,
                img3,
                img4,
                img5))
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (null != baseBean) {
                            ToastUtils.showToast(ReportAbnormalActiviy.this, baseBean.message);
                            // Only errorcode 100 closes the screen; any other code leaves it open
                            // after showing the server's message.
                            if (baseBean.errorcode == 100) {
                                //上报成功后返回申诉位置
                                if (appealPosition != -1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("appealPosition", appealPosition);
                                    setResult(100, intent);
                                }
                                finish();
                            }
                        } else {
                            ToastUtils.showToast(ReportAbnormalActiviy.this, "提交数据失败");
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parsing error the loading view is hidden and the screen
                        // stays open, so the user can retry.
                        dismissLoading();
                        ApiRequests.showError(ReportAbnormalActiviy.this, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
