/*
 * Drawer row whose checked state recolors it: checked rows get the checked background and a
 * highlight color on title and icon, and unchecked rows get a transparent background, the item
 * text color and either the drawer icon color or no filter. The highlight comes from the
 * checkedColor attribute, else from the primary color. setChecked needs the title view, while the
 * icon may be absent.
 */
package com.service.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.service.common.widgets.ListItemClickable;

import app.list.AppResources;
import app.list.IdRes;
import app.list.StyleableAttrs;

/**
 * Item do drawer que pinta o texto e o ícone com a cor de destaque quando está marcado.
 */
public class DrawerListItemClickable extends ListItemClickable{

    private TextView titleView;
    private ImageView iconView;
    /**
     * Zero means no color was chosen, so a checkedColor of 0 also falls back to the primary color.
     */
    private int customColor = 0;

    // Caso true, o ícone fica sem filtro de cor quando o item não está marcado
    private boolean tintIcon = false;

    public DrawerListItemClickable(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.DrawerListItemClickable);
            tintIcon = typedArray.getBoolean(StyleableAttrs.DrawerListItemClickable_keepIconColors, false);
            customColor = typedArray.getColor(StyleableAttrs.DrawerListItemClickable_checkedColor, customColor);
            typedArray.recycle();
        }
    }

    /**
     * Fills customColor with the primary color on first use and keeps it, so later calls return
     * the cached value.
     */
    private int resolveColor(){
        if(customColor == 0){
            customColor = AppUtils.getPrimaryColor(context);
        }
        return customColor;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(android.R.id.text1);
        iconView = findViewById(IdRes.icon);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundResource(checked ? AppResources.drawer_checked_background : android.R.color.transparent);
        if(checked){
            titleView.setTextColor(resolveColor());
        }else{
            // From API 23 the color comes from the context, and older versions use the resource
            // lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titleView.setTextColor(context.getColor(AppResources.item_text_color));
            }else{
                titleView.setTextColor(getResources().getColor(AppResources.item_text_color));
            }
        }

        if(iconView != null) {
            Drawable iconDrawable = iconView.getDrawable();
            if (iconDrawable != null) {
                if(checked) {
                    // mutate keeps the filter on this drawable instead of on every drawable
                    // sharing its state, and SRC_ATOP tints the opaque pixels while keeping
                    // transparency.
                    iconDrawable.mutate().setColorFilter(resolveColor(), PorterDuff.Mode.SRC_ATOP);
                }else{
                    if(tintIcon){
                        iconDrawable.mutate().clearColorFilter();
                    }else{
                        iconDrawable.mutate().setColorFilter(getResources().getColor(AppResources.drawer_icon_color), PorterDuff.Mode.SRC_ATOP);
                    }
                }   iconView.setImageDrawable(iconDrawable);
            }
        }
    }
}
