/*
 * Shows the map pictures of one territory as a vertical stack of TerritoryItemView rows and offers
 * capture, browse and backup actions for them. MapLoader runs loadMapsFromDb off the UI thread;
 * that method merges map rows from TerritoryDatabase (local documents and Drive files) with image
 * files found in the configured map folder. onLoadFinished passes the list to showLoadedMaps,
 * whose MapActionListener confirms delete or reset and then calls reloadList to run the loader
 * again. The territory is identified by mapId and number, read from the "_id" and "Number" keys,
 * and those same keys are written by saveState.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.service.common.AppUtils;
import com.service.placepicker.EditTextPlace;
import com.elsania.territorios.TerritoryItemView.TerritoryItem;
import com.elsania.territorios.preferences.GeneralPreference;

import list.DataLoader;
import app.list.ListFragmentBase;

import app.text.TerritoryDatabase;

import app.db.ImageLoader;

import app.drivebackup.DriveBackupManager;
import app.drivebackup.DriveBackupManager.FileStatus;

import app.util.Messages;
import app.util.Strings;

import files.FileUtils;
import files.FileUtils.DocumentResult;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapListFragment extends ListFragmentBase implements LoaderManager.LoaderCallbacks<List> {

	/**
	 * Territory id whose maps are listed; -1 when the arguments lack "_id", but it stays 0 when
	 * there are no arguments at all.
	 */
	private long mapId;
	/**
	 * Territory number used to match map file names, and the base of capture file names;
	 * showMapMenu may replace it.
	 */
	private String number;
	private LinearLayout containerLayout;
	private TextView emptyView;
	/**
	 * When true, the first creation (no saved state) with a known mapId calls resetTerritoryMaps
	 * before anything is loaded.
	 */
	public boolean loadOnCreate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loaderCallbacks=this;
		Bundle arguments=getArguments();
		if(arguments!=null) {
			this.mapId=arguments.getLong("_id", -1);
			this.number=arguments.getString("Number");
		}
		// The savedInstanceState check limits the reset to the first creation, so it does not run
		// again after a configuration change.
		if(this.mapId!=-1 && loadOnCreate && savedInstanceState==null){
			TerritoryDatabase db=new TerritoryDatabase(context, false);
			try {
				db.open();
				db.resetTerritoryMaps(mapId);
			} finally {
				db.close();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_multi_pictures, container, false);

		this.containerLayout = view.findViewById(R.id.containerLayout);
		this.emptyView = view.findViewById(android.R.id.empty);

		// The loader starts only once containerLayout and emptyView exist, because showLoadedMaps
		// writes into both.
		initLoader(getLoaderId());
		return view;
	}
	@Override
	public void saveState(Bundle outState) {
		outState.putLong("_id", mapId);
		outState.putString("Number", number);
	}
	/**
	 * Needs the view to exist, because reloadList clears containerLayout right away.
	 */
	public void restoreFromArguments(Bundle arguments) {
		this.mapId=arguments.getLong("_id", -1);
		this.number=arguments.getString("Number");

		reloadList();
	}
	@Override
	public void restoreState(Bundle savedInstanceState) {
		// Unlike the argument path, a missing "_id" here yields 0, not -1.
		this.mapId=savedInstanceState.getLong("_id");
		this.number=savedInstanceState.getString("Number");
	}

	/**
	 * The loading text stays visible until showLoadedMaps either hides it or swaps in the "add
	 * new" text.
	 */
	public void reloadList(){
		containerLayout.removeAllViews();
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(R.string.label_loading_maps);
		restartLoader(getLoaderId());
	}

	/**
	 * Callbacks a TerritoryItemView invokes for its delete and reset actions.
	 */
	public interface MapActionListener {
		void onDeleteMap(TerritoryItem item);
		void onResetMap(TerritoryItem item);
	}


	@Override
	public Loader<List> onCreateLoader(int id, Bundle args) {
		return new MapLoader(context, args);
	}

	@Override
	public void onLoadFinished(Loader<List> loader, List items) {
		showLoadedMaps(loader, items);
	}
	/**
	 * Rebuilds all rows from scratch on each load; when the list is empty it leaves
	 * containerLayout with no children at all, not even the trailing spacer.
	 */
	public void showLoadedMaps(Loader<List> loader, List items) {
		containerLayout.removeAllViews();
		emptyView.setText(R.string.label_maps_add_new);
		if (items.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			return;
		}
		emptyView.setVisibility(View.GONE);
		MapActionListener listener=new MapActionListener() {
			@Override
			public void onDeleteMap(final TerritoryItem item) {
				AppUtils.showConfirmDialogById(activity, item.getTitle(activity), R.string.label_map_delete_file, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// deleteMapRecord returns true in every case, even after a handled
						// exception, so the list is always reloaded after confirmation.
						if (deleteMapItem(MapListFragment.this, item)) {
							reloadList();
						}
					}
				});
			}

			@Override
			public void onResetMap(final TerritoryItem item) {
				// A new item is deleted as a file through FileUtils.deleteFile, behind a dialog
				// that cannot be dismissed by tapping outside; any other item is restored through
				// its database record.
				if(item.isNew()){
					new android.app.AlertDialog.Builder(context).setIcon(AppUtils.getWarningIcon(context))
							.setTitle(item.getTitle(context))
							.setMessage(Strings.joinLinesRes(context, R.string.label_delete_map_message, R.string.label_delete_map_ok,R.string.label_delete_map_cancel))
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									if(FileUtils.deleteFile(context, item.territory))
										reloadList();
									else
										Messages.showToastRes(context, R.string.error_file);
								}
							}).setNegativeButton(android.R.string.cancel, null).setCancelable(false).show();
				}
				else {
					AppUtils.showConfirmDialogById(activity, item.getTitle(activity), R.string.label_map_backup_undo, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (resetMapItem(MapListFragment.this, item)) {
								reloadList();
							}
						}
					});
				}
			}
		};
		Context context = getContext();
		boolean missingPermissions=false;
		// Each element is cast to TerritoryItem, so the loader must return only TerritoryItem
		// objects.
		for(Object item:items) {
			TerritoryItem mapItem=(TerritoryItem)item;
			TerritoryItemView itemView= new TerritoryItemView(context);
			// bind returning false marks the list as lacking permissions; all rows are still
			// added.
			if(!itemView.bind(mapItem, listener))
				missingPermissions=true;
			containerLayout.addView(itemView);
		}
		// Media permission is requested, with request code 3100, only when the document provider
		// is not in use.
		if(missingPermissions)
			if(!FileUtils.useDocumentProvider()){
				AppUtils.requestMediaPermission(getActivity(), 3100);
			}
		// A blank view of margin height pads the end of the list; buildMapNumber counts it as a
		// child.
		int margin=(int)context.getResources().getDimension(R.dimen.margin);
		View viewFinal=new View(context);
		viewFinal.setMinimumHeight(margin);
		containerLayout.addView(viewFinal);
	}

	@Override
	public void onLoaderReset(Loader<List> arg0) {
		emptyView.setText(R.string.label_maps_add_new);
		containerLayout.removeAllViews();
	}

	/**
	 * Removes every map of mapId but does not reload the list; callers must refresh it themselves.
	 */
	public void deleteMap(){
		TerritoryDatabase db=new TerritoryDatabase(context, false);
		try{
			db.open();
			db.deleteTerritoryMaps(mapId);
		}finally{
			db.close();
		}
	}
	/**
	 * addMapFromResult stores the result for mapId; reloadList only restarts the loader, which
	 * opens its own database.
	 */
	public void attachCapturedImage(Intent data) {
		TerritoryDatabase db=new TerritoryDatabase(context, false);
		try{
			db.open();
			db.addMapFromResult(mapId, data);
			reloadList();
		}finally{
			db.close();
		}
	}
	/**
	 * Stores the number that captureMap and showMapInfoAction will use. On API 24 and above, the
	 * menu is anchored at the view's top-left corner.
	 */
	public void showMapMenu(View view, String number) {
		this.number=number;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
			view.showContextMenu(0.0F, 0.0F);
		else
			view.showContextMenu();
	}
	/**
	 * Returns a new array on each call; the extensions are lowercase and include ".pdf" as well as
	 * image types.
	 */
	public static String[] getImageExtensions(){
		return new String[]{".png", ".bmp", ".jpeg", ".jpg", ".gif", ".webp", ".pdf"};
	}

	/**
	 * Adds the current child count as a suffix. With number "12", two maps plus the spacer give 3
	 * children, so the result is "12_3". An empty list has 0 children and gives "12", and a null
	 * number becomes "001".
	 */
	private String buildMapNumber(String number){
		if(number==null)
			number="001";
		int children=containerLayout.getChildCount();
		if(children>1)
			return number+"_"+String.valueOf(children);
		else
			return number;
	}

	/**
	 * Returns null when no capture intent is available or no target URI can be produced. With the
	 * document provider it tries four targets in turn: a file in the tree folder (found or
	 * created), root.getFileUri, a file in a plain folder, and a temp file in app storage.
	 */
	public static Intent createCaptureIntent(Context context, String number) throws IOException {
		Intent capture=EditTextPlace.launchFullscreenMaps(context, R.string.prompt_map);
		if(capture==null) return null;

		capture.putExtra("CAPTURE", true);
		DocumentResult root= GeneralPreference.GetMapFolder(context);
		String filename= FileUtils.toFileName(number)+".png";
		if (FileUtils.useDocumentProvider()) {
			Uri uri=null;
			// findFile runs first so an existing file of the same name is reused instead of
			// creating a duplicate.
			if(root.isTreeUri()){
				DocumentFile srcDocRoot= DocumentFile.fromTreeUri(context, root.getTreeUri());
				if(srcDocRoot!=null){
					DocumentFile srcDoc=srcDocRoot.findFile(filename);
					if(srcDoc==null){
						final String mimeType= FileUtils.getMimeType("png");
						srcDoc=srcDocRoot.createFile(mimeType, filename);
					}
					if(srcDoc!=null)
						uri=srcDoc.getUri();
				}
			}
			if(uri==null)
				uri=root.getFileUri(context, number, ".png");
			if(uri==null && root.isFolder())
				uri= FileUtils.getUriForFile(context, new File(root.getFolder(), filename));
			if(uri==null)
				uri= FileUtils.getUriForFile(context, File.createTempFile("map" + number, ".png", context.getFilesDir()));

			if(uri==null){
				Messages.showToastRes(context, R.string.error_file);
				return null;
			}
			// Granting permission to new activity
			context.grantUriPermission("com.service.fullscreenmaps", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			capture.putExtra("DefaultUri", uri.toString());
			// DefaultFilename carries the folder file's absolute path when the root is a file, and
			// otherwise the bare number.
			if(root.getFile()!=null)
				capture.putExtra("DefaultFilename", root.getFile().getAbsolutePath());
			else
				capture.putExtra("DefaultFilename", number);
		}
		else{
			// Open capture
			capture.putExtra("DefaultFolder", root.getPath());
			capture.putExtra("DefaultFilename", number);
		}
		// SINGLE_TOP reuses the capture activity if it is already on top instead of stacking a
		// second instance.
		capture.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return capture;
	}

	/**
	 * When the returned intent carries the CAPTURE flag and a non-empty DefaultUri, the document
	 * at that URI is deleted. A null intent or a missing flag does nothing.
	 */
	public static void handleCaptureResult(Context context, Intent data){
		if(data!=null){
			if(data.getBooleanExtra("CAPTURE", false)){
				String defaultUri=data.getStringExtra("DefaultUri");
				if(!Strings.isNullOrEmpty(defaultUri)) {
					Uri uri = Uri.parse(defaultUri);
					if (uri != null) {
						DocumentFile doc = DocumentFile.fromSingleUri(context, uri);
						if (doc != null)
							doc.delete();
					}
				}
			}
		}
	}
	private void showMapInfo(){
		DriveBackupManager.openDriveFileList(activity);
	}

	/**
	 * The file name gets the count suffix, while the "Numero" extra keeps the plain number.
	 * Exceptions such as a failed temp file creation are reported through Messages.
	 */
	private void captureMap(){
		try{
			Intent capture = createCaptureIntent(activity, buildMapNumber(number));
			if(capture!=null){
				capture.putExtra("Numero", number);
				startCaptureActivity(activity, capture, 3010);
			}
		}catch(Exception ex){
			Messages.handleException(ex, activity);
		}
	}
	/**
	 * Below 200 dpi (for example 160) a warning dialog appears and capture starts only on OK; at
	 * 240 dpi it starts directly. In both cases the result arrives with code 3010.
	 */
	public static void startCaptureActivity(final Activity activity, final Intent capture, final int requestCode) {
		if(capture!=null){
			// Check density
			int densityDpi=activity.getResources().getDisplayMetrics().densityDpi;
			if(densityDpi<200){
				new AlertDialog.Builder(activity).setIcon(AppUtils.getWarningIcon(activity)).setTitle(R.string.menu_capture_map)
						.setMessage(Strings.joinLines(Strings.joinWordsRes(activity, R.string.msg_low_density_message1, R.string.msg_low_density_message2), activity.getString(R.string.text_begin_paragraph)))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{@Override public void onClick(DialogInterface dialog, int whichButton)
						{activity.startActivityForResult(capture, 3010);}}).setNegativeButton(android.R.string.cancel, null).show();
			}
			else{
				activity.startActivityForResult(capture, 3010);
			}
		}
	}
	static boolean deleteMapItem(MapListFragment fragment, TerritoryItem item){
		return fragment.deleteMapRecord(item);
	}
	/**
	 * touchTerritory runs for every item. Only items that are not new have a database row to
	 * delete.
	 */
	private boolean deleteMapRecord(TerritoryItem item) {
		TerritoryDatabase db=new TerritoryDatabase(context, false);
		try{
			db.open();

			db.touchTerritory(mapId);
			if(!item.isNew())
				db.deleteMap(item.id);
		}catch(Exception ex){
			Messages.handleException(ex, activity);
		}
		finally{
			db.close();
		}
		return true;
	}
	static boolean resetMapItem(MapListFragment fragment, TerritoryItem item){
		return fragment.resetMapRecord(item);
	}
	/**
	 * Returns what restoreMap reports, or false after a handled exception; the database is closed
	 * in both cases.
	 */
	private boolean resetMapRecord(TerritoryItem item) {
		TerritoryDatabase db=new TerritoryDatabase(context, false);
		try{
			db.open();
			return db.restoreMap(item.id);
		}catch(Exception ex){
			Messages.handleException(ex, activity);
		}
		finally{
			db.close();
		}
		return false;
	}


	/**
	 * Only the document provider requires a tree URI. Without one, the user is offered the folder
	 * settings (request 6270) and false is returned.
	 */
	private boolean checkMapFolderSet() {
		if(FileUtils.useDocumentProvider()){
			DocumentResult root= GeneralPreference.GetMapFolder(activity);
			if(!root.isTreeUri()) {
				// Verify folder
				new AlertDialog.Builder(context).setIcon(AppUtils.getErrorIcon(context)).setTitle(R.string.prompt_map)
						.setMessage(Strings.joinLines(Strings.joinWordsRes(context, R.string.label_set_folder_message, R.string.text_continue_question), context.getString(R.string.text_begin_paragraph)))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{@Override public void onClick(DialogInterface dialog, int whichButton)
						{openFolderSettings(activity, 6270);}}).setNegativeButton(android.R.string.cancel, null).setCancelable(false).show();
				return false;
			}
		}
		return true;
	}
	public void showMapInfoAction() {
		if(checkMapFolderSet()){
			// One builder type on API levels below 21 and two on 21 and above; the values are
			// passed to buildBrowserIntent unchanged.
			int[] builderTypes=Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP ? new int[] {2, 8}
					: new int[] {2};
			// The browser reads the map location from the preference keys "prefMapUri" and
			// "prefMapFolder" and starts at the current number.
			Intent browser= FileUtils.buildBrowserIntent(context, "prefMapUri",
					"prefMapFolder", context.getString(R.string.title_map_browser), number, builderTypes);
			activity.startActivityForResult(browser, 3010);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// These ids must match the ones createContextMenu assigns.
		switch(item.getItemId()){
			case 61:
				captureMap();
				return true;
			case 62:
				showMapInfoAction();
				return true;
			case 63:
				showMapInfo();
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	/**
	 * Static so any screen can build the same menu; item 63 is added only when showRestore is
	 * true.
	 */
	public static void createContextMenu(ContextMenu menu, boolean showRestore){
		menu.setHeaderTitle(R.string.prompt_map);

		menu.add(0, 61, 0, R.string.menu_capture_map);
		menu.add(0, 62, 0, R.string.menu_show_map);
		if(showRestore)
			menu.add(0, 63, 0, R.string.title_backup_file);
	}
	public static void openFolderSettings(Activity activity, int requestCode) {
		final Intent prefs= AppUtils.buildPreferencesIntent(activity, "PREFS_GENERAL");
		// The preferences screen is opened with the "DefineMapFoder" extra, spelled exactly as the
		// receiver expects.
		prefs.putExtra("DefineMapFoder", true);
		activity.startActivityForResult(prefs, requestCode);
	}
	/**
	 * The bitmap is decoded only when autoRotate is set. Main items are inserted at index 0, so
	 * each later main item goes in front of earlier ones; files a then b become [b, a, ...].
	 */
	private static void addMapItem(Context context, String number, boolean autoRotate, boolean decodeFull, List maps, DocumentResult document, boolean mainMap, int memoryValue){
		Bitmap picture=null;
		if(autoRotate)
			picture= ImageLoader.decodeDocumentSized(context, document, decodeFull, memoryValue);
		TerritoryItem mapItem=new TerritoryItem(number, document, picture, mainMap, true);
		if(mainMap)
			maps.add(0, mapItem);
		else
			maps.add(mapItem);
	}
	/**
	 * A null array, which File.listFiles returns for an unreadable or missing directory, adds
	 * nothing.
	 */
	private static void addMapFiles(Context context, String number, boolean autoRotate, boolean decodeFull, List maps, File[] listFiles, boolean mainMap, int memoryValue) {
		if(listFiles!=null)
			for(File item:listFiles)
				addMapItem(context, number, autoRotate, decodeFull, maps, new DocumentResult(item), mainMap, memoryValue);
	}
	/**
	 * Never caches Drive files (addBitmaps false); showPictures becomes the decodeFull flag.
	 */
	public static List loadMaps(Context context, long mapId, String number, boolean autoRotate, boolean addPictures, boolean showPictures){
		return loadMapsFromDb(context, mapId, number, autoRotate, addPictures, false, showPictures);
	}
	/**
	 * Loads the maps of a territory from the database and from the map folder.
	 */
	public static List loadMapsFromDb(Context context, long mapId, String number, boolean autoRotate, boolean addPictures, boolean addBitmaps, boolean decodeFull){
		// mainMap becomes true only if some Drive-backed row is marked main; folder files are then
		// added with !mainMap, so they lead the list only when no such row exists.
		List maps=new ArrayList();
		boolean mainMap=false;
		// True means the folder scan is skipped: either number is empty, or a database document
		// already names the territory file.
		boolean isSrcFolder=false;
		// Map named after the territory that is kept aside and added at the end, unless files are found in the map folder
		TerritoryItem deferredItem=null;
		DocumentResult root=null;
		TerritoryDatabase db= new TerritoryDatabase(context, true);
		String driveAccount=null;
		DriveBackupManager manager=null;
		Cursor cursor=null;
		// Upper size limit passed to every bitmap decode in this call.
		int memoryValue=ImageLoader.getMaxSize(context);
		try{
			db.open();
			cursor= db.getTerritoryMaps(mapId);
			if(cursor != null && cursor.moveToFirst()){
				DocumentResult document;
				String path;
				Bitmap picture;
				String account;
				boolean isMain, isDriveMain=false;
				boolean loadPictures=true;
				int  idIndex=cursor.getColumnIndex("_id"),
						driveIndex=cursor.getColumnIndex("MapId"),
						pathIndex=cursor.getColumnIndex("Map"),
						accountIndex=cursor.getColumnIndex("Account"),
						mainMapIndex=cursor.getColumnIndex("IsMain"),
						mapBearingColumn=cursor.getColumnIndex("Bearing"),
						mapTiltColumn=cursor.getColumnIndex("Tilt"),
						mapLongitudeColumn=cursor.getColumnIndex("Longitude"),
						mapLatitudeColumn=cursor.getColumnIndex("Latitude"),
						mapZoomColumn=cursor.getColumnIndex("Zoom"),
						mapItensColumn=cursor.getColumnIndex("Itens"),
						mapIdColumn=cursor.getColumnIndex("IdMap");
				String idFolder;
				// idFolder "12." matches "12.png" but not "120.png", so other territories whose
				// numbers share a prefix are excluded.
				if(Strings.isNullOrEmpty(number)){
					idFolder=null;
					isSrcFolder=true;
				}
				else{
					idFolder=number+".";
					isSrcFolder=false;
				}
				do{
					// A non-empty MapId marks a Drive file; an empty one means a local document
					// whose location is stored in the Map column.
					path=cursor.getString(driveIndex);
					if(Strings.isNullOrEmpty(path)){
						if(!cursor.isNull(pathIndex)) {
							document=DocumentResult.parse(cursor.getString(pathIndex));
							boolean addMap=true;
							// A row named after the territory counts as the source file only if it
							// exists. A missing one is kept aside in deferredItem, and only the
							// last such row is kept.
							if(!isSrcFolder){
								String name=document.getDisplayName(context);
								if(name!=null && name.startsWith(idFolder)){
									if(document.exists(context))
										isSrcFolder=true;
									else
										addMap=false;
								}
							}
							picture=null;
							// After the first decode that returns null, later rows pass
							// loadPictures as false.
							if(autoRotate){
								picture= ImageLoader.decodeDocumentInternal(context, document, decodeFull, memoryValue, loadPictures);
								if(picture==null)
									loadPictures=false;
							}
							isMain=AppUtils.isOne(cursor.getInt(mainMapIndex));
							if(isMain){
								isDriveMain=true;
							}

							TerritoryItem mapsQuery = new TerritoryItem(cursor.getLong(idIndex), number, document, picture, isMain, cursor.getFloat(mapBearingColumn), cursor.getFloat(mapTiltColumn), cursor.getDouble(mapLongitudeColumn), cursor.getDouble(mapLatitudeColumn), cursor.getFloat(mapZoomColumn), cursor.getString(mapItensColumn), cursor.getLong(mapIdColumn));
							if (addMap)
								maps.add(mapsQuery);
							else
								deferredItem=mapsQuery;
						}
					}
					else{
						account=cursor.getString(accountIndex);
						// A DriveBackupManager is created only when the account changes from the
						// previous Drive row; rows for accounts A, A, B create two managers.
						if(driveAccount==null || !driveAccount.equals(account)){
							driveAccount=cursor.getString(accountIndex);
							manager=new DriveBackupManager(context, driveAccount);
							manager.checkReadonlyAccess();
						}
						FileStatus item= manager.getFileStatus(path);
						picture=null;
						if(addPictures){
							// File type 8 goes to the PDF decoder and every other type to the
							// scaled stream decoder; each decode opens its own input stream.
							if(item.fileType==8)
								picture= ImageLoader.decodePdfStream(context, manager.openInputStream(item), decodeFull);
							else
								picture= ImageLoader.decodeStreamScaled(context, manager.openInputStream(item), decodeFull, memoryValue);
						}
						DocumentResult cachedFile=null;
						// Caching opens yet another stream and wraps the local copy as a
						// DocumentResult, or leaves it null if caching fails.
						if(addBitmaps){
							File file=ImageLoader.cacheStreamToFile(context, manager.openInputStream(item), item.fileName);
							if(file!=null)
								cachedFile=new DocumentResult(file);
						}
						isMain=AppUtils.isOne(cursor.getInt(mainMapIndex));
						maps.add(new TerritoryItem(cursor.getLong(idIndex), number, item, picture, cachedFile, isMain));
						if(isMain)
							isDriveMain=true;
					}
				}while(cursor.moveToNext());
				if(isDriveMain)
					mainMap=true;
			}

			// The folder is searched only when there is a number and no existing database document
			// already named the territory file.
			if(!Strings.isNullOrEmpty(number) && !isSrcFolder){
				root = GeneralPreference.GetMapFolder(context);
				final String fileBase = number + ".";
				if (FileUtils.useDocumentProvider() && root.isTreeUri()) {
					String[] FILE_PROJECTION = new String[]{
							DocumentsContract.Document.COLUMN_DOCUMENT_ID,
							DocumentsContract.Document.COLUMN_DISPLAY_NAME,
							DocumentsContract.Document.COLUMN_MIME_TYPE};

					// The database cursor is closed before the variable is reused, so the finally
					// block closes only the folder cursor.
					FileUtils.closeQuietly(cursor);
					cursor = root.query(context, FILE_PROJECTION, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int docIdIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
							int docNameIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
							int docMimeTypeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE);
							String[] exts = getImageExtensions();
							String file, mimeType;
							do {
								file = cursor.getString(docNameIndex);
								// In a do-while, continue still reaches moveToNext, so rows
								// without a name are skipped, not repeated.
								if (file == null) continue;
								mimeType = cursor.getString(docMimeTypeIndex);

								if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
									// A directory named exactly after the number supplies all its
									// image children. docNameIndex and docIdIndex still apply
									// because both queries use the same projection.
									if (Strings.equalsNullSafe(number, file)) {
										Cursor subCursor = null;
										try {
											Uri docUri = DocumentsContract.buildChildDocumentsUriUsingTree(root.getTreeUri(), cursor.getString(docIdIndex));
											subCursor = context.getContentResolver().query(docUri, FILE_PROJECTION, null, null, null);
											if (subCursor != null && subCursor.moveToFirst()) {
												String subFile;
												do {
													subFile = subCursor.getString(docNameIndex);
													for (String ext : exts) {
														if (subFile.endsWith(ext)) {
															Uri subUri = DocumentsContract.buildDocumentUriUsingTree(root.getTreeUri(), subCursor.getString(docIdIndex));
															addMapItem(context, number, autoRotate, decodeFull, maps, new DocumentResult(subUri), !mainMap, memoryValue);
														}
													}
												}
												while (subCursor.moveToNext());
											}
										} catch (Exception ex) {
											Messages.handleExceptionSafely(ex, context);
										} finally {
											FileUtils.closeQuietly(subCursor);
										}
										// The folder of the territory ends the search
										deferredItem = null;
										// Finding the territory folder ends the whole scan, so
										// later top-level entries are never examined.
										break;
									}
								} else if (file.startsWith(fileBase)) {
									for (String ext : exts) {
										// Only exact names count here: "12.png" is added, but
										// "12.old.png" is not. Matching is case-sensitive.
										if (Strings.equalsNullSafe(file, number + ext)) {
											Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(root.getTreeUri(), cursor.getString(docIdIndex));
											addMapItem(context, number, autoRotate, decodeFull, maps, new DocumentResult(fileUri), !mainMap, memoryValue);
											deferredItem = null;
											break;
										}
									}
								}
							}
							while (cursor.moveToNext());
						}
					}
				}
				else if (root.isFolder()) {
					// Include files from same folder
					File fileRoot = root.getFolder();
					if (fileRoot.exists()) {
						File[] listFiles = fileRoot.listFiles(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String name) {
								File sel = new File(dir, name);
								if (sel.isDirectory())
									return false;
								else if (name.startsWith(fileBase)) {
									for (String ext : getImageExtensions()) {
										// This matching is looser than the tree branch: "12.PNG"
										// and "12.old.png" are both accepted, since the name only
										// has to start with "12." and end in a listed extension.
										if (name.toLowerCase().endsWith(ext))
											return true;
									}
								}
								return false;
							}
						});
						addMapFiles(context, number, autoRotate, decodeFull, maps, listFiles, !mainMap, memoryValue);
						if (listFiles != null && listFiles.length > 0)
							deferredItem = null;

						// Files from the folder named after the territory
						File srcDir = root.getFolder();
						// Inside the folder named after the number, every image file is taken
						// whatever its name.
						final File parentFolder = new File(srcDir, number);
						if (parentFolder.exists() && parentFolder.isDirectory()) {
							listFiles = parentFolder.listFiles(new FilenameFilter() {
								@Override
								public boolean accept(File dir, String name) {
									File sel = new File(dir, name);
									if (sel.isDirectory())
										return false;
									else {
										for (String ext : getImageExtensions()) {
											if (name.toLowerCase().endsWith(ext))
												return true;
										}
										return false;
									}
								}
							});
							addMapFiles(context, number, autoRotate, decodeFull, maps, listFiles, !mainMap, memoryValue);
							if (listFiles != null && listFiles.length > 0)
								deferredItem = null;
						}
					}
				}
			}

			// The missing file named after the territory is kept only when the folder supplied no
			// replacement.
			if(deferredItem!=null) maps.add(deferredItem);
			// If the first map has no bitmap and the map folder is not a tree URI, the list is
			// replaced by a single item that carries only the access error message.
			if(!maps.isEmpty() && autoRotate && FileUtils.useDocumentProvider()){
				// Check permission
				TerritoryItem item = (TerritoryItem) maps.get(0);
				if(item.picture==null){
					// Check if provider is rejecting the access
					if(root==null)
						root= GeneralPreference.GetMapFolder(context);
					if(!root.isTreeUri()){
						maps.clear();
						item=new TerritoryItem(number, null, null, false);
						item.messageRes =R.string.error_folder_contentprovider_access;
						maps.add(item);
					}
				}
			}
		}
		catch(Exception e){
			// Any failure is reported and the maps gathered so far are still returned.
			Messages.handleExceptionSafely(e, context);
		}
		finally{
			if(cursor!=null)
				cursor.close();
			db.close();
		}
		return maps;
	}
	/**
	 * Caches its first result, so repeated loadInBackground calls on one instance return the same
	 * list without reading the database again.
	 */
	public static final class MapLoader extends DataLoader {
		/**
		 * List of maps
		 */
		private List cachedMaps;
		private Context context;
		private final long mapId;
		private final String number;

		/**
		 * args must not be null. A missing "_id" yields 0, and a missing "Number" leaves number
		 * null, which skips the folder scan.
		 */
		public MapLoader(Context context, Bundle args) {
			super(context);
			this.context=context;
			this.mapId=args.getLong("_id");
			this.number = args.getString("Number");
			this.cachedMaps = null;
		}

		@Override
		public List loadInBackground() {
			if(cachedMaps==null)
				cachedMaps=loadMaps(context, this.mapId, this.number, FileUtils.useDocumentProvider() || AppUtils.isTablet(context), true, true);
			return cachedMaps;
		}

	}
}
