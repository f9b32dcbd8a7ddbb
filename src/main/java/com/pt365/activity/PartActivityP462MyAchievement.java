/*
 * Shows an achievements list backed by PartP262Adapter inside a pull-to-refresh view that can also
 * load more. Neither gesture fetches anything. Refresh redraws the adapter and clears the spinner
 * at once, and load-more waits 1500 ms before redrawing and clearing the loading state. The right
 * title text opens the other achievements screen, and the left title area closes this one.
 */
package com.pt365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.adapter.PartP262Adapter;
import com.fenvilin.pt.delivery.BaseActivity;
import com.pt365.common.view.RefreshAndLoadListView;
import com.fenvilin.pt.delivery.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.part_activity_p2_6_2_myachievement)
public class PartActivityP462MyAchievement extends BaseActivity {

	@ViewInject(R.id.title_left_layout)
	private LinearLayout title_left_layout;
	@ViewInject(R.id.title_right_text)
	private TextView title_right_text;
	@ViewInject(R.id.swipeRefreshLayout)
	private RefreshAndLoadListView swipeRefreshLayout;
	@ViewInject(R.id.listview)
	private ListView listView;
	/**
	 * Created in initData; the refresh and load listeners only ask it to redraw its current data.
	 */
	private PartP262Adapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initPullRefresh();
	}
	
	private void initView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
	}
	
	private void initData() {
		adapter = new PartP262Adapter(this);
		listView.setAdapter(adapter);
	}

	private void initPullRefresh() {
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				adapter.notifyDataSetChanged();
				// Cleared straight away, so the refresh indicator disappears as soon as the redraw
				// is requested.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		swipeRefreshLayout.setOnLoadListener(new RefreshAndLoadListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Posted to the view's message queue for 1500 ms later; the load state ends only
				// inside this delayed runnable.
				swipeRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						swipeRefreshLayout.setLoading(false);
					}
				}, 1500);
			}
		});
	}
	
	@Event(type = View.OnClickListener.class, value = R.id.title_left_layout)
	private void back(View view) {
		finish();
	}
	
	@Event(type = View.OnClickListener.class, value = R.id.title_right_text)
	private void rightBtn(View view){
		// Opens PartActivityP461MyAchievement on top of this screen, which stays in the back
		// stack.
		Intent intentachievement = new Intent(this, PartActivityP461MyAchievement.class); 
		startActivity(intentachievement);
	}
}
