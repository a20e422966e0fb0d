/*
 * A custom bottom bar view that inflates its own layout into itself and builds tabs on request.
 * Each addItem call resolves the title string, creates a BottomNavigationTab against the inner
 * container with the listener value held at that moment, and stores the tab by the caller's id.
 * Set the listener before adding items, or earlier tabs keep the old value.
 */
package com.service.common.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsania.territorios.R;

import java.util.HashMap;

public class BottomNavigation extends LinearLayout {

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(BottomNavigationTab tab);
    }

    public final Context context;
    public final LinearLayout container;
    public final LayoutInflater inflater;
    /**
     * Raw map from the boxed item id to its tab; a repeated id replaces the stored entry.
     */
    public final HashMap items;
    public OnMenuItemSelectedListener listener = null;

    public BottomNavigation(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.com_bottom_navigation_view,
                this, true);
        // Must run after inflate, because the container only exists once the layout is attached to
        // this view.
        container = findViewById(R.id.linearLayout);
        items = new HashMap();
    }

    public final void addItem(final int id, final int title, final int icon) {
        final String str = context.getString(title);
        final BottomNavigationTab item = new BottomNavigationTab(inflater,
                container, listener);
        item.setTitle(str);
        item.setIconResource(icon);
        item.setIndex(id);
        item.setVisible(true);
        items.put(id, item);
    }

    public void setBackgroundColorId(final int backgroundColor) {
        final View linearLayout =
                findViewById(R.id.linearLayout0);
        // The argument is a color resource id; API 23 and above resolve it through
        // Context.getColor, older versions through Resources.getColor.
        linearLayout.setBackgroundColor(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        context.getColor(backgroundColor) :
                        context.getResources().getColor(backgroundColor));
    }

    public void setOnMenuItemSelectedListener(final OnMenuItemSelectedListener selItem) {
        listener = selItem;
    }
}
