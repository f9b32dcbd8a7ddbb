package com.fenvilin.pt.delivery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder base for BaseAdapterWrapper rows.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        // Returns the row view given to the constructor.
        return itemView;
    }
}
