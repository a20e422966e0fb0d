/*
 * Builds and shows a non-cancelable list dialog with one two-line row for each export result. The
 * Share button and a tap on a row are wired back to this object. Its fields are the state those
 * two listener classes read: the export results, the activity, icon, request code, share action,
 * base id and label. It touches views, so it has to run on the main thread; showListGroupDialog
 * posts it there.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.app.AlertDialog;

import com.service.common.AppUtils;

import files.FileUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.Messages;
import app.util.Strings;

class ShowDialogTask implements Runnable {
    final List items;
    final Activity activity;
    final int titleResId;
    final int iconResId;
    final int requestCode;
    final FileUtils.ShareAction shareAction;
    final long baseId;
    final String label;

    ShowDialogTask(List items, Activity activity, int titleResId, int iconResId, int requestCode, FileUtils.ShareAction shareAction, long baseId, String label) {
        this.items = items;
        this.activity = activity;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.requestCode = requestCode;
        this.shareAction = shareAction;
        this.baseId = baseId;
        this.label = label;
    }

    @Override
    public void run() {
        try {
            List menuItems = new ArrayList();
            // Running counter, so each row's id is its position: 0, 1, 2 and so on.
            int filesShared = 0;

            for (Object o : this.items) {
                TerritoryActions.ExportResult result = (TerritoryActions.ExportResult) o;
                // The caption is built from the result's number and name joined by " - ", for
                // example "12 - North", plus the territories text.
                String caption = Strings.joinWithSuffixResText(this.activity, R.string.territories, result.number.concat(" - ").concat(result.name));
                AppUtils.ListItem item = new AppUtils.ListItem(filesShared++, this.activity.getString(this.titleResId), caption);
                menuItems.add(item);
            }
            AlertDialog dialog = new AlertDialog.Builder(this.activity)
                    .setTitle(this.titleResId)
                    .setIcon(AppUtils.getDefaultTintedDrawable(this.activity, this.iconResId))
                    .setAdapter(AppUtils.buildTwoLineAdapter(this.activity, menuItems), null)
                    .setCancelable(false)
                    .setPositiveButton(R.string.share, new DialogPositiveClick(this))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            // setAdapter was given no listener, so this handler is attached to the list view after
            // show(). It makes a row tap share only that row's file.
            dialog.getListView().setOnItemClickListener(new DialogItemClick(this, menuItems));

        dialog.show();

    }
        catch (Exception e) {
            // Any failure while building the rows or the dialog is reported through the app's
            // handler, so it does not escape the posted task.
            Messages.handleException(e, this.activity);
        }
        }

}
