package com.pt365.common;

import android.support.v4.app.Fragment;

import com.fenvilin.pt.delivery.LoadingDialog2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Fragment基类: the loading dialog helpers of com.fenvilin.pt.delivery.BaseActivity for
 * fragments, and the list of running requests that is disposed when the fragment is destroyed.
 */
public class BaseFragment extends Fragment {

    private LoadingDialog2 loadingDialog;
    /**
     * Disposables added here are disposed in onDestroy(), so any request still running is cut off
     * when the page closes.
     */
    protected List<Disposable> requestDisposableList = new ArrayList<>();

    public void showLoading() {
        // With no argument the dialog can be cancelled.
        showLoading(true);
    }

    public void showLoading(boolean isCanCancel) {
        // A detached fragment has no context to show the dialog in.
        if (getActivity() == null || getActivity().isFinishing()) return;
        // The dialog is created lazily, once per fragment, and reused afterwards.
        if (loadingDialog == null) loadingDialog = new LoadingDialog2(getActivity());
        // If the dialog is already showing, its cancelable flag is left as it was.
        if (loadingDialog.isShowing()) return;
        loadingDialog.setCancelable(isCanCancel);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog == null) return;
        if (loadingDialog.isShowing()) {
            try {
                // dismiss can throw IllegalArgumentException when the dialog's window is no longer
                // attached. The exception is printed and ignored.
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the fragment.
        dismissLoading();
        for (Disposable disposable : requestDisposableList) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        // The list is cleared so disposed requests are not held after destroy.
        requestDisposableList.clear();
        super.onDestroy();
    }
}
