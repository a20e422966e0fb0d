/*
 * Builds the screen for exporting S12 workbooks to Excel and PDF: it finds the preferences
 * declared in the screen's XML, fills their summaries from stored settings and attaches click or
 * change listeners. Folder and file choices go out as picker intents and come back through
 * onActivityResult, which stores the chosen location and refreshes the matching summary.
 * Permission results come back through onRequestPermissionsResult, which reruns the open or reset
 * action that asked for them. The two workbooks live in the asset folder, and the Activity
 * overloads of GetFileS12x1/GetFileS12x4 create a missing one by filling its header cells with
 * localized text. Static getters let other code read the same stored keys without this screen.
 */
package com.elsania.territorios.preferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import app.util.Messages;
import app.util.Strings;

import com.elsania.territorios.R;
import com.service.common.AppUtils;
import com.service.common.AppUtils.InputConfirmListener;
import com.service.common.preferences.PreferenceBase;
import com.service.pdf.XlsExportPreferences;

import files.FileUtils;
import files.FileUtils.DocumentResult;

import spreadsheet.StyleSheet;
import spreadsheet.StyleSheet.Sheet;

public class ExportS12Preference extends PreferenceBase
{
	/**
	 * Preference widgets resolved in LoadPreferences; every SetSummary method dereferences them,
	 * so none may run before LoadPreferences has found them.
	 */
	private PreferenceScreen prefExportS12ExcelFolder;
	private PreferenceScreen prefExportS12Excelx1;
	private PreferenceScreen prefExportS12Excelx4;
	private PreferenceScreen prefExportS12PdfFolder;
	private PreferenceScreen prefExportPDFPages;
	private CheckBoxPreference prefExportS12Pdfx1;
	private CheckBoxPreference prefExportS12Pdfx4;
	/**
	 * Keys are passed to FileUtils in pairs, each Uri key with its partner key, to describe one
	 * stored folder or file location.
	 */
	private final static String KEY_prefExportS12ExcelFolder = "prefExportS12ExcelFolder";

	public static final String KEY_prefExportS12ExcelFolderUri = "prefExportS12ExcelFolderUri";
	public static final String KEY_prefExportS12Excelx1 = "prefExportS12Excelx1";
	public static final String KEY_prefExportS12Excelx4 = "prefExportS12Excelx4";
	private final static String KEY_prefExportS12PdfFolder = "prefExportS12PdfFolder";
	public static final String KEY_prefExportS12PdfFolderUri = "prefExportS12PdfFolderUri";
	public static final String KEY_prefExportS12Pdfx1 = "prefExportS12Pdfx1";
	public static final String KEY_prefExportS12Pdfx1File = "prefExportS12Pdfx1File";
	public static final String KEY_prefExportS12Pdfx1Uri = "prefExportS12Pdfx1Uri";
	public static final String KEY_prefExportS12Pdfx4 = "prefExportS12Pdfx4";
	public static final String KEY_prefExportS12Pdfx4File = "prefExportS12Pdfx4File";
	public static final String KEY_prefExportS12Pdfx4Uri = "prefExportS12Pdfx4Uri";
	/**
	 * Holds the PDF page count; GetS12PDFPages reads it with a default of 5, and the number picker
	 * limits new values to 1 through 25.
	 */
	private final static String KEY_prefExportS12PdfPagesCount = "prefExportS12PdfPagesCount";
	private final static String KEY_prefExportS12PdfPages = "prefExportS12PdfPages";

	/**
	 * Request codes for picker intents, matched in onActivityResult.
	 */
	private static final int GET_S12EXCEL_FOLDER = 112;
	private static final int GET_S12PDF_FOLDER = 120;
	private static final int GET_S12PDFx1_FILE = 121;
	private static final int GET_S12PDFx4_FILE = 124;

	/**
	 * Request codes matched in onRequestPermissionsResult. Two of them share the values 121 and
	 * 124 with the PDF file picker codes; the two switches handle them separately because activity
	 * results and permission results arrive through different callbacks.
	 */
	public static final int PERMISSION_OPEN_S12x1 = 121;
	public static final int PERMISSION_OPEN_S12x4 = 124;
	public static final int PERMISSION_RESET_S12 = 1200;

	/**
	 * LoadPreferences uses findPreference, mContext and mActivity inherited from PreferenceBase,
	 * so each constructor calls it only after super.
	 */
	public ExportS12Preference(PreferenceFragment fragment)
	{
		super(fragment);
		LoadPreferences();
	}

	public ExportS12Preference(PreferenceActivity activity)
	{
		super(activity);

		LoadPreferences();
	}

	/**
	 * Clears the asset folder through DeleteFolderAsset, then refreshes both workbook summaries so
	 * they match the new state.
	 */
	private void DeleteFolderAssetExport()
	{
		DeleteFolderAsset();

		// Actualiza listas archivos
		SetSummaryExportS12ExcelFilex1();
		SetSummaryExportS12ExcelFilex4();
	}

	/**
	 * Static so callers without this screen can read the same stored folder.
	 */
	public static FileUtils.DocumentResult GetExportS12ExcelFolder(Context context)
	{
		return FileUtils.getDocumentResult(context, KEY_prefExportS12ExcelFolderUri, KEY_prefExportS12ExcelFolder);
	}

	public static FileUtils.DocumentResult GetExportS12PdfFolder(Context context)
	{
		return FileUtils.getDocumentResult(context, KEY_prefExportS12PdfFolderUri, KEY_prefExportS12PdfFolder);
	}

	/**
	 * Looks the file up by name in the asset folder without creating it; the Activity overloads
	 * further down create a missing workbook.
	 */
	private static FileUtils.DocumentResult GetFileS12(Context context, String strFN)
	{
		return GetFolderAssetFileResult(context, strFN);
	}

	private static DocumentResult GetFileS12x1(Context context)
	{
		return GetFileS12(context, "S12x1.xlsx");
	}

	private static DocumentResult GetFileS12x4(Context context)
	{
		return GetFileS12(context, "S12x4.xlsx");
	}

	public static int GetS12PDFPages(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(KEY_prefExportS12PdfPagesCount, 5);
	}

	public static boolean GetS12PDFx1Enabled(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(KEY_prefExportS12Pdfx1, false);
	}

	public static FileUtils.DocumentResult GetS12PDFx1File(Context context)
	{
		return new DocumentResult(context, KEY_prefExportS12Pdfx1Uri, KEY_prefExportS12Pdfx1File);
	}

	public static boolean GetS12PDFx4Enabled(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(KEY_prefExportS12Pdfx4, false);
	}

	public static FileUtils.DocumentResult GetS12PDFx4File(Context context)
	{
		return new DocumentResult(context, KEY_prefExportS12Pdfx4Uri, KEY_prefExportS12Pdfx4File);
	}
	
	/**
	 * Wires every preference on the screen. Each cast assumes the XML declares that key with that
	 * preference type; a missing key leaves null and the next call on it throws.
	 */
	private void LoadPreferences()
	{
		prefExportS12Pdfx1 = (CheckBoxPreference)findPreference(KEY_prefExportS12Pdfx1);
		prefExportS12Pdfx1.setSummaryOff(XlsExportPreferences.getSummaryPdfOff(mContext, R.string.S12_desc));
		SetSummaryExportS12Pdfx1File();
		prefExportS12Pdfx1.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// Checking the box does not store true at once: the change is rejected and a file
				// picker opens. saveS12PDFx1File ticks the box only after a file is chosen, so a
				// cancelled picker leaves it off.
				if (newValue.equals(true))
				{
					Intent intent = FileUtils.createPickFileIntent(
							mContext,
							KEY_prefExportS12Pdfx1Uri,
							KEY_prefExportS12Pdfx1File);

					startActivityForResult(intent, GET_S12PDFx1_FILE);

					return false;
				}
				else
				{
					// Unchecking releases the persisted URI grant for the chosen file and tells
					// backup that settings changed; returning true lets the box store false.
					releasePersistableUriPermissionDocument(KEY_prefExportS12Pdfx1Uri);
					backupManagerDataChanged();
				}

				return true;
			}
		});
		prefExportS12Pdfx4 = (CheckBoxPreference)findPreference(KEY_prefExportS12Pdfx4);
		prefExportS12Pdfx4.setSummaryOff(XlsExportPreferences.getSummaryPdfOff(mContext, R.string.S_desc4));
		SetSummaryExportS12Pdfx4File();
		prefExportS12Pdfx4.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				if (newValue.equals(true))
				{
					Intent intent = FileUtils.createPickFileIntent(
							mContext,
							KEY_prefExportS12Pdfx4Uri,
							KEY_prefExportS12Pdfx4File);

					// PERMISSION_OPEN_S12x4 has the same value, 124, as GET_S12PDFx4_FILE, so
					// onActivityResult routes this result to saveS12PDFx4File.
					startActivityForResult(intent, PERMISSION_OPEN_S12x4);

					return false;
				}
				else
				{
					releasePersistableUriPermissionDocument(KEY_prefExportS12Pdfx4Uri);
					backupManagerDataChanged();
				}

				return true;
			}
		});
		prefExportS12PdfFolder = (PreferenceScreen)findPreference(KEY_prefExportS12PdfFolder);
		SetSummaryExportS12PdfFolder();
		prefExportS12PdfFolder.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				Intent intent = FileUtils.createPickFolderIntent(
						mContext,
						KEY_prefExportS12PdfFolderUri,
						KEY_prefExportS12PdfFolder,
						(String)prefExportS12PdfFolder.getTitle());

				// The picked folder comes back as GET_S12PDF_FOLDER and is saved by
				// saveS12PDFFolder.
				startActivityForResult(intent, GET_S12PDF_FOLDER);
				return true;
			}
		});
		prefExportPDFPages = (PreferenceScreen)findPreference(KEY_prefExportS12PdfPages);
		setSummaryPrefExportPDFPages();
		prefExportPDFPages.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// The picker starts at the stored count and accepts values from 1 to 25.
				AppUtils.showNumberPickerDialog(
						GetS12PDFPages(mContext),
						1,
						25,
						prefExportPDFPages.getTitle().toString(),
						mContext.getString(R.string.pref_allMaps_selectCount_title),
						mActivity,
						0,
						new InputConfirmListener()
						{
							@Override
							public void onOkClicked(int iNewValue, String strText)
							{
								// The saved count is parsed from strText rather than taken from
								// iNewValue; for example, the text 7 stores 7 and the summary
								// shows the plural text for 7.
								int iNewCount = AppUtils.parseInt(strText);
								saveSettings(KEY_prefExportS12PdfPagesCount, iNewCount);
								setSummaryPrefExportPDFPages(iNewCount);
							}
						});

				return true;
			}
		});
		// Opens a nested configuration screen by name; openPreference's return value becomes the
		// click result.
		PreferenceScreen pref = (PreferenceScreen)findPreference("prefExportS12PdfConf");
		pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				return openPreference("PREFS_EXPORT_S12_PDF_CONFIGURE");
			}
		});
		prefExportS12ExcelFolder = (PreferenceScreen)findPreference(KEY_prefExportS12ExcelFolder);
		SetSummaryExportS12ExcelFolder();
		prefExportS12ExcelFolder.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				Intent intent = FileUtils.createPickFolderIntent(
						mContext,
						KEY_prefExportS12ExcelFolderUri,
						KEY_prefExportS12ExcelFolder,
						(String)prefExportS12ExcelFolder.getTitle());

				startActivityForResult(intent, GET_S12EXCEL_FOLDER);
				return true;
			}
		});
		prefExportS12Excelx1 = (PreferenceScreen)findPreference(KEY_prefExportS12Excelx1);
		SetSummaryExportS12ExcelFilex1();
		prefExportS12Excelx1.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				openS12Excelx1();
				return true;
			}
		});
		prefExportS12Excelx4 = (PreferenceScreen)findPreference(KEY_prefExportS12Excelx4);
		SetSummaryExportS12ExcelFilex4();
		prefExportS12Excelx4.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				openS12Excelx4();
				return true;
			}
		});
		pref = (PreferenceScreen)findPreference("prefExportS12ExcelConf");
		pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				return openPreference("PREFS_EXPORT_S12_EXCEL_CONFIGURE");
			}
		});
		pref = (PreferenceScreen)findPreference("prefExportS12ExcelReset");
		pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				// Reset asks for confirmation first; only the OK button runs ResetS12, and Cancel
				// or a back press leaves everything unchanged.
				new AlertDialog.Builder(mContext)
				.setIcon(AppUtils.getWarningIcon(mContext))
				.setTitle(R.string.S12_title)
				.setMessage(Strings.joinLinesRes(mContext, R.string.templateFile_Use_S12, R.string.ExportExcel_Reset))
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ResetS12();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();

				return true;
			}
		});
	}

	private void ResetS12()
	{
		DocumentResult documentS12x1 = GetFileS12x1(mActivity);
		DocumentResult documentS12x4 = GetFileS12x4(mActivity);

		// Both requests use PERMISSION_RESET_S12; if either call returns false the reset does
		// nothing now, and a granted PERMISSION_RESET_S12 reruns ResetS12. Because of &&, the x4
		// request is made only after the x1 one returns true.
		if (documentS12x1.requestAccess(mActivity, PERMISSION_RESET_S12)
				&& documentS12x4.requestAccess(mActivity, PERMISSION_RESET_S12))
		{
			// A workbook that exists but can't be accessed is reported as open, and the reset
			// stops before any setting is touched.
			if ((documentS12x1.exists(mContext) && !documentS12x1.canAccess(mActivity))
					|| (documentS12x4.exists(mContext) && !documentS12x4.canAccess(mActivity)))
			{
				Messages.showToastRes(mContext, R.string.error_fileIsOpen);
				return;
			}

			// Eliminar uri carpeta
			releasePersistableUriPermissionDocument(KEY_prefExportS12ExcelFolderUri);

			// Eliminar propiedades
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
			// Removes the twelve prefExport12 layout keys and both Excel folder keys, so later
			// reads fall back to their defaults; apply writes the removals in the background.
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("prefExport12NumberCol");
			editor.remove("prefExport12NumberRow");
			editor.remove("prefExport12CityCol");
			editor.remove("prefExport12CityRow");
			editor.remove("prefExport12DescCol");
			editor.remove("prefExport12DescRow");
			editor.remove("prefExport12MapCol");
			editor.remove("prefExport12MapRow");
			editor.remove("prefExport12MapWidth");
			editor.remove("prefExport12MapHeight");
			editor.remove("prefExport12SepCol");
			editor.remove("prefExport12SepRow");
			editor.remove(ExportS12Preference.KEY_prefExportS12ExcelFolderUri);
			editor.remove(ExportS12Preference.KEY_prefExportS12ExcelFolder);
			editor.apply();

			// Restaurar archivos
			DeleteFolderAssetExport();

			// Backup is notified once, after all settings and files have changed.
			backupManagerDataChanged();

			Messages.showToastRes(mContext, R.string.configData_sqliteDone_recreate);
		}
	}

	/**
	 * These use the lookup that doesn't create files, so refreshing a summary never creates a
	 * workbook.
	 */
	private void SetSummaryExportS12ExcelFilex1()
	{
		prefExportS12Excelx1.setSummary(GetFileS12x1(mContext).getDisplayName(mContext));
	}

	private void SetSummaryExportS12ExcelFilex4()
	{
		prefExportS12Excelx4.setSummary(GetFileS12x4(mContext).getDisplayName(mContext));
	}

	private void SetSummaryExportS12ExcelFolder()
	{
		prefExportS12ExcelFolder.setSummary(GetExportS12ExcelFolder(mContext).getDisplayPath(mContext));
	}

	private void SetSummaryExportS12PdfFolder()
	{
		prefExportS12PdfFolder.setSummary(GetExportS12PdfFolder(mContext).getDisplayPath(mContext));
	}

	/**
	 * Only the checked summary shows the chosen PDF path; the unchecked summary was set once in
	 * LoadPreferences.
	 */
	private void SetSummaryExportS12Pdfx1File()
	{
		DocumentResult documentResult = GetS12PDFx1File(mContext);
		prefExportS12Pdfx1.setSummaryOn(documentResult.getDisplayPath(mContext));
	}

	private void SetSummaryExportS12Pdfx4File()
	{
		DocumentResult documentResult = GetS12PDFx4File(mContext);
		prefExportS12Pdfx4.setSummaryOn(documentResult.getDisplayPath(mContext));
	}

	/**
	 * Static deletion helpers for callers outside this screen; they resolve the file with the
	 * lookup that doesn't create it.
	 */
	public static void deleteFileS12x1(Context context)
	{
		FileUtils.deleteFile(context, GetFileS12x1(context));
	}

	public static void deleteFileS12x4(Context context)
	{
		FileUtils.deleteFile(context, GetFileS12x4(context));
	}
	
	/**
	 * Opens the x1 workbook in an external app. The method stops when DefineFolderAsset returns
	 * true; otherwise the lookup creates the workbook if it is missing. If a permission is needed
	 * first, onRequestPermissionsResult later reruns this method, and any failure is shown through
	 * Messages.handleException.
	 */
	private void openS12Excelx1()
	{
		try
		{
			// Define formato carpeta dentro de asset
			if (!DefineFolderAsset())
			{
				DocumentResult documentResult = GetFileS12x1(mActivity, PERMISSION_OPEN_S12x1);

				if (documentResult.exists(mContext))
				{
					FileUtils.openFile(documentResult.getUri(), mActivity, (String)prefExportS12Excelx1.getTitle());

					// The summary is refreshed after opening because the file may have just been
					// created.
					SetSummaryExportS12ExcelFilex1();
				}
			}
		}
		catch (Exception e)
		{
			Messages.handleException(e, mActivity);
		}
	}

	private void openS12Excelx4()
	{
		try
		{
			// Define formato carpeta dentro de asset
			if (!DefineFolderAsset())
			{
				DocumentResult documentResult = GetFileS12x4(mActivity, PERMISSION_OPEN_S12x4);

				if (documentResult.exists(mContext))
				{
					// Same flow as the x1 workbook, with the x4 file name, title and permission
					// code.
					FileUtils.openFile(documentResult.getUri(), mActivity, (String)prefExportS12Excelx4.getTitle());

					SetSummaryExportS12ExcelFilex4();
				}
			}
		}
		catch (Exception e)
		{
			Messages.handleException(e, mActivity);
		}
	}

	/**
	 * Stores the picked folder through the base class's write-folder save, then shows its path.
	 */
	private void saveS12ExcelFolder(Intent intent)
	{
		saveSettingsFolderWrite(intent, KEY_prefExportS12ExcelFolderUri, KEY_prefExportS12ExcelFolder);

		SetSummaryExportS12ExcelFolder();
	}

	private void saveS12PDFFolder(Intent data)
	{
		saveSettingsFolderWrite(data, KEY_prefExportS12PdfFolderUri, KEY_prefExportS12PdfFolder);

		SetSummaryExportS12PdfFolder();
	}

	private void saveS12PDFx1File(Intent data)
	{
		// The box is ticked only when XlsExportPreferences reports the file was saved.
		if (XlsExportPreferences.saveSettingsFilePDF(
				this,
				data,
				KEY_prefExportS12Pdfx1Uri,
				KEY_prefExportS12Pdfx1File))
		{
			SetSummaryExportS12Pdfx1File();

			prefExportS12Pdfx1.setChecked(true);
		}
	}

	/**
	 * Unlike the x1 variant, this always stores the file and ticks the box.
	 */
	private void saveS12PDFx4File(Intent data)
	{
		saveSettingsFile(data, KEY_prefExportS12Pdfx4Uri, KEY_prefExportS12Pdfx4File);

		SetSummaryExportS12Pdfx4File();

		prefExportS12Pdfx4.setChecked(true);
	}

	private void setSummaryPrefExportPDFPages()
	{
		setSummaryPrefExportPDFPages(GetS12PDFPages(mContext));
	}

	private void setSummaryPrefExportPDFPages(int iPages)
	{
		// The count is passed twice: once to choose the plural form and once to be formatted into
		// the text.
		prefExportPDFPages.setSummary(mContext.getResources().getQuantityString(R.plurals.pref_allMaps_SelectCount_summary, iPages, iPages));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK is ignored, so a cancelled PDF pick leaves its checkbox
		// unchecked.
		if (resultCode == Activity.RESULT_OK)
		{
			try
			{
				switch (requestCode)
				{
					case GET_S12EXCEL_FOLDER:
					{
						saveS12ExcelFolder(data);
						break;
					}

					case GET_S12PDF_FOLDER:
					{
						saveS12PDFFolder(data);
						break;
					}

					// Asset folder picked
					case 7642:
					{
						// Saving the asset folder changes where both workbooks are looked up, so
						// their summaries are refreshed.
						saveFolderAsset(data);

						// Actualiza listas archivos
						SetSummaryExportS12ExcelFilex1();
						SetSummaryExportS12ExcelFilex4();
						break;
					}

					case GET_S12PDFx1_FILE:
					{
						saveS12PDFx1File(data);
						break;
					}

					case GET_S12PDFx4_FILE:
					{
						saveS12PDFx4File(data);
						break;
					}
				}
			}
			catch (Exception e)
			{
				// A failure while saving any picked result is shown to the user instead of
				// propagating out of the callback.
				Messages.handleException(e, mActivity);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only granted requests retry their action; denied ones do nothing here.
		if (AppUtils.isPermissionGranted(mActivity, requestCode, grantResults))
		{
			switch (requestCode)
			{
				case PERMISSION_OPEN_S12x1:
				{
					openS12Excelx1();
					break;
				}

				case PERMISSION_OPEN_S12x4:
				{
					openS12Excelx4();
					break;
				}

				case PERMISSION_RESET_S12:
				{
					ResetS12();
					break;
				}
			}
		}
	}

	/**
	 * Returns the x1 workbook, creating it when missing. createDocumentUri makes S12x1.xlsx in the
	 * asset folder, asking for access with iRequestCode when needed. The new file is loaded as a
	 * StyleSheet, header cells on sheet 1 get localized text, and it is saved. On success the new
	 * URI is returned; a failed load or save, or anything thrown, deletes the new file and returns
	 * a result with a null URI. When descUri is null, the original missing result is returned
	 * unchanged.
	 */
	public static DocumentResult GetFileS12x1(Activity activity, int iRequestCode)
	{
		DocumentResult documentResult = GetFileS12x1(activity);

		if (!documentResult.exists(activity))
		{
			Uri descUri = FileUtils.createDocumentUri(
					activity,
					GetFolderAsset(activity),
					"S12x1.xlsx",
					iRequestCode);

			if (descUri != null)
			{
				try
				{
					StyleSheet xlssheet = new StyleSheet();

					if (xlssheet.loadFromUri(activity, descUri))
					{
						// The date and version labels get a trailing space; the congregation cell
						// falls back to a generic label when no name is set.
						String	sAppName = activity.getString(R.string.S12_print_title),
								sDateRevision = activity.getString(R.string.S12_print_dateRevision) + " ",
								sVersion = activity.getString(R.string.S12_print_version) + " ",
								sDesignWork = activity.getString(R.string.S12_print_designWork),
								sDesignWorkCheck = activity.getString(R.string.S12_print_designWorkCheck),
								sCongregation = GeneralPreference.getCongregationName(activity);

						if (Strings.isNullOrEmpty(sCongregation))
						{
							sCongregation = activity.getString(R.string.S12_print_congregation);
						}

						Sheet sht1 = xlssheet.findSheetById(1);
						// Indices are zero-based, so (1, 1) is the second column of the second
						// row.
						sht1.setTextZeroBased(1, 1, sAppName);
						sht1.setTextZeroBased(2, 2, sDateRevision);
						sht1.setTextZeroBased(6, 2, sVersion);
						sht1.setTextZeroBased(2, 8, sDesignWork);
						sht1.setTextZeroBased(2, 9, sDesignWorkCheck);
						sht1.setTextZeroBased(6, 8, sCongregation);

						if (xlssheet.save(activity, descUri))
						{
							return new DocumentResult(descUri);
						}
					}
				}
				catch (Error e)
				{
					Messages.showError(e, activity);
				}
				catch (Exception e)
				{
					Messages.handleException(e, activity);
				}

				// Reached after any failure: the new document is deleted so a later call does not
				// find a half-written file and skip creating it.
				FileUtils.deleteFile(activity, new DocumentResult(descUri));
				return new DocumentResult((Uri)null);
			}
		}

		return documentResult;
	}

	/**
	 * Works like the x1 variant, but writes the six header texts in four blocks, each offset by 11
	 * in one or both indices. For example, the app name goes to (1,1), (12,1), (1,12) and (12,12).
	 */
	public static DocumentResult GetFileS12x4(Activity activity, int iRequestCode)
	{
		DocumentResult documentResult = GetFileS12x4(activity);

		if (!documentResult.exists(activity))
		{
			Uri descUri = FileUtils.createDocumentUri(
					activity,
					GetFolderAsset(activity),
					"S12x4.xlsx",
					iRequestCode);

			if (descUri != null)
			{
				try
				{
					StyleSheet xlssheet = new StyleSheet();

					if (xlssheet.loadFromUri(activity, descUri))
					{
						String	sAppName = activity.getString(R.string.S12_print_title),
								sDateRevision = activity.getString(R.string.S12_print_dateRevision) + " ",
								sVersion = activity.getString(R.string.S12_print_version) + " ",
								sDesignWork = activity.getString(R.string.S12_print_designWork),
								sDesignWorkCheck = activity.getString(R.string.S12_print_designWorkCheck),
								sCongregation = GeneralPreference.getCongregationName(activity);

						if (Strings.isNullOrEmpty(sCongregation))
						{
							sCongregation = activity.getString(R.string.S12_print_congregation);
						}

						Sheet sht1 = xlssheet.findSheetById(1);
						sht1.setTextZeroBased(1, 1, sAppName);
						sht1.setTextZeroBased(2, 2, sDateRevision);
						sht1.setTextZeroBased(6, 2, sVersion);
						sht1.setTextZeroBased(2, 8, sDesignWork);
						sht1.setTextZeroBased(2, 9, sDesignWorkCheck);
						sht1.setTextZeroBased(6, 8, sCongregation);
						sht1.setTextZeroBased(12, 1, sAppName);
						sht1.setTextZeroBased(13, 2, sDateRevision);
						sht1.setTextZeroBased(17, 2, sVersion);
						sht1.setTextZeroBased(13, 8, sDesignWork);
						sht1.setTextZeroBased(13, 9, sDesignWorkCheck);
						sht1.setTextZeroBased(17, 8, sCongregation);
						sht1.setTextZeroBased(1, 12, sAppName);
						sht1.setTextZeroBased(2, 13, sDateRevision);
						sht1.setTextZeroBased(6, 13, sVersion);
						sht1.setTextZeroBased(2, 19, sDesignWork);
						sht1.setTextZeroBased(2, 20, sDesignWorkCheck);
						sht1.setTextZeroBased(6, 19, sCongregation);
						sht1.setTextZeroBased(12, 12, sAppName);
						sht1.setTextZeroBased(13, 13, sDateRevision);
						sht1.setTextZeroBased(17, 13, sVersion);
						sht1.setTextZeroBased(13, 19, sDesignWork);
						sht1.setTextZeroBased(13, 20, sDesignWorkCheck);
						sht1.setTextZeroBased(17, 19, sCongregation);

						if (xlssheet.save(activity, descUri))
						{
							return new DocumentResult(descUri);
						}
					}
				}
				catch (Error e)
				{
					Messages.showError(e, activity);
				}
				catch (Exception e)
				{
					Messages.handleException(e, activity);
				}

				FileUtils.deleteFile(activity, new DocumentResult(descUri));
				return new DocumentResult((Uri)null);
			}
		}

		return documentResult;
	}
}
