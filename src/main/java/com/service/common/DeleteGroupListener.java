/*
 * Neutral delete button of the group edit dialog: it opens a second confirmation titled with the
 * group name and keeps the activity, listener and id in fields that DeleteConfirmListener reads
 * back. OK deletes through that listener, and Cancel reports onCancel to an EditableGroupListener.
 */
package com.service.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.list.StringRes;

class DeleteGroupListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String title;
    final AppUtils.GroupDialogListener listener;
    final long groupId;

    DeleteGroupListener(Activity activity, String title, AppUtils.GroupDialogListener listener, long groupId) {
        this.activity = activity;
        this.title = title;
        this.listener = listener;
        this.groupId = groupId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The confirmation is a new dialog. The edit dialog is already dismissed by the button
        // click, so Cancel here does not return to editing.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setIcon(AppUtils.getWarningIcon(activity))
                .setMessage(StringRes.deleteConfirmation)
                .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // User clicked deny
                        if (listener instanceof AppUtils.EditableGroupListener) {
                            ((AppUtils.EditableGroupListener) listener).onCancel();
                        }
                    }
                }).show();
    }
}
