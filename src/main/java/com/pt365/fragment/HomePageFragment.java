package com.pt365.fragment;

import io.reactivex.Observer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.bumptech.glide.Glide;
import com.pt365.activity.AuditStepOneActivity;
import com.pt365.activity.ChangePasswordActivity;
import com.pt365.activity.ChangePhoneStepOneActivity;
import com.pt365.activity.InviteActivity;
import com.pt365.activity.LevelExplainActivity;
import com.pt365.activity.MistakeRecordActivity;
import com.pt365.activity.PartActivityLogin;
import com.pt365.activity.PartActivityP113Message;
import com.pt365.activity.PartActivityP241MyOrder;
import com.pt365.activity.PartActivityP242MyOrderDetal;
import com.pt365.activity.PartActivityP351MyWallet;
import com.pt365.activity.PartActivityP352MyWalletRecharge;
import com.pt365.activity.PartActivityP353MyWalletWithdraw;
import com.pt365.activity.PartActivityP355MyWalletDetal;
import com.pt365.activity.PartActivityP57MyTask;
import com.pt365.activity.PartActivityP8111Setup;
import com.pt365.activity.WebViewActivity;
import com.pt365.common.BaseBean;
import com.pt365.common.BaseFragment;
import com.pt365.common.bean.ADListBean;
import com.pt365.common.bean.ChangeWorkStatusBaen;
import com.pt365.common.bean.EmpDayInfoBean;
import com.pt365.common.bean.HttpFailedData;
import com.pt365.common.bean.MyNewTaskListBean;
import com.pt365.common.bean.OnlineCheckFlagBean;
import com.pt365.common.bean.OpenTaskInfoBean;
import com.pt365.common.bean.WorkStatusBean;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.view.ShapeTextView;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ActivityStack;
import com.fenvilin.pt.delivery.AdPagerAdapter;
import com.fenvilin.pt.delivery.AdServer;
import com.fenvilin.pt.delivery.OrderApi;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.AppLog;
import com.fenvilin.pt.delivery.AvatarTransformation;
import com.fenvilin.pt.delivery.LoadingDialog;
import com.fenvilin.pt.delivery.DensityUtils;
import com.pt365.common.pop.ConfirmDialog;
import com.fenvilin.pt.delivery.ConstantPrefs;
import io.reactivex.disposables.Disposable;
import android.support.v4.app.FragmentActivity;
import com.pt365.common.pop.GuidePop;
import com.bumptech.glide.load.Transformation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import com.fenvilin.pt.delivery.LocationReporter;
import com.fenvilin.pt.delivery.MessageDialog;
import com.fenvilin.pt.delivery.TaskPagerAdapter;
import org.jetbrains.annotations.NotNull;
import android.support.annotation.Nullable;
import com.fenvilin.pt.delivery.OrderApi;
import com.fenvilin.pt.delivery.PrefKeys;
import com.fenvilin.pt.delivery.QrCodeDialog;
import com.fenvilin.pt.delivery.QrCodeUtils;
import com.fenvilin.pt.delivery.ResultSubscriber;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.TipDialog;
import com.fenvilin.pt.delivery.ToastUtils;
import kotlin.Unit;
import com.fenvilin.pt.delivery.VerifyPhoneDialog;
import com.fenvilin.pt.delivery.ViewListPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 1, d1 = {"\0\u009e\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0007\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0011\n\u0002\u0010\b\n\u0002\b\u000b\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0010\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u0003B\u0005\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010*\u001a\u00020\u00112\u0006\u0010+\u001a\u00020\u0015H\u0002J\b\u0010,\u001a\u00020\u0011H\u0002J\b\u0010-\u001a\u00020\u0011H\u0002J\u0010\u0010.\u001a\u00020\u00112\u0006\u0010/\u001a\u00020\u0015H\u0002J\b\u00100\u001a\u00020\u0011H\u0002J\b\u00101\u001a\u00020\u0011H\u0002J\u0018\u00102\u001a\u00020\u00112\u0006\u00102\u001a\u00020\u00152\u0006\u00103\u001a\u00020\u0015H\u0002J\b\u00104\u001a\u00020\u0011H\u0002J\u0010\u00105\u001a\u00020\u00112\u0006\u00106\u001a\u000207H\u0002J\u0006\u00108\u001a\u00020\u0011J\b\u00109\u001a\u00020\u0011H\u0002J\b\u0010:\u001a\u00020\u0011H\u0002J\b\u0010;\u001a\u00020\u0011H\u0002J\"\u0010<\u001a\u00020\u00112\b\u0010=\u001a\u0004\u0018\u00010\u00152\u0006\u0010>\u001a\u0002072\u0006\u0010?\u001a\u000207H\u0002J\u0006\u0010@\u001a\u00020\u0011J\u0018\u0010A\u001a\u00020\u00112\u000e\u0010B\u001a\n\u0012\u0004\u0012\u00020D\u0018\u00010CH\u0002J\u0012\u0010E\u001a\u00020\u00112\b\u0010F\u001a\u0004\u0018\u00010GH\u0016J\"\u0010H\u001a\u00020\u00112\u0006\u0010I\u001a\u0002072\u0006\u0010J\u001a\u0002072\b\u0010K\u001a\u0004\u0018\u00010LH\u0016J\u0010\u0010M\u001a\u00020\u00112\u0006\u0010N\u001a\u00020#H\u0016J\u0010\u0010O\u001a\u00020\u00112\u0006\u0010P\u001a\u00020QH\u0016J\u0012\u0010R\u001a\u00020\u00112\b\u0010F\u001a\u0004\u0018\u00010GH\u0016J&\u0010S\u001a\u0004\u0018\u00010Q2\u0006\u0010T\u001a\u00020U2\b\u0010V\u001a\u0004\u0018\u00010W2\b\u0010F\u001a\u0004\u0018\u00010GH\u0016J\b\u0010X\u001a\u00020\u0011H\u0016J(\u0010Y\u001a\u00020\u00112\u0006\u0010>\u001a\u0002072\u0006\u0010Z\u001a\u00020\u00152\u0006\u0010?\u001a\u0002072\u0006\u0010[\u001a\u00020\u0015H\u0016J\b\u0010\\\u001a\u00020\u0011H\u0016J\b\u0010]\u001a\u00020\u0011H\u0016J\u001a\u0010^\u001a\u00020\u00112\u0006\u0010_\u001a\u00020Q2\b\u0010F\u001a\u0004\u0018\u00010GH\u0016J\u0006\u0010`\u001a\u00020\u0011J\u0018\u0010a\u001a\u00020\u00112\b\u0010[\u001a\u0004\u0018\u00010\u00152\u0006\u0010>\u001a\u000207J\b\u0010b\u001a\u00020\u0011H\u0002J\u0010\u0010c\u001a\u00020\u00112\u0006\u0010d\u001a\u00020\u001bH\u0016J\u0006\u0010e\u001a\u00020\u0011J\b\u0010f\u001a\u00020\u0011H\u0002R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\t\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\f\u001a\u0004\u0018\u00010\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000e\u001a\u0004\u0018\u00010\u000fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0011\u0010\u0010\u001a\u00020\u00118F\u00a2\u0006\u0006\u001a\u0004\b\u0012\u0010\u0013R\u0010\u0010\u0014\u001a\u0004\u0018\u00010\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\u0017X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0018\u001a\u00020\u0019X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u001a\u001a\u00020\u001bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u001c\u001a\u0004\u0018\u00010\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u001d\u001a\u0004\u0018\u00010\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u001e\u001a\u0004\u0018\u00010\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u001f\u001a\u00020\u001bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010 \u001a\u00020\u001bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010!\u001a\u00020\u001bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\"\u001a\u0004\u0018\u00010#X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010$\u001a\u00020%X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010&\u001a\u00020\u0017X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010'\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010(\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010)\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006g"}, d2 = {"Lcom/pt365/fragment/HomePageFragment;", "Lcom/pt365/common/BaseFragment;", "Landroid/view/View$OnClickListener;", "Lcom/pt365/adapter/NewTaskPagerAdapter$NewTaskClickCallBack;", "()V", "championAvatar", "Landroid/widget/ImageView;", "championEarn", "Landroid/widget/TextView;", "championName", "checkPhoneDialog", "Lcom/pt365/common/pop/VerifyPhoneDialog;", "chooseTrafficDialog", "Lcom/pt365/common/pop/ChooseTrafficDialog;", "confirmDialog", "Lcom/pt365/common/pop/ConfirmDialog;", "empDayInfo", "", "getEmpDayInfo", "()Lkotlin/Unit;", "empHomeTransport", "", "getWorkStatusData", "Ljava/lang/Runnable;", "handler", "Landroid/os/Handler;", "hasRequestData", "", "homeCarName", "homeCarNumber", "homeColor", "isCommittingWorkStatus", "isDesignateSubmitting", "isSubmitting", "mContext", "Landroid/content/Context;", "newTaskPagerAdapter", "Lcom/pt365/adapter/NewTaskPagerAdapter;", "tipsRunnable", "txtHomepageDayDistance", "txtHomepageDayEarn", "txtHomepageDayOrder", "addCurrDayWorkAttendance", "date", "bindListener", "checkCanStartWork", "checkFlag", "flag", "checkPhoneNum", "checkSuperTaskOpen", "designate", "remark", "getImageAdData", "initConfirmDialogViews", "from", "", "initDesignate", "initInfoPager", "initNewMyTask", "initQrCode", "initReceiveAward", "taskId", "position", "i", "initWorkStatus", "loadBannerUI", "messages", "", "Lcom/pt365/common/bean/EmpDayInfoBean$Data$DataBean;", "onActivityCreated", "savedInstanceState", "Landroid/os/Bundle;", "onActivityResult", "requestCode", "resultCode", "data", "Landroid/content/Intent;", "onAttach", "context", "onClick", "v", "Landroid/view/View;", "onCreate", "onCreateView", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "onDestroy", "onNewTaskClick", "type", "taskType", "onResume", "onStop", "onViewCreated", "view", "openSheQu", "receiveTask", "requestData", "setUserVisibleHint", "isVisibleToUser", "showNext", "startAudit", "app_pt365Release"})
public final class HomePageFragment extends BaseFragment implements View.OnClickListener, TaskPagerAdapter.OnTaskActionListener {
    private HashMap _$_findViewCache;
    private Context mContext;
    private LoadingDialog chooseTrafficDialog;
    private ConfirmDialog confirmDialog;
    private boolean hasRequestData;
    private boolean isCommittingWorkStatus;
    private boolean isDesignateSubmitting;
    private boolean isSubmitting;
    private String empHomeTransport;
    private String homeColor;
    private String homeCarName;
    private String homeCarNumber;
    VerifyPhoneDialog checkPhoneDialog;
    private TextView txtHomepageDayOrder;
    private TextView txtHomepageDayEarn;
    private TextView txtHomepageDayDistance;
    private TaskPagerAdapter newTaskPagerAdapter;
    private ImageView championAvatar;
    private TextView championName;
    private TextView championEarn;
    private final Handler handler = new Handler();
    // Polls the work status every 2 seconds until the work button has been tagged
    private final Runnable getWorkStatusData = new Runnable() {
        @Override
        public void run() {
            if ((TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl) != null) {
                TextView textView = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                Intrinsics.checkExpressionValueIsNotNull(textView, "btn_homepage_workControl");
                if (textView.getTag() != null) {
                    return;
                }
            }
            if (ActivityStack.getTopActivity() != null && !(ActivityStack.getTopActivity() instanceof PartActivityLogin)) {
                HomePageFragment.this.initWorkStatus();
                HomePageFragment.this.handler.postDelayed(this, 2000L);
            }
        }
    };
    private final Runnable tipsRunnable = new Runnable() {
        @Override
        public void run() {
            HomePageFragment.this.showNext();
            HomePageFragment.this.handler.postDelayed(this, 3000L);
        }
    };

    @Nullable
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onAttach(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        AppLog.logEvent("");
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_home_page, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        ViewPager viewPager = (ViewPager) _$_findCachedViewById(R.id.pager_homepage_task);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "pager_homepage_task");
        viewPager.setOffscreenPageLimit(10);
        initQrCode();
        initInfoPager();
        bindListener();
        getImageAdData();
        checkPhoneNum();
        this.handler.post(this.getWorkStatusData);
    }

    private final void bindListener() {
        ShapeTextView shapeTextView = (ShapeTextView) _$_findCachedViewById(R.id.btn_homepage_auth);
        View.OnClickListener onClickListener = this;
        shapeTextView.setOnClickListener(onClickListener);
        ((ImageView) _$_findCachedViewById(R.id.btn_homepage_inviteDescription)).setOnClickListener(onClickListener);
        ((TextView) _$_findCachedViewById(R.id.btn_homepage_closeDesignate)).setOnClickListener(onClickListener);
        ((TextView) _$_findCachedViewById(R.id.btn_homepage_openDesignate)).setOnClickListener(onClickListener);
        ((TextView) _$_findCachedViewById(R.id.btn_homepage_workControl)).setOnClickListener(onClickListener);
        ((ImageButton) _$_findCachedViewById(R.id.btn_homepage_superTask)).setOnClickListener(onClickListener);
        ((FrameLayout) _$_findCachedViewById(R.id.btn_homepage_showInviteUserCode)).setOnClickListener(onClickListener);
        ((FrameLayout) _$_findCachedViewById(R.id.btn_homepage_showInviteEmpCode)).setOnClickListener(onClickListener);
        ((ViewPager) _$_findCachedViewById(R.id.pager_homepage_task)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                LinearLayout linearLayout = (LinearLayout) HomePageFragment.this._$_findCachedViewById(R.id.layout_homepage_taskIndicator);
                Intrinsics.checkExpressionValueIsNotNull(linearLayout, "layout_homepage_taskIndicator");
                int childCount = linearLayout.getChildCount();
                for (int i1 = 0; i1 < childCount; i1++) {
                    View childAt = ((LinearLayout) HomePageFragment.this._$_findCachedViewById(R.id.layout_homepage_taskIndicator)).getChildAt(i1);
                    Intrinsics.checkExpressionValueIsNotNull(childAt, "layout_homepage_taskIndicator.getChildAt(i)");
                    childAt.setSelected(i == i1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageScrolled(int i, float f, int i1) {}
        });
        ((ViewPager) _$_findCachedViewById(R.id.pager_homepage_topInfo)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                LinearLayout linearLayout = (LinearLayout) HomePageFragment.this._$_findCachedViewById(R.id.layout_homepage_infoIndicator);
                Intrinsics.checkExpressionValueIsNotNull(linearLayout, "layout_homepage_infoIndicator");
                int childCount = linearLayout.getChildCount();
                for (int i1 = 0; i1 < childCount; i1++) {
                    View childAt = ((LinearLayout) HomePageFragment.this._$_findCachedViewById(R.id.layout_homepage_infoIndicator)).getChildAt(i1);
                    Intrinsics.checkExpressionValueIsNotNull(childAt, "layout_homepage_infoIndicator.getChildAt(i)");
                    childAt.setSelected(i == i1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageScrolled(int i, float f, int i1) {}
        });
    }

    private final void checkPhoneNum() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getUserBanner()).subscribe(new HomePageFragment$PhoneCheckObserver(this, getContext(), false));
    }

    private final void checkSuperTaskOpen() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().checkSuperTask()).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                onResult((OpenTaskInfoBean) o);
            }

            public void onResult(@NotNull OpenTaskInfoBean openTaskInfoBean) {
                Intrinsics.checkParameterIsNotNull(openTaskInfoBean, "openTaskInfoBean");
                if (openTaskInfoBean.errorcode == 100 && openTaskInfoBean.data != null && openTaskInfoBean.data.isOpen) {
                    ImageButton imageButton = (ImageButton) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_superTask);
                    Intrinsics.checkExpressionValueIsNotNull(imageButton, "btn_homepage_superTask");
                    imageButton.setVisibility(0);
                } else {
                    ImageButton imageButton = (ImageButton) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_superTask);
                    Intrinsics.checkExpressionValueIsNotNull(imageButton, "btn_homepage_superTask");
                    imageButton.setVisibility(8);
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onError(@NotNull Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
            }

            @Override
            public void onSubscribe(@NotNull Disposable d) {
                Intrinsics.checkParameterIsNotNull(d, "d");
            }
        });
    }

    private final void getImageAdData() {
        AdServer adsApi = ApiManager.INSTANCE.getAdServer();
        String str = AppConfig.areaId;
        Intrinsics.checkExpressionValueIsNotNull(str, "AppSession.AREA_ID");
        String str2 = AppConfig.userId;
        Intrinsics.checkExpressionValueIsNotNull(str2, "AppSession.USER_ID");
        ApiRequests.applySchedulers(adsApi.getAdList("4205", "2602", str, str2)).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                onResult((ADListBean) o);
            }

            public void onResult(@NotNull ADListBean adListBean) {
                Intrinsics.checkParameterIsNotNull(adListBean, "adListBean");
                HomePageFragment.this.dismissLoading();
                if (adListBean.errorcode == 100 && adListBean.data != null && adListBean.data.size() > 0) {
                    ViewPager viewPager = (ViewPager) HomePageFragment.this._$_findCachedViewById(R.id.pager_homepage_add);
                    Intrinsics.checkExpressionValueIsNotNull(viewPager, "pager_homepage_add");
                    viewPager.setOffscreenPageLimit(adListBean.data.size());
                    ViewPager viewPager2 = (ViewPager) HomePageFragment.this._$_findCachedViewById(R.id.pager_homepage_add);
                    Intrinsics.checkExpressionValueIsNotNull(viewPager2, "pager_homepage_add");
                    viewPager2.setAdapter(new AdPagerAdapter(HomePageFragment.this.mContext, adListBean.data));
                } else {
                    ViewPager viewPager = (ViewPager) HomePageFragment.this._$_findCachedViewById(R.id.pager_homepage_add);
                    Intrinsics.checkExpressionValueIsNotNull(viewPager, "pager_homepage_add");
                    viewPager.setVisibility(8);
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                HomePageFragment.this.dismissLoading();
                ApiRequests.showError(HomePageFragment.this.mContext, e);
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(@NotNull Disposable d) {
                Intrinsics.checkParameterIsNotNull(d, "d");
            }
        });
    }

    public final void initWorkStatus() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getWorkStatus()).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                onResult((WorkStatusBean) o);
            }

            public void onResult(@NotNull WorkStatusBean workStatusBean) {
                Intrinsics.checkParameterIsNotNull(workStatusBean, "workStatusBean");
                if (workStatusBean.errorcode == 100) {
                    AppConfig.attendanceStatus = workStatusBean.data.attendanceStatus;
                    ConstantPrefs.putPrefString(HomePageFragment.this.mContext, "AttendanceStatus", workStatusBean.data.attendanceStatus);
                    if (PrefKeys.globalFlag) {
                        ((TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl)).setBackgroundResource(R.drawable.select_btn_365_homepage_work);
                    }
                    TextView textView = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "btn_homepage_workControl");
                    textView.setTag("1");
                    if (Intrinsics.areEqual("1901", workStatusBean.data.attendanceStatus)) {
                        TextView textView2 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                        Intrinsics.checkExpressionValueIsNotNull(textView2, "btn_homepage_workControl");
                        textView2.setSelected(true);
                        if (PrefKeys.globalFlag) {
                            TextView textView3 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                            Intrinsics.checkExpressionValueIsNotNull(textView3, "btn_homepage_workControl");
                            textView3.setText("");
                        } else {
                            TextView textView3 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                            Intrinsics.checkExpressionValueIsNotNull(textView3, "btn_homepage_workControl");
                            textView3.setText(HomePageFragment.this.getString(R.string.stop_work_rest));
                        }
                    } else {
                        TextView textView2 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                        Intrinsics.checkExpressionValueIsNotNull(textView2, "btn_homepage_workControl");
                        textView2.setSelected(false);
                        if (PrefKeys.globalFlag) {
                            TextView textView3 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                            Intrinsics.checkExpressionValueIsNotNull(textView3, "btn_homepage_workControl");
                            textView3.setText("");
                        } else {
                            TextView textView3 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                            Intrinsics.checkExpressionValueIsNotNull(textView3, "btn_homepage_workControl");
                            textView3.setText(HomePageFragment.this.getString(R.string.start_work_earn));
                        }
                        TextView textView4 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_closeDesignate);
                        Intrinsics.checkExpressionValueIsNotNull(textView4, "btn_homepage_closeDesignate");
                        textView4.setVisibility(4);
                        TextView textView5 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_openDesignate);
                        Intrinsics.checkExpressionValueIsNotNull(textView5, "btn_homepage_openDesignate");
                        textView5.setVisibility(4);
                    }
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                ApiRequests.showError(HomePageFragment.this.mContext, e);
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(@NotNull Disposable d) {
                Intrinsics.checkParameterIsNotNull(d, "d");
            }
        });
    }

    public final void initDesignate() {
        if ((TextView) _$_findCachedViewById(R.id.btn_homepage_closeDesignate) == null) {
            return;
        }
        if (StringUtil.isNotEmpty(AppConfig.designateStatus) && Intrinsics.areEqual((Object) AppConfig.designateStatus, (Object) "2101")) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.btn_homepage_closeDesignate);
            Intrinsics.checkExpressionValueIsNotNull(textView, "btn_homepage_closeDesignate");
            textView.setSelected(true);
            TextView textView2 = (TextView) _$_findCachedViewById(R.id.btn_homepage_openDesignate);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "btn_homepage_openDesignate");
            textView2.setSelected(false);
            return;
        }
        TextView textView3 = (TextView) _$_findCachedViewById(R.id.btn_homepage_closeDesignate);
        Intrinsics.checkExpressionValueIsNotNull(textView3, "btn_homepage_closeDesignate");
        textView3.setSelected(false);
        TextView textView4 = (TextView) _$_findCachedViewById(R.id.btn_homepage_openDesignate);
        Intrinsics.checkExpressionValueIsNotNull(textView4, "btn_homepage_openDesignate");
        textView4.setSelected(true);
    }

    public final void openSheQu() {
        if (PrefKeys.globalFlag) {
            ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_renzheng);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_renzheng");
            imageView.setVisibility(View.VISIBLE);
            ((ImageView) _$_findCachedViewById(R.id.iv_renzheng)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ApiRequests.openActionUrl((Activity) HomePageFragment.this.getActivity(), "certificationinfo", "实名认证");
                }
            });
        }
    }

    private final void initInfoPager() {
        if (Intrinsics.areEqual((Object) PrefKeys.CODE_2402, (Object) AppConfig.checkFlag)) {
            LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.layout_homepage_authentication);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "layout_homepage_authentication");
            linearLayout.setVisibility(8);
            LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(R.id.layout_homepage_work);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "layout_homepage_work");
            linearLayout2.setVisibility(0);
            List arrayList = new ArrayList();
            View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.item_homepage_user_info, (ViewPager) _$_findCachedViewById(R.id.pager_homepage_topInfo), false);
            Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(mCon\u2026_homepage_topInfo, false)");
            arrayList.add(inflate);
            View inflate2 = LayoutInflater.from(this.mContext).inflate(R.layout.item_homepage_champoin, (ViewPager) _$_findCachedViewById(R.id.pager_homepage_topInfo), false);
            Intrinsics.checkExpressionValueIsNotNull(inflate2, "LayoutInflater.from(mCon\u2026_homepage_topInfo, false)");
            arrayList.add(inflate2);
            this.championAvatar = (ImageView) ((View) arrayList.get(1)).findViewById(R.id.img_homepage_championAvatar);
            this.championName = (TextView) ((View) arrayList.get(1)).findViewById(R.id.txt_homepage_championName);
            this.championEarn = (TextView) ((View) arrayList.get(1)).findViewById(R.id.txt_homepage_championEarn);
            this.txtHomepageDayOrder = (TextView) ((View) arrayList.get(0)).findViewById(R.id.txt_homepage_dayOrder);
            this.txtHomepageDayEarn = (TextView) ((View) arrayList.get(0)).findViewById(R.id.txt_homepage_dayEarn);
            this.txtHomepageDayDistance = (TextView) ((View) arrayList.get(0)).findViewById(R.id.txt_homepage_dayDistance);
            TextView textView = this.txtHomepageDayOrder;
            if (textView != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Intent intent = new Intent(HomePageFragment.this.mContext, PartActivityP241MyOrder.class);
                        Context context = HomePageFragment.this.mContext;
                        if (context != null) {
                            context.startActivity(intent);
                        }
                    }
                });
            }
            TextView textView2 = this.txtHomepageDayEarn;
            if (textView2 != null) {
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        HomePageFragment.this.startActivity(new Intent(HomePageFragment.this.mContext, PartActivityP351MyWallet.class));
                    }
                });
            }
            TextView textView3 = this.txtHomepageDayDistance;
            if (textView3 != null) {
                textView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (Intrinsics.areEqual("1702", ConstantPrefs.getPrefString(HomePageFragment.this.mContext, "userFlag"))) {
                            ApiRequests.openActionUrl((Activity) HomePageFragment.this.getActivity(), "empAchievement", "\u6211\u7684\u6218\u7ee9");
                        }
                    }
                });
            }
            ViewPager viewPager = (ViewPager) _$_findCachedViewById(R.id.pager_homepage_topInfo);
            Intrinsics.checkExpressionValueIsNotNull(viewPager, "pager_homepage_topInfo");
            viewPager.setAdapter(new ViewListPagerAdapter(arrayList));
            ((LinearLayout) _$_findCachedViewById(R.id.layout_homepage_infoIndicator)).removeAllViews();
            Resources resources = getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
            int applyDimension = (int) TypedValue.applyDimension(1, 4.0f, resources.getDisplayMetrics());
            int i = 0;
            while (i <= 1) {
                View view = new View(this.mContext);
                view.setBackgroundResource(R.drawable.selector_indicator_homepage);
                view.setSelected(i == 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(applyDimension, applyDimension);
                if (i > 0) {
                    layoutParams.leftMargin = applyDimension * 3;
                }
                ((LinearLayout) _$_findCachedViewById(R.id.layout_homepage_infoIndicator)).addView(view, layoutParams);
                i++;
            }
            return;
        }
        LinearLayout topInfoLayout = (LinearLayout) _$_findCachedViewById(R.id.layout_homepage_topInfo);
        Intrinsics.checkExpressionValueIsNotNull(topInfoLayout, "layout_homepage_topInfo");
        topInfoLayout.setVisibility(0);
        LinearLayout linearLayout3 = (LinearLayout) _$_findCachedViewById(R.id.layout_homepage_authentication);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout3, "layout_homepage_authentication");
        linearLayout3.setVisibility(0);
        CardView cardView = (CardView) _$_findCachedViewById(R.id.layout_homepage_task);
        Intrinsics.checkExpressionValueIsNotNull(cardView, "layout_homepage_task");
        cardView.setVisibility(8);
        LinearLayout linearLayout4 = (LinearLayout) _$_findCachedViewById(R.id.layout_homepage_work);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout4, "layout_homepage_work");
        linearLayout4.setVisibility(8);
        this.championAvatar = (ImageView) _$_findCachedViewById(R.id.img_homepage_championAvatar);
        this.championName = (TextView) _$_findCachedViewById(R.id.txt_homepage_championName);
        this.championEarn = (TextView) _$_findCachedViewById(R.id.txt_homepage_championEarn);
    }

    private final void initQrCode() {
        Resources resources = getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        Bitmap decodeResource = BitmapFactory.decodeResource(resources, R.mipmap.ic_logo_user);
        Bitmap decodeResource2 = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(HttpAddressValues.ORDER_APP_ROOT);
        stringBuilder.append("OrderAppServer/tUserShare/showUserShare.do?id=");
        String str = AppConfig.userId;
        stringBuilder.append(str);
        String stringBuilder2 = stringBuilder.toString();
        Bitmap createQrCode = QrCodeUtils.createQrCode(stringBuilder2, 500, 500, decodeResource);
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append(stringBuilder2);
        stringBuilder3.append("_emp");
        Bitmap createQrCode2 = QrCodeUtils.createQrCode(stringBuilder3.toString(), 500, 500, decodeResource2);
        ((ImageView) _$_findCachedViewById(R.id.img_homepage_inviteUerCode)).setImageBitmap(createQrCode);
        ((ImageView) _$_findCachedViewById(R.id.img_homepage_inviteEmpCode)).setImageBitmap(createQrCode2);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    private final synchronized void requestData() {
        if (!this.hasRequestData) {
            AppLog.logRequest("");
            this.hasRequestData = true;
            initWorkStatus();
            initDesignate();
            getEmpDayInfo();
            checkSuperTaskOpen();
            if (Intrinsics.areEqual((Object) PrefKeys.CODE_2402, (Object) AppConfig.checkFlag) && !Intrinsics.areEqual((Object) "1701", (Object) ConstantPrefs.getPrefString(this.mContext, "userFlag"))) {
                CardView cardView = (CardView) _$_findCachedViewById(R.id.layout_homepage_task);
                Intrinsics.checkExpressionValueIsNotNull(cardView, "layout_homepage_task");
                cardView.setVisibility(0);
                initNewMyTask();
            } else {
                CardView cardView2 = (CardView) _$_findCachedViewById(R.id.layout_homepage_task);
                Intrinsics.checkExpressionValueIsNotNull(cardView2, "layout_homepage_task");
                cardView2.setVisibility(8);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.hasRequestData = false;
    }

    private final void initNewMyTask() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getMyTaskList()).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                onResult((MyNewTaskListBean) o);
            }

            public void onResult(@NotNull MyNewTaskListBean myTaskListBean) {
                Intrinsics.checkParameterIsNotNull(myTaskListBean, "myTaskListBean");
                if (myTaskListBean.errorcode == 100) {
                    if (HomePageFragment.this.newTaskPagerAdapter == null) {
                        HomePageFragment.this.newTaskPagerAdapter = new TaskPagerAdapter(HomePageFragment.this.mContext,
                                myTaskListBean.data.missionList, HomePageFragment.this);
                        ViewPager viewPager = (ViewPager) HomePageFragment.this._$_findCachedViewById(R.id.pager_homepage_task);
                        Intrinsics.checkExpressionValueIsNotNull(viewPager, "pager_homepage_task");
                        viewPager.setAdapter(HomePageFragment.this.newTaskPagerAdapter);
                    } else {
                        HomePageFragment.this.newTaskPagerAdapter.getMissionList().clear();
                        ((ViewPager) HomePageFragment.this._$_findCachedViewById(R.id.pager_homepage_task)).removeAllViews();
                        List<MyNewTaskListBean.DataBean.MissionListBean> list = HomePageFragment.this.newTaskPagerAdapter.getMissionList();
                        List<MyNewTaskListBean.DataBean.MissionListBean> missionList = myTaskListBean.data.missionList;
                        Intrinsics.checkExpressionValueIsNotNull(missionList, "myTaskListBean.data.missionList");
                        list.addAll(missionList);
                        HomePageFragment.this.newTaskPagerAdapter.notifyDataSetChanged();
                    }
                    ((LinearLayout) HomePageFragment.this._$_findCachedViewById(R.id.layout_homepage_taskIndicator)).removeAllViews();
                    if (myTaskListBean.data.missionList != null && myTaskListBean.data.missionList.size() > 0) {
                        Resources resources = HomePageFragment.this.getResources();
                        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
                        int applyDimension = (int) TypedValue.applyDimension(1, 4.0f, resources.getDisplayMetrics());
                        List<MyNewTaskListBean.DataBean.MissionListBean> missionList = myTaskListBean.data.missionList;
                        Intrinsics.checkExpressionValueIsNotNull(missionList, "myTaskListBean.data.missionList");
                        int size = missionList.size();
                        for (int i = 0; i < size; i++) {
                            View view = new View(HomePageFragment.this.mContext);
                            view.setBackgroundResource(R.drawable.selector_indicator_homepage);
                            ViewPager viewPager = (ViewPager) HomePageFragment.this._$_findCachedViewById(R.id.pager_homepage_task);
                            Intrinsics.checkExpressionValueIsNotNull(viewPager, "pager_homepage_task");
                            view.setSelected(i == viewPager.getCurrentItem());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(applyDimension, applyDimension);
                            if (i > 0) {
                                layoutParams.leftMargin = applyDimension * 3;
                            }
                            ((LinearLayout) HomePageFragment.this._$_findCachedViewById(R.id.layout_homepage_taskIndicator)).addView(view, layoutParams);
                        }
                    }
                } else {
                    ToastUtils.showToast(HomePageFragment.this.mContext, myTaskListBean.message);
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                ApiRequests.showError(HomePageFragment.this.mContext, e);
                HomePageFragment.this.dismissLoading();
            }

            @Override
            public void onComplete() {
                HomePageFragment.this.dismissLoading();
            }

            @Override
            public void onSubscribe(@NotNull Disposable d) {
                Intrinsics.checkParameterIsNotNull(d, "d");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        ((CardView) _$_findCachedViewById(R.id.layout_homepage_task)).post(new Runnable() {
            @Override
            public final void run() {
                if (ConstantPrefs.getPrefBoolean(HomePageFragment.this.mContext, "showGuide", true) && !HomePageFragment.this.isDetached()) {
                    new GuidePop(HomePageFragment.this.mContext).showAtLocation((RelativeLayout) HomePageFragment.this._$_findCachedViewById(R.id.layout_homepage_parent), 17, 0, 0);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        if (z) {
            requestData();
        }
    }

    @NotNull
    public final Unit getEmpDayInfo() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getEmpDayInfo()).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                onResult((EmpDayInfoBean) o);
            }

            public void onResult(@NotNull EmpDayInfoBean empDayInfoBean) {
                Intrinsics.checkParameterIsNotNull(empDayInfoBean, "empDayInfoBean");
                if (empDayInfoBean.errorcode == 100 && empDayInfoBean.data != null) {
                    if (DensityUtils.isActivityFinished((Activity) HomePageFragment.this.getActivity())) {
                        return;
                    }
                    TextView titleView = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.txt_homepage_inviteTitle);
                    Intrinsics.checkExpressionValueIsNotNull(titleView, "txt_homepage_inviteTitle");
                    titleView.setText(empDayInfoBean.data.title);
                    if (HomePageFragment.this.txtHomepageDayOrder != null) {
                        TextView dayOrderView = HomePageFragment.this.txtHomepageDayOrder;
                        if (dayOrderView != null) {
                            Locale locale = Locale.CHINA;
                            Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.CHINA");
                            Object[] args = new Object[1];
                            String orderCount = empDayInfoBean.data.orderCount;
                            Intrinsics.checkExpressionValueIsNotNull(orderCount, "empDayInfoBean.data.orderCount");
                            args[0] = Integer.parseInt(orderCount);
                            String text = String.format(locale, "%d\u5355", Arrays.copyOf(args, args.length));
                            Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(locale, format, *args)");
                            dayOrderView.setText(text);
                        }
                        TextView dayEarnView = HomePageFragment.this.txtHomepageDayEarn;
                        if (dayEarnView != null) {
                            Locale locale = Locale.CHINA;
                            Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.CHINA");
                            Object[] args = {DensityUtils.formatDecimal(DensityUtils.toDouble(empDayInfoBean.data.empIncome))};
                            String text = String.format(locale, "%s\u5143", Arrays.copyOf(args, args.length));
                            Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(locale, format, *args)");
                            dayEarnView.setText(text);
                        }
                        TextView dayDistanceView = HomePageFragment.this.txtHomepageDayDistance;
                        if (dayDistanceView != null) {
                            Locale locale = Locale.CHINA;
                            Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.CHINA");
                            Object[] args = {DensityUtils.formatDecimal(DensityUtils.toDouble(empDayInfoBean.data.distance))};
                            String text = String.format(locale, "%s\u516c\u91cc", Arrays.copyOf(args, args.length));
                            Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(locale, format, *args)");
                            dayDistanceView.setText(text);
                        }
                    }
                    TextView earnView = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.txt_homepage_championEarn);
                    Intrinsics.checkExpressionValueIsNotNull(earnView, "txt_homepage_championEarn");
                    earnView.setText(empDayInfoBean.data.weekKingImcome.toString());
                    List<EmpDayInfoBean.Data.MessagesBean> messages = empDayInfoBean.data.messages;
                    List<EmpDayInfoBean.Data.DataBean> data = empDayInfoBean.data.data;
                    Intrinsics.checkExpressionValueIsNotNull(messages, "messagesBeanList");
                    int size = messages.size();
                    for (int i = 0; i < size; i++) {
                        String content = messages.get(i).content;
                        EmpDayInfoBean.Data.DataBean bean = new EmpDayInfoBean.Data.DataBean();
                        bean.dispMessage = content;
                        data.add(bean);
                    }
                    HomePageFragment.this.loadBannerUI(empDayInfoBean.data.data);
                    Glide.with(HomePageFragment.this.mContext)
                            .load(empDayInfoBean.data.weekKingHeadImg).placeholder(R.mipmap.home_pho).error(R.mipmap.home_pho)
                            .bitmapTransform((Transformation<Bitmap>) new AvatarTransformation(HomePageFragment.this.mContext))
                            .crossFade()
                            .into((ImageView) HomePageFragment.this._$_findCachedViewById(R.id.img_homepage_championAvatar));
                    TextView nameView = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.txt_homepage_championName);
                    Intrinsics.checkExpressionValueIsNotNull(nameView, "txt_homepage_championName");
                    Object[] args = {DensityUtils.maskName(empDayInfoBean.data.weekKingName)};
                    String text = String.format("%s \u670d\u52a1\u5468\u51a0\u519b", Arrays.copyOf(args, args.length));
                    Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
                    nameView.setText(text);
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                ApiRequests.showError(HomePageFragment.this.mContext, e);
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(@NotNull Disposable d) {
                Intrinsics.checkParameterIsNotNull(d, "d");
            }
        });
        return Unit.INSTANCE;
    }

    private final void loadBannerUI(List<? extends EmpDayInfoBean.Data.DataBean> list) {
        if (list == null || list.isEmpty()) {
            FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(R.id.layout_homepage_banner);
            Intrinsics.checkExpressionValueIsNotNull(frameLayout, "layout_homepage_banner");
            frameLayout.setVisibility(4);
        } else {
            FrameLayout frameLayout2 = (FrameLayout) _$_findCachedViewById(R.id.layout_homepage_banner);
            Intrinsics.checkExpressionValueIsNotNull(frameLayout2, "layout_homepage_banner");
            frameLayout2.setVisibility(0);
            ((ViewAnimator) _$_findCachedViewById(R.id.layout_bannerTips_main)).removeAllViews();
            for (final EmpDayInfoBean.Data.DataBean dataBean : list) {
                View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.item_tips_normal, (ViewAnimator) _$_findCachedViewById(R.id.layout_bannerTips_main), false);
                TextView textView = (TextView) inflate.findViewById(R.id.txt_item_tips_content);
                Intrinsics.checkExpressionValueIsNotNull(textView, "content");
                textView.setText(dataBean.dispMessage);
                ((ViewAnimator) _$_findCachedViewById(R.id.layout_bannerTips_main)).addView(inflate);
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        String linkEmployee = dataBean.linkEmployee;
                        if (Intrinsics.areEqual("02", dataBean.type)) {
                            Intrinsics.checkExpressionValueIsNotNull(linkEmployee, "linkEmployee");
                            if (linkEmployee.contains("*pageFlag*")) {
                                String flag = linkEmployee.replace("*pageFlag*=", "");
                                HomePageFragment.this.checkFlag(flag);
                            }
                        }
                    }
                });
            }
            this.handler.removeCallbacks(this.tipsRunnable);
            if (list.size() > 1) {
                this.handler.postDelayed(this.tipsRunnable, 3000);
            }
        }
    }

    public final void showNext() {
        if ((ViewAnimator) _$_findCachedViewById(R.id.layout_bannerTips_main) == null) {
            return;
        }
        ((ViewAnimator) _$_findCachedViewById(R.id.layout_bannerTips_main)).setOutAnimation(this.mContext, R.anim.slide_out_up);
        ((ViewAnimator) _$_findCachedViewById(R.id.layout_bannerTips_main)).setInAnimation(this.mContext, R.anim.slide_in_down);
        ((ViewAnimator) _$_findCachedViewById(R.id.layout_bannerTips_main)).showNext();
    }

    @Override
    public void onTaskAction(int pagerPosition, @NotNull String type, int taskIndex, @NotNull String taskType) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(taskType, "taskType");
        TaskPagerAdapter newTaskPagerAdapter = this.newTaskPagerAdapter;
        if (newTaskPagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("newTaskPagerAdapter");
        }
        MyNewTaskListBean.DataBean.MissionListBean missionListBean = (MyNewTaskListBean.DataBean.MissionListBean) newTaskPagerAdapter.getMissionList().get(pagerPosition);
        if (Intrinsics.areEqual((Object) type, (Object) "0")) {
            receiveTask(taskType, pagerPosition);
        } else {
            initReceiveAward(missionListBean.taskList.get(taskIndex).taskId, pagerPosition, taskIndex);
        }
    }

    public final synchronized void receiveTask(@Nullable String taskType, int pagerPosition) {
        if (this.isSubmitting) {
            return;
        }
        this.isSubmitting = true;
        showLoading(false);
        OrderApi orderApi = ApiManager.INSTANCE.getPartTimeServer();
        if (taskType == null) {
            Intrinsics.throwNpe();
        }
        ApiRequests.applySchedulers(orderApi.requestReceiveTask(taskType)).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                onResult((BaseBean) o);
            }

            public void onResult(@NotNull BaseBean baseBean) {
                Intrinsics.checkParameterIsNotNull(baseBean, "baseBean");
                List<MyNewTaskListBean.DataBean.MissionListBean.TaskListBean> taskList = ((MyNewTaskListBean.DataBean.MissionListBean) HomePageFragment.this.newTaskPagerAdapter.getMissionList().get(pagerPosition)).taskList;
                Intrinsics.checkExpressionValueIsNotNull(taskList, "newTaskPagerAdapter.list\u2026dapter[position].taskList");
                int size = taskList.size();
                for (int j = 0; j < size; j++) {
                    ((MyNewTaskListBean.DataBean.MissionListBean) HomePageFragment.this.newTaskPagerAdapter.getMissionList().get(pagerPosition)).taskList.get(j).taskStatus = "1";
                }
                HomePageFragment.this.newTaskPagerAdapter.notifyDataSetChanged();
                HomePageFragment.this.initNewMyTask();
                if (!"".equals(baseBean.message)) {
                    ToastUtils.showToast(HomePageFragment.this.mContext, baseBean.message);
                }
                HomePageFragment.this.dismissLoading();
                HomePageFragment.this.isSubmitting = false;
            }

            @Override
            public void onError(@NotNull Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                ApiRequests.showError(HomePageFragment.this.mContext, e);
                HomePageFragment.this.dismissLoading();
                HomePageFragment.this.isSubmitting = false;
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(@NotNull Disposable d) {
                Intrinsics.checkParameterIsNotNull(d, "d");
            }
        });
    }

    private final void initReceiveAward(String taskId, int pagerPosition, int taskIndex) {
        if (this.isSubmitting) {
            return;
        }
        this.isSubmitting = true;
        showLoading(false);
        OrderApi orderApi = ApiManager.INSTANCE.getPartTimeServer();
        if (taskId == null) {
            Intrinsics.throwNpe();
        }
        ApiRequests.applySchedulers(orderApi.requestReceiveAward(taskId)).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                onResult((BaseBean) o);
            }

            public void onResult(@NotNull BaseBean baseBean) {
                Intrinsics.checkParameterIsNotNull(baseBean, "baseBean");
                ((MyNewTaskListBean.DataBean.MissionListBean) HomePageFragment.this.newTaskPagerAdapter.getMissionList().get(pagerPosition)).taskList.get(taskIndex).taskStatus = "3";
                HomePageFragment.this.newTaskPagerAdapter.notifyDataSetChanged();
                HomePageFragment.this.initNewMyTask();
                if (!"".equals(baseBean.message)) {
                    ToastUtils.showToast(HomePageFragment.this.mContext, baseBean.message);
                }
                HomePageFragment.this.dismissLoading();
                HomePageFragment.this.isSubmitting = false;
            }

            @Override
            public void onError(@NotNull Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                ApiRequests.showError(HomePageFragment.this.mContext, e);
                HomePageFragment.this.dismissLoading();
                HomePageFragment.this.isSubmitting = false;
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(@NotNull Disposable d) {
                Intrinsics.checkParameterIsNotNull(d, "d");
            }
        });
    }

    private final void startAudit() {
        showLoading();
        OrderApi empApi = ApiManager.INSTANCE.getPartTimeServer();
        String str = AppConfig.userId;
        Intrinsics.checkExpressionValueIsNotNull(str, "AppSession.USER_ID");
        ApiRequests.applySchedulers(empApi.checkOnlineFlag(str)).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                onResult((OnlineCheckFlagBean) o);
            }

            public void onResult(@NotNull OnlineCheckFlagBean t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                HomePageFragment.this.dismissLoading();
                if (t.errorcode == 100) {
                    if (!Intrinsics.areEqual("00", t.data)) {
                        Intent intent = new Intent(HomePageFragment.this.getContext(), WebViewActivity.class);
                        intent.putExtra("title", "\u5b9e\u540d\u8ba4\u8bc1");
                        intent.putExtra("url", t.data);
                        intent.putExtra("exitTipMsg", "\u9000\u51fa\u65e2\u8868\u793a\u6b64\u6b21\u4eba\u8138\u8bc6\u522b\u5931\u8d25");
                        HomePageFragment.this.startActivity(intent);
                    } else {
                        HomePageFragment.this.startActivity(new Intent(HomePageFragment.this.getContext(), AuditStepOneActivity.class));
                    }
                } else {
                    MessageDialog messageDialog = new MessageDialog(HomePageFragment.this.getContext());
                    messageDialog.show();
                    messageDialog.setTitle("");
                    messageDialog.setContent(t.message);
                    messageDialog.setConfirmText("\u77e5\u9053\u4e86");
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                HomePageFragment.this.dismissLoading();
                ToastUtils.showToast(HomePageFragment.this.getContext(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25," + e.getMessage());
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(@NotNull Disposable d) {
                Intrinsics.checkParameterIsNotNull(d, "d");
            }
        });
    }

    @Override
    public void onClick(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        switch (view.getId()) {
            case R.id.btn_homepage_auth:
                if (Intrinsics.areEqual("1", (Object) AppConfig.onlineCheckRule)) {
                    startAudit();
                    return;
                }
                ApiRequests.openActionUrl((Activity) getActivity(), "certificationinfo", "实名认证");
                return;
            case R.id.btn_homepage_closeDesignate:
                TextView textView = (TextView) _$_findCachedViewById(R.id.btn_homepage_closeDesignate);
                Intrinsics.checkExpressionValueIsNotNull(textView, "btn_homepage_closeDesignate");
                if (!textView.isSelected()) {
                    TextView textView2 = (TextView) _$_findCachedViewById(R.id.btn_homepage_closeDesignate);
                    Intrinsics.checkExpressionValueIsNotNull(textView2, "btn_homepage_closeDesignate");
                    if (textView2.getVisibility() != 4) {
                        initConfirmDialogViews(2);
                        return;
                    }
                    return;
                }
                return;
            case R.id.btn_homepage_inviteDescription:
                ApiRequests.openActionUrl((Activity) getActivity(), "invitation", "邀请规则");
                return;
            case R.id.btn_homepage_openDesignate:
                TextView textView3 = (TextView) _$_findCachedViewById(R.id.btn_homepage_openDesignate);
                Intrinsics.checkExpressionValueIsNotNull(textView3, "btn_homepage_openDesignate");
                if (!textView3.isSelected()) {
                    TextView textView4 = (TextView) _$_findCachedViewById(R.id.btn_homepage_openDesignate);
                    Intrinsics.checkExpressionValueIsNotNull(textView4, "btn_homepage_openDesignate");
                    if (textView4.getVisibility() != 4) {
                        initConfirmDialogViews(1);
                        return;
                    }
                    return;
                }
                return;
            case R.id.btn_homepage_showInviteEmpCode:
                Resources resources = getResources();
                Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
                Bitmap empLogo = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(HttpAddressValues.ORDER_APP_ROOT);
                stringBuilder.append("OrderAppServer/tUserShare/showUserShare.do?id=");
                String str = AppConfig.userId;
                stringBuilder.append(str);
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(stringBuilder.toString());
                stringBuilder2.append("_emp");
                Bitmap empQrCode = QrCodeUtils.createQrCode(stringBuilder2.toString(), 500, 500, empLogo);
                QrCodeDialog qrCodeDialog = new QrCodeDialog(this.mContext);
                qrCodeDialog.show();
                qrCodeDialog.setQrBitmapWithTitle(empQrCode, "邀请骑士");
                return;
            case R.id.btn_homepage_showInviteUserCode:
                Resources resources2 = getResources();
                Intrinsics.checkExpressionValueIsNotNull(resources2, "resources");
                Bitmap userLogo = BitmapFactory.decodeResource(resources2, R.mipmap.ic_logo_user);
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(HttpAddressValues.ORDER_APP_ROOT);
                stringBuilder3.append("OrderAppServer/tUserShare/showUserShare.do?id=");
                String str2 = AppConfig.userId;
                stringBuilder3.append(str2);
                Bitmap userQrCode = QrCodeUtils.createQrCode(stringBuilder3.toString(), 500, 500, userLogo);
                QrCodeDialog qrCodeDialog2 = new QrCodeDialog(this.mContext);
                qrCodeDialog2.show();
                qrCodeDialog2.setQrBitmapWithTitle(userQrCode, "邀请用户");
                return;
            case R.id.btn_homepage_superTask:
                if (getActivity() != null) {
                    ApiRequests.openActionUrl((Activity) getActivity(), "superActivity", "超级任务");
                    return;
                }
                return;
            case R.id.btn_homepage_workControl:
                TextView textView5 = (TextView) _$_findCachedViewById(R.id.btn_homepage_workControl);
                Intrinsics.checkExpressionValueIsNotNull(textView5, "btn_homepage_workControl");
                if (textView5.isSelected()) {
                    addCurrDayWorkAttendance("1900");
                    return;
                } else {
                    checkCanStartWork();
                    return;
                }
            default:
                return;
        }
    }

    private final void checkCanStartWork() {
        showLoading();
        OrderApi empApi = ApiManager.INSTANCE.getPartTimeServer();
        String str = AppConfig.userId;
        Intrinsics.checkExpressionValueIsNotNull(str, "AppSession.USER_ID");
        ApiRequests.applySchedulers(empApi.startWork(str)).subscribe(new ResultSubscriber(getContext()) {
            @Override
            public void onData(Object o, String s, String s1) {
                handleSuccess((String) o, s, s1);
            }

            public void handleSuccess(@Nullable String result, @Nullable String s1, @Nullable String s2) {
                HomePageFragment.this.dismissLoading();
                if (!TextUtils.isEmpty(result) && !Intrinsics.areEqual(result, "00")) {
                    Context context = HomePageFragment.this.getContext();
                    if (context != null) {
                        Intrinsics.checkExpressionValueIsNotNull(context, "it");
                        String message = result == null ? "" : result;
                        TipDialog tipDialog = new TipDialog(context);
                        tipDialog.show();
                        tipDialog.setContent(message);
                    }
                } else {
                    FragmentActivity activity = HomePageFragment.this.getActivity();
                    if (activity != null) {
                        LoadingDialog.OnTrafficChosenListener listener = new LoadingDialog.OnTrafficChosenListener() {
                            @Override
                            public void onTrafficConfirmed(@NotNull String empTransport, @NotNull String carBrand,
                                    @NotNull String carColor, @NotNull String carNumber) {
                                Intrinsics.checkParameterIsNotNull(empTransport, "empTransport");
                                Intrinsics.checkParameterIsNotNull(carBrand, "carBrand");
                                Intrinsics.checkParameterIsNotNull(carColor, "carColor");
                                Intrinsics.checkParameterIsNotNull(carNumber, "carNumber");
                                HomePageFragment.this.empHomeTransport = empTransport;
                                HomePageFragment.this.homeColor = carColor;
                                HomePageFragment.this.homeCarName = carBrand;
                                HomePageFragment.this.homeCarNumber = carNumber;
                                HomePageFragment.this.addCurrDayWorkAttendance("1901");
                            }

                            @Override
                            public void onTransportChanged(@NotNull String traffic) {
                                Intrinsics.checkParameterIsNotNull(traffic, "traffic");
                            }
                        };
                        HomePageFragment.this.chooseTrafficDialog = new LoadingDialog((Activity) activity, "home", listener);
                        LoadingDialog dialog = HomePageFragment.this.chooseTrafficDialog;
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void onFailed(@Nullable HttpFailedData data) {
                HomePageFragment.this.dismissLoading();
            }
        });
    }

    private final void addCurrDayWorkAttendance(String workStatus) {
        if (!this.isCommittingWorkStatus) {
            showLoading();
            this.isCommittingWorkStatus = true;
            if (!Intrinsics.areEqual((Object) workStatus, (Object) "1901")) {
                this.empHomeTransport = ConstantPrefs.getPrefString(this.mContext, "transSelect");
                this.homeCarName = ConstantPrefs.getPrefString(this.mContext, "carBrand");
                this.homeColor = ConstantPrefs.getPrefString(this.mContext, "carColor");
                this.homeCarNumber = ConstantPrefs.getPrefString(this.mContext, "carNumber");
            }
            OrderApi orderApi = ApiManager.INSTANCE.getPartTimeServer();
            String str2 = this.empHomeTransport;
            if (str2 == null) {
                Intrinsics.throwNpe();
            }
            String str3 = this.homeCarName;
            if (str3 == null) {
                Intrinsics.throwNpe();
            }
            String str4 = this.homeColor;
            if (str4 == null) {
                Intrinsics.throwNpe();
            }
            String str5 = this.homeCarNumber;
            if (str5 == null) {
                Intrinsics.throwNpe();
            }
            ApiRequests.applySchedulers(orderApi.changeWorkStatus(workStatus, str2, str3, str4, str5)).subscribe(new Observer() {
                @Override
                public void onNext(Object o) {
                    onResult((ChangeWorkStatusBaen) o);
                }

                public void onResult(@NotNull ChangeWorkStatusBaen baseBean) {
                    Intrinsics.checkParameterIsNotNull(baseBean, "baseBean");
                    if (baseBean.errorcode == 100) {
                        LoadingDialog dialog = HomePageFragment.this.chooseTrafficDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        TextView textView = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                        Intrinsics.checkExpressionValueIsNotNull(textView, "btn_homepage_workControl");
                        textView.setTag("1");
                        if (Intrinsics.areEqual("1901", workStatus)) {
                            AppConfig.workStatus = "1801";
                            TextView textView2 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                            Intrinsics.checkExpressionValueIsNotNull(textView2, "btn_homepage_workControl");
                            textView2.setSelected(true);
                            if (PrefKeys.globalFlag) {
                                TextView textView3 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                                Intrinsics.checkExpressionValueIsNotNull(textView3, "btn_homepage_workControl");
                                textView3.setText("");
                            } else {
                                TextView textView3 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                                Intrinsics.checkExpressionValueIsNotNull(textView3, "btn_homepage_workControl");
                                textView3.setText(HomePageFragment.this.getString(R.string.stop_work_rest));
                            }
                            TextView textView4 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_closeDesignate);
                            Intrinsics.checkExpressionValueIsNotNull(textView4, "btn_homepage_closeDesignate");
                            textView4.setVisibility(0);
                            TextView textView5 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_openDesignate);
                            Intrinsics.checkExpressionValueIsNotNull(textView5, "btn_homepage_openDesignate");
                            textView5.setVisibility(0);
                            ConstantPrefs.putPrefString(HomePageFragment.this.mContext, "transSelect", HomePageFragment.this.empHomeTransport);
                            AppConfig.transportType = HomePageFragment.this.empHomeTransport;
                            if (Intrinsics.areEqual("1601", HomePageFragment.this.empHomeTransport)) {
                                ConstantPrefs.putPrefString(HomePageFragment.this.mContext, "carBrand", HomePageFragment.this.homeCarName);
                                ConstantPrefs.putPrefString(HomePageFragment.this.mContext, "carColor", HomePageFragment.this.homeColor);
                                ConstantPrefs.putPrefString(HomePageFragment.this.mContext, "carNumber", HomePageFragment.this.homeCarNumber);
                            }
                        } else {
                            HomePageFragment.this.handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    TextView textView6 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                                    Intrinsics.checkExpressionValueIsNotNull(textView6, "btn_homepage_workControl");
                                    textView6.setSelected(false);
                                    if (PrefKeys.globalFlag) {
                                        TextView textView7 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                                        Intrinsics.checkExpressionValueIsNotNull(textView7, "btn_homepage_workControl");
                                        textView7.setText("");
                                    } else {
                                        TextView textView7 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_workControl);
                                        Intrinsics.checkExpressionValueIsNotNull(textView7, "btn_homepage_workControl");
                                        textView7.setText(HomePageFragment.this.getString(R.string.start_work_earn));
                                    }
                                    TextView textView8 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_closeDesignate);
                                    Intrinsics.checkExpressionValueIsNotNull(textView8, "btn_homepage_closeDesignate");
                                    textView8.setVisibility(4);
                                    TextView textView9 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_openDesignate);
                                    Intrinsics.checkExpressionValueIsNotNull(textView9, "btn_homepage_openDesignate");
                                    textView9.setVisibility(4);
                                }
                            });
                        }
                        AppConfig.attendanceStatus = workStatus;
                        ConstantPrefs.putPrefString(HomePageFragment.this.mContext, "AttendanceStatus", workStatus);
                        LocationReporter.reportLocation(HomePageFragment.this.mContext, AppConfig.longitude, AppConfig.latitude);
                        if (baseBean.data != null && baseBean.data.insurance) {
                            ApiRequests.openActionUrl((Activity) HomePageFragment.this.getActivity(), "insurance", "\u9a91\u58eb\u4fdd\u9669");
                        }
                    }
                    HomePageFragment.this.dismissLoading();
                    HomePageFragment.this.isCommittingWorkStatus = false;
                }

                @Override
                public void onError(@NotNull Throwable e) {
                    Intrinsics.checkParameterIsNotNull(e, "e");
                    ApiRequests.showError(HomePageFragment.this.mContext, e);
                    HomePageFragment.this.dismissLoading();
                    HomePageFragment.this.isCommittingWorkStatus = false;
                }

                @Override
                public void onComplete() {}

                @Override
                public void onSubscribe(@NotNull Disposable d) {
                    Intrinsics.checkParameterIsNotNull(d, "d");
                }
            });
        }
    }

    private final void initConfirmDialogViews(int i) {
        this.confirmDialog = new ConfirmDialog(this.mContext, i);
        ConfirmDialog confirmDialog = this.confirmDialog;
        if (confirmDialog != null) {
            confirmDialog.show();
        }
        if (this.confirmDialog != null) {
            ConfirmDialog confirmDialog2 = this.confirmDialog;
            if (confirmDialog2 == null) {
                Intrinsics.throwNpe();
            }
            TextView mainItemPasswordLayout = confirmDialog2.getMain_itemPasswordLayout();
            ConfirmDialog confirmDialog3 = this.confirmDialog;
            if (confirmDialog3 == null) {
                Intrinsics.throwNpe();
            }
            Button confirmButton = confirmDialog3.getConfirmButton();
            if (i == 1) {
                confirmDialog3 = this.confirmDialog;
                if (confirmDialog3 == null) {
                    Intrinsics.throwNpe();
                }
                confirmDialog3.setTitle(getString(R.string.accept_designate));
                Intrinsics.checkExpressionValueIsNotNull(mainItemPasswordLayout, "mainItemPasswordLayout");
                mainItemPasswordLayout.setText(getString(R.string.sure_to_accept_designate));
                mainItemPasswordLayout.setVisibility(0);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (!HomePageFragment.this.isDesignateSubmitting) {
                            HomePageFragment.this.designate("2100", "");
                        }
                    }
                });
                return;
            }
            Intrinsics.checkExpressionValueIsNotNull(mainItemPasswordLayout, "mainItemPasswordLayout");
            mainItemPasswordLayout.setVisibility(8);
            confirmDialog3 = this.confirmDialog;
            if (confirmDialog3 == null) {
                Intrinsics.throwNpe();
            }
            confirmDialog3.setTitle(getString(R.string.refuse_designate));
            mainItemPasswordLayout.setText(getString(R.string.sure_to_close_designate));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ConfirmDialog dialog = HomePageFragment.this.confirmDialog;
                    if (dialog == null) {
                        Intrinsics.throwNpe();
                    }
                    String reason = dialog.getReason();
                    if (!TextUtils.isEmpty(reason) && !HomePageFragment.this.isDesignateSubmitting) {
                        ConfirmDialog dialog2 = HomePageFragment.this.confirmDialog;
                        if (dialog2 == null) {
                            Intrinsics.throwNpe();
                        }
                        dialog2.hideKeyboard();
                        Intrinsics.checkExpressionValueIsNotNull(reason, "remark");
                        HomePageFragment.this.designate("2101", reason);
                    }
                }
            });
        }
    }

    private final void designate(String designateStatus, String remark) {
        this.isDesignateSubmitting = true;
        showLoading();
        OrderApi orderApi = ApiManager.INSTANCE.getPartTimeServer();
        String str3 = AppConfig.userId;
        Intrinsics.checkExpressionValueIsNotNull(str3, "AppSession.USER_ID");
        ApiRequests.applySchedulers(orderApi.setDesignate(str3, designateStatus, remark)).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                onResult((BaseBean) o);
            }

            public void onResult(@NotNull BaseBean baseBean) {
                Intrinsics.checkParameterIsNotNull(baseBean, "baseBean");
                if (100 == baseBean.errorcode) {
                    AppConfig.designateStatus = designateStatus;
                    ConstantPrefs.putPrefString(HomePageFragment.this.mContext, "designate", AppConfig.designateStatus);
                    LocationReporter.reportLocation(HomePageFragment.this.mContext, AppConfig.longitude, AppConfig.latitude);
                    if (HomePageFragment.this.confirmDialog != null) {
                        ConfirmDialog dialog = HomePageFragment.this.confirmDialog;
                        if (dialog == null) {
                            Intrinsics.throwNpe();
                        }
                        if (dialog.isShowing()) {
                            ConfirmDialog dialog2 = HomePageFragment.this.confirmDialog;
                            if (dialog2 != null) {
                                dialog2.dismiss();
                            }
                        }
                    }
                    if (StringUtil.isNotEmpty(AppConfig.designateStatus) && Intrinsics.areEqual(AppConfig.designateStatus, "2101")) {
                        TextView textView = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_closeDesignate);
                        Intrinsics.checkExpressionValueIsNotNull(textView, "btn_homepage_closeDesignate");
                        textView.setSelected(true);
                        TextView textView2 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_openDesignate);
                        Intrinsics.checkExpressionValueIsNotNull(textView2, "btn_homepage_openDesignate");
                        textView2.setSelected(false);
                    } else {
                        TextView textView = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_closeDesignate);
                        Intrinsics.checkExpressionValueIsNotNull(textView, "btn_homepage_closeDesignate");
                        textView.setSelected(false);
                        TextView textView2 = (TextView) HomePageFragment.this._$_findCachedViewById(R.id.btn_homepage_openDesignate);
                        Intrinsics.checkExpressionValueIsNotNull(textView2, "btn_homepage_openDesignate");
                        textView2.setSelected(true);
                    }
                } else {
                    ToastUtils.showToast(HomePageFragment.this.mContext, baseBean.message);
                }
                HomePageFragment.this.isDesignateSubmitting = false;
                HomePageFragment.this.dismissLoading();
            }

            @Override
            public void onError(@NotNull Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                if (HomePageFragment.this.confirmDialog != null) {
                    ConfirmDialog dialog = HomePageFragment.this.confirmDialog;
                    if (dialog == null) {
                        Intrinsics.throwNpe();
                    }
                    if (dialog.isShowing()) {
                        ConfirmDialog dialog2 = HomePageFragment.this.confirmDialog;
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }
                    }
                }
                ApiRequests.showError(HomePageFragment.this.mContext, e);
                HomePageFragment.this.isDesignateSubmitting = false;
                HomePageFragment.this.dismissLoading();
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(@NotNull Disposable d) {
                Intrinsics.checkParameterIsNotNull(d, "d");
            }
        });
    }

    @Override
    public void onDestroy() {
        this.handler.removeCallbacks(this.getWorkStatusData);
        this.handler.removeCallbacks(this.tipsRunnable);
        super.onDestroy();
    }

    private final void checkFlag(String flag) {
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        switch (flag) {
            case "4404":
                startActivity(new Intent(this.mContext, PartActivityP113Message.class));
                break;
            case "4406":
                startActivity(new Intent(this.mContext, PartActivityP241MyOrder.class));
                break;
            case "4407": {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Intent intent = new Intent(this.mContext, PartActivityP242MyOrderDetal.class);
                intent.putExtra("dateTime", simpleDateFormat.format(new Date()));
                startActivity(intent);
                break;
            }
            case "4408":
                startActivity(new Intent(this.mContext, PartActivityP351MyWallet.class));
                break;
            case "4409":
                startActivity(new Intent(this.mContext, PartActivityP355MyWalletDetal.class));
                break;
            case "4410":
                startActivity(new Intent(this.mContext, PartActivityP352MyWalletRecharge.class));
                break;
            case "4411":
                startActivity(new Intent(this.mContext, PartActivityP353MyWalletWithdraw.class));
                break;
            case "4413": {
                int empLevel = AppConfig.empLevel;
                int index;
                switch (empLevel) {
                    case 3301:
                        index = 1;
                        break;
                    case 3302:
                        index = 2;
                        break;
                    case 3303:
                        index = 3;
                        break;
                    default:
                        index = -1;
                        break;
                }
                Intent intent2 = new Intent(this.mContext, LevelExplainActivity.class);
                if (index != -1) {
                    intent2.putExtra("index", index);
                }
                intent2.putExtra("empLevel", empLevel);
                intent2.putExtra("cavalierName", AppConfig.cavalierName);
                startActivity(intent2);
                break;
            }
            case "4414":
                startActivity(new Intent(this.mContext, MistakeRecordActivity.class));
                break;
            case "4415":
                startActivity(new Intent(this.mContext, InviteActivity.class));
                break;
            case "4416":
                startActivity(new Intent(this.mContext, PartActivityP57MyTask.class));
                break;
            case "4419":
                startActivity(new Intent(this.mContext, ChangePasswordActivity.class));
                break;
            case "4420": {
                Intent intent3 = new Intent(this.mContext, PartActivityP8111Setup.class);
                intent3.putExtra("hasNewVersion", AppConfig.hasNewVersion);
                startActivity(intent3);
                break;
            }
            case "4421":
                startActivity(new Intent(this.mContext, ChangePhoneStepOneActivity.class));
                break;
            case "4422":
                ApiRequests.openActionUrl((Activity) this.mContext, "empAboutUs", "关于我们");
                break;
            case "4401":
            case "4405":
            case "4417":
            case "4423":
            case "4424":
            case "4425":
                // known flags that open no page here
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == 8899) {
            VerifyPhoneDialog verifyPhoneDialog = this.checkPhoneDialog;
            if (verifyPhoneDialog != null) {
                verifyPhoneDialog.dismiss();
            }
        }
    }
}
