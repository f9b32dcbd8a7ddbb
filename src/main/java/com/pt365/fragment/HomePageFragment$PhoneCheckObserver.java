package com.pt365.fragment;

import android.content.Context;

import com.pt365.common.bean.HttpFailedData;
import com.pt365.common.bean.PhoneNeedCheckBean;
import kotlin.jvm.functions.Function1;
import kotlin.Metadata;
import android.support.annotation.Nullable;
import com.fenvilin.pt.delivery.ResultSubscriber;
import com.fenvilin.pt.delivery.VerifyPhoneDialog;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = {"\0%\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0002*\u0001\0\b\n\u0018\u00002\n\u0012\u0006\u0012\u0004\u0018\u00010\u00020\u0001J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0016J&\u0010\u0007\u001a\u00020\u00042\b\u0010\b\u001a\u0004\u0018\u00010\u00022\b\u0010\t\u001a\u0004\u0018\u00010\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\nH\u0016\u00a8\u0006\f"}, d2={"com/pt365/fragment/HomePageFragment$checkPhoneNum$1", "Lcom/pt365/common/http/NetResultObserver;", "Lcom/pt365/common/bean/PhoneNeedCheckBean;", "onFailure", "", "failedData", "Lcom/pt365/common/bean/HttpFailedData;", "onSuccess", "data", "code", "", "message", "app_pt365Release"})
public final class HomePageFragment$PhoneCheckObserver extends ResultSubscriber {
   final HomePageFragment this$0;

   HomePageFragment$PhoneCheckObserver(HomePageFragment fragment, Context context, boolean showLoading) {
      super(context, showLoading);
      this.this$0 = fragment;
   }

   @Override
   public void onData(Object data, String code, String message) {
      this.onSuccess((PhoneNeedCheckBean)data, code, message);
   }

   public void onSuccess(@Nullable PhoneNeedCheckBean data, @Nullable String code, @Nullable String message) {
      if(data != null && data.needCheck == 1) {
         Context it = this.this$0.getContext();
         if(it != null) {
            Context mC = (Context)it;
            HomePageFragment fragment = this.this$0;
            Function1 onCheckComplete = (Function1)(new HomePageFragment$PhoneCheckObserver$PhoneCheckAction(mC, this));
            fragment.checkPhoneDialog = new VerifyPhoneDialog(mC, onCheckComplete);
            VerifyPhoneDialog dialog = this.this$0.checkPhoneDialog;
            if(dialog != null) {
               dialog.show();
            }
         }
      }

   }

   @Override
   public void onFailed(@Nullable HttpFailedData data) {
   }
}
