/*
 * Shows one territory's details on screen and builds a shareable text of the same details.
 * onCreateView binds every view, then calls refreshContent, which reloads the territory bundle by
 * rowId into args and fills the views, hiding empty lines and the captions of empty sections.
 * buildDialog and buildAssignmentDialog both end in fillDialog, which writes the detail bullets
 * and collects the Uris of available maps into the builder's items. runExport runs buildDialog on
 * a background thread and shares the text with those Uris attached. The action methods start other
 * screens using values read from args, so they reflect the last successful refresh.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.service.common.AppUtils;
import com.service.common.HtmlBuilder;
import com.service.common.widgets.ViewCaption;
import com.elsania.territorios.preferences.PredefinedTextsPreference;

import app.list.BaseDetailFragment;
import app.util.Messages;
import app.util.Strings;

import files.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class TerritoryDetailsFragment extends BaseDetailFragment {

    /**
     * HtmlBuilder that also carries a list of map Uris, gathered while the details are written,
     * which the export later hands to shareList as attachments.
     */
    public static class DetailsDialogBuilder extends HtmlBuilder {
        public ArrayList<Uri> items = new ArrayList<>();

        public DetailsDialogBuilder(Context context) {
            super(context);
        }
    }

    private TextView numberView;
    private TextView cityView;
    private TextView groupDescView;
    private TextView disabledView;
    private ViewCaption descriptionCaption;
    private TextView descriptionView;
    private TextView doorsView;
    private TextView lostView;
    private ViewCaption notesCaption;
    private TextView notesView;

    /**
     * Returns the doors line, or null when Doors is zero, negative or absent (getInt yields 0 for
     * a missing key). For example, Doors 12 gives the dialog_doors_ text joined with "12".
     */
    private static String doorsText(Context context, Bundle detailsBundle) {
        int doors = detailsBundle.getInt("Doors");
        if (doors > 0) {
            return Strings.joinWithSuffixResText(context,
                    R.string.dialog_doors_, String.valueOf(doors));
        }
        return null;
    }

    public static DetailsDialogBuilder buildDialog(Activity context,
            Bundle detailsBundle) {
        DetailsDialogBuilder dialogBuilder = new DetailsDialogBuilder(context);
        dialogBuilder.items = new ArrayList<Uri>();
        return fillDialog(context, detailsBundle, dialogBuilder);
    }

    /**
     * Appends to whatever the builder already holds, so the greeting that buildAssignmentDialog
     * writes stays in front of the details. The order is: title, number, city and group lines,
     * description and doors under one title, notes, then the links to Drive maps.
     */
    private static DetailsDialogBuilder fillDialog(Activity context,
            Bundle detailsBundle, DetailsDialogBuilder dialogBuilder) {
        // Starting a fresh list means the Uris come only from this fill and not from an earlier
        // use of the builder.
        dialogBuilder.items = new ArrayList<Uri>();
        dialogBuilder.addTitle(R.string.section_title);
        dialogBuilder.addBullet(Strings.joinWithSuffixResText(context,
                R.string.details_static_number, detailsBundle.getString("Number")));
        dialogBuilder.addBullet(Strings.joinWithSuffixResText(context,
                R.string.details_static_city, detailsBundle.getString("City")));
        dialogBuilder.addBullet(detailsBundle.getString("GroupDesc"));

        String description = detailsBundle.getString("Description");
        String doors = doorsText(context, detailsBundle);
        dialogBuilder.addTitledBullets(R.string.dialog_line45, description,
                doors);
        dialogBuilder.addDefaultBullets(detailsBundle.getString("Notes"));

        // Keeps the Drive maps title to a single occurrence, and only writes it once the first
        // available Drive map is reached.
        boolean addTitleMaps = false;

        // add links and available maps to local files
        List<TerritoryItemView.TerritoryItem> territoryItems = MapListFragment.loadMapsFromDb(
                context, detailsBundle.getLong("_id"),
                detailsBundle.getString("Number"), false, false, true, false);

        for (TerritoryItemView.TerritoryItem territoryItem : territoryItems) {
            // Maps that are not available are skipped entirely: they are neither linked in the
            // text nor attached.
            if (territoryItem.isAvailable(context)) {

                // A Drive map gets its web link in the text and is also attached by Uri; any other
                // available map is only attached.
                if (territoryItem.isDrive) {
                    // add title only once
                    if (!addTitleMaps) {
                        dialogBuilder.addTitle(R.string.dialog_titleDriveMaps);
                        addTitleMaps = true;
                    }

                    // add URL
                    dialogBuilder.addLink(territoryItem.driveFile.webLink);

                    // add new line
                    dialogBuilder.newLine();

                    // add item for following attaching
                    dialogBuilder.items.add(territoryItem.getUri(context));

                }
                else {
                    // add item for attaching
                    dialogBuilder.items.add(territoryItem.getUri(context));
                }
            }
        }

        return dialogBuilder;
    }

    /**
     * Writes a greeting, the optional name and the assignment message followed by a blank line,
     * then the same details as buildDialog through fillDialog.
     */
    public static DetailsDialogBuilder buildAssignmentDialog(Activity context,
            Bundle detailsBundle) {
        DetailsDialogBuilder dialogBuilder = new DetailsDialogBuilder(context);
        dialogBuilder.items = new ArrayList<Uri>();

        // greeting, feminine or masculine form
        if (detailsBundle.containsKey("SexMF")
                && detailsBundle.getInt("SexMF") == 0) {
            // The feminine greeting is used only when SexMF is present and equals 0; a missing key
            // or any other value gives the default form.
            dialogBuilder
                    .append2(PredefinedTextsPreference.getPredefinedText01_feminine(context));
        }
        else {
            dialogBuilder
                    .append2(PredefinedTextsPreference.getPredefinedText01(context));
        }

        // Name
        if (detailsBundle.getString("FullName") != null) {
            // The name is preceded by a space and is left out when FullName is null.
            dialogBuilder.append2(" ").append2(
                    detailsBundle.getString("FullName"));
        }

        dialogBuilder.newLine();

        // assignment message
        dialogBuilder.append2(
                PredefinedTextsPreference.getPredefinedAssignment1(context))
                .newLine().newLine();

        // details
        return fillDialog(context, detailsBundle, dialogBuilder);
    }

    /**
     * The builder is created inside run, so the details are read and the share is built on
     * whichever thread runs the task. Errors are shown with showError and Exceptions go through
     * handleException, so a failure is reported to the user instead of leaving the thread.
     */
    private Runnable createExportTask(final FileUtils.ShareAction share,
            final Activity activity, final String fileName,
            final Bundle detailsBundle) {

        return new Runnable() {
            @Override
            public void run() {
                try {
                    DetailsDialogBuilder builder = buildDialog(activity,
                            detailsBundle);
                    // Passes the Uris that fillDialog collected, so every available map is
                    // attached to the shared file.
                    builder.shareList(share, fileName, builder.items);
                }
                catch (Error e) {
                    Messages.showError(e, activity);
                }
                catch (Exception e) {
                    Messages.handleException(e, activity);
                }
            }
        };
    }

    /**
     * If the territory can't be loaded, this returns early and leaves args and every view as they
     * were.
     */
    @Override
    protected void refreshContent() {
        Bundle loaded = TerritoryActions.loadTerritoryBundle(rowId,
                context);
        if (loaded == null) return;
        // Replacing args means the later actions (edit, assign, export) use the freshly loaded
        // values.
        args = loaded;

        // number
        numberView.setText(Strings.joinWithSuffixResText(context,
                R.string.details_static_number,
                args.getString("Number")));

        // city
        AppUtils.setTextOrHideFormatted(cityView, args.getString("City"),
                context, R.string.details_static_city);

        // groupDesc
        AppUtils.setTextOrHide(groupDescView, args.getString("GroupDesc"));

        // disabled
        disabledView
                .setVisibility(args.getInt("Disabled") == 1 ? View.VISIBLE
                        : View.GONE);

        // description
        boolean section1 = false; // description

        // description
        String description = args.getString("Description");
        // The |= keeps section1 true once any part of the first section is shown. For example, an
        // empty description, 0 doors and Lost 1 still show the caption above the single lost line.
        section1 |= AppUtils.setTextOrHide(descriptionView, description);

        // doors
        int doors = args.getInt("Doors");
        // Only a value of exactly 0 hides the doors line here.
        if (doors == 0) {
            doorsView.setVisibility(View.GONE);
        }
        else {
            section1 = true;
            doorsView.setText(Strings.joinWithSuffixResText(context,
                    R.string.dialog_doors_, String.valueOf(doors)));
            doorsView.setVisibility(View.VISIBLE);
        }

        // lost
        if (args.getInt("Lost") == 1) {
            section1 = true;
            lostView.setVisibility(View.VISIBLE);
        }
        else {
            lostView.setVisibility(View.GONE);
        }

        // show title for section1
        descriptionCaption.setVisibility(section1 ? View.VISIBLE : View.GONE);

        // notes
        boolean section2 = AppUtils.setTextOrHide(notesView,
                args.getString("Notes"));

        // The notes caption follows the visibility of the notes text, so an empty note hides both.
        notesCaption.setVisibility(section2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the territory detail screen for the group id stored in args, passing the caller's
     * request code through.
     */
    public void removeFromGroup(int requestCode) {
        TerritoryActions.openTerritoryDetailNew(getActivity(),
                args.getLong("idGroup"), requestCode);
    }

    /**
     * Changes args in place before passing the whole bundle on, so the fragment's copy
     * also holds the new Favorite value.
     */
    public void setFavorite(boolean value, int requestCode) {
        // store the favorite flag and send the details back
        args.putInt("Favorite", AppUtils.boolToInt(value));

        TerritoryActions.openTerritoryDetailForResult(getActivity(),
                args, requestCode);
    }

    /**
     * Hands the current args over unchanged, so the editor starts from the last refreshed values.
     */
    public void edit(int requestCode) {
        TerritoryActions.openTerritoryDetailForResult(getActivity(), args, requestCode);
    }

    /**
     * Opens the assignment editor in assign mode for this territory.
     */
    public void assign(boolean favorite, int requestCode) {
        // The result goes to the hosting activity's onActivityResult, because the request is
        // started on the activity rather than on the fragment.
        Intent intent = new Intent(getActivity(), AssignmentDetailSave.class);
        intent.putExtra("ToAssign", true);
        intent.putExtra("idTerritory", args.getLong("_id"));
        intent.putExtra("CodTerritorio", args.getString("Number"));
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * The task captures the args bundle as it is at call time. A later refreshContent replaces
     * args with a new bundle, so a running export keeps using the old one.
     */
    public void runExport(final FileUtils.ShareAction share, String fileName) {
        Messages.showToastRes(context, R.string.message_loadingContacts);

        // build and share the details in a background thread
        Thread t = new Thread(createExportTask(share, getActivity(), fileName,
                args));
        t.start();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.details, container, false);

        // Each field has to be bound here before refreshContent runs, or writing to it would fail.
        numberView = (TextView) view.findViewById(R.id.details_number);
        cityView = (TextView) view.findViewById(R.id.details_city);
        groupDescView = (TextView) view.findViewById(R.id.details_groupDesc);
        disabledView = (TextView) view.findViewById(R.id.details_disabled);
        descriptionCaption = (ViewCaption) view
                .findViewById(R.id.details_descriptionCaption);
        descriptionView = (TextView) view
                .findViewById(R.id.details_description);
        doorsView = (TextView) view.findViewById(R.id.details_doors);
        lostView = (TextView) view.findViewById(R.id.details_lost);
        notesCaption = (ViewCaption) view
                .findViewById(R.id.details_notesCaption);
        notesView = (TextView) view.findViewById(R.id.details_notes);

        // Must run after every view above is bound, because refreshContent writes to all of them.
        refreshContent();
        return view;
    }
}
