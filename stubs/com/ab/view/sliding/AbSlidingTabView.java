/*
 * Stand-in for the AndBase library's AbSlidingTabView (not served by any registry): a row of text
 * tabs over a ViewPager that pages the given fragments.
 */
package com.ab.view.sliding;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingTabView extends LinearLayout {

	private final LinearLayout mTabLayout;
	private final ViewPager mViewPager;
	private final List<TextView> mTabs = new ArrayList<TextView>();
	private final List<Fragment> mFragments = new ArrayList<Fragment>();
	private final FragmentPagerAdapter mAdapter;
	private int mTabTextColor;
	private int mTabSelectColor;
	private int mTabBackgroundResource;
	private int[] mTabPadding = new int[4];

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mViewPager = new ViewPager(context);
		// FragmentPagerAdapter tags its fragments with the pager's id, so the pager needs one.
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mAdapter = new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public void setTabTextColor(int color) {
		mTabTextColor = color;
		selectTab(mViewPager.getCurrentItem());
	}

	public void setTabSelectColor(int color) {
		mTabSelectColor = color;
		selectTab(mViewPager.getCurrentItem());
	}

	public void setTabBackgroundResource(int resId) {
		mTabBackgroundResource = resId;
		for (TextView tab : mTabs) {
			tab.setBackgroundResource(resId);
		}
	}

	public void setTabLayoutBackgroundResource(int resId) {
		mTabLayout.setBackgroundResource(resId);
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		mTabPadding = new int[] { left, top, right, bottom };
		for (TextView tab : mTabs) {
			tab.setPadding(left, top, right, bottom);
		}
	}

	public void addItemViews(List<String> tabTexts, List<Fragment> fragments) {
		for (int i = 0; i < tabTexts.size(); i++) {
			final int position = mFragments.size();
			TextView tab = new TextView(getContext());
			tab.setText(tabTexts.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(mTabPadding[0], mTabPadding[1], mTabPadding[2], mTabPadding[3]);
			if (mTabBackgroundResource != 0) {
				tab.setBackgroundResource(mTabBackgroundResource);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mTabs.add(tab);
			mFragments.add(fragments.get(i));
		}
		mAdapter.notifyDataSetChanged();
		selectTab(mViewPager.getCurrentItem());
	}

	public void removeAllItemViews() {
		mTabLayout.removeAllViews();
		mTabs.clear();
		mFragments.clear();
		mAdapter.notifyDataSetChanged();
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setSelected(i == position);
			mTabs.get(i).setTextColor(i == position ? mTabSelectColor : mTabTextColor);
		}
	}
}
