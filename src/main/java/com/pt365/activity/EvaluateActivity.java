/*
 * Lets the user rate the parties of an order with stars and tags, then posts the ratings for that
 * order. onCreate reads orderId, flag and orderflag from the intent, wires four star bars and
 * calls loadDeliveryTypes. On success, that request stores the server sections "4901", "4902" and
 * "4906" and receiverCount, builds the tag maps and shows each visible block's one-star tag list.
 * Each star change rebuilds its block's map and pager, through a showXRating method and then
 * setupPagerN. Taps on tags fill selectedIdsN, which submitEvaluation joins into the request
 * fields. Block 1 reads assessMapPrimary, while blocks 2, 3 and 4 all read and write the shared
 * assessMapSecondary.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pt365.common.bean.EvaluateBean;
import com.pt365.common.http.HttpAddressValues;
import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.PagedGridAdapter;
import com.fenvilin.pt.delivery.ViewListPagerAdapter;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.TipsEvaluatePopup;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.ToastUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Four near-identical blocks, each made of a star bar, a tag pager, a dots row and selection
 * lists, run side by side; the flag and receiverCount decide which blocks are filled and how they
 * are submitted.
 */
public class EvaluateActivity extends BaseActivity {
    /**
     * Each pager shows one block's tag pages, and the matching dots layout holds one dot per page,
     * with the dot of the visible page marked selected.
     */
    ViewPager viewPager1;
    LinearLayout dotsLayout1;
    ViewPager viewPager2;
    LinearLayout dotsLayout2;

    ViewPager viewPager3;
    LinearLayout dotsLayout3;
    ViewPager viewPager4;
    LinearLayout dotsLayout4;

    /**
     * Each gridView field holds only the grid last inflated in its setupPager loop; every page
     * keeps its own GridView in the matching pageViews list.
     */
    private GridView gridView1;
    private GridView gridView2;
    private GridView gridView3;
    private GridView gridView4;
    /**
     * The integer part of each bar's rating picks which tag list, "1" to "5", its pager shows, and
     * it is also sent as that block's score.
     */
    private RatingBar ratingBar1;
    private RatingBar ratingBar2;
    private RatingBar ratingBar3;
    private RatingBar ratingBar4;

    /**
     * loadDeliveryTypes shows or hides these from flag and receiverCount; evaluateLayout2 and
     * evaluateLayout3 appear only under flag 2901 with two or more receivers.
     */
    private LinearLayout evaluateLayout3;
    private LinearLayout evaluateLayout1;
    private LinearLayout evaluateLayout2;

    /**
     * Tags per grid page for block 1. With 4, a list of 9 tags gives ceil(9/4) = 3 pages. The same
     * value turns a tapped grid position back into a list index, so the page split and the tap
     * mapping must use equal sizes.
     */
    private int pageSize = 4;
    private List<View> pageViews1;
    /**
     * Page count from the latest setupPager1 call. currentPage1 is the visible page: setupPager1
     * resets it to 0 and the page listener updates it.
     */
    private int pageCount1;
    private int currentPage1 = 0;
    /**
     * pagerAdapter1 wraps pageViews1 and is re-attached after every tap so the grids redraw.
     */
    private PagedGridAdapter gridAdapter1;
    private ViewListPagerAdapter pagerAdapter1;

    /**
     * Blocks 2, 3 and 4 repeat block 1's paging fields with their own counters, so paging one
     * block does not move another.
     */
    private int pageSize2 = 4;
    private List<View> pageViews2;
    private int pageCount2;
    private int currentPage2 = 0;
    private PagedGridAdapter gridAdapter2;
    private ViewListPagerAdapter pagerAdapter2;

    private int pageSize3 = 4;
    private List<View> pageViews3;
    private int pageCount3;
    private int currentPage3 = 0;
    private PagedGridAdapter gridAdapter3;
    private ViewListPagerAdapter pagerAdapter3;

    private int pageSize4 = 4;
    private List<View> pageViews4;
    private int pageCount4;
    private int currentPage4 = 0;
    private PagedGridAdapter gridAdapter4;
    private ViewListPagerAdapter pagerAdapter4;

    /**
     * Inflates one grid and one dot per page inside the setupPager methods; it is assigned in
     * onCreate.
     */
    private LayoutInflater inflater;

    private ImageView closeButton;
    private TextView submitButton;
    private TextView titleTop;
    private TextView titleBottom;
    private TextView titleBottom3;
    private TextView titleBottom4;
    private ImageView backButton;


    /**
     * Keys "1" to "5" are star counts, and each value lists the tags offered for that count in
     * block 1, built from one server section.
     */
    private Map<String,List<EvaluateBean>> assessMapPrimary = new HashMap<>();//一级指标评价map
    /**
     * Blocks 2, 3 and 4 share this map. loadSecondaryAssessMap, loadTertiaryAssessMap and
     * loadQuaternaryAssessMap all write here, and showSecondaryRating, showTertiaryRating and
     * showQuaternaryRating all read from here.
     */
    private Map<String,List<EvaluateBean>> assessMapSecondary = new HashMap<>();//二级指标评价map
    /**
     * Names and ids of the tags chosen in each block, kept in tap order. A tap adds or removes one
     * entry, a change of that block's stars empties both lists, and submitEvaluation sends only
     * the id lists.
     */
    private List<String> selectedContent1 = new ArrayList<>();
    private List<String> selectedIds1 = new ArrayList<>();
    private List<String> selectedContent2 = new ArrayList<>();
    private List<String> selectedIds2 = new ArrayList<>();
    private List<String> selectedContent3 = new ArrayList<>();
    private List<String> selectedIds3 = new ArrayList<>();
    private List<String> selectedContent4 = new ArrayList<>();
    private List<String> selectedIds4 = new ArrayList<>();

    /**
     * orderId, flag and orderFlag come from the starting intent. flag "2901", "2902" or "2903"
     * picks the server sections, the block titles and the submit format, while orderFlag only
     * changes titles under 2901.
     */
    private Intent intent;
    private String orderId;
    private String flag;
    private String orderFlag;
    private Handler handler = new Handler();
    /**
     * Replaced by the server's value in loadDeliveryTypes. Under flag 2901 it decides whether
     * blocks 3 and 4 are filled and how submitEvaluation joins ids and scores.
     */
    private Integer receiverCount = 1;//收货人数量，默认为1

    /**
     * Response sections, each an object whose keys "1" to "5" hold arrays of tags with "content"
     * and "assessId". They are kept so that a star change can rebuild a map without a new request.
     */
    private JSONObject assessType4901;
    private JSONObject assessType4902;
    private JSONObject assessType4906;

    /**
     * Binds the views, wires the four star bars and the close, back and submit buttons, starts the
     * tag request, and sets the block titles from flag and orderFlag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate_oneformore);
        intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        flag = intent.getStringExtra("flag");
        orderFlag = intent.getStringExtra("orderflag");
        viewPager1 = (ViewPager)findViewById(R.id.viewpager);
        dotsLayout1 = (LinearLayout)findViewById(R.id.ll_dot);
        viewPager2 = (ViewPager)findViewById(R.id.viewpager2);
        dotsLayout2 = (LinearLayout)findViewById(R.id.ll_dot2);
        viewPager3 = (ViewPager)findViewById(R.id.viewpager3);
        dotsLayout3 = (LinearLayout)findViewById(R.id.ll_dot3);
        viewPager4 = (ViewPager) findViewById(R.id.viewpager4);
        dotsLayout4 = (LinearLayout)findViewById(R.id.ll_dot4);

        evaluateLayout2 = (LinearLayout)findViewById(R.id.evaluate_layout2);
        evaluateLayout3 = (LinearLayout)findViewById(R.id.evaluate_layout3);
        evaluateLayout1 = (LinearLayout)findViewById(R.id.evaluate_layout1);
        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);


        // Each change drops block 1's chosen tags and rebuilds assessMapPrimary from the section
        // the flag picks: 4902 for 2901, and 4901 for 2902 and 2903. Fresh beans replace the old
        // ones before the new list is shown; other flags keep the existing map.
        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                selectedContent1.clear();
                selectedIds1.clear();
                if("2901".equals(flag)){
                    loadPrimaryAssessMap(assessType4902);
                }else if("2902".equals(flag)){
                    loadPrimaryAssessMap(assessType4901);
                }else if("2903".equals(flag)){
                    loadPrimaryAssessMap(assessType4901);
                }
                // The float rating is cut to its whole part, so 3.5 shows the three-star list. A
                // rating of 0 matches no case and leaves the pager as it was.
                switch ((int) rating) {
                    case 1:
                        showPrimaryRating(1);
                        break;
                    case 2:
                        showPrimaryRating(2);
                        break;
                    case 3:
                        showPrimaryRating(3);
                        break;
                    case 4:
                        showPrimaryRating(4);
                        break;
                    case 5:
                        showPrimaryRating(5);
                        break;
                }
            }
        });

        ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);


        // Block 2 loads section 4901 under flag 2901 and 4906 under 2902. Other flags leave
        // assessMapSecondary as it is, and showSecondaryRating still rebuilds pager 2 from it.
        ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                selectedContent2.clear();
                selectedIds2.clear();
                if("2901".equals(flag)){
                    loadSecondaryAssessMap(assessType4901);
                }
                else if("2902".equals(flag)){
                    loadSecondaryAssessMap(assessType4906);
                }

               // Same whole-star cut as block 1, with the list drawn from assessMapSecondary.
               switch ((int) rating) {
                    case 1:
                        showSecondaryRating(1);
                        break;
                    case 2:
                        showSecondaryRating(2);
                        break;
                    case 3:
                        showSecondaryRating(3);
                        break;
                    case 4:
                        showSecondaryRating(4);
                        break;
                    case 5:
                        showSecondaryRating(5);
                        break;
                }

            }
        });

        ratingBar3 = (RatingBar) findViewById(R.id.ratingBar3);


        // Blocks 3 and 4 always reload section 4901 into assessMapSecondary, which also replaces
        // the lists block 2 would read next. Pagers already built keep the list objects they were
        // given.
        ratingBar3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                selectedContent3.clear();
                selectedIds3.clear();
                loadTertiaryAssessMap(assessType4901);
                switch ((int) rating) {
                    case 1:
                        showTertiaryRating(1);
                        break;
                    case 2:
                        showTertiaryRating(2);
                        break;
                    case 3:
                        showTertiaryRating(3);
                        break;
                    case 4:
                        showTertiaryRating(4);
                        break;
                    case 5:
                        showTertiaryRating(5);
                        break;
                }
            }
        });
        ratingBar4 = (RatingBar) findViewById(R.id.ratingBar4);


        // Same steps as block 3 for the fourth block, driving pager 4 and selectedIds4.
        ratingBar4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                selectedContent4.clear();
                selectedIds4.clear();
                loadQuaternaryAssessMap(assessType4901);
                switch ((int) rating) {
                    case 1:
                        showQuaternaryRating(1);
                        break;
                    case 2:
                        showQuaternaryRating(2);
                        break;
                    case 3:
                        showQuaternaryRating(3);
                        break;
                    case 4:
                        showQuaternaryRating(4);
                        break;
                    case 5:
                        showQuaternaryRating(5);
                        break;
                }
            }
        });

        // Requests the tag sections and receiverCount; the pagers are first filled from this
        // request's success callback.
        loadDeliveryTypes();

        // The four page-view lists must exist before any setupPager call, because those methods
        // clear and refill them.
        inflater = LayoutInflater.from(this);
        pageViews1 = new ArrayList<View>();
        pageViews2 = new ArrayList<View>();
        pageViews3 = new ArrayList<View>();
        pageViews4 = new ArrayList<View>();

        closeButton = (ImageView)findViewById(R.id.img_close_btn);
        // Closes the screen without sending anything.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        submitButton = (TextView)findViewById(R.id.to_Submit);
        // Validation and sending both happen in submitEvaluation.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEvaluation();
            }
        });
        titleTop = (TextView)findViewById(R.id.tv_title_top);
        titleBottom = (TextView)findViewById(R.id.tv_title_bottom);
        titleBottom3 = (TextView)findViewById(R.id.tv_title_bottom3);
        titleBottom4 = (TextView)findViewById(R.id.tv_title_bottom4);

        // Under 2901, an orderFlag of "0" sets sender and one-receiver titles, and any other value
        // sets sender plus three receiver titles. 2903 sets only the top title, and every other
        // flag, 2902 included, gets receiver and merchant titles.
        if("2901".equals(flag)){
            if(orderFlag.equals("0")){
                titleTop.setText("对寄件人评价");
                titleBottom.setText("对收件人评价");
            }else{
                titleTop.setText("对寄件人评价");
                titleBottom.setText("对第一收件人评价");
                titleBottom3.setText("对第二收件人评价");
                titleBottom4.setText("对第三收件人评价");
            }
        }else if("2903".equals(flag)){
            titleTop.setText("对用户的评价");
        } else{
            titleTop.setText("对收件人评价");
            titleBottom.setText("购买商品的商家评价");
        }
        backButton = (ImageView)findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



    /**
     * Posts flag and orderId to the delivery-type query. On error code 100 with non-empty data, it
     * stores the three sections and receiverCount, builds the maps, shows the one-star lists and
     * sets block visibility for the current flag.
     */
    private void loadDeliveryTypes() {
        AlertUtils.showLoading(this,false);
       // Flag 2903 asks the server for the 2901 sections: "2903" is sent as "2901", and "2902" is
       // sent unchanged.
       String flag1 = "2903".equals(flag)?"2901":flag;
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL+"tAssessDeliveryType/queryAssessDeliveryTypeInfo.do");
        params.addBodyParameter("flag",flag1);
        params.addBodyParameter("orderId",orderId);
        ApiRequests.postRequest(EvaluateActivity.this, params, new JsonCallback(EvaluateActivity.this, params) {
            @Override
            public void onSuccess(String result) {
                // super.onSuccess runs first; the code then uses the inherited canContinue and obj
                // fields and stops when canContinue is false.
                super.onSuccess(result);
                if(!canContinue){
                    return;
                }
                // Only error code 100 counts as success; any other code shows the server's message
                // instead.
                if(100 == obj.getInteger("errorcode")){
                    JSONObject res = obj.getJSONObject("data");
                    if(res!=null && res.size()!=0){

                        // A missing section leaves its field null, and the load methods return at
                        // once on null or empty input.
                        assessType4901 = res.getJSONObject("4901");
                        assessType4902 = res.getJSONObject("4902");
                        assessType4906 = res.getJSONObject("4906");

                        // The count drives how many blocks are built, so when it is absent a
                        // refresh prompt is shown and no pager is set up.
                        if(StringUtil.isEmpty(res.getInteger("receiverCount")+"") || res.getInteger("receiverCount")==null){
                            ToastUtils.showToast(EvaluateActivity.this,"请重新刷新界面");
                            return;
                        }else {
                            receiverCount = res.getInteger("receiverCount");//收货人数量
                            // Block 1 uses section 4902 and block 2 uses 4901, both starting on
                            // the one-star list. A receiverCount of 2 adds block 3, and 3 or more
                            // adds blocks 3 and 4, each reloading 4901 so that every pager gets
                            // its own list objects.
                            if ("2901".equals(flag)) {
                                loadPrimaryAssessMap(assessType4902);
                                loadSecondaryAssessMap(assessType4901);
                                showPrimaryRating(1);
                                showSecondaryRating(1);
                                evaluateLayout1.setVisibility(View.VISIBLE);
                                // Integer.equals compares values here; a count of 1 or less adds
                                // nothing beyond the first two blocks.
                                if (receiverCount.equals(2)) {
                                    loadTertiaryAssessMap(assessType4901);
                                    showTertiaryRating(1);
                                    evaluateLayout2.setVisibility(View.VISIBLE);
                                } else if (receiverCount > 2) {
                                    loadTertiaryAssessMap(assessType4901);
                                    loadQuaternaryAssessMap(assessType4901);
                                    showTertiaryRating(1);
                                    showQuaternaryRating(1);
                                    evaluateLayout2.setVisibility(View.VISIBLE);
                                    evaluateLayout3.setVisibility(View.VISIBLE);
                                }
                            } else if ("2902".equals(flag)) {
                                loadPrimaryAssessMap(assessType4901);
                                loadSecondaryAssessMap(assessType4906);
                                showPrimaryRating(1);
                                showSecondaryRating(1);
                                evaluateLayout1.setVisibility(View.VISIBLE);

                            }else if ("2903".equals(flag)){
                              loadPrimaryAssessMap(assessType4901);
                                showPrimaryRating(1);
                                evaluateLayout1.setVisibility(View.GONE);

                            }
                        }
                    }
                }else{
                    AlertUtils.showMessage(EvaluateActivity.this, obj.getString("message"));
                }
                // Dismisses the loading dialog shown at the start of this method.
                AlertUtils.dismissLoading();
            }

            // Both callbacks only delegate to JsonCallback.
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);

            }
        });
    }


    /**
     * Converts one section into assessMapPrimary. The array under each key "1" to "5" becomes a
     * list of EvaluateBean, with id from "assessId" and name from "content", stored under the same
     * key and replacing any earlier list. For example, {"assessId":"12","content":"fast"} in array
     * "3" becomes a bean with id "12" and name "fast" under "3". Null or empty input returns with
     * the map unchanged.
     */
    private void loadPrimaryAssessMap(@NonNull final JSONObject jsonObject){    //一级指标评价Map
        if(jsonObject == null || jsonObject.size() == 0){
            return;
        }
        String str = jsonObject.toString();
        if(StringUtil.isNotEmpty(str)){
            JSONArray jsonArray1 = jsonObject.getJSONArray("1");
            JSONArray jsonArray2 = jsonObject.getJSONArray("2");
            JSONArray jsonArray3 = jsonObject.getJSONArray("3");
            JSONArray jsonArray4 = jsonObject.getJSONArray("4");
            JSONArray jsonArray5 = jsonObject.getJSONArray("5");
            String content;
            String valueIds;
            EvaluateBean proble;

            // Array order is kept, so a tag's list index matches its place across the grid pages,
            // which the tap mapping depends on.
            List<EvaluateBean> assess1 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray1.size(); i++) {
                JSONObject temp = jsonArray1.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess1.add(proble);
            }
            assessMapPrimary.put("1", assess1);

            List<EvaluateBean> assess2 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray2.size(); i++) {
                JSONObject temp = jsonArray2.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess2.add(proble);
            }
            assessMapPrimary.put("2", assess2);

            List<EvaluateBean> assess3 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray3.size(); i++) {
                JSONObject temp = jsonArray3.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess3.add(proble);
            }
            assessMapPrimary.put("3", assess3);

            List<EvaluateBean> assess4 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray4.size(); i++) {
                JSONObject temp = jsonArray4.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess4.add(proble);
            }
            assessMapPrimary.put("4", assess4);


            List<EvaluateBean> assess5 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray5.size(); i++) {
                JSONObject temp = jsonArray5.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess5.add(proble);
            }
            assessMapPrimary.put("5", assess5);

        }

    }

    /**
     * Same conversion as loadPrimaryAssessMap but into assessMapSecondary. The local list names
     * run in reverse, yet key "1" still gets array "1", and so on up to "5".
     */
    private void loadSecondaryAssessMap(@NonNull final JSONObject jsonObject){ //二级指标评价Map
        if(jsonObject == null || jsonObject.size() == 0){
            return;
        }
        String str = jsonObject.toString();
        if(StringUtil.isNotEmpty(str)) {
            JSONArray jsonArray1 = jsonObject.getJSONArray("1");
            JSONArray jsonArray2 = jsonObject.getJSONArray("2");
            JSONArray jsonArray3 = jsonObject.getJSONArray("3");
            JSONArray jsonArray4 = jsonObject.getJSONArray("4");
            JSONArray jsonArray5 = jsonObject.getJSONArray("5");
            String content;
            String valueIds;
            EvaluateBean proble;
            List<EvaluateBean> assess5 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray1.size(); i++) {
               JSONObject temp = jsonArray1.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess5.add(proble);
            }
            assessMapSecondary.put("1", assess5);

            List<EvaluateBean> assess4 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray2.size(); i++) {
                JSONObject temp = jsonArray2.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess4.add(proble);
            }
            assessMapSecondary.put("2", assess4);


            List<EvaluateBean> assess3 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray3.size(); i++) {
               JSONObject temp = jsonArray3.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess3.add(proble);
            }
            assessMapSecondary.put("3", assess3);

            List<EvaluateBean> assess2 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray4.size(); i++) {
               JSONObject temp = jsonArray4.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess2.add(proble);
            }
            assessMapSecondary.put("4", assess2);

            List<EvaluateBean> assess1 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray5.size(); i++) {
               JSONObject temp = jsonArray5.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess1.add(proble);
            }
            assessMapSecondary.put("5", assess1);


        }
    }



    /**
     * Identical to loadSecondaryAssessMap and writes to the same assessMapSecondary, so blocks 3
     * and 4 take their lists from that shared map. Each call swaps in new list objects.
     */
    private void loadTertiaryAssessMap(@NonNull final JSONObject jsonObject){
        if(jsonObject == null || jsonObject.size() == 0){
            return;
        }
        String str = jsonObject.toString();
        if(StringUtil.isNotEmpty(str)) {
            JSONArray jsonArray1 = jsonObject.getJSONArray("1");
            JSONArray jsonArray2 = jsonObject.getJSONArray("2");
            JSONArray jsonArray3 = jsonObject.getJSONArray("3");
            JSONArray jsonArray4 = jsonObject.getJSONArray("4");
            JSONArray jsonArray5 = jsonObject.getJSONArray("5");
            String content;
            String valueIds;
            EvaluateBean proble;
            List<EvaluateBean> assess5 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray1.size(); i++) {
                JSONObject temp = jsonArray1.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess5.add(proble);
            }
            assessMapSecondary.put("1", assess5);

            List<EvaluateBean> assess4 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray2.size(); i++) {
                JSONObject temp = jsonArray2.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess4.add(proble);
            }
            assessMapSecondary.put("2", assess4);


            List<EvaluateBean> assess3 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray3.size(); i++) {
                JSONObject temp = jsonArray3.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess3.add(proble);
            }
            assessMapSecondary.put("3", assess3);

            List<EvaluateBean> assess2 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray4.size(); i++) {
                JSONObject temp = jsonArray4.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess2.add(proble);
            }
            assessMapSecondary.put("4", assess2);

            List<EvaluateBean> assess1 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray5.size(); i++) {
                JSONObject temp = jsonArray5.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess1.add(proble);
            }
            assessMapSecondary.put("5", assess1);


        }
    }
    /**
     * Same conversion again into assessMapSecondary, run for block 4 before showQuaternaryRating
     * reads the map.
     */
    private void loadQuaternaryAssessMap(@NonNull final JSONObject jsonObject){
        if(jsonObject == null || jsonObject.size() == 0){
            return;
        }
        String str = jsonObject.toString();
        if(StringUtil.isNotEmpty(str)) {
            JSONArray jsonArray1 = jsonObject.getJSONArray("1");
            JSONArray jsonArray2 = jsonObject.getJSONArray("2");
            JSONArray jsonArray3 = jsonObject.getJSONArray("3");
            JSONArray jsonArray4 = jsonObject.getJSONArray("4");
            JSONArray jsonArray5 = jsonObject.getJSONArray("5");
            String content;
            String valueIds;
            EvaluateBean proble;
            List<EvaluateBean> assess5 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray1.size(); i++) {
                JSONObject temp = jsonArray1.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess5.add(proble);
            }
            assessMapSecondary.put("1", assess5);

            List<EvaluateBean> assess4 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray2.size(); i++) {
                JSONObject temp = jsonArray2.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess4.add(proble);
            }
            assessMapSecondary.put("2", assess4);


            List<EvaluateBean> assess3 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray3.size(); i++) {
                JSONObject temp = jsonArray3.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess3.add(proble);
            }
            assessMapSecondary.put("3", assess3);

            List<EvaluateBean> assess2 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray4.size(); i++) {
                JSONObject temp = jsonArray4.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess2.add(proble);
            }
            assessMapSecondary.put("4", assess2);

            List<EvaluateBean> assess1 = new ArrayList<EvaluateBean>();
            for (int i = 0; i < jsonArray5.size(); i++) {
                JSONObject temp = jsonArray5.getJSONObject(i);
                content = temp.getString("content");
                valueIds = temp.getString("assessId");
                proble = new EvaluateBean();
                proble.setId(valueIds);
                proble.setName(content);
                assess1.add(proble);
            }
            assessMapSecondary.put("5", assess1);




        }
    }







    /**
     * Looks up the list for a star count from 1 to 5 in assessMapPrimary and rebuilds pager 1 from
     * it. Other values do nothing, and a key not yet loaded gives null, which setupPager1 ignores.
     */
    private void showPrimaryRating(int value){
        if(assessMapPrimary == null){
            return ;
        }
        switch (value){
            case 1:
                final List<EvaluateBean> list1 = assessMapPrimary.get("1");
                setupPager1(list1);
                break;
            case 2:
                final List<EvaluateBean> list2 = assessMapPrimary.get("2");
                setupPager1(list2);
                break;
            case 3:
                final List<EvaluateBean> list3 = assessMapPrimary.get("3");
                setupPager1(list3);
                break;
            case 4:
                final List<EvaluateBean> list4 = assessMapPrimary.get("4");
                setupPager1(list4);
                break;
            case 5:
                final List<EvaluateBean> list5 = assessMapPrimary.get("5");
                setupPager1(list5);
                break;
        }
    }

    /**
     * Same lookup in assessMapSecondary, feeding pager 2.
     */
    private void showSecondaryRating(int value){
        if(assessMapSecondary == null){
            return;
        }
        switch (value){
            case 1:
                final List<EvaluateBean> list1 = assessMapSecondary.get("1");
                setupPager2(list1);
                break;
            case 2:
                final List<EvaluateBean> list2 = assessMapSecondary.get("2");
                setupPager2(list2);
                break;
            case 3:
                final List<EvaluateBean> list3 = assessMapSecondary.get("3");
                setupPager2(list3);
                break;
            case 4:
                final List<EvaluateBean> list4 = assessMapSecondary.get("4");
                setupPager2(list4);
                break;
            case 5:
                final List<EvaluateBean> list5 = assessMapSecondary.get("5");
                setupPager2(list5);
                break;
        }
    }
    /**
     * Reads the shared assessMapSecondary for pager 3, so it shows whatever section was last
     * loaded into that map.
     */
    private void showTertiaryRating(int value){
        if(assessMapSecondary == null){
            return;
        }
        switch (value){
            case 1:
                final List<EvaluateBean> list1 = assessMapSecondary.get("1");
                setupPager3(list1);
                break;
            case 2:
                final List<EvaluateBean> list2 = assessMapSecondary.get("2");
                setupPager3(list2);
                break;
            case 3:
                final List<EvaluateBean> list3 = assessMapSecondary.get("3");
                setupPager3(list3);
                break;
            case 4:
                final List<EvaluateBean> list4 = assessMapSecondary.get("4");
                setupPager3(list4);
                break;
            case 5:
                final List<EvaluateBean> list5 = assessMapSecondary.get("5");
                setupPager3(list5);
                break;
        }
    }


    /**
     * Reads assessMapSecondary for pager 4 in the same way.
     */
    private void showQuaternaryRating(int value){
        if(assessMapSecondary == null){
            return;
        }
        switch (value){
            case 1:
                final List<EvaluateBean> list1 = assessMapSecondary.get("1");
                setupPager4(list1);
                break;
            case 2:
                final List<EvaluateBean> list2 = assessMapSecondary.get("2");
                setupPager4(list2);
                break;
            case 3:
                final List<EvaluateBean> list3 = assessMapSecondary.get("3");
                setupPager4(list3);
                break;
            case 4:
                final List<EvaluateBean> list4 = assessMapSecondary.get("4");
                setupPager4(list4);
                break;
            case 5:
                final List<EvaluateBean> list5 = assessMapSecondary.get("5");
                setupPager4(list5);
                break;
        }
    }

    /**
     * Splits items into pages of pageSize, with one inflated GridView per page, each given a
     * PagedGridAdapter over the whole list plus its page index. It then rebuilds the dots and the
     * page listener. A new call discards the old pages and starts on page 0.
     */
    private void setupPager1(final List<EvaluateBean> items){
        if(items == null){
            return;
        }
        currentPage1 = 0; // 当前页默认选择第一页
        pageViews1.clear();
        // ceil keeps a partial last page: 8 tags give 2 pages, and 9 give 3.
        pageCount1 = (int) Math
                .ceil(items.size() * 1.0 / pageSize);

        for (int i = 0; i < pageCount1; i++) {
            gridView1 = (GridView) inflater.inflate(R.layout.gridview,
                    null);
            // Each page gets its own adapter over the same items list, so a select mark set
            // through items is seen by every page; the gridAdapter1 field ends up holding the last
            // page's adapter.
            gridAdapter1 = new PagedGridAdapter(this, items, i, pageSize);
            gridView1.setAdapter(gridAdapter1);
            pageViews1.add(gridView1);
            // 选定某一条时处理函数
            gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    // 换算成整个列表中的下标
                    position = position + currentPage1 * pageSize;

                    // With pageSize 4, tapping the third cell (position 2) on page 1 gives 2 + 1*4
                    // = 6, the seventh tag. A tap flips isSelect and keeps both selected lists in
                    // step: selecting appends the name and id, and deselecting removes their first
                    // match.
                    if (items.get(position).isSelect) {
                        items.get(position).setSelect(false);
                        selectedContent1.remove(items.get(position).getName());
                        selectedIds1.remove(items.get(position).getId());

                    } else {
                        items.get(position).setSelect(true);
                        selectedContent1.add(items.get(position).getName());
                        selectedIds1.add(items.get(position).getId());
                    }
                    // Re-attaching pagerAdapter1 and returning to currentPage1 makes the pages
                    // redraw with the new mark while staying on the page the user was on.
                    viewPager1.setAdapter(pagerAdapter1);
                    viewPager1.setCurrentItem(currentPage1);
                    pagerAdapter1.notifyDataSetChanged();
                    gridAdapter1.setData(items);
                    gridAdapter1.notifyDataSetChanged();

                }
            });
        }

        // The pages are wrapped only after the loop, so the adapter receives all of them.
        pagerAdapter1 = new ViewListPagerAdapter(pageViews1);
        viewPager1.setAdapter(pagerAdapter1);
        // 使用LinearLayout作为导航器
        dotsLayout1.removeAllViews();
        for (int i = 0; i < pageCount1; i++) {
            // One dot per page; the v_dot child inside each dot view is the part whose drawable
            // changes.
            dotsLayout1.addView(inflater.inflate(R.layout.dot, null));
        }
        // 默认显示第一页
        View v = dotsLayout1.getChildAt(0);
        // Marks the first dot, matching the reset of currentPage1 to 0.
        v.findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);


        // setOnPageChangeListener replaces the listener from any earlier call, so only the newest
        // one runs for pager 1.
        viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 取消圆点选中
                dotsLayout1.getChildAt(currentPage1).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);
                // 圆点选中
                dotsLayout1.getChildAt(position).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_selected);

                // Stored after repainting, so the next page change clears this dot and the tap
                // handler maps positions on this page.
                currentPage1 = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * Same as setupPager1 for block 2, using pageSize2, pageViews2 and selectedIds2, and it first
     * clears viewPager2's child views before rebuilding.
     */
    private void setupPager2(final List<EvaluateBean> items){
        if(items == null){
            return;
        }
        pageViews2.clear();
        currentPage2 = 0; // 当前页默认选择第一页
        viewPager2.removeAllViews();
        pageCount2 = (int) Math
                .ceil(items.size() * 1.0 / pageSize2);

        for (int i = 0; i < pageCount2; i++) {
            gridView2 = (GridView) inflater.inflate(R.layout.gridview,
                    null);
            gridAdapter2 = new PagedGridAdapter(this, items, i, pageSize2);
            gridView2.setAdapter(gridAdapter2);
            pageViews2.add(gridView2);
            // 选定某一条时处理函数
            gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    // 换算成整个列表中的下标
                    position = position + currentPage2 * pageSize2;

                    // Page 2 at position 1 maps to 1 + 2*4 = 9, the tenth tag in the list.
                    if (items.get(position).isSelect) {
                        items.get(position).setSelect(false);
                        selectedContent2.remove(items.get(position).getName());
                        selectedIds2.remove(items.get(position).getId());

                    } else {
                        items.get(position).setSelect(true);
                        selectedContent2.add(items.get(position).getName());
                        selectedIds2.add(items.get(position).getId());
                    }
                    // Redraws pager 2 on the same page after the toggle, as block 1 does.
                    viewPager2.setAdapter(pagerAdapter2);
                    viewPager2.setCurrentItem(currentPage2);
                    pagerAdapter2.notifyDataSetChanged();
                    gridAdapter2.setData(items);
                    gridAdapter2.notifyDataSetChanged();

                }
            });
        }

        pagerAdapter2 = new ViewListPagerAdapter(pageViews2);
        viewPager2.setAdapter(pagerAdapter2);
        // 使用LinearLayout作为导航器
        dotsLayout2.removeAllViews();
        for (int i = 0; i < pageCount2; i++) {
            dotsLayout2.addView(inflater.inflate(R.layout.dot, null));
        }
        // 默认显示第一页
        View v = dotsLayout2.getChildAt(0);
        v.findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);


        viewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 取消圆点选中
                dotsLayout2.getChildAt(currentPage2).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);
                // 圆点选中
                dotsLayout2.getChildAt(position).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_selected);

                // Keeps the visible page for the dot repaint and the tap mapping of block 2.
                currentPage2 = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * Same as setupPager2 for block 3, fed by showTertiaryRating from the shared map.
     */
    private void setupPager3(final List<EvaluateBean> items){
        if(items == null){
            return;
        }
        pageViews3.clear();
        currentPage3 = 0; // 当前页默认选择第一页
        viewPager3.removeAllViews();
        pageCount3 = (int) Math
                .ceil(items.size() * 1.0 / pageSize3);

        for (int i = 0; i < pageCount3; i++) {
            gridView3 = (GridView) inflater.inflate(R.layout.gridview,
                    null);
            gridAdapter3 = new PagedGridAdapter(this, items, i, pageSize3);
            gridView3.setAdapter(gridAdapter3);
            pageViews3.add(gridView3);
            // 选定某一条时处理函数
            gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    // 换算成整个列表中的下标
                    position = position + currentPage3 * pageSize3;

                    // Toggles the tapped tag in selectedContent3 and selectedIds3, as the other
                    // blocks do.
                    if (items.get(position).isSelect) {
                        items.get(position).setSelect(false);
                        selectedContent3.remove(items.get(position).getName());
                        selectedIds3.remove(items.get(position).getId());
                    } else {
                        items.get(position).setSelect(true);
                        selectedContent3.add(items.get(position).getName());
                        selectedIds3.add(items.get(position).getId());
                    }
                    viewPager3.setAdapter(pagerAdapter3);
                    viewPager3.setCurrentItem(currentPage3);
                    pagerAdapter3.notifyDataSetChanged();
                    gridAdapter3.setData(items);
                    gridAdapter3.notifyDataSetChanged();

                }
            });
        }

        pagerAdapter3 = new ViewListPagerAdapter(pageViews3);
        viewPager3.setAdapter(pagerAdapter3);


        // 使用LinearLayout作为导航器
        dotsLayout3.removeAllViews();
        for (int i = 0; i < pageCount3; i++) {
            dotsLayout3.addView(inflater.inflate(R.layout.dot, null));
        }
        // 默认显示第一页
        View v = dotsLayout3.getChildAt(0);
        v.findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);


        viewPager3.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 取消圆点选中
                dotsLayout3.getChildAt(currentPage3).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);
                // 圆点选中
                dotsLayout3.getChildAt(position).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_selected);

                // Keeps the visible page for block 3's dots and tap mapping.
                currentPage3 = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }
    /**
     * Same steps for block 4; taps map positions with pageSize4 and fill selectedIds4.
     */
    private void setupPager4(final List<EvaluateBean> items){
        if(items == null){
            return;
        }
        pageViews4.clear();
        currentPage4 = 0; // 当前页默认选择第一页
        viewPager4.removeAllViews();
        pageCount4 = (int) Math
                .ceil(items.size() * 1.0 / pageSize4);

        for (int i = 0; i < pageCount4; i++) {
            gridView4 = (GridView) inflater.inflate(R.layout.gridview,
                    null);
            gridAdapter4 = new PagedGridAdapter(this, items, i, pageSize2);
            gridView4.setAdapter(gridAdapter4);
            pageViews4.add(gridView4);
            // 选定某一条时处理函数
            gridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    // 换算成整个列表中的下标
                    position = position + currentPage4 * pageSize4;

                    // Toggles the tapped tag in selectedContent4 and selectedIds4.
                    if (items.get(position).isSelect) {
                        items.get(position).setSelect(false);
                        selectedContent4.remove(items.get(position).getName());
                        selectedIds4.remove(items.get(position).getId());

                    } else {
                        items.get(position).setSelect(true);
                        selectedContent4.add(items.get(position).getName());
                        selectedIds4.add(items.get(position).getId());
                    }
                    viewPager4.setAdapter(pagerAdapter4);
                    viewPager4.setCurrentItem(currentPage4);
                    pagerAdapter4.notifyDataSetChanged();
                    gridAdapter4.setData(items);
                    gridAdapter4.notifyDataSetChanged();

                }
            });
        }

        pagerAdapter4 = new ViewListPagerAdapter(pageViews4);
        viewPager4.setAdapter(pagerAdapter4);
        // 使用LinearLayout作为导航器
        dotsLayout4.removeAllViews();
        for (int i = 0; i < pageCount4; i++) {
            dotsLayout4.addView(inflater.inflate(R.layout.dot, null));
        }
        // 默认显示第一页
        View v = dotsLayout4.getChildAt(0);
        v.findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);


        viewPager4.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 取消圆点选中
                dotsLayout4.getChildAt(currentPage4).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);
                // 圆点选中
                dotsLayout4.getChildAt(position).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_selected);

                // Keeps the visible page for block 4's dots and tap mapping.
                currentPage4 = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Checks that the needed star bars are set, joins each block's chosen ids, and posts them with
     * the star counts. Any bar still at zero stars shows a toast and returns before the loading
     * dialog or the request starts.
     */
    public void submitEvaluation(){
        if(ratingBar1.getRating() ==0.0F){
            Toast.makeText(this,"没选择星级",Toast.LENGTH_SHORT).show();
            return;
        }
        // s holds block 1's joined ids, s1 the later blocks' ids and s2 their star counts; s1 and
        // s2 stay empty when no branch fills them.
        String s   = "";//一级
        String s1 = "";
        String s2 = "";
        // A single id is sent alone, and with more ids each one gets a trailing comma, so ["3"]
        // gives "3" and ["3","7"] gives "3,7,". An empty list gives "".
        for (String str:selectedIds1){
            if(selectedIds1.size()==1){
                s = s +str;
            }else {
                s = s + str + ",";
            }
        }
        // The cast drops any fraction; this bar was already checked to be above zero.
        int ratingResult1 = (int)ratingBar1.getRating();
        String s4 = String.valueOf(ratingResult1);
        // Block 2's ids and stars become type4901 and score4901 as one block.
        if("2902".equals(flag)){
            if(ratingBar2.getRating() ==0.0F){
                Toast.makeText(this,"没选择星级",Toast.LENGTH_SHORT).show();
                return;
            }
            s1 = "";
            for (String str:selectedIds2){
                if(selectedIds2.size()==1){
                    s1 = s1 +str;
                }else {
                    s1 = s1 + str + ",";
                }
            }
            int ratingResult2 = (int)ratingBar2.getRating();
            s2 = String.valueOf(ratingResult2);
      }else if("2901".equals(flag)){
            // With no count, the method returns quietly without a toast.
            if (receiverCount == null) {
                return;
            }else if (receiverCount==1){
                if(ratingBar2.getRating() ==0.0F){
                    Toast.makeText(this,"没选择星级",Toast.LENGTH_SHORT).show();
                    return;
                }
                s1 = "";
                for (String str:selectedIds2){
                    if(selectedIds2.size()==1){
                        s1 = s1 +str;
                    }else {
                        s1 = s1 + str + ",";
                    }
                }
                int ratingResult2 = (int)ratingBar2.getRating();
                s2 = String.valueOf(ratingResult2);
            }else if(receiverCount==2){
                if(ratingBar3.getRating() ==0.0F){
                    Toast.makeText(this,"没选择星级",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Block 3's ids use the same join rule as block 1.
                String s5 = "";
                for (String str : selectedIds3) {
                    if (selectedIds3.size() == 1) {
                        s5 = s5 + str;
                    } else {
                        s5 = s5 + str + ",";
                    }
                }
                // With two receivers, type4901 carries the second block's IDs, a bar, then the
                // third block's IDs, and score4901 carries the second and third star counts. For
                // example, IDs ["3"] and ["7"] with stars 4 and 5 give "3|7" and "4,5".
                s1 = "";
                for (String str:selectedIds2){
                    if(selectedIds2.size()==1){
                        s1 = s1 +str;
                    }else {
                        s1 = s1 + str + ",";
                    }
                }
                s1 = s1+"|"+s5;
                int ratingResult2 = (int) ratingBar2.getRating();
                int ratingResult3 = (int) ratingBar3.getRating();
                s2 = String.valueOf(ratingResult2) + "," + String.valueOf(ratingResult3);
            }else if(receiverCount>2){
                // More than two receivers need stars on both bar 3 and bar 4, and each check
                // returns with its own toast.
                if(ratingBar3.getRating() ==0.0F){
                    Toast.makeText(this,"没选择星级",Toast.LENGTH_SHORT).show();
                    return;
                }
                String s5 ="";
                for (String str:selectedIds3){
                    if(selectedIds3.size()==1){
                        s5 = s5 +str;
                    }else {
                        s5 = s5 + str + ",";
                    }
                }

                if(ratingBar4.getRating() ==0.0F){
                    Toast.makeText(this,"没选择星级",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Block 4's ids use the same join rule.
                String s6 ="";
                for (String str:selectedIds4){
                    if(selectedIds4.size()==1){
                        s6 = s6 +str;
                    }else {
                        s6 = s6 + str + ",";
                    }
                }

                // With more than two receivers, bars separate the second, third and fourth blocks'
                // IDs, and score4901 lists three star counts in block order. IDs ["3"], ["7"] and
                // ["8","9"] with stars 4, 5 and 3 give "3|7|8,9," and "4,5,3".
                s1 = "";
                for (String str:selectedIds2){
                    if(selectedIds2.size()==1){
                        s1 = s1 +str;
                    }else {
                        s1 = s1 + str + ",";
                    }
                }
                s1 = s1+"|"+s5+"|"+s6;
                int ratingResult2 = (int) ratingBar2.getRating();
                int ratingResult3 = (int) ratingBar3.getRating();
                int ratingResult4 = (int) ratingBar4.getRating();
                s2 = String.valueOf(ratingResult2) + "," + String.valueOf(ratingResult3)+","+String.valueOf(ratingResult4);
            }
        }else{
            // For 2903 and any other flag, the second pair repeats block 1: score4901 gets the
            // same star count as score, and type4901 the same ids as type.
            s2 = String.valueOf(ratingResult1);
            s1 = s;
        }
        // score and type carry the first block, while score4901 and type4901 carry the rest in the
        // formats built above.
        // shown only once the checks above passed (a refused check returns and would leave it up)
        AlertUtils.showLoading(this,false);
        // empId comes from AppConfig.userId, and the other five fields hold the strings assembled
        // above.
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL+"tAssessDeliveryType/userDeliveryAssess050400.do");
        params.addBodyParameter("orderId",orderId);
        params.addBodyParameter("score",s4);
        params.addBodyParameter("type",s);
        params.addBodyParameter("empId", AppConfig.userId);
        params.addBodyParameter("score4901",s2);
        params.addBodyParameter("type4901",s1);
        ApiRequests.postRequest(EvaluateActivity.this, params, new JsonCallback(EvaluateActivity.this, params) {
            @Override
            public void onSuccess(String result) {
                // Same guard as the query callback: after super.onSuccess, a false canContinue
                // stops here.
                super.onSuccess(result);
                if(!canContinue){
                    return;
                }
                if(100 == obj.getInteger("errorcode")){
                    // The popup shows centred over the window that holds viewPager1. Only a result
                    // of "1" closes the screen, returning result code 1 with extra "type" set to
                    // "1".
                    TipsEvaluatePopup tipsEvaluatePopup = new TipsEvaluatePopup(EvaluateActivity.this, new TipsEvaluatePopup.OnEvaluateListener() {
                        @Override
                        public void onResult(String type) {
                            if(type.equals("1")){
                                Intent intent = new Intent();
                                intent.putExtra("type","1");
                                setResult(1, intent);
                                finish();
                            }
                        }
                    });
                    tipsEvaluatePopup.showAtLocation(viewPager1, Gravity.CENTER, 0, 0);

                }else{
                    // A code other than 100 keeps the screen open and shows the server's message.
                    AlertUtils.showMessage(EvaluateActivity.this,obj.getString("message"));
                }
                // Dismisses the loading dialog shown before the request, after both success and a
                // server error code.
                AlertUtils.dismissLoading();
            }

            // Both callbacks only delegate to JsonCallback.
            @Override
            public void onFinished() {
                super.onFinished();

            }

            @Override
            public void onError(Throwable exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);

            }
        });
    }


}
