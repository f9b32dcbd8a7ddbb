package com.fenvilin.pt.delivery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt365.common.bean.SdkInformationBean;

import java.util.List;

/**
 * Privacy disclosure list: one row per third-party SDKs the app uses (name and provider), with its purpose and the
 * scene in which it is used.
 */
public class SdkInformationAdapter extends BaseListAdapter<SdkInformationBean> {

    public SdkInformationAdapter(Context context, List<SdkInformationBean> dataList) {
        super(context, dataList);
    }

    /**
     * Only swaps the list reference and does not itself refresh the list view.
     */
    public void setData(List<SdkInformationBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new row inflates and stores its holder in the tag, and a recycled
        // row reuses that holder, so every field must be set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_information, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SdkInformationBean bean = dataList.get(position);
        // The provider is appended in full-width parentheses only when non-empty, e.g.
        // "name（provider）"; otherwise the name stands alone.
        holder.nameView.setText(bean.getInformation_name() + (TextUtils.isEmpty(bean.getInformation_pname()) ? "" : "（" + bean.getInformation_pname() + "）"));
        // A null objective or scene still shows the label with nothing after it, rather than
        // "null".
        holder.objectiveView.setText("使用目的：" + (bean.getInformation_objective() == null ? "" : bean.getInformation_objective()));
        holder.sceneView.setText("使用场景：" + (bean.getInformation_scene() == null ? "" : bean.getInformation_scene()));
        return convertView;
    }

    /**
     * Finds the three text views once per inflated row, not on every bind.
     */
    private static class ViewHolder {
        final TextView nameView;
        final TextView objectiveView;
        final TextView sceneView;

        ViewHolder(View itemView) {
            nameView = itemView.findViewById(R.id.txt_information_name);
            objectiveView = itemView.findViewById(R.id.txt_information_objective);
            sceneView = itemView.findViewById(R.id.txt_information_scene);
        }
    }
}
