/*
 * Keeps title visibility as a flag that gates every title and subtitle setter. Hiding stashes the
 * current texts in the pending fields and clears the bar; showing writes the pending texts back.
 * While hidden, setters only update the pending fields, so the latest value set appears when the
 * bar is shown again.
 */
package com.service.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

// Toolbar whose title and subtitle can be hidden and later restored.
public class MyToolbar extends Toolbar {

    public CharSequence pendingTitle;
    public CharSequence pendingSubtitle;
    public boolean showTitleEnabled = true;

    public MyToolbar(Context context) {
        super(context);
    }

    public MyToolbar(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setDisplayShowTitleEnabled(boolean showTitleEnabled) {
        // A repeated call with the same state returns early, so a second hide cannot overwrite the
        // stashed texts with the already cleared ones.
        if (this.showTitleEnabled != showTitleEnabled) {
            this.showTitleEnabled = showTitleEnabled;
            if (showTitleEnabled) {
                super.setTitle(pendingTitle);
                super.setSubtitle(pendingSubtitle);
            } else {
                pendingTitle = getTitle();
                pendingSubtitle = getSubtitle();
                super.setTitle(null);
                super.setSubtitle((CharSequence) null);
            }
        }
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (showTitleEnabled) {
            super.setSubtitle(subtitle);
        } else {
            pendingSubtitle = subtitle;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (showTitleEnabled) {
            super.setTitle(title);
        } else {
            pendingTitle = title;
        }
    }

    @Override
    public void setSubtitle(int resId) {
        if (showTitleEnabled) {
            super.setSubtitle(resId);
        } else {
            // The resource text is resolved right away, so the pending field always holds text
            // rather than an id.
            pendingSubtitle = getContext().getText(resId);
        }
    }

    @Override
    public void setTitle(int resId) {
        if (showTitleEnabled) {
            super.setTitle(resId);
        } else {
            pendingTitle = getContext().getText(resId);
        }
    }
}
