/*
 * Shows a non-cancellable update prompt and, once asked, downloads the new APK on a background
 * thread while a progress dialog tracks it. The caller wires the update button through
 * getUpdateView and then calls showProgressAndDownload. The worker thread writes the file to
 * app-specific external storage as updateApkFile/client<version>.apk. It shares the progress and
 * cancelled fields with the UI thread and signals the handler: message 1 refreshes the bar, and
 * message 0 hides it and starts installation. updateInfo must be set before the download starts,
 * because both the URL and the file name come from it.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkUpdateDialog {
    private TextView updateView;
    private TextView cancelView;
    Dialog dialog;
    Context context;
    Activity activity;
    private ProgressBar progressBar;
    /**
     * Set by the progress dialog's Cancel button on the UI thread and read by the download loop
     * only after each chunk is written.
     */
    private boolean cancelled = false;
    /**
     * Percentage written by the worker thread and read by the handler when it receives message 1.
     */
    private int progress = 0;
    private AppVersionInfo updateInfo = null;

    /**
     * The dialog is shown at once, and the back key cannot close it; only the cancel view does.
     * The update view gets no listener here.
     */
    public ApkUpdateDialog(Context context, Activity activity,
                           String content,AppVersionInfo updateInfo) {
        this.context = context;
        this.activity = activity;
        this.updateInfo = updateInfo;
        View view = View.inflate(context, R.layout.updata_dialog, null);
        TextView tv = view.findViewById(R.id.tv_content);
        tv.setText(content);
        // Lets long release notes scroll inside the TextView.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancelView = view.findViewById(R.id.tv_cancle);
        updateView = view.findViewById(R.id.tv_updata);
        dialog = new Dialog(context, R.style.dialog_style_full);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        init();
    }

    public void setUpdateInfo(AppVersionInfo updateInfo){
        this.updateInfo = updateInfo;
    }

    private void init() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Exposed so the caller can attach its own click action, since this class sets none on the
     * update view.
     */
    public TextView getUpdateView() {
        return updateView;
    }

    public boolean isShowing(){
       return dialog.isShowing();
    }

    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Resets cancelled so that a second call after a cancel downloads again. progressBar is
     * replaced with this dialog's bar, so the handler always updates the newest one.
     */
    public void showProgressAndDownload() {
        cancelled = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本更新中...");
        builder.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.update_prgress,null);
        progressBar= view.findViewById(R.id.pb_update_progress);
        builder.setView(view);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Does not interrupt a blocked read; the loop stops at its next check, after the
                // current chunk has been written.
                cancelled = true;
            }
        });
        builder.create().show();
        startDownloadThread();
    }

    private void startDownloadThread(){
        new Thread(downloadTask).start();
    }

    private Runnable downloadTask =new Runnable() {
        @Override
        public void run() {
            // Without mounted external storage, only an alert is shown on the UI thread and
            // nothing is downloaded.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("当前设备无SD卡，数据无法下载");
                        // 确定按钮
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
            }else {
                try {
                    URL url = new URL(updateInfo.getDownloadUrl());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int contentLength = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    String dirPath = context.getExternalFilesDir(null).getAbsolutePath() + "/updateApkFile/";
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        // mkdir creates just one level; the parent is the app's files directory
                        // returned above.
                        dir.mkdir();
                    }
                    // The version is embedded in the name, so version 2.1 gives client2.1.apk; the
                    // handler and installApk rebuild this exact path.
                    String apkPath = context.getExternalFilesDir(null).getAbsolutePath() + "/updateApkFile/client"+updateInfo.getVersion() + ".apk";
                    File apkFile = new File(apkPath);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    do {
                        // read returns -1 at end of stream and otherwise up to 1024 bytes.
                        int numRead = is.read(buf);
                        count += numRead;
                        // Float division comes first so the ratio is not truncated to zero: 1024
                        // of 2048 bytes gives 0.5 × 100 = 50.
                        progress = (int) (((float) count / contentLength) * 100);
                        //更新进度
                        handler.sendEmptyMessage(1);
                        // At end of stream, message 0 asks the handler to install, and the loop
                        // ends without writing.
                        if (numRead <= 0) {
                            //下载完成通知安装
                            handler.sendEmptyMessage(0);
                            break;
                        }
                        fos.write(buf, 0, numRead);
                    } while (!cancelled);//点击取消就停止下载.
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(context,"请您开启本应用的存储权限");
                        }
                    });
                }
            }
        }
    };

    /**
     * A Handler built with no Looper binds to the Looper of the thread that constructs this
     * object, because field initializers run during construction. The constructor must therefore
     * run on the UI thread for these view updates to be valid.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //下载完毕后隐藏进度条并安装
                    progressBar.setVisibility(View.INVISIBLE);
                    DensityUtils.installApk(context,context.getExternalFilesDir(null).getAbsolutePath()+"/updateApkFile/client"+updateInfo.getVersion() + ".apk");
                    break;
                case 1:
                    progressBar.setProgress(progress);
                    break;
            }
        }
    };

    private void installApk() {
        File apkFile = new File(context.getExternalFilesDir(null).getAbsolutePath()+"/updateApkFile/client"+updateInfo.getVersion() + ".apk");
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //判断是否是AndroidN以及更高的版本 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.fenvilin.pt.delivery.fileProvider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
