package com.pt365.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页资讯内容适配器
 */
public class HomepageInfoPagerAdapter extends PagerAdapter
{

	public HomepageInfoPagerAdapter(List<View> list_adapter)
	{
		this.list_adapter = list_adapter;
	}

	// 视图集合
	private List<View> list_adapter = null;

	@Override
	public int getCount()
	{
		return null == list_adapter ? 0 : list_adapter.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Each page object is the View itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The page is added only if the container does not already hold it, so a View is never
		// added twice; destroyItem removes a page when it leaves the offscreen window.
		if (-1 == container.indexOfChild(list_adapter.get(position)))
		{
			container.addView(list_adapter.get(position));
		}
		return list_adapter.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
