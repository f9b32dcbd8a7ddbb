/*
 * Shows a two-part rating dialog for an order. The user picks a star level for each of two
 * parties, may tap descriptive tags offered for that level, and then submits both ratings in one
 * request. On creation it posts the flag to the server and parses the response's 4901, 4902 and
 * 4906 objects into mapTop and mapBottom, each mapping a star level to its tag list; the flag
 * chooses which object feeds which half. Each rating change rebuilds that half's map and redraws
 * its paged grid of tags through setMarksTop or setMarksBottom and then commentFirst or
 * commentSecond. Tag taps toggle a bean's selection and keep the parallel name and id lists in
 * step, and initSubmit joins those lists into the request and reports the outcome to the listener.
 */
package com.pt365.activity;

import com.fenvilin.pt.delivery.AppConfig;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvilin.pt.delivery.PagedGridAdapter;
import com.fenvilin.pt.delivery.ViewPagerAdapter;
import com.pt365.common.AppSession;
import com.pt365.common.bean.EvaluateBean;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价对话框
 */
public class PartDialogEvaluate extends Dialog {
    /**
     * Held in a static field, so it is shared by every instance, and the most recently constructed
     * dialog decides which listener initSubmit calls.
     */
    private static evaluateListener listener;
    private ViewPager mPager;
    private ViewPager mPager2;

    private List<View> mPagerList;
    private List<View> mPagerList2;

    private ViewPagerAdapter viewPagerAdapter;
    private ViewPagerAdapter viewPagerAdapter2;

    private LayoutInflater inflater;
    LinearLayout mLlDot;
    LinearLayout mLlDot2;
    private GridView gridView;
    private GridView gridView2;

    private PagedGridAdapter adapter, adapter2;

    /**
     * Tags per grid page for the top half. commentFirst and its tap handler both use it, so the
     * page count and the mapping from a tap to a list index stay consistent.
     */
    private int pageSize = 4;
    /**
     * Page the top pager shows. It is reset to 0 on each rebuild and updated in onPageSelected,
     * and it is used to turn a tap's grid position into a list index and to find the dot to clear.
     */
    private int curIndex = 0;
    private int pageCount;

    /**
     * Bottom-half counterparts of pageSize, curIndex and pageCount, used only by commentSecond.
     */
    private int pageSize2 = 4;
    private int curIndex2 = 0;// 当前页面
    private int pageCount2;

    /**
     * Raw tag groups from the response, kept so a rating change can parse them again. They stay
     * null until initData's request succeeds with data.
     */
    private JSONObject data4901, data4902, data4906;
    private RatingBar ratingBar1, ratingBar2;
    /**
     * Maps star levels "1" to "5" to the tags offered for each; mapTop feeds the upper pager and
     * mapBottom the lower.
     */
    private Map<String, List<EvaluateBean>> mapTop = new HashMap<>();
    private Map<String, List<EvaluateBean>> mapBottom = new HashMap<>();
    /**
     * Names and ids of the currently selected tags, in tap order. listText and listIDs belong to
     * the top half and the lists ending in 2 to the bottom half; each pair is changed together, so
     * the n-th name matches the n-th id.
     */
    private List<String> listText, listIDs, listText2, listIDs2;

    private String orderid;
    private ImageView img_close_btn;
    private TextView to_Submit;
    private TextView tv_title_top, tv_title_bottom;

    /**
     * Compared against "2901" and "2902" below. It picks the titles and which tag group each half
     * shows, and it is sent to the server in initData.
     */
    private String flag;

    private Activity context;

    /**
     * The selection lists are created here, before onCreate, because the rating listeners and
     * initSubmit clear or read them.
     */
    public PartDialogEvaluate(Activity context, String orderid, String flag, evaluateListener listener) {
        super(context, R.style.Dialog);
        listText = new ArrayList<>();
        listIDs = new ArrayList<>();
        listText2 = new ArrayList<>();
        listIDs2 = new ArrayList<>();
        this.context = context;
        this.orderid = orderid;
        this.flag = flag;
        PartDialogEvaluate.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mLlDot = (LinearLayout) findViewById(R.id.ll_dot);
        mPager2 = (ViewPager) findViewById(R.id.viewpager2);
        mLlDot2 = (LinearLayout) findViewById(R.id.ll_dot2);

        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBars, float v, boolean b) {
                // Selections from the previous star level are dropped, and the group is parsed
                // again so mapTop holds new bean objects, replacing beans that earlier taps had
                // marked.
                listText.clear();
                listIDs.clear();
                if ("2901".equals(flag)) {
                    parseTopData(data4902);
                } else if ("2902".equals(flag)) {
                    parseTopData(data4901);
                }

                // The float rating is truncated, so 3.5 shows the tags for 3. Below 1 it becomes
                // 0, matches no case and leaves the pager as drawn, although the lists above were
                // already emptied.
                switch ((int) v) {
                    case 1:
                        setMarksTop(1);
                        break;
                    case 2:
                        setMarksTop(2);
                        break;
                    case 3:
                        setMarksTop(3);
                        break;
                    case 4:
                        setMarksTop(4);
                        break;
                    case 5:
                        setMarksTop(5);
                        break;
                }
            }
        });

        ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
        ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBars, float v, boolean b) {
                // Same reset as the top half, applied to the bottom selection lists.
                listText2.clear();
                listIDs2.clear();
                // The bottom pager is fed from 4901 when flag is 2901, and from 4906 when flag is
                // 2902. This matches the mapping in initData.
                if ("2901".equals(flag)) {
                    parseBottomData(data4901);
                } else if ("2902".equals(flag)) {
                    parseBottomData(data4906);
                }

                switch ((int) v) {
                    case 1:
                        setMarksBottom(1);
                        break;
                    case 2:
                        setMarksBottom(2);
                        break;
                    case 3:
                        setMarksBottom(3);
                        break;
                    case 4:
                        setMarksBottom(4);
                        break;
                    case 5:
                        setMarksBottom(5);
                        break;
                }
            }
        });

        // initData runs before mPagerList, mPagerList2 and inflater are created. It relies on the
        // response arriving later, after these are assigned, because setMarksTop and
        // setMarksBottom use them.
        initData();

        inflater = LayoutInflater.from(getContext());

        mPagerList = new ArrayList<>();
        mPagerList2 = new ArrayList<>();

        img_close_btn = (ImageView) findViewById(R.id.img_close_btn);
        // Closing sends nothing and does not call the listener.
        img_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        to_Submit = (TextView) findViewById(R.id.to_Submit);
        to_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSubmit();
            }
        });

        tv_title_top = (TextView) findViewById(R.id.tv_title_top);
        tv_title_bottom = (TextView) findViewById(R.id.tv_title_bottom);

        // Any flag other than "2901" gets the second pair of titles (recipient on top, merchant of
        // purchased goods below), while tags are loaded only for "2901" and "2902".
        if ("2901".equals(flag)) {
            tv_title_top.setText("对寄件人评价");
            tv_title_bottom.setText("对收件人评价");
        } else {
            tv_title_top.setText("对收件人评价");
            tv_title_bottom.setText("购买商品的商家评价");
        }
    }

    private void initData() {
        // The loading indicator shown here is hidden in onFinished below.
        AlertUtils.showLoading(context, false);
        HttpCommonParams params = new HttpCommonParams(HttpAddressValues.APP_INTERFACE_SERVER_ADDRESS + "tAssessDeliveryType/queryAssessDeliveryTypeInfo.do");
        params.addBodyParameter("flag", flag);
        HttpUtil.doPost(context, params, new HttpCallback(context, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // canContinue and obj are HttpCallback fields, read after super.onSuccess has
                // handled the result. An errorcode of 100 is treated as success; any other code
                // shows the server's message.
                if (canContinue) {
                    if (100 == obj.getInteger("errorcode")) {
                        JSONObject data = obj.getJSONObject("data");
                        // Null or empty data leaves both pagers empty, with no tags to choose.
                        if (data != null && data.size() != 0) {
                            data4901 = data.getJSONObject("4901");
                            data4902 = data.getJSONObject("4902");
                            data4906 = data.getJSONObject("4906");
                            // The rating listeners reuse this same pairing of groups to halves, so
                            // a redraw always shows the group that was first loaded.
                            if ("2901".equals(flag)) {
                                parseTopData(data4902);
                                parseBottomData(data4901);
                            } else if ("2902".equals(flag)) {
                                parseTopData(data4901);
                                parseBottomData(data4906);
                            }
                            // Star level 1 is drawn first, so tags appear before the user touches
                            // either rating bar.
                            setMarksTop(1);
                            setMarksBottom(1);
                        }
                    } else {
                        AlertUtils.showToast(PartDialogEvaluate.this.context, obj.getString("message"));
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Hides the loading indicator shown at the start of initData.
                AlertUtils.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Turns one tag group into five lists of EvaluateBean, one per star key "1" to "5", each bean
     * taking assessId as its id and content as its name, and replaces those entries in mapTop. A
     * null or empty object returns without touching mapTop, so earlier entries stay. Example:
     * {"1":[{"assessId":"a","content":"x"}],"2":[],...} puts a one-bean list under "1" and an
     * empty list under "2".
     */
    private void parseTopData(@NonNull JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.size() != 0) {
            if (StringUtil.isNotEmpty(jsonObject.toString())) {
                // All five keys are read and looped over, so the object is expected to carry an
                // array for each of them.
                JSONArray json = jsonObject.getJSONArray("1");
                JSONArray json2 = jsonObject.getJSONArray("2");
                JSONArray json3 = jsonObject.getJSONArray("3");
                JSONArray json4 = jsonObject.getJSONArray("4");
                JSONArray json5 = jsonObject.getJSONArray("5");

                int i;
                List<EvaluateBean> list = new ArrayList<>();
                for (i = 0; i < json.size(); i++) {
                    JSONObject j = json.getJSONObject(i);
                    String text = j.getString("content");
                    String id = j.getString("assessId");
                    EvaluateBean m = new EvaluateBean();
                    m.setId(id);
                    m.setName(text);
                    list.add(m);
                }
                mapTop.put("1", list);

                List<EvaluateBean> list1 = new ArrayList<>();
                for (i = 0; i < json2.size(); i++) {
                    JSONObject j = json2.getJSONObject(i);
                    String text = j.getString("content");
                    String id = j.getString("assessId");
                    EvaluateBean m = new EvaluateBean();
                    m.setId(id);
                    m.setName(text);
                    list1.add(m);
                }
                mapTop.put("2", list1);

                List<EvaluateBean> list2 = new ArrayList<>();
                for (i = 0; i < json3.size(); i++) {
                    JSONObject j = json3.getJSONObject(i);
                    String text = j.getString("content");
                    String id = j.getString("assessId");
                    EvaluateBean m = new EvaluateBean();
                    m.setId(id);
                    m.setName(text);
                    list2.add(m);
                }
                mapTop.put("3", list2);

                List<EvaluateBean> list3 = new ArrayList<>();
                for (i = 0; i < json4.size(); i++) {
                    JSONObject j = json4.getJSONObject(i);
                    String text = j.getString("content");
                    String id = j.getString("assessId");
                    EvaluateBean m = new EvaluateBean();
                    m.setId(id);
                    m.setName(text);
                    list3.add(m);
                }
                mapTop.put("4", list3);

                List<EvaluateBean> list4 = new ArrayList<>();
                for (i = 0; i < json5.size(); i++) {
                    JSONObject j = json5.getJSONObject(i);
                    String text = j.getString("content");
                    String id = j.getString("assessId");
                    EvaluateBean m = new EvaluateBean();
                    m.setId(id);
                    m.setName(text);
                    list4.add(m);
                }
                mapTop.put("5", list4);
            }
        }
    }

    /**
     * Same parsing as parseTopData, but it writes into mapBottom.
     */
    private void parseBottomData(@NonNull JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.size() != 0) {
            if (StringUtil.isNotEmpty(jsonObject.toString())) {
                JSONArray json = jsonObject.getJSONArray("1");
                JSONArray json2 = jsonObject.getJSONArray("2");
                JSONArray json3 = jsonObject.getJSONArray("3");
                JSONArray json4 = jsonObject.getJSONArray("4");
                JSONArray json5 = jsonObject.getJSONArray("5");

                int i;
                List<EvaluateBean> list = new ArrayList<>();
                for (i = 0; i < json.size(); i++) {
                    JSONObject j = json.getJSONObject(i);
                    String text = j.getString("content");
                    String id = j.getString("assessId");
                    EvaluateBean m = new EvaluateBean();
                    m.setId(id);
                    m.setName(text);
                    list.add(m);
                }
                mapBottom.put("1", list);

                List<EvaluateBean> list1 = new ArrayList<>();
                for (i = 0; i < json2.size(); i++) {
                    JSONObject j = json2.getJSONObject(i);
                    String text = j.getString("content");
                    String id = j.getString("assessId");
                    EvaluateBean m = new EvaluateBean();
                    m.setId(id);
                    m.setName(text);
                    list1.add(m);
                }
                mapBottom.put("2", list1);

                List<EvaluateBean> list2 = new ArrayList<>();
                for (i = 0; i < json3.size(); i++) {
                    JSONObject j = json3.getJSONObject(i);
                    String text = j.getString("content");
                    String id = j.getString("assessId");
                    EvaluateBean m = new EvaluateBean();
                    m.setId(id);
                    m.setName(text);
                    list2.add(m);
                }
                mapBottom.put("3", list2);

                List<EvaluateBean> list3 = new ArrayList<>();
                for (i = 0; i < json4.size(); i++) {
                    JSONObject j = json4.getJSONObject(i);
                    String text = j.getString("content");
                    String id = j.getString("assessId");
                    EvaluateBean m = new EvaluateBean();
                    m.setId(id);
                    m.setName(text);
                    list3.add(m);
                }
                mapBottom.put("4", list3);

                List<EvaluateBean> list4 = new ArrayList<>();
                for (i = 0; i < json5.size(); i++) {
                    JSONObject j = json5.getJSONObject(i);
                    String text = j.getString("content");
                    String id = j.getString("assessId");
                    EvaluateBean m = new EvaluateBean();
                    m.setId(id);
                    m.setName(text);
                    list4.add(m);
                }
                mapBottom.put("5", list4);
            }
        }
    }

    /**
     * Looks up the tag list for star level 1 to 5 and hands it to commentFirst; any other position
     * does nothing. A level missing from mapTop yields a null list, which commentFirst draws as no
     * pages.
     */
    private void setMarksTop(int position) {
        if (mapTop != null) {
            switch (position) {
                case 1:
                    List<EvaluateBean> list = mapTop.get("1");
                    commentFirst(list);
                    break;
                case 2:
                    List<EvaluateBean> list1 = mapTop.get("2");
                    commentFirst(list1);
                    break;
                case 3:
                    List<EvaluateBean> list2 = mapTop.get("3");
                    commentFirst(list2);
                    break;
                case 4:
                    List<EvaluateBean> list3 = mapTop.get("4");
                    commentFirst(list3);
                    break;
                case 5:
                    List<EvaluateBean> list4 = mapTop.get("5");
                    commentFirst(list4);
                    break;
            }
        }
    }

    /**
     * Bottom counterpart of setMarksTop: it reads mapBottom and draws through commentSecond.
     */
    private void setMarksBottom(int position) {
        if (mapBottom != null) {
            switch (position) {
                case 1:
                    List<EvaluateBean> list = mapBottom.get("1");
                    commentSecond(list);
                    break;
                case 2:
                    List<EvaluateBean> list1 = mapBottom.get("2");
                    commentSecond(list1);
                    break;
                case 3:
                    List<EvaluateBean> list2 = mapBottom.get("3");
                    commentSecond(list2);
                    break;
                case 4:
                    List<EvaluateBean> list3 = mapBottom.get("4");
                    commentSecond(list3);
                    break;
                case 5:
                    List<EvaluateBean> list4 = mapBottom.get("5");
                    commentSecond(list4);
                    break;
            }
        }
    }

    /**
     * Rebuilds the top pager from one star level's tag list, split into pages of pageSize tags.
     * Example: 10 tags with pageSize 4 give ceil(10 / 4.0) = 3 pages holding 4, 4 and 2 tags. An
     * empty list gives 0 pages and no dots, as does a null list, which happens when the map has no
     * entry for that star level.
     */
    private void commentFirst(final List<EvaluateBean> list) {
        curIndex = 0;
        mPagerList.clear();
        pageCount = list == null ? 0 : (int) Math.ceil(list.size() * 1.0 / pageSize);

        for (int i = 0; i < pageCount; i++) {
            // Each page is a separate GridView given the whole list together with its page index i
            // and pageSize.
            gridView = (GridView) inflater.inflate(R.layout.gridview, null);

            adapter = new PagedGridAdapter(getContext(), list, i, pageSize);

            gridView.setAdapter(adapter);

            mPagerList.add(gridView);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A grid position counts from the start of its own page, so the list index
                    // adds the pages before it: with pageSize 4, the third cell (position 2) on
                    // page 1 is list index 6.
                    int pos = position + curIndex * pageSize;
                    // Toggling keeps the bean's flag and both selection lists in step. remove
                    // drops the first equal entry, so when two tags share a name or id, the
                    // earliest match is removed.
                    if (list.get(pos).isSelect) {
                        list.get(pos).setSelect(false);
                        listText.remove(list.get(pos).getName());
                        listIDs.remove(list.get(pos).getId());
                    } else {
                        list.get(pos).setSelect(true);
                        listText.add(list.get(pos).getName());
                        listIDs.add(list.get(pos).getId());
                    }
                    // The pager adapter is set again to redraw the pages, and setCurrentItem keeps
                    // the user on the page they tapped rather than the first page.
                    mPager.setAdapter(viewPagerAdapter);
                    mPager.setCurrentItem(curIndex);

                    viewPagerAdapter.notifyDataSetChanged();
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // The pager gets a new adapter wrapping mPagerList, which was cleared and refilled above.
        viewPagerAdapter = new ViewPagerAdapter(mPagerList);
        mPager.setAdapter(viewPagerAdapter);

        // One dot is added per page, and the first is marked selected to match the pager starting
        // on page 0; with no pages, no dot is added.
        mLlDot.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.dot, null));
        }

        if (mLlDot.getChildCount() > 0) {
            mLlDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
        }

        // change listener
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // curIndex still names the page being left, so its dot is cleared before the new
                // one is marked and curIndex moves on.
                mLlDot.getChildAt(curIndex)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);

                mLlDot.getChildAt(position)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_selected);

                curIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Bottom counterpart of commentFirst, using mPagerList2, pageSize2, curIndex2 and mLlDot2. It
     * also removes the pager's current child views before rebuilding.
     */
    private void commentSecond(final List<EvaluateBean> list) {
        mPagerList2.clear();
        curIndex2 = 0;
        mPager2.removeAllViews();
        pageCount2 = list == null ? 0 : (int) Math.ceil(list.size() * 1.0 / pageSize2);

        for (int i = 0; i < pageCount2; i++) {
            gridView2 = (GridView) inflater.inflate(R.layout.gridview, null);

            adapter2 = new PagedGridAdapter(getContext(), list, i, pageSize2);

            gridView2.setAdapter(adapter2);

            mPagerList2.add(gridView2);

            gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same page offset as the top grid: position 1 on page 2 with pageSize2 of 4
                    // is list index 9.
                    int pos = position + curIndex2 * pageSize2;
                    if (list.get(pos).isSelect) {
                        list.get(pos).setSelect(false);
                        listText2.remove(list.get(pos).getName());
                        listIDs2.remove(list.get(pos).getId());
                    } else {
                        list.get(pos).setSelect(true);
                        listText2.add(list.get(pos).getName());
                        listIDs2.add(list.get(pos).getId());
                    }
                    mPager2.setAdapter(viewPagerAdapter2);
                    mPager2.setCurrentItem(curIndex2);

                    viewPagerAdapter2.notifyDataSetChanged();
                    adapter2.setData(list);
                    adapter2.notifyDataSetChanged();
                }
            });
        }

        viewPagerAdapter2 = new ViewPagerAdapter(mPagerList2);
        mPager2.setAdapter(viewPagerAdapter2);

        mLlDot2.removeAllViews();
        for (int i = 0; i < pageCount2; i++) {
            mLlDot2.addView(inflater.inflate(R.layout.dot, null));
        }

        if (mLlDot2.getChildCount() > 0) {
            mLlDot2.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
        }

        // 设置页面切换监听
        mPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // curIndex2 is the page being left; its dot is cleared before the new page's dot
                // is marked.
                mLlDot2.getChildAt(curIndex2)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);

                mLlDot2.getChildAt(position)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_selected);

                curIndex2 = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Checks that both halves have a star level, joins each half's selected names and ids into
     * strings, and posts them with the order id. The top rating is checked first, so when both are
     * unset only one toast appears.
     */
    public void initSubmit() {
        if (ratingBar1.getRating() == 0) {
            Toast.makeText(context, "没选择星级", Toast.LENGTH_SHORT).show();
        } else {
            //第一个评价类别
            String text = "";
            // Entries are joined with commas. One entry gives just that entry; two or more give
            // each entry followed by a comma, so a and b give "a,b,"; none gives an empty string.
            for (String str : listText) {
                if (listText.size() == 1) {
                    text += str;
                } else {
                    text += str + ",";
                }
            }
            String ids = "";
            for (String str : listIDs) {
                if (listIDs.size() == 1) {
                    ids += str;
                } else {
                    ids += str + ",";
                }
            }
            // The bottom rating is checked only after the top one passes, so nothing is sent
            // unless both ratings are above 0.
            if (ratingBar2.getRating() == 0) {
                Toast.makeText(context, "没选择星级", Toast.LENGTH_SHORT).show();
            } else {
                //第二个评价类别
                String text2 = "";
                for (String str : listText2) {
                    if (listText2.size() == 1) {
                        text2 += str;
                    } else {
                        text2 += str + ",";
                    }
                }
                String ids2 = "";
                for (String str : listIDs2) {
                    if (listIDs2.size() == 1) {
                        ids2 += str;
                    } else {
                        ids2 += str + ",";
                    }
                }
                HttpCommonParams params = new HttpCommonParams(HttpAddressValues.APP_INTERFACE_SERVER_ADDRESS + "tAssessDeliveryType/userDeliveryAssess.do");
                params.addBodyParameter("orderId", orderid);

                //  第一项评价
                params.addBodyParameter("score", String.valueOf((int) ratingBar1.getRating()));
                params.addBodyParameter("content", text);
                params.addBodyParameter("type", ids);
                // empId comes from the shared AppConfig.userId, not from the dialog's constructor
                // arguments.
                params.addBodyParameter("empId", AppConfig.userId);

                //  第二项评价
                params.addBodyParameter("score4901", String.valueOf((int) ratingBar2.getRating()));
                params.addBodyParameter("content4901", text2);
                params.addBodyParameter("type4901", ids2);

                // Shown just before the request and hidden in onFinished.
                AlertUtils.showLoading(context, false);
                HttpUtil.doPost(context, params, new HttpCallback(context, params) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (canContinue) {
                            // Errorcode 100 reports "1" to the listener and closes the dialog, but
                            // only when a listener is set. Any other code reports "2" and leaves
                            // the dialog open. The server's message is shown in both cases.
                            if (100 == obj.getInteger("errorcode")) {
                                if (listener != null) {
                                    listener.onEvaluate("1");
                                    PartDialogEvaluate.this.dismiss();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onEvaluate("2");
                                }
                            }
                            AlertUtils.showToast(PartDialogEvaluate.this.context, obj.getString("message"));
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Hides the loading indicator shown before the submit request.
                        AlertUtils.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        }
    }

    /**
     * Receives "1" after a successful submit and "2" when the server answers with another error
     * code.
     */
    public interface evaluateListener {
        void onEvaluate(String result);
    }
}
