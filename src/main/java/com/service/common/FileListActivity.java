package com.service.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import app.drivebackup.DriveBackupManager;

/**
 * Picks a file from a folder listing: the user's Drive (extra "usingDrive") or the device's
 * storage. The extra "FilterTypeFile" is the mask of file types shown (FileListFragment). The
 * result carries the picked file: "FileName" (its path), and for Drive its id ("MapId") and
 * account ("Account"), else its address as the data.
 */
public class FileListActivity extends AppCompatActivity implements FileListFragment.FileOpenListener {

    public enum SortField {NOME, DATA, TAMANHO}

    private static final String KEY_FileResult = "FileResult";
    private static final String KEY_Modified = "Modified";

    private FileListFragment fragment;
    private DriveBackupManager driveLoader;

    public static boolean wasModified(Intent data) {
        return (data != null) && data.getBooleanExtra(KEY_Modified, false);
    }

    public static boolean isFileResult(Intent data) {
        return (data != null) && data.getBooleanExtra(KEY_FileResult, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);

        fragment = new FileListFragment();
        getSupportFragmentManager().beginTransaction().replace(content.getId(), fragment).commitNow();

        Intent intent = getIntent();
        if (intent.hasExtra("Title")) setTitle(intent.getStringExtra("Title"));
        int filterMask = intent.getIntExtra("FilterTypeFile", -1);
        if (intent.getBooleanExtra("usingDrive", false)) {
            // An activity is given so an authorization request can be answered (request 1020).
            driveLoader = new DriveBackupManager(this);
            driveLoader.setMimeFilter(filterMask);
            fragment.setLoader(driveLoader);
            fragment.setPickerOptions(filterMask, null, false, false, null);
            fragment.openPath(DriveBackupManager.getDefaultAccountName(this));
        } else {
            // The folder the caller names: a document tree ("TreeUri") or a plain folder ("FileName").
            String treeUri = intent.getStringExtra("TreeUri");
            String path = intent.getStringExtra("FileName");
            fragment.setPickerOptions(filterMask, null, false, treeUri != null,
                    treeUri != null ? DocumentFile.fromTreeUri(this, Uri.parse(treeUri)) : null);
            fragment.openPath(path != null && new File(path).isDirectory() ? path : Environment.getExternalStorageDirectory().getPath());
        }
    }

    @Override
    public void onEntryOpened(FileListFragment sender, FileListFragment.FileEntry parentEntry, FileListFragment.FileEntry selectedEntry) {
        if (selectedEntry == null) return;
        if (selectedEntry.isMoreEntry) {
            sender.forceReload();
        } else if (selectedEntry.isDirectory || selectedEntry.isBackEntry) {
            sender.loadDirectory(selectedEntry);
        } else {
            Intent result = new Intent();
            result.putExtra(KEY_FileResult, true);
            result.putExtra("FileName", selectedEntry.getPath());
            if (driveLoader != null) {
                result.putExtra("MapId", selectedEntry.documentId);
                result.putExtra("Account", DriveBackupManager.getDefaultAccountName(this));
            } else {
                result.setData(selectedEntry.documentUri != null ? selectedEntry.documentUri : Uri.fromFile(selectedEntry.file));
            }
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
