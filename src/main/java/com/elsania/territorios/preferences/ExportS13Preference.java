/*
 * Drives the S13 export settings screen: a PDF file checkbox, PDF and Excel output folders, the
 * PDF page count, links to the two configuration screens, and open and reset actions for an
 * S13.xlsx workbook in the asset folder. Pickers are started with startActivityForResult.
 * onActivityResult then stores the chosen URI and refreshes the matching summary. Permission
 * results come back through onRequestPermissionsResult, which reruns the open or reset action.
 * Static getters read the same keys without an instance. The Activity overload of GetFileS13Excel
 * creates the workbook and fills localized headers when it does not exist yet.
 */
package com.elsania.territorios.preferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.service.common.AppUtils;
import com.service.common.preferences.PreferenceBase;
import com.service.pdf.XlsExportPreferences;
import com.elsania.territorios.R;

import app.util.Messages;
import app.util.Strings;

import files.FileUtils;
import files.FileUtils.DocumentResult;

import spreadsheet.StyleSheet;

public class ExportS13Preference extends PreferenceBase
{
	public static final String KEY_prefExportS13Pdf = "prefExportS13Pdf";
	public static final String KEY_prefExportS13PdfUri = "prefExportS13PdfUri";
	private static final String KEY_prefExportS13Excel = "prefExportS13Excel";
	private static final String KEY_prefExportS13PdfPages = "prefExportS13PdfPages";
	private static final String KEY_prefExportS13PdfFolder = "prefExportS13PdfFolder";
	public static final String KEY_prefExportS13PdfFolderUri = "prefExportS13PdfFolderUri";
	private static final String KEY_prefExportS13ExcelFolder = "prefExportS13ExcelFolder";
	public static final String KEY_prefExportS13ExcelFolderUri = "prefExportS13ExcelFolderUri";
	public static final String KEY_prefExportS13PdfFile = "prefExportS13PdfFile";
	/**
	 * The page count is stored as an int under this key. GetS13PDFPages reads it with a default of
	 * 5.
	 */
	private static final String KEY_prefExportS13PdfPagesCount = "prefExportPdfPagesCount";
	/**
	 * These fields are set once in LoadPreferences; the static accessors below expose them to the
	 * anonymous listeners.
	 */
	private CheckBoxPreference prefExportS13Pdf;
	private PreferenceScreen prefExportS13Excel;
	private PreferenceScreen prefExportS13ExcelFolder;
	private PreferenceScreen prefExportS13PdfFolder;
	private PreferenceScreen prefExportPDFPages;
	/**
	 * Request codes shared by activity results and permission results.
	 */
	private static final int GET_S13PDF_FOLDER = 130;
	private static final int GET_S13EXCEL_FOLDER = 131;
	private static final int GET_S13PDF_FILE = 30;
	/**
	 * PERMISSION_OPEN_S13 has the same value as GET_S13PDF_FOLDER (130). openS13Excel passes that
	 * code when creating the workbook, so a granted permission reruns openS13Excel.
	 */
	public static final int PERMISSION_OPEN_S13 = GET_S13PDF_FOLDER;
	public static final int PERMISSION_RESET_S13 = 1300;

	public ExportS13Preference(final PreferenceActivity activity) {
		super(activity);
		LoadPreferences();
	}

	public ExportS13Preference(final PreferenceFragment fragment) {
		super(fragment);
		LoadPreferences();
	}

	private void LoadPreferences()
	{
		prefExportS13Pdf = (CheckBoxPreference) findPreference(KEY_prefExportS13Pdf);
		// The off summary comes from XlsExportPreferences; the on summary is set from the stored
		// PDF file name.
		prefExportS13Pdf.setSummaryOff(XlsExportPreferences.getSummaryPdfOff(mContext, R.string.preference_export_s13_pdf_title));
		SetSummaryS13PDFFile();
		prefExportS13Pdf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(final Preference preference, final Object newValue)
			{
				// Checking the box only starts a file picker and returns false, so the box stays
				// unchecked. saveS13PDFFile checks it only after a file is saved. Unchecking
				// releases the persisted URI grant and lets the change through.
				if (newValue.equals(true))
				{
					final Intent i = FileUtils.createPickFileIntent(mContext, KEY_prefExportS13PdfUri, KEY_prefExportS13PdfFile);
					startActivityForResult(i, GET_S13PDF_FILE);
					return false;
				}
				releasePersistableUriPermissionDocument(KEY_prefExportS13PdfUri);
				backupManagerDataChanged();
				return true;
			}
		});

		prefExportS13PdfFolder = (PreferenceScreen) findPreference(KEY_prefExportS13PdfFolder);
		SetSummaryExportS13PdfFolder();
		prefExportS13PdfFolder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(final Preference preference)
			{
				// The folder preference's title is passed along with the two keys where the picked
				// folder is later saved.
				final Intent i = FileUtils.createPickFolderIntent(mContext, KEY_prefExportS13PdfFolderUri, KEY_prefExportS13PdfFolder, (String) getPdfFolderPreference(ExportS13Preference.this).getTitle());
				startActivityForResult(i, GET_S13PDF_FOLDER);
				return true;
			}
		});

		prefExportPDFPages = (PreferenceScreen) findPreference(KEY_prefExportS13PdfPages);
		setSummaryPrefExportPDFPages();
		prefExportPDFPages.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public boolean onPreferenceClick(final Preference preference)
			{
				// The picker opens on the stored count and limits the choice to between 1 and 50.
				final int sel = GetS13PDFPages(mContext);
				AppUtils.showNumberPickerDialog(sel, 1, 50,
						getPdfPagesPreference(ExportS13Preference.this).getTitle().toString(),
						mContext.getString(R.string.preference_pdf_pages_summary),
						mActivity, 0, new AppUtils.InputConfirmListener()
				{
					@Override
					public void onOkClicked(int sel, String description) {
						// The saved value is parsed from the returned text, replacing the sel
						// argument.
						sel = AppUtils.parseInt(description);
						saveSettings(KEY_prefExportS13PdfPagesCount, sel);
						updatePdfPagesSummary(ExportS13Preference.this, sel);
					}
				});
				return true;
			}
		});

		PreferenceScreen cat = (PreferenceScreen) findPreference("prefExportS13PdfConf");
		cat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(final Preference preference) {
				// Hands an identifier string to the base class's openPreference, whose boolean
				// result becomes this click's result.
				return openPreference("PREFS_EXPORT_S13_PDF_CONFIGURE");
			}
		});

		prefExportS13Excel = (PreferenceScreen) findPreference(KEY_prefExportS13Excel);
		SetSummaryExportS13ExcelFile();
		prefExportS13Excel.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(final Preference preference) {
				// Opening may create the workbook first; see openS13Excel.
				openS13ExcelFromPreference(ExportS13Preference.this);
				return true;
			}
		});

		prefExportS13ExcelFolder = (PreferenceScreen) findPreference(KEY_prefExportS13ExcelFolder);
		SetSummaryExportS13ExcelFolder();
		prefExportS13ExcelFolder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(final Preference preference)
			{
				final Intent i = FileUtils.createPickFolderIntent(mContext, KEY_prefExportS13ExcelFolderUri,
						KEY_prefExportS13ExcelFolder, (String) getExcelFolderPreference(ExportS13Preference.this).getTitle());
				startActivityForResult(i, GET_S13EXCEL_FOLDER);
				return true;
			}
		});

		cat = (PreferenceScreen) findPreference("prefExportS13ExcelConf");
		cat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(final Preference preference) {
				return openPreference("PREFS_EXPORT_S13_EXCEL_CONFIGURE");
			}
		});

		// The reset asks for confirmation before resetS13ExcelFromDialog runs, because it deletes
		// the workbook.
		cat = (PreferenceScreen) findPreference("prefExportS13ExcelReset");
		cat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(final Preference preference) {
				new AlertDialog.Builder(mContext)
					.setIcon(AppUtils.getWarningIcon(mContext))
					.setTitle(R.string.preference_s13_excel_title_reset)
					.setMessage(Strings.joinLinesRes(mContext, R.string.preference_s13_summary_reset, R.string.confirm_cannot_be_undone))
					.setCancelable(true)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(final DialogInterface dialog, final int id)
						{
							resetS13ExcelFromDialog(ExportS13Preference.this);
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
				return true;
			}
		});
	}

	/**
	 * Both folder getters read a stored URI key together with a second key for the same folder.
	 */
	public static FileUtils.DocumentResult GetExportS13ExcelFolder(final Context context)
	{
		return FileUtils.getDocumentResult(context, KEY_prefExportS13ExcelFolderUri, KEY_prefExportS13ExcelFolder);
	}

	public static FileUtils.DocumentResult GetExportS13PdfFolder(final Context context)
	{
		return FileUtils.getDocumentResult(context, KEY_prefExportS13PdfFolderUri, KEY_prefExportS13PdfFolder);
	}

	/**
	 * Locates S13.xlsx in the asset folder without creating it, unlike the public overload that
	 * takes a request code.
	 */
	private static FileUtils.DocumentResult GetFileS13Excel(final Context context)
	{
		return GetFolderAssetFileResult(context, "S13.xlsx");
	}

	public static boolean GetS13PDFEnabled(final Context context)
	{
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getBoolean(KEY_prefExportS13Pdf, false);
	}

	public static FileUtils.DocumentResult GetS13PDFFile(final Context context)
	{
		// Built straight from the two PDF file keys; whether the file exists is not checked here.
		return new FileUtils.DocumentResult(context, KEY_prefExportS13PdfUri, KEY_prefExportS13PdfFile);
	}

	public static int GetS13PDFPages(final Context context)
	{
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// 5 pages is used until the user picks a count.
		return sharedPref.getInt(KEY_prefExportS13PdfPagesCount, 5);
	}

	static PreferenceScreen getPdfPagesPreference(final ExportS13Preference preference) {
		return preference.prefExportPDFPages;
	}

	static PreferenceScreen getExcelFolderPreference(final ExportS13Preference preference) {
		return preference.prefExportS13ExcelFolder;
	}

	static PreferenceScreen getPdfFolderPreference(final ExportS13Preference preference) {
		return preference.prefExportS13PdfFolder;
	}

	/**
	 * Static bridges let the anonymous listeners reach private instance methods.
	 */
	static void resetS13ExcelFromDialog(final ExportS13Preference preference) {
		preference.ResetS13Excel();
	}

	private void ResetS13Excel() {
		// When requestAccess returns false, nothing is cleared here. A later grant under
		// PERMISSION_RESET_S13 calls this method again.
		final DocumentResult result = GetFileS13Excel(mActivity);
		if (result.requestAccess(mActivity, PERMISSION_RESET_S13))
		{
			// An existing workbook without a persisted grant blocks the reset. The workbook file
			// is deleted and the stored row and column settings are cleared.
			if (result.exists(mContext) && !result.hasPersistablePermission(mActivity))
			{
				Messages.showToastRes(mContext, R.string.no_permission_for_files_in_folder_asset);
			}
			else
			{
				deleteFileS13Excel(mActivity);
				backupManagerDataChanged();
				Messages.showToastRes(mContext, R.string.preference_s13_excel_message_reset);
			}
		}
	}

	private void SetSummaryExportS13ExcelFile()
	{
		final DocumentResult result = GetFileS13Excel(mContext);
		// Shows the workbook's display name as it is now, whether or not it has been created.
		prefExportS13Excel.setSummary(result.getDisplayName(mContext));
	}

	private void SetSummaryExportS13ExcelFolder()
	{
		final DocumentResult result = GetExportS13ExcelFolder(mContext);
		prefExportS13ExcelFolder.setSummary(result.getDisplayPath(mContext));
	}

	private void SetSummaryExportS13PdfFolder()
	{
		final DocumentResult result = GetExportS13PdfFolder(mContext);
		prefExportS13PdfFolder.setSummary(result.getDisplayPath(mContext));
	}

	private void SetSummaryS13PDFFile()
	{
		final DocumentResult result = GetS13PDFFile(mContext);
		prefExportS13Pdf.setSummaryOn(result.getDisplayName(mContext));
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Cancelled pickers are ignored, so the stored settings stay unchanged. A failure while
		// saving is reported through handleException instead of propagating.
		if (resultCode == Activity.RESULT_OK)
		{
			try
			{
				switch (requestCode)
				{
					// folder asset chosen
					case 7642:
						// The workbook's location depends on the asset folder, so its summary is
						// refreshed after the folder is saved.
						saveFolderAsset(data);
						SetSummaryExportS13ExcelFile();
						break;
					case GET_S13PDF_FOLDER:
						saveS13PDFFolder(data);
						break;
					case GET_S13EXCEL_FOLDER:
						saveS13ExcelFolder(data);
						break;
					case GET_S13PDF_FILE:
						saveS13PDFFile(data);
						break;
					default:
				}
			}
			catch (final Exception ex)
			{
				Messages.handleException(ex, mActivity);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		// Only granted requests are acted on; a denial leaves the pending open or reset undone.
		if (AppUtils.isPermissionGranted(mActivity, requestCode, grantResults))
		{
			switch (requestCode)
			{
				case PERMISSION_OPEN_S13:
					openS13Excel();
					break;
				case PERMISSION_RESET_S13:
					ResetS13Excel();
					break;
				default:
			}
		}
	}

	/**
	 * Clears the row and column settings together with the file, so a recreated workbook starts
	 * from the resource defaults.
	 */
	public static void deleteFileS13Excel(final Context context)
	{
		FileUtils.deleteFile(context, GetFileS13Excel(context));
		ExportS13ExcelConfigurePreference.DeleteS13Defaults(context);
	}

	static void openS13ExcelFromPreference(final ExportS13Preference preference) {
		preference.openS13Excel();
	}

	static void updatePdfPagesSummary(final ExportS13Preference preference, final int sel) {
		preference.setSummaryPrefExportPDFPages(sel);
	}

	private void openS13Excel()
	{
		try
		{
			// When DefineFolderAsset returns true, nothing is opened here.
			if (!DefineFolderAsset())
			{
				// The workbook is created if it is missing. It is opened only if it exists
				// afterwards, and the summary is then refreshed with its name.
				final DocumentResult result = GetFileS13Excel(mActivity, GET_S13PDF_FOLDER);
				if (result.exists(mContext))
				{
					FileUtils.openFile(result.getUri(), mActivity, (String) prefExportS13Excel.getTitle());
					SetSummaryExportS13ExcelFile();
				}
			}
		}
		catch (final Exception ex)
		{
			Messages.handleException(ex, mActivity);
		}
	}

	private void saveS13ExcelFolder(final Intent data)
	{
		saveSettingsFolderWrite(data, KEY_prefExportS13ExcelFolderUri, KEY_prefExportS13ExcelFolder);
		SetSummaryExportS13ExcelFolder();
	}

	private void saveS13PDFFile(final Intent data)
	{
		// The checkbox is checked in code only when the file was saved, which matches the false
		// returned by the change listener.
		if (XlsExportPreferences.saveSettingsFilePDF(this, data, KEY_prefExportS13PdfUri, KEY_prefExportS13PdfFile))
		{
			SetSummaryS13PDFFile();
			prefExportS13Pdf.setChecked(true);
		}
	}

	private void saveS13PDFFolder(final Intent data)
	{
		saveSettingsFolderWrite(data, KEY_prefExportS13PdfFolderUri, KEY_prefExportS13PdfFolder);
		SetSummaryExportS13PdfFolder();
	}

	public static void setS13PDFEnabled(final Context context, final boolean validar)
	{
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Writes the flag directly, without going through the checkbox's change listener.
		sharedPref.edit().putBoolean(KEY_prefExportS13Pdf, validar).apply();
	}

	private void setSummaryPrefExportPDFPages() {
		final int sel = GetS13PDFPages(mContext);
		setSummaryPrefExportPDFPages(sel);
	}

	/**
	 * When the workbook is missing, creates the document in the asset folder, loads it into a
	 * StyleSheet, writes the localized headers and saves it, then returns a result for the new
	 * URI. In every other path the original result from the asset-folder lookup is returned. That
	 * includes a null URI, a failed load, an Error (shown with showError) or an Exception (passed
	 * to handleException).
	 */
	public static FileUtils.DocumentResult GetFileS13Excel(final Activity activity, final int requestCode)
	{
		final DocumentResult result = GetFileS13Excel(activity);
		if (!result.exists(activity))
		{
			final Uri uri = FileUtils.createDocumentUri(activity, PreferenceBase.GetFolderAsset(activity), "S13.xlsx", requestCode);
			if (uri != null)
			{
				try
				{
					final StyleSheet excel = new StyleSheet();
					if (excel.loadFromUri(activity, uri))
					{
						final String Title = activity.getString(R.string.form_title).toUpperCase();
						final String TitleBairro = activity.getString(R.string.title_township);
						final String TitleNumber = activity.getString(R.string.S13_form_number);
						// The asterisk on this label pairs with the one prefixed to the review
						// note, written at second index 45.
						final String TitleS139 = activity.getString(R.string.form_territory_book).concat("*");
						final String TitlePage = activity.getString(R.string.S13_form_page);
						final String TitleOrigin = activity.getString(R.string.S13_form_origem);
						final String TitleDate = activity.getString(R.string.S13_form_date);
						final String TitleRequiredReview = "*".concat(activity.getString(R.string.S13_form_review));

						final String congregationName = GeneralPreference.getCongregationName(activity);
						// The headers go to the sheet found by id 1.
						final StyleSheet.Sheet sheet = excel.findSheetById(1);

						// fill the localized header labels of the new template
						sheet.setTextZeroBased(0, 0, Title);
						sheet.setTextZeroBased(0, 1, TitleBairro);
						sheet.setTextZeroBased(0, 3, TitleNumber);
						sheet.setTextZeroBased(1, 3, TitleS139);
						// The page labels repeat at first indices 2, 4, 6 and 8 with second index
						// 3. The origin labels use the same first indices with second index 4, and
						// the date labels fill 3, 5, 7 and 9 at second index 4.
						sheet.setTextZeroBased(2, 3, TitlePage);
						sheet.setTextZeroBased(4, 3, TitlePage);
						sheet.setTextZeroBased(6, 3, TitlePage);
						sheet.setTextZeroBased(8, 3, TitlePage);
						sheet.setTextZeroBased(2, 4, TitleOrigin);
						sheet.setTextZeroBased(4, 4, TitleOrigin);
						sheet.setTextZeroBased(6, 4, TitleOrigin);
						sheet.setTextZeroBased(8, 4, TitleOrigin);
						sheet.setTextZeroBased(3, 4, TitleDate);
						sheet.setTextZeroBased(5, 4, TitleDate);
						sheet.setTextZeroBased(7, 4, TitleDate);
						sheet.setTextZeroBased(9, 4, TitleDate);
						sheet.setTextZeroBased(0, 45, TitleRequiredReview);

						// The congregation cell is left empty when no name is configured.
						if (!Strings.isNullOrEmpty(congregationName))
							sheet.setTextZeroBased(9, 46, congregationName);
						// The workbook is saved before the new result is returned, so callers find
						// the file already filled.
						excel.save(activity, uri);

						return new DocumentResult(uri);
					}
				}
				catch (final Error ex)
				{
					Messages.showError(ex, activity);
				}
				catch (final Exception ex)
				{
					Messages.handleException(ex, activity);
				}
			}
		}
		return result;
	}

	private void setSummaryPrefExportPDFPages(final int sel) {
		final Resources res = mContext.getResources();
		// The plural form follows the count. For example, 1 picks the singular form and 5 the
		// plural, and the number itself is formatted into the text.
		prefExportPDFPages.setSummary(res.getQuantityString(R.plurals.x_pages, sel, sel));
	}
}
