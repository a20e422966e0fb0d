/*
 * Gathers the file address of every export result held by the owning task and hands them all to a
 * single multi-file share, tagged with the task's request code.
 */
package com.elsania.territorios;

import android.content.DialogInterface;

import files.FileUtils;

import java.util.ArrayList;

class DialogPositiveClick implements DialogInterface.OnClickListener {
    final ShowDialogTask outer;

    DialogPositiveClick(ShowDialogTask outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList uris = new ArrayList();
        for (Object o : this.outer.items) {
            TerritoryActions.ExportResult result = (TerritoryActions.ExportResult) o;
            uris.add(result.fileUri);
        }
            FileUtils.shareFiles(this.outer.activity, uris, this.outer.requestCode);

    }
}
