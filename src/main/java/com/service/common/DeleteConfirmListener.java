/*
 * OK handler of the delete confirmation: calls onDeleteGroup on the owner's listener, cast to
 * EditableGroupListener, and refreshes only on true.
 */
package com.service.common;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteGroupListener owner;

    DeleteConfirmListener(DeleteGroupListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (((AppUtils.EditableGroupListener) owner.listener).onDeleteGroup(owner.groupId)) {
            AppUtils.refreshIfNeeded(owner.activity);
        }
    }
}
