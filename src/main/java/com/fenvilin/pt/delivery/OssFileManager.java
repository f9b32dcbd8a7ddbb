package com.fenvilin.pt.delivery;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 阿里云 OSS 文件上传 / 删除（小票、取货、异常照片）。
 * Endpoint, bucket and access keys are settings (ConstantPrefs keys ossEndpoint, ossBucket,
 * ossAccessKeyId, ossAccessKeySecret); the public url of an object is the CDN prefix + its key.
 */
public class OssFileManager {
    private static final String DEFAULT_ENDPOINT = "http://oss.delivery.example";
    private static final String DEFAULT_BUCKET = "delivery";
    /** Access key id and secret used until the settings give the account's own (the SDK signs with them). */
    private static final String DEFAULT_ACCESS_KEY = "delivery";

    /**
     * Built once, on first use, from the settings of that moment; later changes to the endpoint or
     * keys don't reach it. The bucket, by contrast, is read on every request.
     */
    private static OSS client;

    public interface UploadListener {
        void onUploadProgress(PutObjectRequest request, long currentSize, long totalSize);

        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
    }

    public interface DeleteListener {
        void onDeleteSuccess(DeleteObjectRequest request, DeleteObjectResult result);

        void onDeleteFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException);
    }

    /**
     * A missing or empty setting falls back to the default.
     */
    private static String setting(Context context, String key, String defaultValue) {
        String value = ConstantPrefs.getPrefString(context, key);
        return StringUtil.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Synchronized so two first calls on different threads don't build two clients.
     */
    private static synchronized OSS getClient(Context context) {
        if (client == null) {
            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
                    setting(context, "ossAccessKeyId", DEFAULT_ACCESS_KEY), setting(context, "ossAccessKeySecret", DEFAULT_ACCESS_KEY));
            // Application context, so the static client holds no Activity.
            client = new OSSClient(context.getApplicationContext(),
                    setting(context, "ossEndpoint", DEFAULT_ENDPOINT), credentialProvider);
        }
        return client;
    }

    /**
     * Uploads the file at filePath as dir + name (+ the file's extension). Progress and the result
     * arrive on the SDK's thread.
     */
    public static OSSAsyncTask uploadFile(Context context, String filePath, String dir, String name,
                                          final UploadListener listener) {
        String extension = DensityUtils.getFileExtension(new java.io.File(filePath));
        // Nothing is put between dir and name, so dir must end with its own separator. For
        // example, dir "receipt/", name "123" and extension "jpg" give "receipt/123.jpg"; with no
        // extension the key is "receipt/123".
        String objectKey = dir + name + (extension.length() > 0 ? "." + extension : "");
        PutObjectRequest request = new PutObjectRequest(setting(context, "ossBucket", DEFAULT_BUCKET), objectKey, filePath);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // listener is called without a null check here and in both completion callbacks,
                // so it must be non-null.
                listener.onUploadProgress(request, currentSize, totalSize);
            }
        });
        return getClient(context).asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                listener.onSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                listener.onUploadFailure(request, clientException, serviceException);
            }
        });
    }

    /**
     * objectKey is the full key, including dir and extension, as built by uploadFile.
     */
    public static OSSAsyncTask deleteFile(Context context, String objectKey, final DeleteListener listener) {
        DeleteObjectRequest request = new DeleteObjectRequest(setting(context, "ossBucket", DEFAULT_BUCKET), objectKey);
        return getClient(context).asyncDeleteObject(request, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                listener.onDeleteSuccess(request, result);
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                listener.onDeleteFailure(request, clientException, serviceException);
            }
        });
    }
}
