/*
 * Builds one tab of a bottom navigation row: it inflates the tab layout, appends it to the given
 * LinearLayout with an equal share of the row's width, and reports taps to the listener. The owner
 * fills in title, icon, index and visibility afterwards through setters that update the views
 * directly.
 */
package com.service.common.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.list.IdRes;
import app.list.LayoutRes;

public class BottomNavigationTab {
	private String title;
	/**
	 * Stays -1 until the owner calls setIndex.
	 */
	private int index = -1;
    private View view;
    private TextView titleView;
	private ImageView iconView;
    private boolean selected;
	private boolean visible;
    private BottomNavigation.OnMenuItemSelectedListener listener;

	private int iconResource = -1;

	public BottomNavigationTab(LayoutInflater layoutInflater, LinearLayout parent, BottomNavigation.OnMenuItemSelectedListener listener) {
		// Inflated without a parent so that addView below supplies LinearLayout params, which
		// makes the cast two lines down valid.
		view = layoutInflater.inflate(LayoutRes.bottomNavigationTab, null);
        titleView = view.findViewById(IdRes.bottomTabTitle);
		iconView = view.findViewById(IdRes.bottomTabIcon);
		parent.addView(view);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
		// Zero width with weight 1 gives every tab an equal slice of the row; with three tabs each
		// takes a third.
		lp.weight = 1;
        lp.width = 0;
        view.setLayoutParams(lp);
		this.listener = listener; 
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenuItemSelected(BottomNavigationTab.this);
				// The flag flips only after the listener has run.
				selected = !selected;
			}
		});
	}

	public int getIndex() { return index; }
    
	public void setTitle(String title) {
    	this.title = title;
        titleView.setText(title);
    }

    public void setIndex(int index) {
        this.index = index;
    }
    
    public void setIconResource(int resourceId) {
		iconResource = resourceId;
		iconView.setImageResource(resourceId);
	}

    public void setVisible(boolean visible) {
        this.visible = visible;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
