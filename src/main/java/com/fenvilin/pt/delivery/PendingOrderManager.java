/*
 * Keeps a queue of incoming orders and shows them one at a time in DesignateOrderActivity, passing
 * each order as the "data" extra. The head of the list is the order currently shown or the next
 * one to show. Removing an order opens the new head, and showNextOrder shows the head again on
 * demand. Orders are matched by orderId only.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pt365.activity.DesignateOrderActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class PendingOrderManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PendingOrderManager instance;

    private ArrayList<PendingOrder> pendingOrders = new ArrayList<>();

    public static PendingOrderManager getInstance() {
        if (instance == null) {
            instance = new PendingOrderManager();
        }
        return instance;
    }

    public synchronized void addOrder(Context context, PendingOrder pendingOrder) {

        // Only an order that arrives at an empty queue can open the screen directly, and only when
        // ActivityStack.isBusy() returns true; later orders wait in the list.
        if (pendingOrders.isEmpty()){
            this.pendingOrders.add(pendingOrder);
            if (ActivityStack.isBusy()){
                Intent intent = new Intent(context, DesignateOrderActivity.class);
                intent.putExtra("data", pendingOrder);
                context.startActivity(intent);
            }
        }else {
            this.pendingOrders.add(pendingOrder);
        }

    }

    /**
     * A linear scan comparing orderId with equals, so every stored order needs a non-null orderId.
     */
    public boolean containsOrder(PendingOrder pendingOrder){
        if (pendingOrders.size()>0){
            for (PendingOrder order : pendingOrders) {
                if (order.orderId.equals(pendingOrder.orderId)){
                    return true;
                }
            }
        }
        return false;
    }

    public void removeOrder(Context context, PendingOrder pendingOrder){
        Iterator<PendingOrder> iterator = pendingOrders.iterator();
        while (iterator.hasNext()) {
            PendingOrder order = iterator.next();
            // Only the first match is removed; other entries with the same orderId stay queued.
            if (order.orderId.equals(pendingOrder.orderId)) {
                iterator.remove();
                Log.d("DialogManager", "==remove: ");
                break;
            }
        }

        // If orders remain, the next one opens at once: removing A from [A, B] shows B.
        if (pendingOrders.size()>0){
            Intent intent = new Intent(context, DesignateOrderActivity.class);
            intent.putExtra("data", pendingOrders.get(0));
            context.startActivity(intent);
        }

    }

    public void showNextOrder(Context context){
        if (!DensityUtils.isListEmpty(pendingOrders)) {
            try {
                Intent intent = new Intent(context, DesignateOrderActivity.class);
                intent.putExtra("data", pendingOrders.get(0));
                context.startActivity(intent);
            } catch (Exception e) {
                // If starting the activity fails, the whole queue is cleared instead of being
                // retried.
                pendingOrders.clear();
            }
        }
    }

    private void init() {

    }

    /**
     * Serializable so the whole object can be carried as an Intent extra.
     */
    public static class PendingOrder implements Serializable {
        public String orderId;
        public int orderType;

        public PendingOrder(int orderType, String orderId) {
            this.orderType = orderType;
            this.orderId = orderId;
        }
    }
}
