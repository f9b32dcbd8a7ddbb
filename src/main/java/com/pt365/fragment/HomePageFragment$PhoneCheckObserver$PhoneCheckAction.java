package com.pt365.fragment;

import android.content.Context;
import android.content.Intent;

import com.pt365.activity.ChangePhoneStepOneActivity;
import com.pt365.activity.VerifyCodeActivity;
import kotlin.jvm.functions.Function1;
import android.support.v4.app.FragmentActivity;
import kotlin.Metadata;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

@Metadata(
   k = 3,
   mv = {1, 1, 15},
   bv = {1, 0, 3},
   d1 = {"\0\u0014\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\b\u0003\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004\u00a8\u0006\u0006"},
   d2 = {"<anonymous>", "", "phoneChanged", "", "invoke", "com/pt365/fragment/HomePageFragment$checkPhoneNum$1$onSuccess$1$1$1", "com/pt365/fragment/HomePageFragment$checkPhoneNum$1$$special$$inlined$let$lambda$1"}
)
final class HomePageFragment$PhoneCheckObserver$PhoneCheckAction extends Lambda implements Function1 {
   final Context $mC;
   final HomePageFragment$PhoneCheckObserver this$0;

   @Override
   public Object invoke(Object value) {
      this.navigateAfterCheck(((Boolean)value).booleanValue());
      return Unit.INSTANCE;
   }

   public final void navigateAfterCheck(boolean phoneChanged) {
      if(phoneChanged) {
         FragmentActivity activity = this.this$0.this$0.getActivity();
         if(activity != null) {
            activity.startActivityForResult(new Intent(this.$mC, ChangePhoneStepOneActivity.class), 100);
         }
      } else {
         this.this$0.this$0.startActivityForResult(new Intent(this.$mC, VerifyCodeActivity.class), 100);
      }

   }

   HomePageFragment$PhoneCheckObserver$PhoneCheckAction(Context context, HomePageFragment$PhoneCheckObserver observer) {
      super(1);
      this.$mC = context;
      this.this$0 = observer;
   }
}
