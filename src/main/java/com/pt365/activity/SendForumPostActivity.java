package com.pt365.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AskSavePostDemoDialog;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.BaseDialog;
import com.fenvilin.pt.delivery.ChooseImageDialog;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.ImagePicker;
import com.fenvilin.pt.delivery.OssFileManager;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ResultSubscriber;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.UploadImageAdapter;
import com.pt365.common.bean.HttpFailedData;
import com.pt365.common.bean.PostDemoInfoBean;
import com.pt365.common.bean.UploadImageBean;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖, opened with no extra from ForumFragment: text (up to 500 characters) and up to three
 * pictures, each uploaded to OSS as soon as it is picked (ChooseImageDialog: camera or album).
 * 发布 sends the text and the uploaded picture addresses. Leaving with something written asks
 * (AskSavePostDemoDialog) whether to keep it as a draft, which the next visit restores.
 */
public class SendForumPostActivity extends BaseActivity implements UploadImageAdapter.OnPathsSelectedListener {
    /**
     * Caps the list at three entries, counting the add tile: at most two pictures plus the tile,
     * or three pictures with no tile.
     */
    private static final int MAX_IMAGES = 3;
    /** Preference holding the draft as JSON (PostDemoInfoBean). */
    private static final String DRAFT_KEY = "forumPostDemo";

    private EditText contentEdit;
    private TextView countView;
    private UploadImageAdapter imageAdapter;
    /**
     * Added to the millisecond time in each object name, so two pictures picked in the same
     * millisecond still get different names.
     */
    private int imageCounter;

    // what: 1 = upload finished, 2 = upload failed (obj is the UploadImageBean)
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Returns -1 once the picture has left the list, and then the message is ignored.
            int position = imageAdapter.getImages().indexOf(msg.obj);
            if (position < 0) {
                return;
            }
            if (msg.what == 2) {
                ToastUtils.showToast(SendForumPostActivity.this, getString(R.string.h7b_upload_failed));
                // A failed picture is dropped. The add tile is restored in case the picture had
                // filled the third slot.
                imageAdapter.getImages().remove(position);
                ensureAddTile();
                imageAdapter.notifyDataSetChanged();
            } else {
                // The "refreshProgress" payload redraws only this cell.
                imageAdapter.notifyItemChanged(position, "refreshProgress");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h7b_send_post);
        setStatusBarWhite();
        initTitle_V2(getString(R.string.h7b_send_post_title), getString(R.string.h7b_send_post_publish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        contentEdit = (EditText) findViewById(R.id.et_sendPost_content);
        countView = (TextView) findViewById(R.id.tv_sendPost_count);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 500. For example, 12 characters show as
                // "12/500".
                countView.setText(s.length() + "/500");
            }
        });
        // Needed because the watcher runs only on a change. The setText in restoreDraft updates
        // the count again.
        countView.setText("0/500");

        RecyclerView imageList = (RecyclerView) findViewById(R.id.list_sendPost_image);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        List<UploadImageBean> images = new ArrayList<>();
        // The single empty bean is the add tile; an entry with empty path and url marks the tile
        // throughout this class.
        images.add(new UploadImageBean());
        imageAdapter = new UploadImageAdapter(this, images, this);
        imageList.setAdapter(imageAdapter);
        // Must come after imageAdapter is set, because restoreDraft calls addImage, which uses the
        // adapter.
        restoreDraft();
    }

    /** The add tile was tapped: camera or album. */
    @Override
    public void onPathsSelected(ArrayList<String> paths) {
        new ChooseImageDialog(this, new BaseDialog.DialogBtnCallback() {
            @Override
            public void onConfirm(Object data) {
                Album.camera(SendForumPostActivity.this).image().onResult(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, String result) {
                        addImage(result);
                    }
                }).start();
            }

            // ChooseImageDialog reports the album choice through onCancel.
            @Override
            public void onCancel() {
                ImagePicker.pickSingleImage(SendForumPostActivity.this, new ImagePicker.PickCallback() {
                    @Override
                    public void onPicked(List<String> picked) {
                        if (!picked.isEmpty()) {
                            addImage(picked.get(0));
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }).show();
    }

    /** Puts the picture before the add tile and starts its upload. */
    private void addImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        List<UploadImageBean> images = imageAdapter.getImages();
        final UploadImageBean image = new UploadImageBean();
        image.path = path;
        // Assumes the last entry is the add tile. For example, [a, b, tile] becomes [a, b, c,
        // tile]. That holds 4 entries, more than 3, so the tile is removed.
        images.add(images.size() - 1, image);
        // With three pictures the add tile goes.
        if (images.size() > MAX_IMAGES) {
            images.remove(images.size() - 1);
        }
        imageAdapter.notifyDataSetChanged();
        // The upload starts as soon as the picture is added. Publishing is refused until every
        // upload is done.
        image.uploadImageTask = OssFileManager.uploadFile(getApplicationContext(), path,
                "images/app/partTimeApp/forumImgs/", System.currentTimeMillis() + "_" + imageCounter++,
                new OssFileManager.UploadListener() {
                    @Override
                    public void onUploadProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        if (totalSize > 0) {
                            // Progress runs from 0 to 1000 (tenths of a percent): 512 of 2048
                            // bytes gives 250. The guard avoids a division by zero when the size
                            // is unknown.
                            image.progress = (int) (currentSize * 1000 / totalSize);
                        }
                    }

                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The url sent with the post is built from the object key the upload used.
                        image.url = "http://oss-cdn.example/" + request.getObjectKey();
                        image.hasComplete = true;
                        image.progress = 1000;
                        // Only the end states go through the handler; progress values are shown
                        // whenever the cell is next drawn.
                        handler.sendMessage(Message.obtain(handler, 1, image));
                    }

                    @Override
                    public void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        image.hasComplete = true;
                        handler.sendMessage(Message.obtain(handler, 2, image));
                    }
                });
    }

    /** Keeps one add tile at the end while there is room for another picture. */
    private void ensureAddTile() {
        List<UploadImageBean> images = imageAdapter.getImages();
        // Checks both fields so that a real picture, which always has a path, is never taken for
        // the tile.
        boolean hasAddTile = !images.isEmpty() && TextUtils.isEmpty(images.get(images.size() - 1).path)
                && TextUtils.isEmpty(images.get(images.size() - 1).url);
        // For example, a failure that removes one of three pictures leaves [a, b], which gets the
        // tile back: [a, b, tile].
        if (!hasAddTile && images.size() < MAX_IMAGES) {
            images.add(new UploadImageBean());
        }
    }

    private void publish() {
        // Trimmed, so text made only of whitespace counts as empty and is refused.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, getString(R.string.h7b_send_post_empty));
            return;
        }
        if (!imageAdapter.isAllUploaded()) {
            ToastUtils.showToast(this, getString(R.string.h7b_uploading));
            return;
        }
        List<String> urls = imageAdapter.getUrls();
        showLoading(false);
        // The three picture slots are filled in list order, with "" for each slot that has no
        // picture.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().sendPost(content, 0,
                urls.size() > 0 ? urls.get(0) : "", urls.size() > 1 ? urls.get(1) : "", urls.size() > 2 ? urls.get(2) : ""))
                .subscribe(new ResultSubscriber<Object>(this) {
                    @Override
                    public void onData(Object data, String errorCode, String message) {
                        dismissLoading();
                        // The draft is cleared only after the server accepts the post. A failed
                        // publish keeps the page and whatever draft was stored.
                        ConstantPrefs.putPrefString(SendForumPostActivity.this, DRAFT_KEY, "");
                        ToastUtils.showToast(SendForumPostActivity.this, getString(R.string.h7b_send_post_done));
                        finish();
                    }

                    @Override
                    public void onFailed(HttpFailedData data) {
                        dismissLoading();
                    }
                });
    }

    /**
     * Local file paths, skipping the add tile. The draft keeps these paths rather than the urls,
     * so a restored draft uploads its pictures again.
     */
    private List<String> imagePaths() {
        List<String> paths = new ArrayList<>();
        for (UploadImageBean image : imageAdapter.getImages()) {
            if (!TextUtils.isEmpty(image.path)) {
                paths.add(image.path);
            }
        }
        return paths;
    }

    private void restoreDraft() {
        String json = ConstantPrefs.getPrefString(this, DRAFT_KEY);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Parsing may yield null, so that case leaves the page empty like a missing draft does.
        PostDemoInfoBean draft = JSON.parseObject(json, PostDemoInfoBean.class);
        if (draft == null) {
            return;
        }
        if (draft.content != null) {
            contentEdit.setText(draft.content);
            // Places the cursor after the restored text.
            contentEdit.setSelection(contentEdit.getText().length());
        }
        // addImage ignores a null or empty path, so missing slots in the draft add nothing.
        addImage(draft.imgPath1);
        addImage(draft.imgPath2);
        addImage(draft.imgPath3);
    }

    /** With text or pictures, asks whether to keep them as a draft; 取消 stays on the page. */
    @Override
    public void onBackPressed() {
        // The text is saved untrimmed. Only the check for an empty page trims it.
        final String content = contentEdit.getText().toString();
        final List<String> paths = imagePaths();
        // A page with no text and no pictures closes without asking, and any stored draft stays
        // untouched.
        if (TextUtils.isEmpty(content.trim()) && paths.isEmpty()) {
            super.onBackPressed();
            return;
        }
        final AskSavePostDemoDialog dialog = new AskSavePostDemoDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // 1 saves the draft and leaves, and 2 clears it and leaves. Any other value keeps
                // the page open.
                if (dialog.getSaveType() == 1) {
                    PostDemoInfoBean draft = new PostDemoInfoBean(content,
                            paths.size() > 0 ? paths.get(0) : null,
                            paths.size() > 1 ? paths.get(1) : null,
                            paths.size() > 2 ? paths.get(2) : null);
                    // Overwrites any earlier draft; only one draft is kept.
                    ConstantPrefs.putPrefString(SendForumPostActivity.this, DRAFT_KEY, JSON.toJSONString(draft));
                    finish();
                } else if (dialog.getSaveType() == 2) {
                    ConstantPrefs.putPrefString(SendForumPostActivity.this, DRAFT_KEY, "");
                    finish();
                }
            }
        });
        dialog.show();
    }
}
