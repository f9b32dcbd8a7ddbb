/*
 * Builds the side drawer menu for a rider account, filling a header, stat columns and a list of
 * menu entries from several server requests. onCreateView inflates the layout and wires the click
 * handlers. Each onResume then fires three requests: the menu list, the employee info and the
 * achievement flags. The menu comes from a cached JSON string chosen by userFlag; when that string
 * is empty, a fresh login fetches it instead. List taps dispatch on each item's "url" code, and
 * header taps dispatch on view id. The host activity must be PartActivityP111Main, because the
 * read-dot calls cast to it.
 */
package com.pt365.fragment;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pt365.activity.CommunityKnightsOrderListActivity;
import com.pt365.activity.CommunityKnightsWalletActivity;
import com.pt365.activity.CooperativeShopsActivity;
import com.pt365.activity.InviteActivity;
import com.pt365.activity.LevelExplainActivity;
import com.pt365.activity.MistakeRecordActivity;
import com.pt365.activity.PartActivityNewMyTask;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP241MyOrder;
import com.pt365.activity.PartActivityP351MyWallet;
import com.pt365.activity.PartActivityP8111Setup;
import com.pt365.activity.WebViewActivity;
import com.pt365.common.BaseFragment;
import com.pt365.common.bean.GetMyAchievementBean;
import com.pt365.common.bean.LoginBean;
import com.pt365.common.bean.MenuTopDataBean;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.view.SelectableRoundedImageView;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AskDialog;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.LeftMenuAdapter;
import com.fenvilin.pt.delivery.LoadingDialog;
import com.fenvilin.pt.delivery.LoginManager;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.ToastUtils;

/**
 * 侧边栏菜单，按 userFlag（1701/1702）显示不同内容
 */
public class NewDrawerMenuFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Read once in onCreateView and used only by initViews to show or hide the branch and integral
     * blocks; loadLeftMenu re-reads the preference itself on each call.
     */
    private String userFlag;
    /**
     * Root of the inflated drawer layout; callbacks look up extra views through it after responses
     * arrive.
     */
    private View view = null;
    private TextView scoreText, rankText,  accountText, pointText, scoreValueText;
    TextView cavalierNameText;
    private LeftMenuAdapter leftMenuAdapter;
    private ListView leftMenuList;
    /**
     * Menu entries currently shown; the item click listener indexes this array by list position,
     * so it must stay in step with the adapter's rows.
     */
    private JSONArray leftMenuItems;
    /**
     * Raw cached JSON text of the menu list, taken from the "PartLeftList" or "FullLeftList"
     * preference.
     */
    private String leftListKey;
    private TextView balanceText;
    /**
     * Kept in fields so the relogin callback can hand the same credentials to
     * LoginManager.saveLoginInfo.
     */
    private String username, password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before initViews so the header blocks can be shown or hidden while the views
        // are bound.
        userFlag = ConstantPrefs.getPrefString(getActivity(), "userFlag");
            // Inflated with a null parent, so it is not attached to container; the fragment
            // framework adds the returned view itself.
            view = inflater.inflate(R.layout.new_part_common_drawer_layout_part, null);
            initViews(view);
            // Only caches an image URL in preferences and changes nothing on screen.
            loadAdvertisement();
        return view;
    }

    /**
     * Asks the server whether the current user passes the employee check. On success it shows the
     * rank and item-menu blocks and only then loads the balance. On any other errorcode both
     * blocks are hidden, so the balance is never requested.
     */
    public void checkEmployee(){
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.empBaseUrl+"ShopEmployeeController/toShopEmployee.do");
        params.addBodyParameter("interfaceName","loginController/checkDEmployee");
        params.addBodyParameter("paotuiEmpId", AppConfig.userId);
        ApiRequests.postRequest(getActivity(), params, new JsonCallback(getActivity(),params) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // canContinue is read after super.onSuccess has run; when it is false, the
                // response is ignored entirely.
                if (!canContinue) {
                    return;
                }
                // An errorcode of 100 is the only value these callbacks handle as success.
                if (100 == obj.getInteger("errorcode")){
                    ((View)view.findViewById(R.id.layout_item_menu)).setVisibility(View.VISIBLE);
                    ((View)view.findViewById(R.id.rank_type)).setVisibility(View.VISIBLE);
                    loadRiderBalance();
                }else {
                    ((View)view.findViewById(R.id.rank_type)).setVisibility(View.GONE);
                    ((View)view.findViewById(R.id.layout_item_menu)).setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Fetches advertisement data and stores the image address of the first entry under
     * "InvitePriUrl" for other screens to read. It sends areaId and the two fixed type values, and
     * adds userId only when it is set.
     */
    private void loadAdvertisement() {
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.baseUrl+"appAdvertisement" +
                "/queryAppAdvertisementInfo.do");
        params.addBodyParameter("systemType", "2602");
        params.addBodyParameter("advertType", "4204");
        params.addBodyParameter("areaId", AppConfig.areaId);
        if (!TextUtils.isEmpty(AppConfig.userId)) {
            params.addBodyParameter("userId", AppConfig.userId);
        }
        ApiRequests.postRequest(getActivity(), params, new JsonCallback
                (getActivity(), params) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (!canContinue) {
                    return;
                }
                if (100 == obj.getInteger("errorcode")){
                    JSONArray arry = obj.getJSONArray("data");
                    // A null or empty data array returns early, so any previously stored
                    // "InvitePriUrl" stays in place.
                    if (arry == null || arry.size() == 0) {
                        return;
                    }
                    JSONObject res = arry.getJSONObject(0);
                    ConstantPrefs.putPrefString(getActivity(), "InvitePriUrl", res
                            .getString("imageAddress"));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLeftMenu();
        loadEmpInfo();
        loadAchievement();
        // Decided right away from adapter state left by earlier responses, before the three
        // requests above have answered. loadAchievement may change the dot again when its response
        // arrives.
        if (leftMenuAdapter != null && leftMenuAdapter.isAllReady()) {
            ((PartActivityP111Main)getActivity()).showReadDot();
        } else {
            ((PartActivityP111Main)getActivity()).hideReadDot();
        }
    }


    /**
     * Shows the rider's account balance with a ￥ prefix in balanceText; it is called only after
     * checkEmployee succeeds.
     */
    public void loadRiderBalance(){
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.empBaseUrl+"ShopEmployeeController/toShopEmployee.do");
        params.addBodyParameter("interfaceName","riderPageController/riderBalance");
        // Uses the three-argument JsonCallback constructor with false, unlike most requests here.
        ApiRequests.postRequest(getActivity(), params, new JsonCallback(getActivity(),params,false) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (!canContinue) {
                    return;
                }
                if (100 == obj.getInteger("errorcode")){
                    JSONObject objdata = obj.getJSONObject("data");
                    balanceText.setText("￥"+objdata.getString("empAccount"));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Picks the cached menu JSON by userFlag: 1702 reads "PartLeftList" and 1701 reads
     * "FullLeftList". For any other flag, leftListKey keeps the text from an earlier call. An
     * empty result falls through to reloginAndLoadMenu, which fetches the list from the server.
     */
    public void loadLeftMenu() {
        if("1702".equals(ConstantPrefs.getPrefString(getActivity(), "userFlag"))){
            leftListKey = ConstantPrefs.getPrefString(getActivity(), "PartLeftList");
        }else if("1701".equals(ConstantPrefs.getPrefString(getActivity(), "userFlag"))){
            leftListKey = ConstantPrefs.getPrefString(getActivity(), "FullLeftList");
        }
        if (StringUtil.isNotEmpty(leftListKey)) {
            // For example, a cached string holding two JSON objects parses into a two-element
            // array, giving two list rows.
            leftMenuItems = JSON.parseArray(leftListKey);
            // The first load creates and attaches the adapter. Later loads replace the contents of
            // the adapter's own list in place, so the ListView keeps the same adapter and only
            // needs notifyDataSetChanged.
            if (leftMenuAdapter == null) {
                leftMenuAdapter = new LeftMenuAdapter(getContext(), leftMenuItems);
                leftMenuList.setAdapter(leftMenuAdapter);
            } else {
                leftMenuAdapter.getMenuItems().clear();
                leftMenuAdapter.getMenuItems().addAll(leftMenuItems);
                leftMenuAdapter.notifyDataSetChanged();
            }
        } else {
            reloginAndLoadMenu();
        }
    }

    /**
     * Logs in again with the stored user name and password to get a fresh session and the menu
     * list. On success it updates AppConfig.sessionId and the "sessionId" preference, saves the
     * login info, and loads data.LeftList into the adapter the same way loadLeftMenu does.
     */
    private void reloginAndLoadMenu() {
        username = LoginManager.getUserName(getActivity());
        password = LoginManager.getUserPwd(getActivity());
        // The stored sessionCode is blanked before the login request is built.
        ConstantPrefs.putPrefString(getActivity(), "sessionCode", "");
        ApiRequestParams params = LoginManager.buildLoginRequest(getActivity
                (), username, password, 2);
        // When LoginManager cannot build a request, nothing is sent and the menu stays as it was.
        if (params == null) {
            return;
        }

        ApiRequests.postRequest(getActivity(), params, new JsonCallback
                (getActivity(), params, false) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (!canContinue) {
                    return;
                }

                // Parsed before the errorcode check, but its fields are only used inside the
                // success branch.
                LoginBean loginBean = JSON.parseObject(json, LoginBean.class);

                if (100 == obj.getInteger("errorcode")) {
                    AppConfig.sessionId = loginBean.sessionid;
                    ConstantPrefs.putPrefString(getContext(), "sessionId", loginBean.sessionid);
                    LoginManager.saveLoginInfo(getActivity(),loginBean.data, username, password, obj, 2);
                    // Assigned to the field so the item click listener indexes the same entries
                    // the adapter shows.
                    leftMenuItems = obj.getJSONObject("data").getJSONArray("LeftList");
                    if (leftMenuAdapter == null) {
                        leftMenuAdapter = new LeftMenuAdapter(getContext(), leftMenuItems);
                        leftMenuList.setAdapter(leftMenuAdapter);
                    } else {
                        leftMenuAdapter.getMenuItems().clear();
                        leftMenuAdapter.getMenuItems().addAll(leftMenuItems);
                        leftMenuAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    /**
     * Loads the header data. The three column titles come from server codes, and account, point,
     * score and level name fill the values. The numeric level is parsed and stored in
     * AppConfig.empLevel, which the 4713 menu action later passes on. The avatar is also chosen
     * here.
     */
    public void loadEmpInfo() {
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.empBaseUrl+"agentEmpInfoController" +
                "/getEmpInfo.do");
        ApiRequests.postRequest(getActivity(), params, new JsonCallback(getActivity(), params) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (!canContinue) {
                    return;
                }
                MenuTopDataBean menuTopDataBean = JSON.parseObject(json, MenuTopDataBean.class);
                // A null bean or a non-100 errorcode leaves the header unchanged, so the "- -"
                // placeholders set in onPause can remain.
                if (menuTopDataBean != null && menuTopDataBean.errorcode == 100) {
                    ((TextView)view.findViewById(R.id.txt_menu_title1)).setText(menuTopDataBean.data.empAccountCode);
                    ((TextView)view.findViewById(R.id.txt_menu_title2)).setText(menuTopDataBean.data.empPointCode);
                    ((TextView)view.findViewById(R.id.txt_menu_title3)).setText(menuTopDataBean.data.empScoreCode);

                    accountText.setText("￥" + menuTopDataBean.data.empAccount);
                    pointText.setText(menuTopDataBean.data.empPoint);
                    scoreValueText.setText(menuTopDataBean.data.empScore);
                    rankText.setText(menuTopDataBean.data.empLevelName);
                    // empLevel arrives as a string and is converted with Integer.parseInt, so it
                    // must hold digits.
                    int empLevel = Integer.parseInt(menuTopDataBean.data.empLevel);
                    AppConfig.empLevel = empLevel;
                    SelectableRoundedImageView my_shop_hand = view.findViewById(R.id.imageView5);
                    String tempLogoUrl = ConstantPrefs.getPrefString(getContext(), "EMP_LOGO");
                    // A cached "EMP_LOGO" URL wins; Glide shows home_pho while loading and on
                    // failure.
                    if (!TextUtils.isEmpty(tempLogoUrl)) {
                        Glide.with(getContext())
                                .load(tempLogoUrl)
                                .asBitmap()
                                .placeholder(R.mipmap.home_pho)
                                .error(R.mipmap.home_pho)
                                .into(my_shop_hand);
                    }else {
                        // With no logo, the avatar follows the level: 3301 to 3304 map to avatars
                        // 1 to 4, and any other value uses avatar 1. For example, 3303 shows
                        // ic_achievement_avatar_3.
                        if (empLevel == 3301){
                            my_shop_hand.setImageResource(R.mipmap.ic_achievement_avatar_1);
                        }else if (empLevel == 3302){
                            my_shop_hand.setImageResource(R.mipmap.ic_achievement_avatar_2);
                        }else if (empLevel == 3303){
                            my_shop_hand.setImageResource(R.mipmap.ic_achievement_avatar_3);
                        }else if (empLevel == 3304){
                            my_shop_hand.setImageResource(R.mipmap.ic_achievement_avatar_4);
                        }else {
                            my_shop_hand.setImageResource(R.mipmap.ic_achievement_avatar_1);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    /**
     * 获取我的战绩
     */
    public void loadAchievement() {
        // Fetches the achievement data behind the score text, the menu badges and the host's read
        // dot.
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.empBaseUrl+"mAchievementEmployeeRule" +
                "/getMyAchievement.do");
        params.addBodyParameter("emp_id", AppConfig.userId);
        params.addBodyParameter("appCode", AppConfig.appCode);
        ApiRequests.postRequest(getActivity(), params, new JsonCallback(getActivity(), params) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (!canContinue) {
                    return;
                }
                GetMyAchievementBean getMyAchievementBean = JSON.parseObject(json, GetMyAchievementBean.class);
                // The dot is hidden first. Each of resultVersion, resultOrder and missionFlag that
                // equals "1" shows it again and sets its adapter flag. For example, "0", "1", "0"
                // leaves the dot visible with only showPoint true.
                if (getMyAchievementBean != null && getMyAchievementBean.errorcode == 100
                        && getMyAchievementBean.data != null) {
                    ((PartActivityP111Main)getActivity()).hideReadDot();
                    // The cached "empEvaluateLevel" preference is written only when the server
                    // value differs from it.
                    String level = ConstantPrefs.getPrefString(getActivity(), "empEvaluateLevel");
                    if (!level.equals(getMyAchievementBean.data.empEvaluateLevel)) {
                        ConstantPrefs.putPrefString(getActivity(), "empEvaluateLevel", getMyAchievementBean.data.empEvaluateLevel);
                    }
                    scoreText.setText(getMyAchievementBean.data.empEvaluateLevel);
                    // If neither the cached menu nor the relogin has produced an adapter yet, an
                    // empty one is created so the flags below are kept and the menu fills it later.
                    if (leftMenuAdapter == null) {
                        leftMenuAdapter = new LeftMenuAdapter(getContext(), new JSONArray());
                        leftMenuList.setAdapter(leftMenuAdapter);
                    }
                    if ("1".equals(getMyAchievementBean.data.resultVersion)) {
                        // Only ever set to true here; the ly_set click passes it to the setup
                        // screen as "hasNewVersion".
                        AppConfig.hasNewVersion = true;
                        ((PartActivityP111Main)getActivity()).showReadDot();
                        leftMenuAdapter.setCanSubmit(true);
                    } else {
                        leftMenuAdapter.setCanSubmit(false);
                    }

                    if ("1".equals(getMyAchievementBean.data.resultOrder)) {
                        ((PartActivityP111Main)getActivity()).showReadDot();
                        leftMenuAdapter.setShowPoint(true);
                    } else {
                        leftMenuAdapter.setShowPoint(false);
                    }

                    if ("1".equals(getMyAchievementBean.data.missionFlag)) {
                        ((PartActivityP111Main)getActivity()).showReadDot();
                        leftMenuAdapter.setHasRecruit(true);
                    } else {
                        leftMenuAdapter.setHasRecruit(false);
                    }
                    // waitDealDisOrder goes to the adapter unchanged. The single
                    // notifyDataSetChanged below redraws all four flag changes at once.
                    leftMenuAdapter.setExtraTag(getMyAchievementBean.data.waitDealDisOrder);
                    leftMenuAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    /**
     * Binds the header views and attaches this fragment as click listener for the integral,
     * branch, wallet, feedback, service, problem, balance, order, shop and settings blocks. It
     * also sets up the list item click and applies the userFlag visibility rules.
     */
    private void initViews(View tempView){
        scoreText = (TextView) tempView.findViewById(R.id.score);
        rankText = (TextView) tempView.findViewById(R.id.rank);
        cavalierNameText = (TextView) tempView.findViewById(R.id.textView20);
        // The name and number come from values already held locally, so they show before any
        // request returns.
        cavalierNameText.setText(AppConfig.cavalierName);
        TextView branchText = (TextView) tempView.findViewById(R.id.branchline);
        TextView integralText = (TextView) tempView.findViewById(R.id.integralline);

        accountText = (TextView) tempView.findViewById(R.id.fen1);
        pointText = (TextView) tempView.findViewById(R.id.fen2);
        scoreValueText = (TextView) tempView.findViewById(R.id.fen3);
        TextView numberText = (TextView) tempView.findViewById(R.id.number);

        LinearLayout integralLayout = (LinearLayout) tempView.findViewById(R.id.integral);
        integralLayout.setOnClickListener(this);
        LinearLayout branchLayout = (LinearLayout) tempView.findViewById(R.id.branch);
        branchLayout.setOnClickListener(this);
        LinearLayout walletLayout = (LinearLayout) tempView.findViewById(R.id.wallet);
        walletLayout.setOnClickListener(this);
        numberText.setText(LoginManager.getUserName(getActivity()));

        LinearLayout feedbackImg = (LinearLayout) tempView.findViewById(R.id.ly_feedbackImg);
        LinearLayout forServiceImg = (LinearLayout) tempView.findViewById(R.id.ly_forServiceImg);
        LinearLayout problemImg = (LinearLayout) tempView.findViewById(R.id.ly_problemImg);

        feedbackImg.setOnClickListener(this);
        forServiceImg.setOnClickListener(this);
        problemImg.setOnClickListener(this);

        leftMenuList = (ListView) tempView.findViewById(R.id.left_listview);
        leftMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the entry from leftMenuItems rather than from the adapter. "url" is the
                // action code, "name" the title, and "remark" the web page address used by the web
                // view actions.
                JSONObject obj = leftMenuItems.getJSONObject(position);
                String actionUrl = obj.getString("url");
                String title = obj.getString("name");
                String title1 = obj.getString("remark");
                onMenuItemAction(actionUrl, title,title1);
            }
        });
        // Flag 1702 shows the branch and integral blocks and their lines, and 1701 hides them; any
        // other value leaves the layout's own visibility.
        if ("1702".equals(userFlag)){
            branchLayout.setVisibility(View.VISIBLE);
            integralLayout.setVisibility(View.VISIBLE);
            branchText.setVisibility(View.VISIBLE);
            integralText.setVisibility(View.VISIBLE);
        }else if ("1701".equals(userFlag)){
            branchLayout.setVisibility(View.GONE);
            integralLayout.setVisibility(View.GONE);
            branchText.setVisibility(View.GONE);
            integralText.setVisibility(View.GONE);
        }

        tempView.findViewById(R.id.ly_my_balance).setOnClickListener(this);
        tempView.findViewById(R.id.ly_my_order).setOnClickListener(this);
        tempView.findViewById(R.id.ly_my_shop).setOnClickListener(this);
        tempView.findViewById(R.id.ly_set).setOnClickListener(this);

        // Filled only by loadRiderBalance.
        balanceText = (TextView)tempView.findViewById(R.id.my_count);

    }

    /**
     * Maps a menu action code to a screen. 4716, 4717, 4715 and any unlisted code open
     * WebViewActivity with the item name as title and its remark as URL. Other codes start
     * activities or call ApiRequests.openActionUrl with a fixed key. 4706 fetches a phone number
     * for the call dialog.
     */
    private void onMenuItemAction(String actionUrl, String title,String title1) {
        switch (actionUrl) {
            case "4702":
                startActivity(new Intent(getActivity(), PartActivityP351MyWallet.class));
                break;
            case "4704":
                startActivity(new Intent(getActivity(), InviteActivity.class));
                break;
            case "4705":
            {
                Intent intent = new Intent(getActivity(), PartActivityNewMyTask.class);
                getActivity().startActivity(intent);
            }
                break;
            case "4701":
            {
                Intent intent = new Intent(getActivity(), PartActivityP241MyOrder.class);
                getActivity().startActivity(intent);
            }
                break;
            case "4716":
            case "4717":
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                intent1.putExtra("title", title);
                intent1.putExtra("url", title1);
                startActivity(intent1);
                break;
            case "4712":
                ApiRequests.openActionUrl(getActivity(), "empCard", title);
                break;
            case "4708":
                ApiRequests.openActionUrl(getActivity(), "empRule", "骑士学院");
                break;
            case "4707":
                // The "menu" dialog reports a changed status, which becomes the adapter's invite
                // URL; the list is redrawn to show it.
                new LoadingDialog(getActivity(), "menu", new LoadingDialog.OnTrafficChosenListener() {
                    @Override
                    public void onTransportChanged(String status) {
                        leftMenuAdapter.setInviteUrl(status);
                        leftMenuAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onTrafficConfirmed(String empTransport, String carName, String color, String carNumber) {

                    }
                }).show();
                break;
            case "4706":
                loadSideFunction();
                break;
            case "4715":
                Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                intent2.putExtra("title", title);
                intent2.putExtra("url", title1);
                startActivity(intent2);
                break;
            case "4713":{
                // Uses the level and name held in AppConfig, so the level is the one from the last
                // loadEmpInfo response.
                Intent intent3 = new Intent(getActivity(), LevelExplainActivity.class);
                intent3.putExtra("empLevel",AppConfig.empLevel);
                intent3.putExtra("cavalierName",AppConfig.cavalierName);
                startActivity(intent3);
            }
                break;
            case "4714":
                ApiRequests.openActionUrl(getActivity(), "onlineService", "在线客服");
                break;
            case "4703":
                ApiRequests.openActionUrl(getActivity(), "empAchievement", "我的战绩");
                break;
            default:
                Intent intentDefault = new Intent(getActivity(), WebViewActivity.class);
                intentDefault.putExtra("title", title);
                intentDefault.putExtra("url", title1);
                startActivity(intentDefault);
                break;
        }
    }

    /**
     * Shows the loading indicator and fetches the side-function number for the current area. It
     * hides the indicator on success and on error. A "100" result opens the call dialog; any other
     * result shows the server message as a toast.
     */
    private void loadSideFunction(){
        showLoading();
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.empBaseUrl+"mSideFunction/mSideFunction" +
                ".do");
        params.addBodyParameter("areaId",AppConfig.areaId);
        ApiRequests.postRequest(getActivity(), params, new JsonCallback(getActivity(),params) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (!canContinue) {
                    return;
                }
                dismissLoading();
                // errorcode is compared as the string "100" here, while the other callbacks
                // compare it as an integer.
                if("100".equals(obj.getString("errorcode"))){
                    String callPhone = obj.getJSONObject("data").getString
                            ("sideFunctionBeans");
                    // A missing value becomes an empty string, so the dialog still opens with a
                    // blank title.
                    if (null == callPhone) {
                        callPhone = "";
                    }
                    showCallDialog(callPhone);
                }else {
                    ToastUtils.showToast(getContext(), obj.getString("message"));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dismissLoading();
            }
        });
    }

    /**
     * Shows a confirm-only dialog titled with the number and with its content hidden. Confirming
     * opens the phone dialer with the number filled in and then closes the dialog.
     */
    private void showCallDialog(String phone) {
        AskDialog askDialog = new AskDialog(getContext());
        askDialog.show();
        askDialog.setTitle(phone);
        askDialog.setConfirmText("呼叫");
        askDialog.getContentView().setVisibility(View.GONE);
        askDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DIAL action only fills in the number in the dialer, so no call is placed
                // without the user pressing call there.
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
                askDialog.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        resetStatsText();
        super.onPause();
    }

    /**
     * Each view is null-checked because this can run before initViews has bound them.
     */
    public void resetStatsText() {
        if (accountText != null) {
            accountText.setText("- -");
        }

        if (pointText != null) {
            pointText.setText("- -");
        }

        if (scoreValueText != null) {
            scoreValueText.setText("- -");
        }
    }

    /**
     * Dispatches the header block clicks by view id; most open an activity or an action URL.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.branch:{
                //侧边栏打开 支部
                startActivity(new Intent(getContext(), MistakeRecordActivity.class));
            }
            break;
            case R.id.integral:{
                ApiRequests.openActionUrl(getActivity(), "empAchievement", "我的战绩");
            }
            break;
            case R.id.wallet:{
                Intent intent = new Intent(getActivity(),PartActivityP351MyWallet.class);
                startActivity(intent);
            }
            break;
            case R.id.ly_forServiceImg:{
                loadSideFunction();
            }
            break;
            case R.id.ly_feedbackImg:
                ApiRequests.openActionUrl(getActivity(), "empFeedback", "意见反馈");
                break;
            case R.id.ly_problemImg:
                ApiRequests.openActionUrl(getActivity(), "empQuestions", "常见问题");
                break;
            case R.id.ly_my_balance:
                startActivity(new Intent(getActivity(),CommunityKnightsWalletActivity.class));
                break;
            case R.id.ly_my_order:
                startActivity(new Intent(getActivity(),CommunityKnightsOrderListActivity.class));
                break;
            case R.id.ly_my_shop:
                startActivity(new Intent(getActivity(),CooperativeShopsActivity.class));
                break;
            case R.id.ly_set:
                Intent intent = new Intent(getActivity(), PartActivityP8111Setup.class);
                intent.putExtra("hasNewVersion", AppConfig.hasNewVersion);
                // Started through the host activity, so the result with request code 0 reaches the
                // activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent,0);
                break;
        }
    }
}
