/*
 * A dialog fragment for entering a remark. It inflates dialog_remark and prefills the text box
 * from reasonString, which must be set before the view is created. Cancel dismisses the dialog.
 * Confirm passes the current text to the ChooseCallBack if one is set, but does not dismiss. Views
 * are fetched through findViewCached, a map from id to view that onDestroyView clears so a
 * recreated view hierarchy is looked up again. Dismissing hides the soft keyboard first. Showing
 * commits with state loss allowed.
 */
package com.pt365.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenvilin.pt.delivery.DensityUtils;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import com.fenvilin.pt.delivery.R;
import java.util.HashMap;

public final class DialogRemark extends DialogFragment {
   /**
    * Stays null until set through either setter. Confirm does nothing while it is null.
    */
   private DialogRemark.ChooseCallBack callBack;
   private String reasonString;
   /**
    * Maps Integer view ids to views. Created lazily on the first findViewCached call.
    */
   private HashMap viewCache;

   /**
    * Static accessor used by the confirm listener to read the current callback at click time.
    */
   public static final DialogRemark.ChooseCallBack getChooseCallBack(DialogRemark dialogRemark) {
      return dialogRemark.callBack;
   }

   public static final void setChooseCallBack(DialogRemark dialogRemark,
                                              DialogRemark.ChooseCallBack chooseCallBack) {
      dialogRemark.callBack = chooseCallBack;
   }

   public final String getReasonString() {
      return this.reasonString;
   }

   public final void setReasonString(String reasonString) {
      this.reasonString = reasonString;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setStyle(1, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.dialog_remark, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      ((Button)this.findViewCached(R.id.btn_confirmDialog_cancel)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            DialogRemark.this.dismiss();
         }
      });
      ((Button)this.findViewCached(R.id.btn_confirmDialog_confirm)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            // The dialog is not dismissed here, so the callback decides whether to close it.
            DialogRemark.ChooseCallBack chooseCallBack = DialogRemark.getChooseCallBack(DialogRemark.this);
            EditText remarkText = (EditText)DialogRemark.this.findViewCached(R.id.edit_remark);
            if(chooseCallBack != null) {
               chooseCallBack.chooseBtn(remarkText.getText().toString());
            }
         }
      });
      ((EditText)this.findViewCached(R.id.edit_remark)).setText(this.reasonString);
   }

   /**
    * Must be called while the view exists, because findViewCached returns null before onCreateView
    * or after onDestroyView.
    */
   public final String getReason() {
      EditText remarkText = (EditText)this.findViewCached(R.id.edit_remark);
      String reason;
      if(remarkText.getText().toString() != null) {
         EditText currentText = (EditText)this.findViewCached(R.id.edit_remark);
         reason = currentText.getText().toString();
      } else {
         reason = "";
      }

      return reason;
   }

   /**
    * Same effect as setReasonString. It only changes the prefilled text if called before
    * onViewCreated runs.
    */
   public final void setReason(String reason) {
      this.reasonString = reason;
   }

   public final void hideKeyboard() {
      DensityUtils.toggleSoftInput(this.getContext(), this.getView(), false);
   }

   @Override
   public void dismiss() {
      // The keyboard is hidden while getView() is still available, before the superclass tears the
      // dialog down.
      DensityUtils.toggleSoftInput(this.getContext(), this.getView(), false);
      super.dismiss();
   }

   // Commits with state loss allowed so the dialog can be shown after onSaveInstanceState
   @Override
   public void show(FragmentManager manager, String tag) {
      // With a null manager no transaction is created and the dialog is silently not shown.
      FragmentTransaction transaction = null;
      if(manager != null) {
         transaction = manager.beginTransaction();
      }

      if(transaction != null) {
         transaction.add((Fragment)this, tag);
      }

      if(transaction != null) {
         transaction.commitAllowingStateLoss();
      }
   }

   public final void setChooseCallBack(DialogRemark.ChooseCallBack chooseCallBack) {
      this.callBack = chooseCallBack;
   }

   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }
   }

   /**
    * On a miss, it looks the id up under the root view and stores the result. If findViewById
    * returned null, the stored null counts as a miss on the next call, so the lookup is simply
    * retried. With no root view it returns null and stores nothing.
    */
   public View findViewCached(int viewId) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cachedView = (View)this.viewCache.get(Integer.valueOf(viewId));
      if(cachedView == null) {
         View rootView = this.getView();
         if(rootView == null) {
            return null;
         }

         cachedView = rootView.findViewById(viewId);
         this.viewCache.put(Integer.valueOf(viewId), cachedView);
      }

      return cachedView;
   }

   /**
    * Clears cached views, which belong to the destroyed hierarchy, so the next view gets fresh
    * lookups.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   /**
    * chooseBtn receives the remark text typed by the user when confirm is pressed.
    */
   public interface ChooseCallBack {
      void chooseBtn(String errorCode);
   }
}
