/*
 * Uploads one image file as a multipart request and keeps the key the server returns, which getUrl
 * exposes after success. execute picks the endpoint URL, builds the request with a success
 * callback and an error callback, and dispatches it. A response leads to onSuccess only when it
 * carries ret 0 and a non-empty key; every other outcome calls onFailure. The key and any nonzero
 * ret are kept in fields that subclasses also write.
 */
package com.fenvilin.pt.delivery;

import android.text.TextUtils;

import java.io.File;

public class FileUploadTask extends UploadTask {
    /**
     * 上传文件
     */
    protected ImageFile imageSource;

    /**
     * Holds ret from a response whose ret is nonzero; a ret 0 response leaves it unchanged, so a
     * fresh task reads 0.
     */
    protected int errorCode;

    /**
     * Picks the URL in execute: true uses ServerConfig's endpoint lookup, false uses the
     * endpoint's own full URL.
     */
    protected boolean snapshot;

    protected String fileKey;

    public void setSnapshot(boolean snapshot) {
        this.snapshot = snapshot;
    }

    public FileUploadTask(IssueRecord r, ImageFile i) {
        super(r);
        imageSource = i;
    }


    @Override
    public void execute(final ResultListener listener) {
        // A cancelled task returns before any request is built, and the listener is never called.
        if (isCancelled()) {
            return;
        }

        String url;
        if (snapshot) {
            url = ServerConfig.getEndpointUrl(ApiEndpoint.FILE_UPLOAD);
        } else {
            url = ApiEndpoint.FILE_UPLOAD.getFullUrl();
        }
        MultipartRequest multipartRequest = new MultipartRequest(ApiEndpoint.FILE_UPLOAD.getApiVersion(), url,
                new Response2.Success<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        Logger2.log("MultipartRequest Succeed: ", response);
                        if (response.has("ret")) {
                            int ret = response.optInt("ret");
                            if (ret == 0) {
                                JsonObject data = response.getObject("data");
                                fileKey = data.optString("key");
                            } else {
                                errorCode = response.optInt("ret");
                            }
                        }


                        // Example: on a fresh task, a response with ret 7 sets errorCode to 7 and
                        // leaves fileKey null. The task then logs msg if present and calls
                        // onFailure.
                        if (TextUtils.isEmpty(fileKey)) {
                            if (response.optString("msg").length() > 0) {
                                Logger2.logError("Bugtags Upload Error! ", response.optString("msg"));
                            } else {
                                Logger2.logError("Bugtags Upload Error! Empty Data!");
                            }
                            listener.onFailure(FileUploadTask.this);
                            return;
                        }

                        listener.onSuccess(FileUploadTask.this);
                    }
                },

                new Response2.Error() {
                    @Override
                    public void onError(RequestError error) {
                        Logger2.logError("IssueImageUpload Error: ", error);
                        listener.onFailure(FileUploadTask.this);
                    }
                });
        multipartRequest.setRetryPolicy(new RetryPolicy(60000, 0, 1.0f));
        multipartRequest.addField("type", "snapshot");//field()在文件内通过key - > value的方式传给服务器
        multipartRequest.addPart("file", new File(imageSource.getPath()));
        RequestDispatcher.dispatch(multipartRequest);
    }

    public String getUrl() {
        return fileKey;
    }

    public ImageFile getImageSource() {
        return imageSource;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
