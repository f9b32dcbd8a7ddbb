/*
 * Base fragment for pages that load lazily and track when they become visible or hidden. lazyLoad
 * is called from onActivityCreated and from the first visible hint. The first of those calls only
 * sets a flag, so loadData runs once both have happened, in either order. Later visibility
 * changes, from hints and from resume and pause, go to onVisible and onHidden. It also owns a
 * single reusable loading dialog, which is dismissed as the view and the fragment go away.
 */
package com.pt365.fragment;

import android.os.Bundle;
import android.view.View;

import android.app.AlertDialog;
import android.widget.Toast;

import com.pt365.common.BaseFragment;
import com.fenvilin.pt.delivery.CancelOrderDialog2;
import android.support.v4.content.ContextCompat;
import com.fenvilin.pt.delivery.LoadingDialog2;

public abstract class BaseLazyFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "BaseLazyFragment";

    private boolean loaded;
    private boolean firstResume = true;
    private boolean firstVisible = true;
    private boolean firstHidden = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume goes with the initial load, so it is skipped rather than reported as
        // becoming visible.
        if (firstResume) {
            firstResume = false;
            return;
        }
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onHidden();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstVisible) {
                firstVisible = false;
                lazyLoad();
            } else {
                onVisible();
            }
        } else {
            // The very first false hint goes to onFirstHidden instead of onHidden.
            if (firstHidden) {
                firstHidden = false;
                onFirstHidden();
            } else {
                onHidden();
            }
        }
    }

    public synchronized void lazyLoad() {
        if (loaded) {
            loadData();
        } else {
            loaded = true;
        }
    }

    public abstract void loadData();

    public abstract void onVisible();

    public abstract void onFirstHidden();

    public abstract void onHidden();


    /**
     * 根据资源 id 获取颜色
     *
     * @return color
     */
    public int getThemeColor(int id) {
        return ContextCompat.getColor(getContext(), id);
    }


    @Override
    public void showLoading() {
        showLoading(true);
    }

    private LoadingDialog2 loadingDialog;

    @Override
    public void showLoading(boolean cancelable) {
        // The dialog is created once and reused. If it is already showing, the call returns
        // without changing its cancelable setting.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(getContext());
        } else {
            if (loadingDialog.isShowing()) {
                return;
            }
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        // Dismissal is repeated in onDestroyView, onDestroy and onDetach, so the dialog closes at
        // whichever of these comes first; dismissLoading does nothing when the dialog isn't
        // showing.
        dismissLoading();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        dismissLoading();
        super.onDestroyView();
    }


    public void showTip(String tip) {
        Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();

    }

    /**
     * The OK button has a null listener, so pressing it only closes the dialog.
     */
    public void showAlert(String title, String content) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onClick(View v) {

    }
}
