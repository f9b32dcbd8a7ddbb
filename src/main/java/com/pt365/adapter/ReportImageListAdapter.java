package com.pt365.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.fenvilin.pt.delivery.BaseListAdapter;
import com.pt365.common.bean.ReportImageBean;
import com.pt365.common.http.HttpUtil;
import com.fenvilin.pt.delivery.OssFileManager;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.List;

public class ReportImageListAdapter extends BaseListAdapter<ReportImageBean> {

    public ReportImageListAdapter(Context mContext, List<ReportImageBean> dataList) {
        super(mContext, dataList);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report_img, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final ReportImageBean reportImageBean = dataList.get(position);
        if (TextUtils.isEmpty(reportImageBean.imgPath)&&TextUtils.isEmpty(reportImageBean.imgUrl)){
            mHolder.progress_reportItem_img.setVisibility(View.GONE);
            mHolder.btn_reportItem_deleteImg.setVisibility(View.GONE);
            HttpUtil.loadPic(mContext, mHolder.img_reportItem,reportImageBean.imgPath,R.drawable.ic_btn_report_add_img);
            mHolder.btn_reportItem_deleteImg.setOnClickListener(null);
        }else {
            mHolder.progress_reportItem_img.setVisibility(View.VISIBLE);
            mHolder.btn_reportItem_deleteImg.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(reportImageBean.imgPath))
                HttpUtil.loadPic(mContext, mHolder.img_reportItem,reportImageBean.imgPath,R.drawable.ic_default_img);
            else
                HttpUtil.loadPic(mContext, mHolder.img_reportItem,reportImageBean.imgUrl,R.drawable.ic_default_img);

            mHolder.btn_reportItem_deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ViewHolder holder = mHolder;
                    mHolder.btn_reportItem_deleteImg.setOnClickListener(null);
                    if (reportImageBean.progress < 1000&&reportImageBean.progress>0&&reportImageBean.task!=null&&!reportImageBean.task.isCompleted())
                        reportImageBean.task.cancel();
                    if (!TextUtils.isEmpty(reportImageBean.imgUrl))
                        deleteFile(reportImageBean.imgUrl);
                    if (!TextUtils.isEmpty(dataList.get(dataList.size() - 1).imgPath) || !TextUtils.isEmpty(dataList.get(dataList.size() - 1).imgUrl))
                        dataList.add(new ReportImageBean());
                    dataList.remove(position);
                    holder.progress_reportItem_img.setProgress(0);
                    notifyDataSetChanged();
                }
            });

            if (reportImageBean.progress < 1000)
                mHolder.progress_reportItem_img.setProgress(reportImageBean.progress);
            else
                mHolder.progress_reportItem_img.setVisibility(View.GONE);
        }
        return convertView;
    }

    //删除OSS文件
    private void deleteFile(String url) {
        OssFileManager.deleteFile(mContext, url.replace("http://cdn.oss.example/", ""), new OssFileManager.DeleteListener() {
            @Override
            public void onDeleteSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                Log.d("deleteImg1", "==onSuccess: ");
            }

            @Override
            public void onDeleteFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.d("deleteImg1", "==onFailure: ");
            }
        });
    }

    public synchronized int notifyProgress(String imgUrlName, int progress) {
        int position = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (imgUrlName.equals(dataList.get(i).imgUrlName)) {
                position = i;
                dataList.get(i).progress = progress;
                break;
            }
        }
        return position;
    }

    public void notifyUploadComplete(String imgUrlName, String imgUrl) {
        for (int i = 0; i < dataList.size(); i++) {
            if (imgUrlName.equals(dataList.get(i).imgUrlName)) {
                dataList.get(i).imgUrl = imgUrl;
                dataList.get(i).progress = 1000;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void notifyUploadFailed(String imgUrlName) {
        if (imgUrlName==null)
            return;
        int position = -1;
        for (int i = 0; i < dataList.size(); i++) {
            String itemName = dataList.get(i).imgUrlName;
            if (imgUrlName.equals(itemName)) {
                position = i;
                break;
            }
        }
        // the item may already have been removed by the user
        if (position >= 0)
            dataList.remove(position);
        notifyDataSetChanged();
    }

    public void cancel() {
        for (int i = 0; i < dataList.size(); i++) {
            ReportImageBean reportImageBean =dataList.get(i);
            if (!TextUtils.isEmpty(reportImageBean.imgPath)) {
                if (reportImageBean.progress < 1000&&reportImageBean.progress>0&&reportImageBean.task!=null&&!reportImageBean.task.isCompleted())
                    reportImageBean.task.cancel();
                if (!TextUtils.isEmpty(reportImageBean.imgUrl))
                    deleteFile(reportImageBean.imgUrl);
            }
        }
    }


    public boolean isUpLoading() {
        boolean isUpLoading = false;
        for (int i = 0; i < dataList.size(); i++) {
            if (!TextUtils.isEmpty(dataList.get(i).imgPath)&&dataList.get(i).progress < 1000) {
                isUpLoading = true;
                break;
            }
        }
        return isUpLoading;
    }

    public ArrayList<String> getPathList() {
        ArrayList<String> pathList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (!TextUtils.isEmpty(dataList.get(i).imgPath))
                pathList.add(dataList.get(i).imgPath);
        }
        return pathList;
    }

    private class ViewHolder {
        private ImageView img_reportItem;
        private ProgressBar progress_reportItem_img;
        private ImageButton btn_reportItem_deleteImg;

        ViewHolder(View itemView) {
            img_reportItem = (ImageView) itemView.findViewById(R.id.img_reportItem);
            progress_reportItem_img = (ProgressBar) itemView.findViewById(R.id.progress_reportItem_img);
            btn_reportItem_deleteImg = (ImageButton) itemView.findViewById(R.id.btn_reportItem_deleteImg);
        }
    }
}
