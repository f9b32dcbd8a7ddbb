/*
 * Shows the achievements screen: xUtils injects the layout and the title-bar view, onCreate sets
 * the title, and tapping the title bar's left area closes the activity.
 */
package com.pt365.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** 
* 我的成就
*/
@ContentView(R.layout.part_activity_p2_6_1_myachievement)
public class PartActivityP461MyAchievement extends BaseActivity {

	@ViewInject(R.id.title_left_layout)
	private LinearLayout title_left_layout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initTitle("我的成就");
    }

    /**
     * Bound by xUtils to the left title area; finish returns to the previous screen.
     */
    @Event(type = View.OnClickListener.class, value = R.id.title_left_layout)
    private void back(View view) {
    	PartActivityP461MyAchievement.this.finish();
    }
}
