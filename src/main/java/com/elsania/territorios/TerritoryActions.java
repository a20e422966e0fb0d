/*
 * Static helpers shared by the app's screens: menu label text, period filter options, intents that
 * open detail and edit screens, single-record database loads returned as Bundles, linking of
 * pending list ids to groups, int code encoders, and PDF export and sharing. Each Bundle loader,
 * directly or by delegation, opens its own TerritoryDatabase, reads one cursor, converts it with
 * AppUtils.cursorToBundle and closes the cursor and then the database in finally. On error it
 * reports the problem and returns null. pendingListIds is the shared mutable state:
 * handleListGroupResult fills it and the addNewAndLinkPending methods consume it.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.widget.AdapterView;

import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.pdf.PdfFormFiller;
import com.elsania.territorios.preferences.ExportS13Preference;
import com.elsania.territorios.preferences.GeneralPreference;

import app.text.TerritoryDatabase;

import files.FileUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.Messages;
import app.util.Strings;

/**
 * Abstract, and every member is static, so the class acts only as a holder of helpers.
 */
public abstract class TerritoryActions {

    /**
     * Each label getter passes a key, a text resource, an icon and its own negative number to
     * AppUtils.logAndReturnText and returns the text. The numbers in use are -1, -2, -3, -4, -6
     * and -7.
     */
    public static String getTerritoriesLabel(Context context) {
        return AppUtils.logAndReturnText(
                context,
                "territories",
                R.string.territories,
                R.drawable.ic_path_round,
                -1
        );
    }

    public static String getPublishersLabel(Context context) {
        return AppUtils.logAndReturnText(
                context,
                "publishers",
                R.string.publishers,
                R.drawable.ic_person,
                -2
        );
    }

    public static String getCampaignsLabel(Context context) {
        return AppUtils.logAndReturnText(
                context,
                "campaigns",
                R.string.campaigns,
                R.drawable.ic_assessment,
                -3
        );    }

    public static String getAssignmentsLabel(Context context) {
        return AppUtils.logAndReturnText(
                context,
                "assignments",
                R.string.assignments,
                R.drawable.ic_assignments,
                -4
        );
    }

    /**
     * Private, and reached through getAddressesDisplayName and getAddressesSummary, which return
     * the same text.
     */
    private static String getAddressesLabel(Context context) {
        return AppUtils.logAndReturnText(
                context,
                "addresses",
                R.string.addresses,
                R.drawable.ic_assistant_photo,
                -6
        );
    }


    public static String getImportLabel(Context context) {
        return AppUtils.logAndReturnText(
                context,
                "import",
                R.string.ImportText,
                R.drawable.ic_file_upload,
                -7
        );
    }

    public static String getAddressesDisplayName(Context context) {
        return getAddressesLabel(context);
    }

    public static String getAddressesSummary(Context context) {
        return getAddressesLabel(context);
    }

    /**
     * Opens a fresh database just to count rows. An error is reported and gives 0, so 0 can mean
     * either an empty table or a failure. The database is closed in finally on both paths.
     */
    public static int countRecords(Context context) {
        TerritoryDatabase db = new TerritoryDatabase(context, true);
        try {
            db.open();
            return db.countRows();
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
            return 0;
        } finally {
            db.close();
        }
    }
    /**
     * Turns a zero-based month index into a one-based label: month 0 gives the group text followed
     * by " 1", and month 11 gives " 12".
     */
    public static String getGroupLabel(Context context, int month) {
        return context.getString(R.string.group)
                .concat(" ")
                .concat(String.valueOf(month + 1));
    }

    /**
     * Entries carry fixed ids that are not their positions: 0 is the last 6 months, 1 the last 12,
     * and 4 the last 3 trimesters. When includeGroups is set, 8, 7 and 6 follow for the month
     * groups, and 10 for all is always added last. With groups on, the fourth entry has id 8, so
     * callers must match on id and not on position.
     */
    public static List buildPeriodOptions(Context context, boolean includeGroups) {
        List<AppUtils.GroupItem> groupItems = new ArrayList<>();
        String label = context.getString(R.string.last_n_months, 6);
        String description = context.getString(R.string.addresses_published_showing_last_n_months, 6);
        AppUtils.GroupItem item = new AppUtils.GroupItem(0L, label, description);
        groupItems.add(item);
        label = context.getString(R.string.last_n_months, 12);
        description = context.getString(R.string.addresses_published_showing_last_n_months, 12);
        item = new AppUtils.GroupItem(1L, label, description);
        groupItems.add(item);
        label   = context.getString(R.string.last_n_trimesters, 3);
        description = context.getString(R.string.addresses_published_showing_the_last_n_three_months_periods, 3);
        item = new AppUtils.GroupItem(4L, label, description);
        groupItems.add(item);

        if (includeGroups) {
            // The groups are taken two months back, one month back and the current month, wrapping
            // over the year. If today's month value is 0, the indices are 10, 11 and 0, shown as
            // 11, 12 and 1.
            final int month = DateUtils.today().month;

            label = getGroupLabel(context, (month + 10) % 12);
            item = new AppUtils.GroupItem(8L, label, true);
            groupItems.add(item);

            label = getGroupLabel(context, (month + 11) % 12);
            item = new AppUtils.GroupItem(7L, label);
            groupItems.add(item);

            label = getGroupLabel(context, month);
            item = new AppUtils.GroupItem(6L, label);
            groupItems.add(item);
        }

        label = context.getString(R.string.all);
        item = new AppUtils.GroupItem(10L, label, true);
        groupItems.add(item);
        return groupItems;
    }

    /**
     * A requestCode of 0 starts the screen without asking for a result. Any other value starts it
     * for a result under that code.
     */
    public static void startTerritoryDetail(Activity from, long idTerritory, String name, int favorite, int requestCode) {
        Intent i = new Intent(from, TerritoryDetailActivity.class);
        i.putExtra("_id", idTerritory);
        i.putExtra("Number", name);
        i.putExtra("Favorite", favorite);
        if (requestCode == 0) {
            from.startActivity(i);
        } else {
            from.startActivityForResult(i, requestCode);
        };
    }

    /**
     * Copies every key of the given bundle into the edit screen's intent, so the bundle's keys
     * become that screen's extras.
     */
    public static void openTerritoryDetailForResult(Activity from, Bundle territoryValues, int requestCode) {
        Intent i = new Intent(from, TerritoryDetailSave.class);
        i.putExtras(territoryValues);
        from.startActivityForResult(i, requestCode);
    }

    /**
     * Opens an empty edit screen whose only extra is the parent group id under "idGroup".
     */
    public static void openTerritoryDetailNew(Activity from, long idGroup, int requestCode) {
        Intent i = new Intent(from, TerritoryDetailSave.class);
        i.putExtra("idGroup", idGroup);
        from.startActivityForResult(i, requestCode);
    }

    /**
     * Uses the query without postal code. The context-menu path, loadTerritoryFromMenu, passes
     * true instead.
     */
    public static Bundle loadTerritoryBundle(long idTerritory, Context context) {
        return loadTerritoryBundleFiltered(idTerritory, context, false);
    }

    /**
     * Packs id, number and name under "_id", "Number" and "Name". Those are the keys the campaign
     * detail screen receives.
     */
    public static Intent createCampaignDetailIntent(Context from, long id, String number, String name) {
        Intent i = new Intent(from, CampaignDetailActivity.class);
        i.putExtra("_id", id);
        i.putExtra("Number", number);
        i.putExtra("Name", name);
        return i;
    }
    /**
     * Follows the same rule as startTerritoryDetail: 0 means a plain start, and any other value
     * asks for a result.
     */
    public static void startCampaignDetail(Activity from, long id, String number, String name, int requestCode) {
        Intent i = createCampaignDetailIntent(from, id, number, name);
        if (requestCode == 0) {
            from.startActivity(i);
        } else {
            from.startActivityForResult(i, requestCode);
        };
    }

    public static void openCampaignDetailForResult(Activity from, Bundle campaignValues, int requestCode) {
        Intent i = new Intent(from, CampaignDetailSave.class);
        i.putExtras(campaignValues);
        from.startActivityForResult(i, requestCode);
    }

    /**
     * The cursor is closed before the database, and only if the query got far enough to return
     * one.
     */
    public static Bundle loadAssignmentBundle(long idAssignment, Context context) {
        TerritoryDatabase db = new TerritoryDatabase(context, true);
        Cursor data = null;
        try {
            db.open();
            data = db.queryAssignmentCursor(idAssignment);
            return AppUtils.cursorToBundle(data);
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
            return null;
        } finally {
            if (data != null) {
                data.close();
            }
            db.close();
        }
    }

    /**
     * Uses the row id of the long-pressed list item as the record id. menuInfo must come from an
     * AdapterView, or the cast throws ClassCastException.
     */
    public static Bundle loadAssignmentFromMenu(ContextMenu.ContextMenuInfo menuInfo, Context context) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        return loadAssignmentBundle(info.id, context);
    }

    /**
     * Looks the record up by a string key instead of a numeric id. Error handling and cleanup are
     * the same as for the id-based loaders.
     */
    public static Bundle loadBundleByKey(String key, Context context) {
        TerritoryDatabase db = new TerritoryDatabase(context, true);
        Cursor data = null;
        try {
            db.open();
            data = db.queryCursorByKey(key);
            return AppUtils.cursorToBundle(data);
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
            return null;
        } finally {
            if (data != null) {
                data.close();
            }
            db.close();
        }
    }

    public static Bundle loadCampaignBundle(long idCampaign, Context context) {
        TerritoryDatabase db = new TerritoryDatabase(context, true);
        Cursor data = null;
        try {
            db.open();
            data = db.queryCampaignCursor(idCampaign);
            return AppUtils.cursorToBundle(data);
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
            return null;
        } finally {
            if (data != null) {
                data.close();
            }
            db.close();
        }
    }

    public static Bundle loadCampaignFromMenu(ContextMenu.ContextMenuInfo menuInfo, Context context) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        return loadCampaignBundle(info.id, context);
    }

    public static Bundle loadTerritoryFromMenu(ContextMenu.ContextMenuInfo menuInfo, Context context) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        return loadTerritoryBundleFiltered(info.id, context, true);
    }

    /**
     * withPostalCode is passed straight to the query. The bundle holds whatever columns that query
     * returns.
     */
    public static Bundle loadTerritoryBundleFiltered(long idTerritory, Context context, boolean withPostalCode) {
        TerritoryDatabase db = new TerritoryDatabase(context, true);
        Cursor data = null;
        try {
            db.open();
            data = db.queryTerritoryCursor(idTerritory, withPostalCode);
            return AppUtils.cursorToBundle(data);
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
            return null;
        } finally {
            if (data != null) {
                data.close();
            }
            db.close();
        }
    }

    // Chooses between the flagged and the unflagged query for the same id
    public static Bundle loadBundleByFlag(boolean flagged, long id, Context context, boolean extended) {
        if (flagged) {
            return loadFlaggedBundle(id, context, extended);
        }
        return loadUnflaggedBundle(id, context, extended);
    }

    /**
     * extended is forwarded to the query unchanged. A null result means the load failed and was
     * already reported.
     */
    public static Bundle loadFlaggedBundle(long id, Context context, boolean extended) {
        TerritoryDatabase db = new TerritoryDatabase(context, true);
        Cursor data = null;
        try {
            db.open();
            data = db.queryFlaggedCursor(id, extended);
            return AppUtils.cursorToBundle(data);
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
            return null;
        } finally {
            if (data != null) {
                data.close();
            }
            db.close();
        }
    }

    public static Bundle loadFlaggedFromMenu(ContextMenu.ContextMenuInfo menuInfo, Context context, boolean extended) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        return loadFlaggedBundle(info.id, context, extended);
    }

    public static Bundle loadUnflaggedBundle(long id, Context context, boolean extended) {
        TerritoryDatabase db = new TerritoryDatabase(context, true);
        Cursor data = null;
        try {
            db.open();
            data = db.queryUnflaggedCursor(id, extended);
            return AppUtils.cursorToBundle(data);
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
            return null;
        } finally {
            if (data != null) {
                data.close();
            }
            db.close();
        }
    }

    public static Bundle loadUnflaggedFromMenu(ContextMenu.ContextMenuInfo menuInfo, Context context, boolean extended) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        return loadUnflaggedBundle(info.id, context, extended);
    }

    /**
     * A null bundle, which the loaders return after an error, makes this return quietly without
     * starting the screen.
     */
    public static void openAssignmentDetailForResult(Activity from, Bundle assignmentValues, int requestCode) {
        if (assignmentValues == null) {
            return;
        }
        Intent i = new Intent(from, AssignmentDetailSave.class);
        i.putExtras(assignmentValues);
        from.startActivityForResult(i, requestCode);
    }

    public static void openPublisherDetailForResult(Activity from, Bundle publisherValues, int requestCode) {
        Intent i = new Intent(from, PublisherDetailSave.class);
        i.putExtras(publisherValues);
        from.startActivityForResult(i, requestCode);
    }

    /**
     * Unlike the territory and campaign variants, this always starts for a result, even when
     * requestCode is 0.
     */
    public static void startPublisherDetail(Activity from, long idPublisher, String name, int favorite, int requestCode) {
        Intent i = new Intent(from, PublisherDetailActivity.class);
        i.putExtra("_id", idPublisher);
        i.putExtra("FullName", name);
        i.putExtra("Favorite", favorite);
        from.startActivityForResult(i, requestCode);
    }

    public static Bundle loadPublisherBundle(long idPublisher, Context context) {
        TerritoryDatabase db = new TerritoryDatabase(context, true);
        Cursor data = null;
        try {
            db.open();
            data = db.queryPublisherCursor(idPublisher);
            return AppUtils.cursorToBundle(data);
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
            return null;
        } finally {
            if (data != null) {
                data.close();
            }
            db.close();
        }
    }

    public static Bundle loadPublisherFromMenu(ContextMenu.ContextMenuInfo menuInfo, Context context) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        return loadPublisherBundle(info.id, context);
    }

    /**
     * The territory id is stored under "idGroup", the same key openTerritoryDetailNew uses for its
     * group id.
     */
    public static void openPublisherDetailNew(Activity from, long idTerritory, int requestCode) {
        Intent i = new Intent(from, PublisherDetailSave.class);
        i.putExtra("idGroup", idTerritory);
        from.startActivityForResult(i, requestCode);
    }

    /**
     * Ids waiting to be linked to a group. It is static, so it outlives any one screen. An empty
     * string means nothing is pending.
     */
    public static String pendingListIds = "";

    public static void openCampaignDetailNew(Activity from, int requestCode) {
        Intent i = new Intent(from, CampaignDetailSave.class);
        from.startActivityForResult(i, requestCode);
    }

    /**
     * Requires a non-null result intent with extras holding "ListIds" and "IdParent". The ids are
     * stored first. If IdParent is -2, nothing is linked and the ids stay pending for a later
     * addNewAndLinkPending call.
     */
    public static void handleListGroupResult(int requestCode, int resultCode, Intent data, Activity caller) {
        Bundle info = data.getExtras();
        pendingListIds = info.getString("ListIds");
        boolean success;
        long idGroup = info.getLong("IdParent");
        if (idGroup != -2L) {
            TerritoryDatabase db = new TerritoryDatabase(caller, false);
            try {
                db.open();
                // The request code picks the link table and the list screen to reopen. 1234 goes
                // to territory types, 2345 to service, 2355 to visit-do and 2365 to visit-not.
                switch (requestCode) {
                    case 1234:
                        success = db.addToTerritoryTypes(pendingListIds, idGroup);
                        if (success) {
                            GeneralPreference.OpenListGroupsTerritoryTypes(caller);
                        } else {
                            // A failed link returns before the toast and leaves pendingListIds
                            // set. The finally block still closes the database.
                            return;
                        }
                        break;
                    case 2345:
                        success = db.addToService(pendingListIds, idGroup);
                        if (success) {
                            GeneralPreference.OpenListGroupsService(caller);
                        } else {
                            return;
                        }
                        break;
                    case 2355:
                        success = db.addToVisitDo(pendingListIds, idGroup);
                        if (success) {
                            GeneralPreference.OpenListGroupsVisitDo(caller);
                        } else {
                            return;
                        }
                        break;
                    case 2365:
                        success = db.addToVisitNot(pendingListIds, idGroup);
                        if (success) {
                            GeneralPreference.OpenListGroupsVisitNot(caller);
                        } else {
                            return;
                        }
                        break;
                    // An unknown request code links nothing, but still shows the completion toast
                    // and clears the pending ids.
                    default:
                        break;
                }
            } finally {
                db.close();
            }
            // Reached only after a successful link or an unknown code. Clearing the ids here stops
            // them from being linked again.
            Messages.showToastRes(caller, R.string.add_to_service_comment_action_complete);
            pendingListIds = "";
        }
    }

    /**
     * Creates a visit-not group. If it got a real id (not -1) and ids are pending, it links them
     * to the new group and clears the pending string. The link call's result is not checked, so
     * the ids are cleared either way.
     */
    public static long addNewAndLinkPendingA(String name, TerritoryDatabase db) {
        long idCampaign = db.insertVisitNotGroup(name);
        if (idCampaign != -1 && !Strings.isNullOrEmpty(pendingListIds)) {
            db.addToVisitNot(pendingListIds, idCampaign);
            pendingListIds = "";
        }
        return idCampaign;

    }

    /**
     * Same flow as addNewAndLinkPendingA, but it creates a visit-do group and links through
     * addToVisitDo.
     */
    public static long addNewAndLinkPendingZ(String name, TerritoryDatabase db) {
        long idAssignment = db.insertVisitDoGroup(name);
        if (idAssignment != -1 && !Strings.isNullOrEmpty(pendingListIds)) {
            db.addToVisitDo(pendingListIds, idAssignment);
            pendingListIds = "";
        }
        return idAssignment;
    }

    /**
     * Same flow again, for a new group linked through addToService. Returns -1 when creation
     * failed, and the pending ids are then kept.
     */
    public static long addNewAndLinkPending(String name, TerritoryDatabase db) {
        long idTerritory = db.createGroup(name);
        if (idTerritory != -1 && !Strings.isNullOrEmpty(pendingListIds)) {
            db.addToService(pendingListIds, idTerritory);
            pendingListIds = "";
        }
        return idTerritory;
    }

    /**
     * The encoders hand an id and a fixed base to AppUtils.hashCombine. Here pc picks base 200000
     * or 250000.
     */
    public static int encodeFlag200(long id, boolean pc) {
        return AppUtils.hashCombine(id, pc ? 200000 : 250000);
    }

    /**
     * Same as encodeFlag200, with pc choosing between 300000 and 350000.
     */
    public static int encodeFlag300(long id, boolean pc) {
        return AppUtils.hashCombine(id, pc ? 300000 : 350000);
    }

    public static int encodeSixHundred(long id) {
        final int offset = 600000;
        return AppUtils.hashCombine(id, offset);
    }

    /**
     * The argument order is reversed here: middle goes first, and id plus 700000, cast to int,
     * goes second. For example, id 5 gives 700005.
     */
    public static int encodeOffsetPair(long id, long middle) {
        final int offset = 700000;
        return AppUtils.hashCombine(middle, (int) (id + offset));
    }

    public static int encodeFourHundred(long id) {
        final int offset = 400000;
        return AppUtils.hashCombine(id, offset);
    }

    /**
     * middle is added to the base before combining: middle 3 gives 900003. The same pattern holds
     * for the 1000000, 1100000 and 1200000 variants.
     */
    public static int encodeWithOffset900(long id, int middle) {
        final int offset = 900000;
        return AppUtils.hashCombine(id, middle + offset);
    }

    /**
     * Only the string's length is used, so any two strings of equal length give the same code. str
     * must not be null.
     */
    public static int encodeStringLength(String str) {
        final int offset = 500000;
        return AppUtils.hashCombine(str.length(), offset);
    }

    public static int encodeEightHundred(long id) {
        final int offset = 800000;
        return AppUtils.hashCombine(id, offset);
    }

    public static int encodeHundredThousand(long id) {
        return AppUtils.hashCombine(id, 100000);
    }

    /**
     * No base is added. The export dialog passes its baseId as id and the tapped row position as
     * code.
     */
    public static int encodeWithCode(long id, int code) {
        return AppUtils.hashCombine(id, code);
    }

    public static int encodeWithOffset1100(long id, int middle) {
        final int offset = 1100000;
        return AppUtils.hashCombine(id, middle + offset);
    }

    public static int encodeWithOffset1200(long id, int middle) {
        final int offset = 1200000;
        return AppUtils.hashCombine(id, middle + offset);
    }
    public static int encodeWithOffset1000(long id, int middle) {
        final int offset = 1000000;
        return AppUtils.hashCombine(id, middle + offset);
    }

    public static int encodeThirteenHundred(long id) {
        final int offset = 1300000;
        return AppUtils.hashCombine(id, offset);
    }

    /**
     * addressesType and importType match the numbers that getAddressesLabel and getImportLabel
     * pass, -6 and -7.
     */
    public static String optionLabel = "Option";
    public static int addressesType = -6;
    public static int importType = -7;
    /**
     * One exported file's shareable address, plus the number and name used for its dialog caption.
     * The fields are package-private, so ShowDialogTask and its listeners read them directly.
     */
    public static class ExportResult {
        Uri fileUri;
        String number;
        String name;

        public ExportResult(Uri fileUri, String number, String name) {
            this.fileUri = fileUri;
            this.number = number;
            this.name = name;
        }
    }

    /**
     * A form filler tagged with the group number and name used to name its output file. The
     * constructor sets only the number, so groupName is null until it is assigned.
     */
    public static class ExportItem extends PdfFormFiller {
        String groupName;
        String groupNumber;

        public ExportItem(Activity context, String groupNumber) {
            super(context);
            this.groupNumber = groupNumber;
        }
    }
    /**
     * When Strings.equalsNullSafe finds number and name equal, the name is not repeated. With base
     * "out/" and number "12", name "12" gives "out/12", and name "North" gives "out/12-North".
     */
    public static String buildFileName(String basePath, String number, String name) {
        return Strings.equalsNullSafe(number, name)  ?
                basePath.concat(number) :
                basePath.concat(number).concat("-").concat(name);
    }

    /**
     * Names a file after a single item's own number and name.
     */
    private static String buildFilePath(String basePath, ExportItem item) {
        return buildFileName(basePath, item.groupNumber, item.groupName);
    }

    /**
     * One item is written straight to one file. More items are merged batchSize at a time, each
     * batch into one file named after its first item's number and last item's name; with 5 items
     * and batchSize 2, the files cover items 1–2, 3–4 and then 5. If batchSize is below 1, the
     * size check never matches and all items go into one final merge. An empty list returns an
     * empty result and sends no messages.
     */
    public static List exportInBatches(String basePath, Activity from,
                                       List items, int batchSize, Handler handler,
                                       FileUtils.DocumentResult file) {
        List result = new ArrayList();
        try {
            String number, name;
            if (items.size() == 1) {
                ExportItem exportableItem = (ExportItem) items.get(0);
                String path = buildFilePath(basePath, exportableItem);
                exportableItem.writeBufferTo(file, path);
                exportableItem.release();

                // The shared address is read right after the write, so it points at the file just
                // written.
                result.add(new ExportResult(file.getSharedUri(from), exportableItem.groupNumber, exportableItem.groupName));
            } else if (items.size() > 0) {
                // The handler first gets the negated item count, for example -5 for five items,
                // and then a message 1 after each item is processed.
                handler.sendEmptyMessage(-items.size());
                number = name = null;
                ArrayList<PdfFormFiller> batch = new ArrayList<>();
                for (Object object : items) {
                    ExportItem exportableItem = (ExportItem) object;
                    batch.add(exportableItem);
                    // The number is taken only when a batch starts, and the name on every item, so
                    // a batch is named from its first to its last item.
                    if (batch.size() == 1) {
                        number = exportableItem.groupNumber;
                    }
                    name = exportableItem.groupName;
                    if (batch.size() == batchSize) {
                        String fileName = buildFileName(basePath, number, name);
                        // Only merges that succeed are listed. Each entry takes the address of the file merged at
                        // the time it is added.
                        if (PdfFormFiller.mergeDocuments(from, file, fileName, batch)) {
                            result.add(new ExportResult(file.getSharedUri(from), number, name));
                        };
                        // Clearing the batch makes the next item size 1 again, which resets the
                        // number for the next file.
                        batch.clear();
                    }
                    handler.sendEmptyMessage(1);
                }

                // Leftover items, fewer than batchSize, still get merged. They use the number and
                // name carried from the loop.
                if (batch.size() > 0) {
                    String fileName = buildFileName(basePath, number, name);
                    if (PdfFormFiller.mergeDocuments(from, file, fileName, batch)) {
                        result.add(new ExportResult(file.getSharedUri(from), number, name));
                    };
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining work. The results gathered so far are still
            // returned.
            Messages.handleException(e, from);
        }
        return result;
    }
    /**
     * Each call starts a new thread that nothing joins or tracks.
     */
    public static void runPdfExportInBackground(final Context context) {
        (new Thread(createPdfExportTask(context))).start();
    }

    private static Runnable createPdfExportTask(final Context context) {
        Runnable exportPdfRunnable = new Runnable() {
            @Override
            public void run() {

                // Runs only while the setting is on. If the file cannot be opened, the setting is
                // switched off so later runs skip it; an exception is reported but does not change
                // the setting.
                if (ExportS13Preference.GetS13PDFEnabled(context)) {
                    FileUtils.DocumentResult file = ExportS13Preference.GetS13PDFFile(context);
                    // Abrir documento PDF
                    PdfFormFiller pdfFiller = new PdfFormFiller(null);
                    try {
                        if (!pdfFiller.openWithContext(context, file)) {
                            ExportS13Preference.setS13PDFEnabled(context, false);
                        }
                    } catch (Exception e) {
                        Messages.handleExceptionSafely(e, context);
                    } finally {
                        // Runs after a successful open, a failed open or an exception alike.
                        pdfFiller.release();
                    }
                }
            }
        };
        return exportPdfRunnable;
    }

    /**
     * Safe to call off the main thread, because the dialog task is posted to the activity's main
     * looper. caption becomes the label given to each share, and baseId is combined with each row
     * position.
     */
    public static void showListGroupDialog(final FileUtils.ShareAction shareAction,
                                           final Activity from, final int titleRes,
                                           final int requestCode, final int iconRes, final String caption, final long baseId,
                                           final List exportedItems) {
        // Run UI work on main thread
        Handler uiHandler = new Handler(from.getMainLooper());
        Runnable showDialogTask = new ShowDialogTask(exportedItems, from, titleRes, iconRes, requestCode, shareAction, baseId, caption);
        uiHandler.post(showDialogTask);
    }

}
