/*
 * Shows one map or territory entry as a card, backed either by a local document or by a Drive
 * file, and turns taps into intents. `TerritoryItem` holds the entry's data, and `bind` copies it
 * into the title, address and thumbnail views and stores the listener. The card click and the
 * overflow button go through the static helpers to view, open, share or show the popup menu. Every
 * launch is built by `createIntent`, and the host Activity is found lazily through
 * `ensureActivity`. `bind` must run before any click, since every handler reads `item`.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.db.ImageLoader;
import app.drivebackup.DriveBackupManager;
import app.util.Messages;
import files.FileUtils;

public class TerritoryItemView extends LinearLayout
{
/**
 * Drive entries (`isDrive`) take their title and links from `driveFile`, other entries from the
 * `territory` document. An `id` of -1 marks an entry that `isNew` reports as not yet stored.
 */
public static class TerritoryItem
	{
	public long id = -1;
	public String name;
	public FileUtils.DocumentResult territory;
	public Bitmap picture;
	public boolean isDrive = false;
	public boolean hasPicture;
	public int messageRes = 0;
	public boolean readOnly;
	public float bearing;
	public float tilt;
	public double longitude;
	public double latitude;
	public float zoom;
	public String items;
	public long mapId;
	public DriveBackupManager.FileStatus driveFile;

	/**
	 * Base constructor that the public constructors chain into before they set the document, Drive
	 * or camera fields.
	 */
	private TerritoryItem(String territoryTitle, Bitmap territoryBitmap, boolean territoryHasPicture)
		{
		name = territoryTitle;
		picture = territoryBitmap;
		hasPicture = territoryHasPicture;
		}

	public TerritoryItem(String territoryTitle, FileUtils.DocumentResult territoryDoc, Bitmap territoryBitmap, boolean territoryHasPicture)
		{ this(territoryTitle, territoryDoc, territoryBitmap, territoryHasPicture, false); }

	public TerritoryItem(String territoryTitle, FileUtils.DocumentResult territoryDoc, Bitmap territoryBitmap, boolean territoryHasPicture, boolean territoryReadOnly)
		{
		this(territoryTitle, territoryBitmap, territoryHasPicture);
		territory = territoryDoc;
		readOnly = territoryReadOnly;
		}

	/**
	 * Returns the cached bitmap when one is set. Otherwise it decodes the document on every call
	 * and never stores the result in `picture`.
	 */
	public Bitmap getPicture(Context context)
		{
		if (picture != null) return picture;
		else return ImageLoader.decodeDocumentFit(context, territory, false);
		}

	public String getCode()
		{ return territory != null ? territory.getCode() : null; }

	/**
	 * Title priority is the Drive file name, then the document's display name, then the plain
	 * `name`. When `isDrive` is true, `driveFile` must be non-null.
	 */
	public String getTitle(Context context)
		{
		if (isDrive) return driveFile.fileName;
		else if (territory != null) return territory.getDisplayName(context);
		else return name;
		}

	public String getAddress(Context context)
		{ return territory != null ? territory.getDisplayPath(context) : null; }

	public Uri getUri(Context context)
		{ return territory != null ? territory.getSharedUri(context) : null; }

	public boolean hasFile()
		{ return territory != null && territory.hasFile(); }

	/**
	 * Drive-backed entry: `isDrive` is forced to true, so the title, availability and intents all
	 * come from `driveFile` rather than from the document.
	 */
	public TerritoryItem(long itemId, String territoryTitle, DriveBackupManager.FileStatus driveFile, Bitmap territoryBitmap, FileUtils.DocumentResult territoryDoc, boolean territoryHasPicture)
		{
		this(territoryTitle, territoryBitmap, territoryHasPicture);
		id = itemId;
		this.driveFile = driveFile;
		territory = territoryDoc;
		isDrive = true;
		}

	/**
	 * Entry with a saved camera position. These fields drive `hasLocation` and become the extras
	 * of the capture intent in `openMapOrEdit`.
	 */
	public TerritoryItem(long itemId, String territoryTitle, FileUtils.DocumentResult territoryDoc, Bitmap territoryBitmap, boolean territoryHasPicture, float bearingValue, float tiltValue, double longitudeValue, double latitudeValue, float zoomValue, String containedItems, long linkedMapId)
		{
		this(territoryTitle, territoryDoc, territoryBitmap, territoryHasPicture);
		id = itemId;
		bearing = bearingValue;
		tilt = tiltValue;
		longitude = longitudeValue;
		latitude = latitudeValue;
		zoom = zoomValue;
		items = containedItems;
		mapId = linkedMapId;
		}

	public boolean isNew()
		{ return id == -1; }

	/**
	 * Any non-zero camera value counts as a location, so an entry whose five values are all
	 * exactly 0 opens in an editor instead of the capture screen.
	 */
	public boolean hasLocation()
		{
		return bearing != 0 ||
			tilt != 0 ||
			longitude != 0 ||
			latitude != 0 ||
			zoom != 0;
		}

	/**
	 * A Drive entry counts as available only when it has a web link; any other entry needs a
	 * document that exists.
	 */
	public boolean isAvailable(Context context)
		{
		if (isDrive)
			return driveFile.webLink != null;
		else
			return territory != null && territory.exists(context);
		}
	}

private MapListFragment.MapActionListener listener;
private TextView titleView;
private TextView addressView;
private ImageView thumbnail;
protected Button actionButton;

/**
 * Found lazily from `context` by `ensureActivity` and cached after the first success.
 */
private Activity activity;
private Context context;
private TerritoryItem item;

/**
 * These static accessors and click entry points let the anonymous listeners reach this view's
 * private state and actions.
 */
static MapListFragment.MapActionListener getListener(TerritoryItemView v)
	{ return v.listener; }

static TerritoryItem getItem(TerritoryItemView v)
	{ return v.item; }

static void onOpenClick(TerritoryItemView v)
	{ v.openMapOrEdit(); }

static void onItemClick(TerritoryItemView v)
	{ v.viewOrAssign(); }

static void onShareClick(TerritoryItemView v)
	{ v.shareTerritory(); }

static void onMenuClick(TerritoryItemView v)
	{ v.showPopupMenu(); }

/**
 * Returns false when no Activity can be found from the context, and callers then start nothing,
 * without any message.
 */
private boolean ensureActivity()
	{
	if (activity == null)
		activity = Messages.findActivity(context, true);

	return activity != null;
	}

/**
 * Strips the last dot and what follows it at the end of the name: "Map 12.kml" becomes "Map 12"
 * and "a.tar.gz" becomes "a.tar". A name without a dot, or ending in a dot, stays unchanged.
 */
private String getFilename()
	{
	String filename = item.getTitle(context);
	// Remove extension
	filename = filename.replaceFirst("[.][^.]+$", "");

	return filename;
	}

/**
 * An entry with a location starts the capture screen with request code 3010 and the camera values
 * as extras. Any other entry goes to an `ACTION_EDIT` intent with code 3020. Exceptions are
 * reported, not thrown.
 */
private void openMapOrEdit()
	{
	try	{
		if (item.hasLocation())
			{
			Intent intent = MapListFragment.createCaptureIntent(context, getFilename());
			if (intent != null)
				{
				intent.putExtra("_id", item.id);
				intent.putExtra("Numero", item.name);
				intent.putExtra("Bearing", item.bearing);
				intent.putExtra("Tilt", item.tilt);
				intent.putExtra("Zoom", item.zoom);
				intent.putExtra("Itens", item.items);
				intent.putExtra("IdMap", item.mapId);
				intent.putExtra("Longitude", item.longitude);
				intent.putExtra("Latitude", item.latitude);

				if (ensureActivity())
					MapListFragment.startCaptureActivity(activity, intent, 3010);
				}
			}
		else
			{
			Intent intent = createIntent(Intent.ACTION_EDIT);
			if (intent != null && ensureActivity())
				activity.startActivityForResult(intent, 3020);
			}
		}
	catch (Exception e)
		{ Messages.handleExceptionSafely(e, context); }
	}

/**
 * A non-zero `messageRes` marks a placeholder card, and tapping it opens the folder settings
 * instead of viewing a file.
 */
private void viewOrAssign()
	{
	try	{
		if (item.messageRes == 0)
			{
			Intent intent = createIntent(Intent.ACTION_VIEW);
			if (intent != null && ensureActivity())
				activity.startActivity(intent);
			}
		else
			if (ensureActivity())
				MapListFragment.openFolderSettings(activity, 3020);
		}
	catch (Exception e)
		{ Messages.handleExceptionSafely(e, context); }
	}

private void shareTerritory()
	{
	try	{
		Intent intent = createIntent(Intent.ACTION_SEND);
		if (intent != null && ensureActivity())
			activity.startActivity(intent);
		}
	catch (Exception e)
		{ Messages.handleExceptionSafely(e, context); }
	}

/**
 * Returns null after showing a toast when the item is unavailable, so every caller checks for
 * null. For Drive, `ACTION_SEND` shares the web link as plain text, and any other action opens the
 * link as the data URI.
 */
private Intent createIntent(String action)
	{
	if (!item.isAvailable(context))
		{
		Messages.showToastRes(context, R.string.server_disabled);
		return null;
		}

	if (item.isDrive)
		{
		Intent intent = new Intent();
		intent.setAction(action);
		if (Intent.ACTION_SEND.equals(action))
			{
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, item.driveFile.webLink);
			}
		else
			{
			String scheme = item.driveFile.webLink;
			intent.setData(Uri.parse(scheme));
			}

		return intent;
		}
	else
		{
		// The choice between the normal and the alternate intent comes from the address text on
		// screen, which `bind` filled from `getAddress`.
		String address = addressView.getText().toString();
		if (FileUtils.needsAlternateIntent(address))
			return FileUtils.createAlternateIntent(action, item.getUri(context));
		else
			return FileUtils.createIntent(action, item.getUri(context));
		}
	}

/**
 * Drive entries hide "view map" and read-only entries disable "edit info". The click callback's
 * `item` parameter shadows the field, so the entry is fetched through `getItem`.
 */
private void showPopupMenu()
	{
	PopupMenu popup = new PopupMenu(context, actionButton, Gravity.END);
	MenuInflater inflater = popup.getMenuInflater();
	inflater.inflate(R.menu.territory_editing, popup.getMenu());

	if (item.isDrive)
		popup.getMenu().findItem(R.id.action_view_map).setVisible(false);
	if (item.readOnly)
		popup.getMenu().findItem(R.id.action_edit_info).setEnabled(false);

	popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item)
			{
			switch (item.getItemId())
				{
				case R.id.action_view_map:
					onOpenClick(TerritoryItemView.this);
					return true;
				case R.id.action_share:
					onShareClick(TerritoryItemView.this);
					return true;
				case R.id.action_edit_info:
					getListener(TerritoryItemView.this).onResetMap(getItem(TerritoryItemView.this));
					return true;
				case R.id.action_delete:
					getListener(TerritoryItemView.this).onDeleteMap(getItem(TerritoryItemView.this));
					return true;
				// Unknown ids are also reported as handled.
				default:
					return true;
				}
			}
		});

	popup.show();
	}

/**
 * Returns true when the card is complete, meaning it is a message card or has a cached bitmap.
 * Returns false only when the gray placeholder image is shown. A message card hides every view
 * except the title, including the overflow button.
 */
public boolean bind(TerritoryItem item, MapListFragment.MapActionListener listener)
	{
	this.listener = listener;
	this.item = item;

	if (item.messageRes != 0)
		{
		titleView.setText(item.messageRes);
		titleView.setVisibility(View.VISIBLE);
		addressView.setVisibility(View.GONE);
		thumbnail.setVisibility(View.GONE);
		actionButton.setVisibility(View.GONE);

		return true;
		}
	else
		{
		titleView.setText(item.getTitle(context));
		if (item.isDrive)
			addressView.setText("Drive/" + item.driveFile.fileName);
		else
			addressView.setText(item.getAddress(context));

		Bitmap preview = item.picture;
		if (preview != null)
			{
			thumbnail.setImageBitmap(preview);
			return true;
			}
		else
			{
			thumbnail.setImageResource(R.drawable.ic_landscape_gray_24dp);
			return false;
			}
		}
	}

/**
 * Inflates `card_view` into this layout before looking up the child views, then wires the overflow
 * button to the popup menu.
 */
public TerritoryItemView(Context context)
	{
	super(context);
	LayoutInflater inflater = LayoutInflater.from(context);
	inflater.inflate(R.layout.card_view, this, true);

	this.context = context;

	thumbnail = (ImageView)findViewById(R.id.imgThumbnail);
	titleView = (TextView)findViewById(R.id.txtTitle);
	addressView = (TextView)findViewById(R.id.txtAddress);
	actionButton = (Button)findViewById(R.id.btOverflow);

	actionButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v)
			{ onMenuClick(TerritoryItemView.this); }
		});

	// Clicking the card itself opens the item
	setOnClickListener(new View.OnClickListener() {
		public void onClick(View v)
			{ onItemClick(TerritoryItemView.this); }
		});
	}
}
