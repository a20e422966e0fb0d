/*
 * Builds the general settings screen on top of PreferenceBase. The constructor calls
 * LoadPreferences, which attaches listeners for overdue days, congregation name, map folder, the
 * visit list switch, sort options and the territories-worked menu. Static helpers read these
 * values from the default SharedPreferences for other screens. They also open dialogs that add,
 * rename and delete publisher groups, visit groups and territory types in TerritoryDatabase, and
 * every such action reopens its list afterwards. All group lists share
 * TerritoryActions.pendingListIds, which is cleared whenever a list opens. The multi-select
 * pickers use fixed request codes that onActivityResult sends back to TerritoryActions, and a
 * saved map folder may start a background import that drives a progress dialog through MyHandler.
 */
package com.elsania.territorios.preferences;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.BaseColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.service.colorpicker.ButtonColor;
import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.preferences.PreferenceBase;
import com.service.common.preferences.SimpleMenuPreference;
import com.elsania.territorios.PublisherListActivity;
import com.elsania.territorios.R;
import com.elsania.territorios.TerritoryActions;
import com.elsania.territorios.TerritoryListActivity;
import com.elsania.territorios.VisitListActivity;

import background.BackgroundPreference;
import app.text.TerritoryDatabase;
import app.util.Messages;
import app.util.Strings;

import files.FileUtils;

import java.lang.ref.WeakReference;

public class GeneralPreference extends PreferenceBase implements AppUtils.InputConfirmListener {
	/**
	 * Request code for the folder picker started by OpenPickFolderRead, and matched again in
	 * onActivityResult.
	 */
	public final static int GET_MAP_FOLDER = 36;
	/**
	 * Intent extra read in LoadPreferences; when true the folder picker opens at once and its
	 * result code is passed back to the launching activity.
	 */
	public final static String KEY_DefineMapFolder = "DefineMapFoder";
	private final static String KEY_prefConfCongregationName = "prefConfCongregationName";
	/**
	 * Stored as an int count of days; GetDaysOverdue falls back to 120 when nothing is saved.
	 */
	private final static String KEY_prefConfOverdue = "prefConfOverdue";
	private static final String KEY_prefConfVisitDo = "prefConfVisitDo";
	/**
	 * This key and KEY_prefDefaultTree are always handed together to FileUtils and
	 * saveSettingsFolderRead. ResetMapFolder releases the URI permission stored under the tree key
	 * and deletes both keys.
	 */
	public final static String KEY_prefDefaultFolder = "prefMapFolder";
	public final static String KEY_prefDefaultTree = "prefMapUri";
	private static final String KEY_prefTerritoriesWorked = "prefTerritoriesWorked";
	public final static int RESULT_PICK_FILE = 6270;
	/**
	 * These constants are both the stored value and the menu item ids of the territories-worked
	 * menu, so a clicked item id can be saved directly. OUT (0) is the default when nothing is
	 * stored.
	 */
	public final static int TERRITORY_WORKED_DATE_IN = 1;
	// valores armazenados nas preferencias
	public final static int TERRITORY_WORKED_DATE_OUT = 0;
	private PreferenceScreen prefConfCongregationName;
	private PreferenceScreen prefConfOverdue;
	private CheckBoxPreference prefConfVisitDo;
	private PreferenceScreen prefConfVisitDoGroups;
	private PreferenceScreen prefMapFolder;
	private SimpleMenuPreference prefTerritoriesWorked;
	/**
	 * Set once in LoadPreferences from the launching intent, and read in onActivityResult after
	 * the folder picker returns.
	 */
	private boolean defineMapFolder = false;

	/**
	 * preferências gerais usadas a partir de uma PreferenceActivity
	 * 
	 * @param activity activity que se comunicará
	 */
	public GeneralPreference(PreferenceActivity activity) {
		// LoadPreferences runs after the base constructor because it relies on findPreference,
		// mContext and mActivity from PreferenceBase.
		super(activity);
		LoadPreferences();
	}

	/**
	 * preferências gerais usadas a partir de um PreferenceFragment
	 * 
	 * @param fragment fragmento-pai
	 */
	public GeneralPreference(PreferenceFragment fragment) {
		super(fragment);
		LoadPreferences();
	}

	/**
	 * Returns true when the setting was never saved, so the visit list starts enabled.
	 */
	public static boolean DoVisitListEnabled(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getBoolean(KEY_prefConfVisitDo, true);
	}

	/**
	 * abre a lista de grupos de serviço
	 * 
	 * @param activity activity onde ira executar
	 */
	public static void OpenListGroupsService(final Activity activity) {
		// Clears the shared pending id list before the dialog opens. A non-empty list is what a
		// group creation links to its new group, as onNewTerritoryTypes shows.
		TerritoryActions.pendingListIds = "";
		TerritoryDatabase db = new TerritoryDatabase(activity, true);
		try {
			db.open();
			Cursor groupsCursor = db.getGroupsCursor();

			// Each callback opens its own database, makes one change and closes it. It then
			// reopens this list in finally, so the list is shown again even when the change
			// throws.
			AppUtils.showCursorDialogWithResId(groupsCursor, R.string.title_service_groups, activity, new AppUtils.SearchableGroupListener() {

				@Override
				public void onCancel() {
					OpenListGroupsService(activity);
				}

				@Override
				public boolean onDeleteGroup(long groupId) {
					TerritoryDatabase tDb = new TerritoryDatabase(activity, false);
					try {
						tDb.open();
						return tDb.deletePublisherGroup(groupId);
					} finally {
						tDb.close();
						OpenListGroupsService(activity);
					}
				}

				@Override
				public boolean onEditGroup(long groupId, String groupName, View customView) {
					TerritoryDatabase tDb = new TerritoryDatabase(activity, false);
					try {
						tDb.open();
						return tDb.renamePublisherGroup(groupId, groupName);
					} finally {
						tDb.close();
						OpenListGroupsService(activity);
					}
				}

				/**
				 * inserir um novo grupo de informações
				 * 
				 * @param groupName nome a inserir
				 */
				@Override
				public long onNewGroup(String groupName, View customView) {
					TerritoryDatabase tDb = new TerritoryDatabase(activity, false);
					try {
						tDb.open();
						return TerritoryActions.addNewAndLinkPending(groupName, tDb);
					} finally {
						tDb.close();
						OpenListGroupsService(activity);
					}
				}

				@Override
				public void onSearchClick(long groupId) {
					// Starts a multi-select publisher picker for this group; request code 2345 is
					// routed in onActivityResult only on RESULT_OK.
					Intent intent = new Intent(activity, PublisherListActivity.class);
					intent.putExtra("ForMultiSelection", true);
					intent.putExtra("IdParent", groupId);
					activity.startActivityForResult(intent, 2345);
				}
			});
		} finally {
			// Closed as soon as the dialog is shown; the callbacks never use this instance and
			// open their own.
			db.close();
		}
	}

	/**
	 * Unlike the other group lists, this dialog is built here with an AlertDialog and a custom
	 * adapter, so tapping a row opens an edit view holding the campaign flag and both colors.
	 */
	public static void OpenListGroupsTerritoryTypes(final Activity activity) {
		final TerritoryDatabase db = new TerritoryDatabase(activity, true);
		try {
			db.open();
			TerritoryActions.pendingListIds = "";
			final Cursor cursor = db.getTerritoryTypesCursor();
			// With a null cursor no dialog is shown and the method only closes the database.
			if (cursor != null)
				new AlertDialog.Builder(activity)
						.setTitle(R.string.title_territory_type)
						.setIcon(AppUtils.getErrorIcon(activity))
						.setAdapter(GetAdapterGroupsTerritoryTypes(cursor, activity),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// The position which indexes the same cursor that backs
										// the adapter, so moving to it selects the tapped row.
										cursor.moveToPosition(which);
										// The color columns may be null and are passed on as null
										// Integers, which the edit view receives unchanged.
										InputGroupTerritoryType(activity,
												cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)),
												cursor.getString(cursor.getColumnIndexOrThrow("Name")),
												cursor.getInt(cursor.getColumnIndexOrThrow("ForCampaign")),
												AppUtils.getIntOrNull(cursor, "ColorText"),
												AppUtils.getIntOrNull(cursor, "ColorBackground"),
												getCallbacksTerritoryType(activity));
									}
								})
						.setNegativeButton(R.string.lbl_close, null)
						.setNeutralButton(R.string.lbl_new, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The New button opens the same edit view with id -2, the marker
								// for a record not yet stored.
								InputGroupTerritoryTypeNew(activity, getCallbacksTerritoryType(activity));
							}
						}).show();
		} catch (Exception e) {
			// Any exception raised while building or showing the dialog is reported to the user;
			// the database is still closed in finally.
			Messages.handleException(e, activity);
		} finally {
			db.close();
		}
	}

	public static void OpenListGroupsVisitDo(final Activity activity) {
		TerritoryActions.pendingListIds = "";
		TerritoryDatabase db = new TerritoryDatabase(activity, true);
		try {
			db.open();
			// Same flow as OpenListGroupsService, backed by the visit-do group table.
			Cursor groupsCursor = db.getVisitDoGroupsCursor();

			AppUtils.showCursorDialogWithResId(groupsCursor, R.string.title_visitservice_groups_do, activity, new AppUtils.SearchableGroupListener() {

				@Override
				public void onCancel() {
					OpenListGroupsVisitDo(activity);
				}

				@Override
				public boolean onDeleteGroup(long groupId) {
					TerritoryDatabase tDb = new TerritoryDatabase(activity, false);
					try {
						tDb.open();
						return tDb.deleteVisitDoGroup(groupId);
					} finally {
						tDb.close();
						OpenListGroupsVisitDo(activity);
					}
				}

				@Override
				public boolean onEditGroup(long groupId, String groupName, View customView) {
					TerritoryDatabase tDb = new TerritoryDatabase(activity, false);
					try {
						tDb.open();
						return tDb.renameVisitDoGroup(groupId, groupName);
					} finally {
						tDb.close();
						OpenListGroupsVisitDo(activity);
					}
				}

				/**
				 * inserir um novo grupo de informações
				 * 
				 * @param groupName nome a inserir
				 */
				@Override
				public long onNewGroup(String groupName, View customView) {
					TerritoryDatabase tDb = new TerritoryDatabase(activity, false);
					try {
						tDb.open();
						return TerritoryActions.addNewAndLinkPendingZ(groupName, tDb);
					} finally {
						tDb.close();
						OpenListGroupsVisitDo(activity);
					}
				}

				@Override
				public void onSearchClick(long groupId) {
					// Visit picker flagged VisitDo, returning with request code 2365-10 = 2355 for
					// this list.
					Intent intent = new Intent(activity, VisitListActivity.class);
					intent.putExtra("ForMultiSelection", true);
					intent.putExtra("IdParent", groupId);
					intent.putExtra("VisitDo", true);
					activity.startActivityForResult(intent, 2355);
				}
			});
		} finally {
			db.close();
		}
	}

	public static void OpenListGroupsVisitNot(final Activity activity) {
		TerritoryActions.pendingListIds = "";
		TerritoryDatabase db = new TerritoryDatabase(activity, true);
		try {
			db.open();
			// Same flow as OpenListGroupsService, backed by the visit-not group table.
			Cursor groupsCursor = db.getVisitNotGroupsCursor();

			AppUtils.showCursorDialogWithResId(groupsCursor, R.string.title_visitservice_groups_not, activity, new AppUtils.SearchableGroupListener() {

				@Override
				public void onCancel() {
					OpenListGroupsVisitNot(activity);
				}

				@Override
				public boolean onDeleteGroup(long groupId) {
					TerritoryDatabase tDb = new TerritoryDatabase(activity, false);
					try {
						tDb.open();
						return tDb.deleteVisitNotGroup(groupId);
					} finally {
						tDb.close();
						OpenListGroupsVisitNot(activity);
					}
				}

				@Override
				public boolean onEditGroup(long groupId, String groupName, View customView) {
					TerritoryDatabase tDb = new TerritoryDatabase(activity, false);
					try {
						tDb.open();
						return tDb.renameVisitNotGroup(groupId, groupName);
					} finally {
						tDb.close();
						OpenListGroupsVisitNot(activity);
					}
				}

				/**
				 * inserir um novo grupo de informações
				 * 
				 * @param groupName nome a inserir
				 */
				@Override
				public long onNewGroup(String groupName, View customView) {
					TerritoryDatabase tDb = new TerritoryDatabase(activity, false);
					try {
						tDb.open();
						return TerritoryActions.addNewAndLinkPendingA(groupName, tDb);
					} finally {
						tDb.close();
						OpenListGroupsVisitNot(activity);
					}
				}

				@Override
				public void onSearchClick(long groupId) {
					// Visit picker flagged VisitNot; request code 2365 is routed in
					// onActivityResult.
					Intent intent = new Intent(activity, VisitListActivity.class);
					intent.putExtra("ForMultiSelection", true);
					intent.putExtra("IdParent", groupId);
					intent.putExtra("VisitNot", true);
					activity.startActivityForResult(intent, 2365);
				}
			});
		} finally {
			db.close();
		}
	}

	public static String getCongregationName(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns an empty string when unset; setSummaryCongregationName shows a hint text in that
		// case.
		return sharedPref.getString(KEY_prefConfCongregationName, "");
	}

	/**
	 * apaga a pasta de mapas definida e libera a permissão de acesso
	 * 
	 * @param context
	 */
	public static void ResetMapFolder(Context context) {
		// --- APAGAR CONFIGURAÇÃO PADRÃO DE PASTA ---

		PreferenceBase.releasePersistableUriPermissionDocument(context,
				GeneralPreference.KEY_prefDefaultTree);

		// The release receives only the key, so it runs while the tree setting still exists; the
		// two deletes then remove both keys.
		PreferenceBase.deleteSettings(context,
				GeneralPreference.KEY_prefDefaultTree);

		PreferenceBase.deleteSettings(context,
				GeneralPreference.KEY_prefDefaultFolder);
	}

	/**
	 * Builds work meant for a background thread. The import reports progress through the handler,
	 * and errors are reported by handleExceptionSafely. The finally block always sends message 0,
	 * which MyHandler treats as dismiss, so the dialog also closes after a failure.
	 */
	public static Runnable GetRunnableUpdatingUriFromFile(final Context context, final FileUtils.DocumentResult folder, final Handler progressHandler) {
		return new Runnable() {
			public void run() {
				// guardar a localização dos arquivos
				final TerritoryDatabase db = new TerritoryDatabase(context, false);
				try {
					db.open();
					db.importFromFolder(folder, progressHandler);
				} catch (Exception ex) {
					Messages.handleExceptionSafely(ex, context);
				} finally {
					db.close();
					// A null handler is allowed, in which case nothing is signalled when the
					// import ends.
					if (progressHandler != null)
						progressHandler.sendEmptyMessage(0);
				}
			}
		};
	}

	public static void InputGroupTerritoryTypeNew(Activity activity, AppUtils.GroupDialogListener callbacks) {
		// Passes -2 as the new-record marker, an empty name, forCampaign 1 and no colors.
		InputGroupTerritoryType(activity, -2, "", 1, null, null, callbacks);
	}

	/**
	 * Reads the values entered in the view prepared by InputGroupTerritoryType and inserts a row.
	 * Pending ids are linked only when the insert returned an id other than -1 and the list is not
	 * empty. The list is then cleared so those ids are not linked twice.
	 */
	public static long onNewTerritoryTypes(Context context, View customView) {
		TerritoryDatabase db = new TerritoryDatabase(context, false);
		try {
			// obter dados
			TextView tNome = (TextView) customView.findViewById(R.id.txt_name);
			CheckBox cForCampaign = (CheckBox) customView.findViewById(R.id.chkForCampaign);
			ButtonColor cColorText = (ButtonColor) customView.findViewById(R.id.btnColorText);
			ButtonColor cColorBackground = (ButtonColor) customView.findViewById(R.id.btnColorBackground);

			String name = tNome.getText().toString();
			int forCampaign = AppUtils.checkboxToInt(cForCampaign);
			Integer colorText = cColorText.getValueColor();
			Integer colorBackground = cColorBackground.getValueColor();

			// criar o registro
			db.open();
			long id = db.insertTerritoryType(name, forCampaign, colorText, colorBackground);
			if (id != -1 && !Strings.isNullOrEmpty(TerritoryActions.pendingListIds)) {
				// vincular items pendentes a grupo e limpar
				db.addToTerritoryTypes(TerritoryActions.pendingListIds, id);
				TerritoryActions.pendingListIds = "";
			}
			return id;
		} finally {
			db.close();
		}
	}

	public static int GetDaysOverdue(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to 120 days when nothing is stored.
		return sharedPref.getInt(KEY_prefConfOverdue, 120);
	}

	// data de hoje menos os dias de atraso configurados
	public static DateUtils.CalendarDate GetDateOverdue(Context context) {
		// Example: with the default 120 days the result is today moved back 120 days; a saved
		// value of 30 gives today minus 30.
		int days = GetDaysOverdue(context);
		DateUtils.CalendarDate date = DateUtils.today();
		date.addDays(-days);
		return date;
	}

	public static FileUtils.DocumentResult GetMapFolder(Context context) {
		return FileUtils.getDocumentResult(context,
				KEY_prefDefaultTree, KEY_prefDefaultFolder);
	}

	public static int getPrefTerritoriesWorked(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns TERRITORY_WORKED_DATE_OUT when the preference was never saved.
		return sharedPref.getInt(KEY_prefTerritoriesWorked, TERRITORY_WORKED_DATE_OUT);
	}

	// cria o indicador de andamento
	private static Handler getProgressHandler(Context context, final boolean useSpinner) {
		// The dialog cannot be cancelled, so it stays open until the handler receives message 0.
		// The max starts at 1 and is replaced when a negative message arrives.
		ProgressDialog mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setIcon(AppUtils.getAppIcon(context));
		mProgressDialog.setTitle(R.string.action_catalogue_maps_update);
		mProgressDialog.setMessage(context.getString(R.string.txt_searching));
		mProgressDialog.setCancelable(false);
		if (useSpinner)
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		else
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		mProgressDialog.setProgress(0);
		mProgressDialog.setMax(1);
		mProgressDialog.show();
		// MyHandler calls no explicit super constructor, so Handler() binds it to the calling
		// thread's Looper; this method must therefore run on the UI thread.
		return new MyHandler(mProgressDialog, useSpinner);
	}

	/**
	 * Callbacks for the territory-type edit dialog; every action, including cancel, reopens the
	 * territory-type list afterwards.
	 */
	private static AppUtils.SearchableGroupListener getCallbacksTerritoryType(final Activity activity) {
		return new AppUtils.SearchableGroupListener() {

			@Override
			public void onCancel() {
				// after Canceled, returns to previous dialog
				OpenListGroupsTerritoryTypes(activity);
			}

			@Override
			public boolean onDeleteGroup(long groupId) {
				TerritoryDatabase db = new TerritoryDatabase(activity, false);
				try {

					db.open();
					return db.deleteTerritoryType(groupId);
				} finally {
					db.close();
					OpenListGroupsTerritoryTypes(activity);
				}
			}

			/**
			 * Editar o tipo de território
			 * 
			 * @param groupId    registro a editar
			 * @param editText   nome informado
			 * @param customView visualização de onde os valores são lidos
			 */
			@Override
			public boolean onEditGroup(long groupId, String editText, View customView) {
				try {
					// The values are read from customView rather than editText, because the dialog
					// also holds the campaign checkbox and both colors.
					return onEditTerritoryTypes(activity, groupId, customView);
				} finally {
					OpenListGroupsTerritoryTypes(activity);
				}
			}

			/**
			 * inserir um novo grupo de informações
			 * 
			 * @param editText nome a inserir
			 */
			@Override
			public long onNewGroup(String editText, View customView) {
				try {
					return onNewTerritoryTypes(activity, customView);
				} finally {
					OpenListGroupsTerritoryTypes(activity);
				}
			}

			@Override
			public void onSearchClick(long groupId) {
				// Multi-select territory picker for this type; request code 1234 is routed in
				// onActivityResult.
				Intent intent = new Intent(activity, TerritoryListActivity.class);
				intent.putExtra("ForMultiSelection", true);
				intent.putExtra("IdParent", groupId);
				activity.startActivityForResult(intent, 1234);
			}
		};
	}

	/**
	 * Fills the custom layout with the record's values and hands it to the shared group edit
	 * dialog. For recordId -2 the campaign box is checked whatever forCampaign holds; otherwise it
	 * follows AppUtils.isOne(forCampaign).
	 */
	private static void InputGroupTerritoryType(Activity activity, long recordId, String name, int forCampaign, Integer colorText, Integer colorBackground, AppUtils.GroupDialogListener callbacks) {
		// obter entrada personalizada e inicializar os elementos
		View inputView = AppUtils.inflateLayout(activity, R.layout.dialog_group_simple);

		CheckBox cForCampaign = (CheckBox) inputView.findViewById(R.id.chkForCampaign);
		ButtonColor cColorText = (ButtonColor) inputView.findViewById(R.id.btnColorText);
		ButtonColor cColorBackground = (ButtonColor) inputView.findViewById(R.id.btnColorBackground);

		if (recordId == -2)
			// novo registro: marcado por padrão
			cForCampaign.setChecked(true);
		else
			cForCampaign.setChecked(AppUtils.isOne(forCampaign));
		cColorText.setColor(colorText);
		cColorBackground.setColor(colorBackground);

		AppUtils.showGroupEditDialogRes(name, recordId, activity, R.string.title_territory_type, R.string.lbl_new, inputView, callbacks);
	}

	/** adaptador com os tipos de território do banco de dados interno */
	public static SimpleCursorAdapter GetAdapterGroupsTerritoryTypes(Cursor mCursor, final Activity activity) {
		// The from and to arrays pair by index: Name goes to text1, ForCampaign to text2 and
		// ColorBackground to lbl_color.
		String[] from = new String[] {
				"Name",
				"ForCampaign",
				"ColorBackground"
		};
		int[] to = new int[] {
				android.R.id.text1,
				android.R.id.text2,
				R.id.lbl_color
		};
		SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(activity, R.layout.list_item_territory_type, mCursor, from, to, 0);
		// The binder handles the two flag and color columns itself. It returns false for Name so
		// that SimpleCursorAdapter applies its default text binding.
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// A null color sets the background to transparent, so a reused row view does not
				// keep the color of an earlier row.
				if (columnIndex == cursor.getColumnIndex("ColorBackground")) {
					// pintar a cor de fundo -- view
					if (cursor.isNull(columnIndex))
						view.setBackgroundColor(Color.TRANSPARENT);
					else
						view.setBackgroundColor(cursor.getInt(columnIndex));

					return true;
				} else if (columnIndex == cursor.getColumnIndex("ForCampaign")) {
					TextView txt = (TextView) view;
					// A null flag hides the label; 1 shows the campaign text and any other value
					// shows the usual-territory text.
					if (cursor.isNull(columnIndex)) {
						txt.setVisibility(View.GONE);
					} else {
						txt.setVisibility(View.VISIBLE);
						txt.setText((cursor.getInt(columnIndex) == 1 ? R.string.txt_campaign_territory_type : R.string.txt_usual_territory_type));
					}
					return true;
				}
				return false;
			}
		});

		return mAdapter;
	}

	/**
	 * Reads every field from the view before opening the database, then returns the result of
	 * updateTerritoryType.
	 */
	private static boolean onEditTerritoryTypes(Context context, long recordId, View customView) {
		// obter os componentes da janela, para leitura
		TextView tName = (TextView) customView.findViewById(R.id.txt_name);
		CheckBox cForCampaign = (CheckBox) customView.findViewById(R.id.chkForCampaign);
		ButtonColor cColorText = (ButtonColor) customView.findViewById(R.id.btnColorText);
		ButtonColor cColorBackground = (ButtonColor) customView.findViewById(R.id.btnColorBackground);

		String name = tName.getText().toString();
		int forCampaign = AppUtils.checkboxToInt(cForCampaign);
		Integer colorText = cColorText.getValueColor();
		Integer colorBackground = cColorBackground.getValueColor();

		TerritoryDatabase db = new TerritoryDatabase(context, false);
		try {

			// atualizar o registro
			db.open();
			return db.updateTerritoryType(recordId, name, forCampaign, colorText, colorBackground);
		} finally {
			db.close();
		}
	}

	/**
	 * ao ativar a lista de visitas, exibe um aviso conforme a verificação de uso
	 * em segundo plano
	 * 
	 * @param preference Preferencia alterada
	 */
	private boolean onPreferenceVisitDoChange(Preference preference, Object newValue) {
		// Acts only when the box is being switched on. The warning appears unless the
		// BackgroundPreference check returns ISFALSE. Every path returns true, so the change is
		// never rejected here.
		if (newValue.equals(Boolean.TRUE))
			if (new BackgroundPreference().check(mContext) == BackgroundPreference.TriState.ISFALSE)
				return true;
			else
				new AlertDialog.Builder(mContext)
						.setIcon(AppUtils.getWarningIcon(mContext))
						.setTitle(R.string.title_warning)
						.setMessage(mContext.getString(R.string.text_visitservice) + " " + mContext.getString(R.string.text_is_required_background_use))
						.setPositiveButton(android.R.string.ok, null)
						.show();
		return true;
	}

	private void LoadPreferences() {
		// Clicking opens a number picker limited to 30–999 with request code 0. The chosen value
		// arrives in this class's onOkClicked.
		prefConfOverdue = (PreferenceScreen) findPreference(KEY_prefConfOverdue);
		setSummaryConfOverdue();
		prefConfOverdue.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			/**
			 * caixa de seleção que define os dias de atraso
			 */
			@SuppressLint("NewApi")
			public boolean onPreferenceClick(Preference arg0) {
				int value = GetDaysOverdue(mContext);
				String txtday = prefConfOverdue.getTitle().toString();
				String txt = mContext.getString(R.string.text_days);
				AppUtils.showNumberPickerDialog(value, 30, 999, txtday, txt, mActivity,
						0, GeneralPreference.this);
				return true;
			}
		});

		((PreferenceScreen) findPreference("prefConfTerritoryTypes"))
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						OpenListGroupsTerritoryTypes(mActivity);
						return true;
					}
				});
		((PreferenceScreen) findPreference("prefConfPublisherGroups"))
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						OpenListGroupsService(mActivity);
						return true;
					}
				});

		prefMapFolder = (PreferenceScreen) findPreference(KEY_prefDefaultFolder);
		SetSummaryMapFolder();
		prefMapFolder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				OpenPickFolderRead();
				return true;
			}
		});

		// Extras may be null when the screen is opened without arguments; in that case the flag
		// stays false.
		Bundle extras = mActivity.getIntent().getExtras();
		defineMapFolder = extras != null && extras.getBoolean(KEY_DefineMapFolder, false);
		// abrir imediatamente a seleção da pasta de mapas
		if (defineMapFolder) {
			// The picker is started during construction, before the user touches any preference.
			OpenPickFolderRead();
		}

		prefConfCongregationName = (PreferenceScreen) findPreference(KEY_prefConfCongregationName);
		setSummaryCongregationName();
		prefConfCongregationName.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				AppUtils.InputConfirmListener callbacks = new AppUtils.InputConfirmListener() {
					@Override
					public void onOkClicked(int requestCode, String inputText) {
						// Saves under the clicked preference's key, which is
						// KEY_prefConfCongregationName, and refreshes the summary with the new
						// text.
						saveSettings(preference.getKey(), inputText);
						setSummaryCongregationName(inputText);
					}
				};
				AppUtils.showTextInputDialogFromRes(getCongregationName(mContext),
						R.string.title_congregation_name, R.string.txt_congregation_name,
						mActivity, 0, callbacks);
				return true;
			}
		});

		prefConfVisitDo = (CheckBoxPreference) findPreference(KEY_prefConfVisitDo);
		prefConfVisitDo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Only an accepted change toggles the dependent groups entry and notifies backup.
				// Returning false would keep the old checkbox state.
				if (onPreferenceVisitDoChange(preference, newValue)) {
					// prefConfVisitDoGroups is assigned further down in this method, but this
					// listener runs only on later user changes, when the field is already set.
					prefConfVisitDoGroups.setEnabled(newValue.equals(Boolean.TRUE));
					
					backupManagerDataChanged();
					return true;
				}
				return false;
			}
		});

		((PreferenceScreen) findPreference("prefConfVisitNotGroups"))
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						OpenListGroupsVisitNot(mActivity);
						return true;
					}
				});

		prefConfVisitDoGroups = (PreferenceScreen) findPreference("prefConfVisitDoGroups");
		// The initial enabled state mirrors the stored checkbox value.
		prefConfVisitDoGroups.setEnabled(prefConfVisitDo.isChecked());

		prefConfVisitDoGroups.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				OpenListGroupsVisitDo(mActivity);
				return true;
			}
		});

		// Both sort options only need the shared listener that notifies backup on change.
		Preference.OnPreferenceChangeListener prefListener = getPrefBackupChangeListener();
		((CheckBoxPreference) findPreference("prefConfSortAsNumber")).setOnPreferenceChangeListener(prefListener);
		((CheckBoxPreference) findPreference("prefConfLastNameFirst")).setOnPreferenceChangeListener(prefListener);

		prefTerritoriesWorked = (SimpleMenuPreference) findPreference(KEY_prefTerritoriesWorked);
		setTerritoriesWorkedSummary(getPrefTerritoriesWorked(mContext));
		prefTerritoriesWorked
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					/**
					 * menu para escolher a data considerada
					 */
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						// Menu item ids are the stored constants, so the click handler below can
						// save the item id directly.
						Menu simpleMenu = prefTerritoriesWorked.getSimpleMenu();
						simpleMenu.add(0, TERRITORY_WORKED_DATE_OUT, 0, R.string.title_territory_worked_date_start);
						simpleMenu.add(0, TERRITORY_WORKED_DATE_IN, 0, R.string.title_territory_worked_date_end);
						prefTerritoriesWorked.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								// Example: choosing the end-date item gives id 1, which is saved
								// and shown as the end-date summary.
								int value = item.getItemId();
								setTerritoriesWorkedSummary(value);
								savePrefTerritoriesWorked(value);
								return true;
							}
						});
						prefTerritoriesWorked.showSimpleMenu();
						return true;

					}
				});
	}

	/**
	 * abre a seleção da pasta de mapas
	 */
	private void OpenPickFolderRead() {
		Context context = this.mContext;
		// The preference title is passed to the picker intent together with the two folder keys.
		Intent pickFolderIntent = FileUtils.createPickFolderIntent(context, KEY_prefDefaultTree, KEY_prefDefaultFolder, (String) prefMapFolder.getTitle());
		startActivityForResult(pickFolderIntent, GET_MAP_FOLDER);
	}

	private void ResetMapFolder() {
		ResetMapFolder(mContext);
	}

	private void SetSummaryMapFolder() {
		// The summary combines the folder's display name with a help tip built from two string
		// resources.
		String summary = GetMapFolder(mContext).getDisplayName(mContext);
		prefMapFolder.setSummary(getSummaryTip(summary,
				Strings.joinWordsRes(mContext, R.string.help_scan_folder, R.string.files_web_type_extensions)));
	}

	private void UpdatingUriFromFile() {
		FileUtils.DocumentResult folder = GetMapFolder(mContext);
		// The progress handler is created here on the UI thread with a horizontal bar before the
		// import thread starts.
		new Thread(GetRunnableUpdatingUriFromFile(mContext, folder, getProgressHandler(mContext, false))).start();
	}

	private void saveMapFolder(Intent data) {
		saveSettingsFolderRead(data, KEY_prefDefaultTree, KEY_prefDefaultFolder);
		SetSummaryMapFolder();

		// The folder contents are imported only when FileUtils.needsSafUpdate() holds; otherwise
		// saving the setting and the summary is all that happens.
		if (FileUtils.needsSafUpdate())
			UpdatingUriFromFile();
	}

	private void savePrefTerritoriesWorked(int value) {
		saveSettings(KEY_prefTerritoriesWorked, value);
	}

	public static void setDoVisitListEnabled(Context context, boolean value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(KEY_prefConfVisitDo, value);
		editor.apply();
	}

	private void setSummaryConfOverdue() {
		setSummaryConfOverdue(String.valueOf(GetDaysOverdue(mContext)));
	}

	private void setSummaryConfOverdue(String string) {
		prefConfOverdue.setSummary(mContext.getString(R.string.text_days_overdue, string));
	}

	private void setSummaryCongregationName() {
		setSummaryCongregationName(getCongregationName(mContext));
	}

	private void setSummaryCongregationName(String inputText) {
		if (Strings.isNullOrEmpty(inputText))
			prefConfCongregationName.setSummary(R.string.txt_congregation_name);
		else
			prefConfCongregationName.setSummary(inputText);
	}

	private void setTerritoriesWorkedSummary(int value) {
		// Values other than 0 and 1 leave the summary unchanged.
		switch (value) {
			case TERRITORY_WORKED_DATE_OUT:
				prefTerritoriesWorked.setSummary(R.string.title_territory_worked_date_start);
				break;
			case TERRITORY_WORKED_DATE_IN:
				prefTerritoriesWorked.setSummary(R.string.title_territory_worked_date_end);
				break;
		}
	}

	@Override
	public void close() {
		dispose();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			switch (requestCode) {
				// All four picker codes share one path and are applied only when the picker
				// returns OK.
				case 2345:
				case 2355:
				case 2365:
				case 1234:
					// Request codes 2345, 2355, 2365 and 1234 come from the publisher-group,
					// visit-do, visit-not and territory-type search pickers. Their results are
					// applied only when the picker returns OK.
					if (resultCode == Activity.RESULT_OK)
						TerritoryActions.handleListGroupResult(requestCode, resultCode, data, mActivity);
					break;
				case GET_MAP_FOLDER:

					if (resultCode == Activity.RESULT_OK)
						saveMapFolder(data);
					// When the screen was opened to define the folder, the picker's result code,
					// OK or not, is returned to the caller with an empty intent.
					if (defineMapFolder)
						mActivity.setResult(resultCode, new Intent());
			}
		} catch (Exception ex) {
			// Any exception while handling a result is shown to the user instead of propagating.
			Messages.handleException(ex, mActivity);
		}
	}

	/**
	 * grava os dias de atraso escolhidos
	 */
	@Override
	public void onOkClicked(int requestCode, String inputText) {
		// The picker text is parsed for storage, while the summary shows the raw text as entered.
		saveSettings(KEY_prefConfOverdue, AppUtils.parseInt(inputText));
		setSummaryConfOverdue(inputText);
	}

	/**
	 * Message protocol: 0 dismisses the dialog, and a negative value -n resets progress and sets
	 * the max to n. A positive value updates the spinner message with its number or adds one to
	 * the bar. Example: -5 followed by five positive messages fills the bar 5 of 5, and 0 then
	 * closes it.
	 */
	private static class MyHandler extends Handler {
		/**
		 * A weak reference, so the handler does not keep the dialog alive; once the dialog is
		 * collected, incoming messages are ignored.
		 */
		private final WeakReference<ProgressDialog> mProgressDialog;
		private final boolean useSpinner;

		public MyHandler(ProgressDialog vProgressDialog, boolean vUseSpinner) {
			mProgressDialog = new WeakReference<ProgressDialog>(vProgressDialog);
			useSpinner = vUseSpinner;
		}

		@Override
		public void handleMessage(Message msg) {
			ProgressDialog progress = mProgressDialog.get();
			if (progress != null) {
				if (msg.what == 0) {
					progress.dismiss();
				} else {
					if (msg.what < 0) {
						// valor negativo define o novo máximo
						progress.setProgress(0);
						progress.setMax(-msg.what);
					} else {
						if (useSpinner)
							progress.setMessage(progress.getContext().getString(R.string.txt_searching) + " "
									+ String.valueOf(msg.what));
						else
							progress.incrementProgressBy(1);
					}
				}
			}
		}
	}

}
