/*
 * Base RxJava observer that unwraps an HttpResult. Error code "100" goes to onData with the
 * payload; any other code, a null result, or a stream error goes to onFailed with an
 * HttpFailedData. Toasts appear for server failures unless they are disabled or the code is "2",
 * and always appear for a null result. Subclasses implement only onData and onFailed.
 */
package com.fenvilin.pt.delivery;

import io.reactivex.Observer;

import android.content.Context;

import com.pt365.common.bean.HttpFailedData;
import com.pt365.common.bean.HttpResult;

import java.net.UnknownHostException;
import io.reactivex.disposables.Disposable;

public abstract class ResultSubscriber<T> implements Observer {
    /**
     * Error code passed to onFailed when the response itself is null.
     */
    public static String defaultErrorCode = "-999";
    private Context mContext;
    /**
     * Controls only the toast for non-success codes; the toast for a null result ignores it.
     */
    private boolean showToast = true;

    public ResultSubscriber(Context context) {
        this.mContext = context;
    }

    public ResultSubscriber(Context context, boolean showToast) {
        this.mContext = context;
        this.showToast = showToast;
    }

    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(Object resultResponse) {
        // Every item must be an HttpResult, because any other type throws ClassCastException here.
        handleResult((HttpResult) resultResponse);
    }

    @Override
    public void onError(Throwable error) {
        HttpFailedData data = new HttpFailedData();
        data.throwable = error;
        // Host lookup failures and ApiException share the connect message. errorCode stays unset
        // on these failures.
        if (error instanceof UnknownHostException || error instanceof ApiException) {
            data.message = "连接服务器失败请重试";
        } else {
            data.message = "请求失败，请重试";
        }
        onFailed(data);
    }

    @Override
    public void onComplete() {
    }

    //服务异常也在此处理
    public void handleResult(HttpResult<T> resultResponse) {
        // Results that arrive after the subscription is disposed are dropped without calling
        // either callback.
        if (disposable.isDisposed()) {
            return;
        }
        if (resultResponse != null) {
            if ("100".equals(resultResponse.errorCode)) {
                if (resultResponse.data == null) {
                    // An element of a new Object array is null, so onData receives null when the
                    // response has no data.
                    onData((T) (new Object[1])[0], resultResponse.errorCode, resultResponse.message);
                } else {
                    onData(resultResponse.data, resultResponse.errorCode, resultResponse.message);
                }
            } else {
                if (!"2".equals(resultResponse.errorCode) && showToast) {
                    ToastUtils.showToast(mContext, resultResponse.message);
                }
                HttpFailedData data = new HttpFailedData();
                data.errorCode = resultResponse.errorCode;
                data.message = resultResponse.message;
                onFailed(data);
            }
        } else {
            HttpFailedData data = new HttpFailedData();
            data.errorCode = defaultErrorCode;
            data.message = mContext.getString(R.string.http_get_data_error);
            onFailed(data);
            // This toast is shown after onFailed has run, whatever the showToast setting.
            ToastUtils.showToast(mContext, mContext.getString(R.string.http_get_data_error));
        }
    }

    public abstract void onData(T result, String errorCode, String message);

    public abstract void onFailed(HttpFailedData data);
}
