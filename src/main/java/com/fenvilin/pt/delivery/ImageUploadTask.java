/*
 * Uploads an image in two requests. A multipart call to the file-sign endpoint sends the screen
 * width and height and gets back a key and a URL; the file bytes are then sent to that URL with a
 * PUT. The inherited fileKey is set, and onSuccess called, only after the PUT succeeds. A missing
 * key or URL, a nonzero ret, an unreadable file or an error from either request ends in onFailure.
 * The snapshot flag is not consulted here.
 */
package com.fenvilin.pt.delivery;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUploadTask extends FileUploadTask {
    public ImageUploadTask(IssueRecord r, ImageFile i) {
        super(r, i);
    }

    @Override
    public void execute(final UploadTask.ResultListener listener) {
        if (isCancelled()) {
            return;
        }

        String url = ServerConfig.getEndpointUrl(ApiEndpoint.FILE_SIGN);
        MultipartRequest multipartRequest = new MultipartRequest(ApiEndpoint.FILE_SIGN.getApiVersion(), url,
                new Response2.Success<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        Logger2.log("MultipartRequest Succeed: ", response);
                        // These are locals, separate from the fileKey field, so a sign response
                        // alone never changes what getUrl returns.
                        String fileKey = null;
                        String fileUrl = null;
                        if (response.has("ret")) {
                            int ret = response.optInt("ret");
                            if (ret == 0) {
                                JsonObject data = response.getObject("data");
                                fileKey = data.optString("key");
                                fileUrl = data.optString("url");
                            } else {
                                // Records the nonzero ret; fileKey stays null, so the check below
                                // fails the task.
                                errorCode = response.optInt("ret");
                            }
                        }

                        // Both values are needed: the URL is the PUT target, and the key becomes
                        // the task's result.
                        if (TextUtils.isEmpty(fileKey) || TextUtils.isEmpty(fileUrl)) {
                            if (response.optString("msg").length() > 0) {
                                Logger2.logError("Bugtags Upload Error! ", response.optString("msg"));
                            } else {
                                Logger2.logError("Bugtags Upload Error! Empty Data!");
                            }
                            listener.onFailure(ImageUploadTask.this);
                            return;
                        }

                        //上传文件到后台
                        sendFile(fileKey, fileUrl, listener);
                    }
                },
                new Response2.Error() {
                    @Override
                    public void onError(RequestError error) {
                        Logger2.logError("IssueImageUpload Error: ", error);
                        listener.onFailure(ImageUploadTask.this);
                    }
                });
        multipartRequest.setRetryPolicy(new RetryPolicy(60000, 0, 1.0f));
        multipartRequest.addField("width",String.valueOf(ScreenMetrics.getScreenWidthPx()));//field()在文件内通过key - > value的方式传给服务器
        multipartRequest.addField("height", String.valueOf(ScreenMetrics.getScreenHeightPx()));//field()在文件内通过key - > value的方式传给服务器
        RequestDispatcher.dispatch(multipartRequest);
    }

    /**
     * Reads the whole file into memory first, so an unreadable file fails the task before any
     * second request is made. It then PUTs the bytes to the signed URL.
     */
    private void sendFile(final String fileKey, String url, final ResultListener listener) {
        final byte[] fileBytes;
        try {
            fileBytes = readFile(imageSource.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.logError("IssueImageUpload Error! Unreadable file!");
            listener.onFailure(ImageUploadTask.this);
            return;
        }

        // method 2: PUT
        StringRequest<String> ossRequest = new StringRequest<String>(2, url,
                new Response2.Success<String>() {

                    @Override
                    public void onResponse(String response) {
                        Logger2.log("send file Succeed: ", response);
                        // The key from the sign step is stored on the task only here, after the
                        // upload succeeds.
                        ImageUploadTask.this.fileKey = fileKey;
                        listener.onSuccess(ImageUploadTask.this);
                    }
                },
                new Response2.Error() {
                    @Override
                    public void onError(RequestError error) {
                        Logger2.logError("IssueImageUpload Error: ", error);
                        listener.onFailure(ImageUploadTask.this);
                    }
                }) {

            @Override
            protected Response2<String> parseResponse(String rawResponse) {
                // Keeps the raw response text as the result without parsing it.
                return Response2.success(rawResponse);
            }

            @Override
            public String getBodyContentType() {
                return "";
            }

            @Override
            public byte[] getBody() {
                // Re-reads the file when the body is requested. If that read throws, the bytes
                // read earlier by sendFile are sent instead, so a failed re-read still sends the
                // earlier content.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    writeFile(bos);
                    return bos.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                    return fileBytes;
                }
            }

            // Streams the file in 4 KB chunks. The stream is closed in finally, and a close
            // failure is ignored so it cannot replace the copy's own exception.
            private void writeFile(OutputStream out) throws IOException {
                byte[] buffer = new byte[4 * 1024]; // reading/writing buffer
                InputStream is = null;

                try {
                    is = new FileInputStream(new File(imageSource.getPath()));
                    copyStream(is, out, buffer);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
        };

        ossRequest.setRetryPolicy(new RetryPolicy(60000, 0, 1.0f));
        RequestDispatcher.dispatch(ossRequest);
    }

    /**
     * Returns the whole file as a byte array. With the 4096-byte buffer, a 10,000-byte file takes
     * at least three reads, such as 4096, 4096 and 1808 bytes.
     */
    private static byte[] readFile(String path) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream is = new FileInputStream(new File(path));
        try {
            copyStream(is, bos, new byte[4 * 1024]);
        } finally {
            is.close();
        }
        return bos.toByteArray();
    }

    /**
     * Copies all data from the input stream into the output stream.
     */
    private static void copyStream(InputStream in, OutputStream out,
                                   byte[] buffer) throws IOException {
        // read returns -1 only at end of stream. Each pass writes just the count bytes read,
        // because the buffer's tail may hold stale data from an earlier pass.
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
    }
}
