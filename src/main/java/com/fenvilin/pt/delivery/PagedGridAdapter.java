/*
 * Shows one fixed-size page of a list of evaluation entries in a grid. Every position the grid
 * asks for is shifted by pageIndex * pageSize into the full list, so several adapters over the
 * same list can each show their own slice. setData swaps the list and redraws.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt365.common.bean.EvaluateBean;

import java.util.List;

public class PagedGridAdapter extends BaseAdapter{

    private Context context;
    private List<EvaluateBean> items;
    private LayoutInflater inflater;
    private int pageSize;//每页条目的个数；
    private int pageIndex;//索引

    /**
     *
     * @param context 上下文
     * @param items 展示的集合
     * @param pageIndex 第几页
     * @param page 每页的个数
     */
    public PagedGridAdapter(Context context, List<EvaluateBean> items, int pageIndex , int page){
        this.context = context;
        this.items= items;
        this.pageSize = page;
        this.pageIndex = pageIndex;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Gives a full page while more items lie past this page, else the remainder. Example: with
        // 10 items and pageSize 8, page 0 gives 8 and page 1 gives 10 - 8 = 2; an empty list on
        // page 0 gives 0.
        return items.size() > (pageIndex +1)*pageSize? pageSize : items.size() - pageIndex * pageSize;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position + pageIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + pageIndex * pageSize;
    }

    public void setData(List<EvaluateBean> list){
        this.items = list;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GridItemHolder holder ;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_gridview, null);
            holder = new GridItemHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        }else {
            holder =(GridItemHolder) convertView.getTag();
        }
        // Converts the row position into an index within the whole list; for example, row 1 on
        // page 1 of size 8 reads item 9.
        int j = position + pageIndex * pageSize;
        holder.nameView.setText(items.get(j).getName());
        if (items.get(j).isSelect())
            holder.nameView.setSelected(false);
        else
            holder.nameView.setSelected(true);
        return convertView;
    }
    class GridItemHolder{
        public TextView nameView;
    }
}
