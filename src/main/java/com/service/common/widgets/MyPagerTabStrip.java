/*
 * Pager tab strip that takes its indicator colour from the app's primary colour and its background
 * and text colours from resources, all applied once in the constructor.
 */
package com.service.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import app.list.AppResources;

import com.service.common.AppUtils;

/**
 * Marks the strip as a ViewPager decoration so that the pager lays it out beside its pages.
 */
@ViewPager.DecorView
public class MyPagerTabStrip extends PagerTabStrip {

	public MyPagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTabIndicatorColor(AppUtils.getPrimaryColor(context));
		setBackgroundColor(context.getResources().getColor(AppResources.tab_strip_background));
		this.setTextColor(context.getResources().getColor(AppResources.tab_strip_text));
	}
}
