/*
 * Backs up nine named preference files through one SharedPreferencesBackupHelper registered as
 * prefLocal. After a restore, it removes export and map location entries from the default
 * preferences. For each S13 and S12 PDF export, whether a Uri entry is present decides which pair
 * of keys is removed. Folder Uri and map entries are removed unconditionally, and all removals are
 * written together by one apply().
 */
package com.elsania.territorios;

import android.app.backup.SharedPreferencesBackupHelper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.list.BaseBackupAgent;

import files.FileUtils;

public class MyBackupAgentLocal extends BaseBackupAgent 
{
  @Override 
  public void onCreate() 
  {  
    super.onCreate();
    addHelper("prefLocal", new SharedPreferencesBackupHelper(this, "assignments", "campaign", "publisher", "publishers", "territory", "territories", "toAssign", "toReturn", "visit"));
  }

  @Override
  public void onRestoreFinished() 
  {  
    super.onRestoreFinished();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor editor = prefs.edit();
    
    // contains() reads the restored values, while removals stay pending in the editor until
    // apply(), so later checks still see the original entries. With a Uri entry, the base and Uri
    // keys go and the File key stays; without one, the base and File keys go only when
    // FileUtils.useDocumentProvider() is true.
    if (prefs.contains("prefExportS13PdfUri")) {
      editor.remove("prefExportS13Pdf");
      editor.remove("prefExportS13PdfUri");
    }
    else if (FileUtils.useDocumentProvider()) {
      editor.remove("prefExportS13Pdf");
      editor.remove("prefExportS13PdfFile");
    }
    
    // Folder Uri entries are dropped whatever was restored; the same holds for the S12 folders and
    // the map entries below.
    editor.remove("prefExportS13PdfFolderUri");
    editor.remove("prefExportS13ExcelFolderUri");

    if (prefs.contains("prefExportS12Pdfx1Uri")) {
      editor.remove("prefExportS12Pdfx1");
      editor.remove("prefExportS12Pdfx1Uri");
    }
    else if (FileUtils.useDocumentProvider()) {
      editor.remove("prefExportS12Pdfx1");
      editor.remove("prefExportS12Pdfx1File");
    }
    
    if (prefs.contains("prefExportS12Pdfx4Uri")) {
      editor.remove("prefExportS12Pdfx4");
      editor.remove("prefExportS12Pdfx4Uri");
    }
    else if (FileUtils.useDocumentProvider()) {
      editor.remove("prefExportS12Pdfx4");
      editor.remove("prefExportS12Pdfx4File");
    }

    editor.remove("prefExportS12PdfFolderUri");
    editor.remove("prefExportS12ExcelFolderUri");
    
    editor.remove("prefMapUri");
    editor.remove("prefMapFolder");

    editor.apply();
  }
}
