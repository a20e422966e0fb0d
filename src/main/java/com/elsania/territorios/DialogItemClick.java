/*
 * Opens the share sheet for the one exported file whose row was tapped in the export dialog.
 * Position i indexes both this listener's row list and the owning task's export results, so the
 * two lists must keep the same order and length.
 */
package com.elsania.territorios;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.service.common.AppUtils;

import files.FileUtils;

import java.util.List;

class DialogItemClick implements AdapterView.OnItemClickListener {
    final ShowDialogTask outer;
    final List listItems;

    DialogItemClick(ShowDialogTask outer, List listItems) {
        this.outer = outer;
        this.listItems = listItems;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int i, long id) {
        AppUtils.ListItem item = (AppUtils.ListItem)this.listItems.get(i);
        Uri fileUri = ((TerritoryActions.ExportResult)this.outer.items.get(i)).fileUri;
        // The share code combines the dialog's baseId with the row position, so each row gets its
        // own code.
        FileUtils.showShareDialog(this.outer.shareAction, fileUri, this.outer.activity,
                item.getText(), item.toString(), TerritoryActions.encodeWithCode(this.outer.baseId, i),
                this.outer.iconResId, null, this.outer.label);
    }
}
