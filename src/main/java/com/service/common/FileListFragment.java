/*
 * Shows the children of one directory in a list view and a grid view that share a single entry
 * list. Entries come from the local file system, from a document tree through the content
 * resolver, or page by page from a remote loader when one is set. Navigation calls such as
 * openPath, openAsRoot, loadDirectory and forceReload set the current entry and paging state, then
 * call loadEntries. loadEntries fills the shared list, mostly inside a 200 ms delayed handler
 * post, and then sorts both adapters, updates the footer count and applies any pending selection.
 * Item clicks go to the host activity's FileOpenListener, which decides what to open next.
 * onCreate must run before setPickerOptions or any load, because it builds the adapters, the entry
 * list and the handler those calls use.
 */
package com.service.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import app.util.Messages;
import app.util.Strings;

import app.list.DimenRes;
import app.list.DrawableResources;
import app.list.IdRes;
import app.list.LayoutRes;
import app.list.StringRes;

import files.FileUtils;

import app.db.ImageLoader;

import app.drivebackup.DriveBackupManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileListFragment extends Fragment {

    /**
     * Directory whose children are listed. When it is null, the local and tree loads leave the
     * list empty and the remote load skips its request.
     */
    FileEntry currentEntry;
    /**
     * Top of the current navigation. When the current directory equals it, the local and tree
     * loads add no ".." entry.
     */
    FileEntry rootEntry;

    private DetailedFileAdapter detailedAdapter;
    private SimpleFileAdapter simpleAdapter;
    private FileComparator comparator;
    /**
     * One list backs both adapters, so a single change followed by notifyDataSetChanged updates
     * the list and the grid together.
     */
    private List entries;
    protected ListView listView;
    protected GridView gridView;
    /**
     * Read in onActivityCreated. When true, the root view gets horizontal padding, sized by
     * paddingEnabled.
     */
    protected boolean isPaddedLayout;
    private TextView emptyText = null;
    private TextView countFooterText;
    protected boolean paddingEnabled = true;
    /**
     * Position checked in the views. It is saved in onSaveInstanceState and restored in
     * onViewCreated.
     */
    private int activatedPosition = ListView.INVALID_POSITION;
    int selectedPosition = ListView.INVALID_POSITION;
    /**
     * Entry to highlight after the next load. refreshAndRestoreSelection clears it once it has
     * been applied.
     */
    private FileEntry pendingSelection = null;
    /**
     * When true, a remote load appends the next page to the list instead of replacing it.
     * forceReload() sets it, and showRootLevel and loadDirectory reset it.
     */
    private boolean forceReload = false;

    /**
     * The click position indexes entries directly, because both views show that same list. The
     * list view's footer is added as not selectable, so clicks land only on real entries.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            try {
                selectedPosition = position;

                FileEntry selectedEntry = (FileEntry)entries.get(position);

                if (selectedEntry.isBackEntry) {
                    // A back entry is built with the current directory as its parent. Both
                    // arguments here therefore resolve to the current directory's parent, so the
                    // listener is asked to open the level above.
                    listener.onEntryOpened(FileListFragment.this, currentEntry.getParent(), selectedEntry.getParent().getParent());
                } else {
                    listener.onEntryOpened(FileListFragment.this, currentEntry, selectedEntry);
                }
            } catch (Exception e) {
                // Failures in the listener are reported through Messages and are not passed on to
                // the view's click dispatch.
                Messages.handleException(e, getActivity());
            }
        }
    };

    /**
     * Implemented by the host activity. onAttach throws if the activity does not implement it.
     */
    public interface FileOpenListener {
        void onEntryOpened(FileListFragment sender, FileEntry parentEntry, FileEntry selectedEntry);
    }

    /**
     * Listener in place before attach and after detach, so clicks made outside that span have no
     * effect.
     */
    public static FileOpenListener NO_OP_LISTENER = new FileOpenListener() {
        @Override
        public void onEntryOpened(FileListFragment sender, FileEntry parentEntry, FileEntry selectedEntry) {
        }
    };
    private FileOpenListener listener = NO_OP_LISTENER;

    /**
     * Lower-case suffixes with a leading dot, built by setPickerOptions. A single empty string
     * matches every name, because endsWith("") is true.
     */
    private String[] extensions;
    /**
     * Used only by the local file-system load. The document-tree load checks names with
     * matchesFilter instead.
     */
    private FilenameFilter filenameFilter;
    private boolean useDocumentTree;
    private boolean listVisible = true;
    private boolean emptyTextVisible = true;

    /**
     * When set, the remote mode takes precedence over the document-tree and local modes in both
     * loadEntries and openPath.
     */
    private DriveBackupManager fileLoader = null;
    /**
     * Token returned with the last remote page. Null requests the first page, so every fresh
     * navigation resets it.
     */
    private String nextPageToken;
    private Context context;
    private Handler handler;
    /**
     * Document-tree root that openPath turns into the root entry when useDocumentTree is set.
     */
    private DocumentFile treeRoot;

    /**
     * One node in a chain of entries, where each node keeps a link to its parent. Its File is
     * rebuilt by joining the parent's File with its own name, so getPath gives a slash-joined path
     * for tree and remote entries as well. isSameAs and the saved preferences both rely on that
     * path.
     */
    public static class FileEntry {
        public String documentId;
        public String name;
        public long lastModified;
        public long size;
        public String extension;
        public boolean isDirectory;
        public boolean isBackEntry;

        protected File file;
        protected Uri documentUri;

        private final FileEntry parent;
        public boolean isMoreEntry;

        /**
         * Builds the ".." entry. parentEntry must be the directory being shown, because the click
         * listener reads the parent's parent to go up a level.
         */
        public FileEntry(FileEntry parentEntry) {
            this("..", 0, 0, false, true, parentEntry);
        }

        /**
         * Writes the path under key. When there is a document id, it also writes the ids of this
         * entry and each ancestor, leaf first and joined by a bullet character, under key +
         * "_Ids". For example, c under b under a gives "idC•idB•idA". fromIdPath reads the ids
         * back in that same leaf-first order.
         */
        public void saveToPrefs(String key, SharedPreferences.Editor editPrefs) {
            editPrefs.putString(key, getPath());

            if (!Strings.isNullOrEmpty(documentId)) {
                StringBuilder sb = new StringBuilder();
                sb.append(documentId);

                FileEntry parent = getParent();
                // Walks up until an entry has no parent, so every ancestor's id, null included, is
                // appended.
                while (parent != null) {
                    sb.append("\u2022");
                    sb.append(parent.documentId);

                    parent = parent.getParent();
                }

                editPrefs.putString(key.concat("_Ids"), sb.toString());
            }
        }

        /**
         * Entries are equal by absolute path alone, so two entries with the same name chain match
         * even when they come from different sources. A null other never matches.
         */
        public boolean isSameAs(FileEntry other) {
            return other != null && Strings.equalsNullSafe(getPath(), other.getPath());
        }

        public String getPath() {
            return file.getAbsolutePath();
        }

        public String getCanonicalPath() throws IOException {
            return file.getCanonicalPath();
        }

        /**
         * Prefers the document URI, so tree and remote entries give their URI and local entries
         * give their file path. The thumbnail loader receives this value.
         */
        public String getLocation() {
            if (documentUri != null)
                return documentUri.toString();

            return file.toString();
        }

        public FileEntry getParent() {
            return parent;
        }

        public String getUriString() {
            if (documentUri == null)
                return null;

            return documentUri.toString();
        }

        /**
         * Builds the "..." load-more marker. The comparator moves any entry with isMoreEntry after
         * the others, which lets updateFooterCount and the paged append find it at the end of the
         * list.
         */
        public FileEntry(FileEntry parentEntry, boolean moreEntries) {
            this("...", 0, 0, false, false, parentEntry);

            this.isMoreEntry = moreEntries;
        }

        public FileEntry(File rootFile, FileEntry parentEntry) {
            this(rootFile.getName(), rootFile.lastModified(), rootFile.length(), rootFile.isDirectory(), false, parentEntry);

            this.file = rootFile;
        }

        /**
         * The document id is parsed from the entry's URI, so later child queries can use it
         * together with the tree URI.
         */
        public FileEntry(DocumentFile entry, FileEntry parentEntry) {
            this(entry.getName(), entry.lastModified(), entry.length(), entry.isDirectory(), false, parentEntry);

            this.documentUri = entry.getUri();
            this.documentId = DocumentsContract.getDocumentId(this.documentUri);
        }

        /**
         * Used for tree children, where the URI is built from the tree URI and the child id rather
         * than taken from a DocumentFile.
         */
        public FileEntry(String id, String fileName, long lastUpdate, long fileSize, boolean isFolder, FileEntry parentEntry, Uri fileUri) {
            this(id, fileName, lastUpdate, fileSize, isFolder, parentEntry);
            this.documentUri = fileUri;
        }

        public FileEntry(String id, String fileName, long lastUpdate, long fileSize, boolean isFolder, FileEntry parentEntry) {
            this(fileName, lastUpdate, fileSize, isFolder, false, parentEntry);

            this.documentId = id;
        }

        /**
         * The extension is lower-cased from the name and left empty for folders and back entries,
         * so applyFileIcon can compare it with plain lower-case strings. The File is joined from
         * the parent's File, or made from the bare name when there is no parent.
         */
        private FileEntry(String fileName, long lastUpdate, long fileSize, boolean isFolder, boolean isBackEntry, FileEntry parentEntry) {
            this.name = fileName;
            this.extension = (isFolder || isBackEntry) ? "" : FileUtils.getExtension(fileName).toLowerCase();
            this.lastModified = lastUpdate;
            this.size = fileSize;
            this.isDirectory = isFolder;
            this.isBackEntry = isBackEntry;
            this.isMoreEntry = false;

            if (parentEntry == null) {
                this.file = new File(fileName);
                this.parent = null;
            } else {
                this.file = new File(parentEntry.file, fileName);
                this.parent = parentEntry;
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Recurses through getParentFile until it returns null, so the returned entry carries its
     * whole ancestor chain, built from the top down.
     */
    public static FileEntry fromTreeEntry(DocumentFile entry) {
        if (entry == null)
            return null;

        FileEntry fileEntry = new FileEntry(entry, fromTreeEntry(entry.getParentFile()));

        return fileEntry;
    }

    /**
     * Builds one entry for each path component. For example, "/a/b" yields entries for "/", "a"
     * and "b", linked child to parent.
     */
    private static FileEntry fromFile(File argFile) {
        if (argFile == null)
            return null;

        FileEntry fileEntry = new FileEntry(argFile, fromFile(argFile.getParentFile()));

        return fileEntry;
    }

    /**
     * Pairs path components, from the leaf upward, with ids taken in order, and stops when either
     * runs out. For rootPath "/x/y" and ids "i2•i1", it yields y(i2) whose parent is x(i1), and x
     * has no parent even though "/" exists above it. Every entry is marked as a directory with
     * zero date and size.
     */
    private static FileEntry fromSplitPath(File argFile, String[] idSplitPath, int index) {
        if (argFile == null || index >= idSplitPath.length)
            return null;

        FileEntry fileEntry = new FileEntry(idSplitPath[index], argFile.getName(), 0, 0, true, fromSplitPath(argFile.getParentFile(), idSplitPath, index + 1));

        return fileEntry;
    }

    public static FileEntry fromPath(String rootPath) {
        return fromFile(new File(rootPath));
    }

    /**
     * idPath must use the same bullet separator and leaf-first order that saveToPrefs writes.
     */
    public static FileEntry fromIdPath(String rootPath, String idPath) {
        String[] idSplitPath = idPath.split("\u2022");

        return fromSplitPath(new File(rootPath), idSplitPath, 0);
    }

    /**
     * Caches the child views found at inflation. The simple adapter fills only icon and nameText.
     */
    private static class FileViewHolder {
        ImageView icon;
        TextView nameText;
        TextView titleText;
        TextView dateText;
        TextView sizeText;
    }

    /**
     * Builds list rows showing an icon, a name or title, a date and a size.
     */
    private static class DetailedFileAdapter extends ArrayAdapter {

        private final int layoutRes;
        private final Context context;
        protected ImageLoader iconRenderer;
        protected boolean disableThumbnails;
        private final DateFormat dateFormat;
        private final DateFormat timeFormat;

        public DetailedFileAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);

            this.layoutRes = resource;
            this.context = context;

            this.dateFormat = DateUtils.getDateFormat(context);
            this.timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in the view tag, so the view lookups run only
            // when a row is first inflated.
            FileViewHolder viewHolder;
            View view;
            boolean isEntryRendered = false;

            if(convertView == null) {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                view = inflater.inflate(layoutRes, parent, false);

                viewHolder = new FileViewHolder();

                viewHolder.icon = (ImageView)view.findViewById(IdRes.file_icon);
                viewHolder.nameText = (TextView)view.findViewById(IdRes.file_name);
                viewHolder.titleText = (TextView)view.findViewById(android.R.id.text1);
                viewHolder.dateText = (TextView)view.findViewById(IdRes.file_date);
                viewHolder.sizeText = (TextView)view.findViewById(IdRes.file_size);

                view.setTag(viewHolder);
            } else {
                view = convertView;

                viewHolder = (FileViewHolder)view.getTag();
            }

            FileEntry fileEntry = (FileEntry)getItem(position);

            if (fileEntry != null) {
                // Folder-like rows put their label in titleText and blank nameText, while file
                // rows do the reverse. This way a recycled row never keeps text from the other
                // kind of row.
                if (fileEntry.isBackEntry) {
                    viewHolder.nameText.setText("");
                    viewHolder.titleText.setText(fileEntry.name);
                    viewHolder.dateText.setText("");
                    viewHolder.dateText.setVisibility(View.GONE);
                    viewHolder.sizeText.setText("");
                    viewHolder.sizeText.setVisibility(View.GONE);

                    viewHolder.icon.setImageResource(DrawableResources.folder_up);
                } else if (fileEntry.isMoreEntry) {
                    viewHolder.nameText.setText("");
                    viewHolder.titleText.setText(context.getString(StringRes.load_more));
                    viewHolder.dateText.setText("");
                    viewHolder.dateText.setVisibility(View.GONE);
                    viewHolder.sizeText.setText("");
                    viewHolder.sizeText.setVisibility(View.GONE);

                    viewHolder.icon.setImageResource(DrawableResources.load_more);
                } else if (fileEntry.isDirectory) {
                    viewHolder.nameText.setText("");
                    viewHolder.titleText.setText(fileEntry.name);
                    viewHolder.dateText.setText("");
                    viewHolder.dateText.setVisibility(View.GONE);
                    viewHolder.sizeText.setText("");
                    viewHolder.sizeText.setVisibility(View.GONE);

                    viewHolder.icon.setImageResource(DrawableResources.folder);
                } else {
                    viewHolder.nameText.setText(fileEntry.name);
                    viewHolder.titleText.setText("");

                    // lastModified is in epoch milliseconds. It is shown as the date and the time
                    // joined by a spaced bullet.
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(fileEntry.lastModified);

                    Date date = cal.getTime();

                    viewHolder.dateText.setText(dateFormat.format(date).concat("  \u2022  ").concat(timeFormat.format(date)));
                    viewHolder.dateText.setVisibility(View.VISIBLE);

                    viewHolder.sizeText.setText(FileUtils.formatFileSize(fileEntry.size, true));
                    viewHolder.sizeText.setVisibility(View.VISIBLE);

                    // True only when the image loader took over this icon.
                    isEntryRendered = applyFileIcon(viewHolder, fileEntry, iconRenderer, disableThumbnails);
                }

                if (!disableThumbnails && iconRenderer != null && !isEntryRendered) {
                    // No thumbnail was requested for this row: unbind the icon from the loader
                    iconRenderer.bindImageView(null, viewHolder.icon);
                }
            }

            return view;
        }
    }

    /**
     * Builds grid cells showing only an icon and a name.
     */
    private static class SimpleFileAdapter extends ArrayAdapter {

        private final int layoutRes;
        private final Context context;
        protected ImageLoader iconRenderer;
        protected boolean disableThumbnails;

        public SimpleFileAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);

            this.layoutRes = resource;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileViewHolder viewHolder;
            View view;
            boolean isEntryRendered = false;

            if(convertView == null) {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                view = inflater.inflate(layoutRes, parent, false);

                viewHolder = new FileViewHolder();

                viewHolder.icon = (ImageView)view.findViewById(IdRes.file_icon);
                viewHolder.nameText = (TextView)view.findViewById(IdRes.file_name);

                view.setTag(viewHolder);
            } else {
                view = convertView;

                viewHolder = (FileViewHolder)view.getTag();
            }

            FileEntry fileEntry = (FileEntry)getItem(position);

            if (fileEntry != null) {
                if (fileEntry.isBackEntry) {
                    // The back entry shows the parent-folder string in parentheses rather than its
                    // ".." name.
                    viewHolder.nameText.setText("(".concat(context.getString(StringRes.parent_folder)).concat(")"));

                    viewHolder.icon.setImageResource(DrawableResources.folder_up);
                } else if (fileEntry.isMoreEntry) {
                    viewHolder.nameText.setText(context.getString(StringRes.load_more));

                    viewHolder.icon.setImageResource(DrawableResources.load_more);
                } else if (fileEntry.isDirectory) {
                    viewHolder.nameText.setText(fileEntry.name);

                    viewHolder.icon.setImageResource(DrawableResources.folder);
                } else {
                    viewHolder.nameText.setText(FileUtils.getDisplayName(fileEntry.name));

                    isEntryRendered = applyFileIcon(viewHolder, fileEntry, iconRenderer, disableThumbnails);
                }

                if (!disableThumbnails && iconRenderer != null && !isEntryRendered) {
                    // No thumbnail was requested for this cell: unbind the icon from the loader
                    iconRenderer.bindImageView(null, viewHolder.icon);
                }
            }

            return view;
        }
    }

    /**
     * Orders entries so ".." comes first and the load-more marker comes last, then by the chosen
     * key. sortKey and ascending are mutable, so the fragment reuses one instance.
     */
    public static class FileComparator implements Comparator {

        protected FileListActivity.SortField sortKey;
        protected boolean ascending;

        public FileComparator(FileListActivity.SortField sortKey, boolean ascending) {
            this.sortKey = sortKey;
            this.ascending = ascending;
        }

        /**
         * Returns -1 when only the second flag is set and 1 when only the first is. Callers pass
         * entry2's flag first, so the entry whose flag is set sorts earlier.
         */
        private int compareDirectories(boolean directory1, boolean directory2) {
            if (!directory1 && directory2)
                return -1;
            if (directory1 && !directory2)
                return 1;

            return 0;
        }

        /**
         * Acts only when the earlier steps tied, and then orders by lastModified, reversed for
         * descending.
         */
        private int compareDate(FileEntry entry1, FileEntry entry2, int sortedResult) {
            if (sortedResult == 0) {
                if (entry1.lastModified < entry2.lastModified)
                    sortedResult = -1;
                else if (entry1.lastModified == entry2.lastModified)
                    sortedResult = 0;
                else
                    sortedResult = 1;

                if (!ascending)
                    sortedResult = -sortedResult;
            }

            return sortedResult;
        }

        /**
         * Places directories before files, then compares names ignoring case. The whole result is
         * negated for descending, so in descending order files come before folders and names run Z
         * to A.
         */
        private int compareName(FileEntry entry1, FileEntry entry2, int sortedResult) {
            if (sortedResult == 0) {
                sortedResult = compareDirectories(entry2.isDirectory, entry1.isDirectory);

                if (sortedResult == 0)
                    sortedResult = entry1.name.compareToIgnoreCase(entry2.name);

                if (!ascending)
                    sortedResult = -sortedResult;
            }

            return sortedResult;
        }

        private int compareSize(FileEntry entry1, FileEntry entry2, int sortedResult) {
            if (sortedResult == 0) {
                if (entry1.size < entry2.size)
                    sortedResult = -1;
                else if (entry1.size == entry2.size)
                    sortedResult = 0;
                else
                    sortedResult = 1;

                if (!ascending)
                    sortedResult = -sortedResult;
            }

            return sortedResult;
        }

        /**
         * Marker checks run first. When both entries are markers this returns -1, which keeps the
         * two markers from comparing as equal.
         */
        public int compareEntries(FileEntry entry1, FileEntry entry2) {
            if (entry2.isMoreEntry)
                return -1;
            if (entry1.isMoreEntry)
                return 1;

            // The back-entry result is computed before the key and is never negated, because each
            // compareX step runs only on a tie. ".." therefore stays on top in both directions.
            int sortedResult = compareDirectories(entry2.isBackEntry, entry1.isBackEntry);

            switch (sortKey) {
                case NOME:
                    sortedResult = compareName(entry1, entry2, sortedResult);
                    break;
                // For DATA and TAMANHO, compareName breaks ties. Two files with equal dates are
                // then ordered by name, and that name order is also reversed in descending.
                case DATA:
                    sortedResult = compareDate(entry1, entry2, sortedResult);
                    sortedResult = compareName(entry1, entry2, sortedResult);
                    break;
                case TAMANHO:
                    sortedResult = compareSize(entry1, entry2, sortedResult);
                    sortedResult = compareName(entry1, entry2, sortedResult);
                    break;
                // Any other key leaves only the back-entry ordering, so the remaining entries keep
                // an arbitrary relative order.
                default:
                    break;
            }

            return sortedResult;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareEntries((FileEntry)o1, (FileEntry)o2);
        }
    }

    /**
     * Picks the icon by lower-case extension. Image files are handed to the loader with the image
     * icon as placeholder, and only that case returns true.
     */
    private static boolean applyFileIcon(FileViewHolder viewHolder, FileEntry fileEntry, ImageLoader iconRenderer, boolean disableThumbnails) {
        boolean entryRendered = false;

        if (fileEntry.extension.equals("xls") || fileEntry.extension.equals("xlsx")) {
            viewHolder.icon.setImageResource(DrawableResources.file_excel);
        } else if (fileEntry.extension.equals("pdf")) {
            viewHolder.icon.setImageResource(DrawableResources.file_pdf);
        } else if (fileEntry.extension.equals("kml")) {
            viewHolder.icon.setImageResource(DrawableResources.file_kml);
        } else if (fileEntry.extension.equals("png") ||
                fileEntry.extension.equals("bmp") ||
                fileEntry.extension.equals("jpeg") ||
                fileEntry.extension.equals("jpg") ||
                fileEntry.extension.equals("gif") ||
                fileEntry.extension.equals("webp")) {

            if (!disableThumbnails && iconRenderer != null) {
                iconRenderer.display(fileEntry.getLocation(), viewHolder.icon, DrawableResources.file_image);

                entryRendered = true;
            } else {
                viewHolder.icon.setImageResource(DrawableResources.file_image);
            }
        } else if (fileEntry.extension.equals("dat")) {
            viewHolder.icon.setImageResource(DrawableResources.file_dat);
        } else {
            viewHolder.icon.setImageResource(DrawableResources.file_generic);
        }

        return entryRendered;
    }

    /**
     * Counts real entries by skipping a ".." at the start and a load-more marker at the end. Those
     * are the positions the comparator gives them. For [.., a, b, c, d, ...] the count is 4 and is
     * shown, while counts of 3 or less hide the footer. INVISIBLE keeps the footer's space in the
     * list.
     */
    private void updateFooterCount() {
        if (countFooterText != null) {
            int visibility = View.VISIBLE;

            if (entries != null) {
                int count = entries.size();

                if (!entries.isEmpty()) {
                    if (((FileEntry)entries.get(0)).isBackEntry)
                        count--;

                    if (((FileEntry)entries.get(entries.size() - 1)).isMoreEntry)
                        count--;
                }

                if (count > 3)
                    countFooterText.setText(context.getResources().getString(StringRes.file_count, count));
                else
                    visibility = View.INVISIBLE;

            } else
                visibility = View.INVISIBLE;

            countFooterText.setVisibility(visibility);
        }
    }

    /**
     * Sorts the shared list in place and returns the new direction, so toggleSort can report it.
     */
    private boolean applySort(FileListActivity.SortField sortField, boolean ascending) {
        comparator.sortKey = sortField;
        comparator.ascending = ascending;

        detailedAdapter.sort(comparator);
        simpleAdapter.sort(comparator);

        return ascending;
    }

    /**
     * Fills entries from the active mode, checked in this order: remote loader, then document
     * tree, then local directory. Every path ends in refreshAndRestoreSelection, apart from the
     * remote path when there is no current entry or no network, and the remote failure path when
     * the list is not empty.
     */
    private void loadEntries(){
        try {
            if (fileLoader != null) {
                // For a fresh remote load, the old list is cleared only after 200 ms. onSuccess
                // cancels this clear, so a fast reply replaces the list without first showing it
                // empty.
                if (!forceReload) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            entries.clear();

                            updateFooterCount();

                            detailedAdapter.notifyDataSetChanged();
                            simpleAdapter.notifyDataSetChanged();
                        }
                    }, 200);
                }

                final Context context = getContext();

                // The request runs only when there is a current entry and the network check
                // passes. Otherwise the delayed clear above is the only change.
                if (currentEntry != null && AppUtils.isNetworkAvailable(context, true)) {
                    fileLoader.getFileList(currentEntry, currentEntry.documentId, nextPageToken, true)
                            .addOnSuccessListener(new OnSuccessListener<DriveBackupManager.FilePage>() {
                                @Override
                                public void onSuccess(DriveBackupManager.FilePage filePage) {
                                    // A paged load drops the last entry, which is where the
                                    // comparator keeps the load-more marker, before appending the
                                    // next page.
                                    if (forceReload)
                                        entries.remove(entries.size() - 1);
                                    else {
                                        // Cancels the pending clear, and with it every other
                                        // message posted to this handler, because the list is
                                        // replaced right here.
                                        handler.removeCallbacksAndMessages(null);

                                        entries.clear();
                                    }

                                    // Kept so that the next forceReload asks for the following
                                    // page.
                                    nextPageToken = filePage.nextPageToken;

                                    // Files are appended unsorted. refreshAndRestoreSelection
                                    // sorts them together with any earlier page.
                                    entries.addAll(filePage.files);

                                    refreshAndRestoreSelection();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    fileLoader.handleAuthException(e, 1020);

                                    // When the load fails with nothing to show, a back entry is
                                    // added so the user can still go up a level.
                                    if (entries.isEmpty()) {
                                        entries.add(new FileEntry(currentEntry));

                                        refreshAndRestoreSelection();
                                    }
                                }
                            });
                }
            } else if (useDocumentTree) {
                // The query runs inside the delayed post, on the thread that created the handler
                // in onCreate.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            entries.clear();

                            if (currentEntry != null) {
                                // The root is detected by comparing document URIs. Child URIs are
                                // built from the tree URI and the child id, so the root entry's
                                // URI must be built the same way for the comparison to match.
                                if (!currentEntry.documentUri.equals(rootEntry.documentUri))
                                    entries.add(new FileEntry(currentEntry));

                                long fileLoadStartTime = Calendar.getInstance().getTimeInMillis();
                                Cursor cursor = null;

                                try {
                                    final String[] FULL_TREE_KEYS = new String[]{
                                            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                                            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                                            DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                                            DocumentsContract.Document.COLUMN_SIZE,
                                            DocumentsContract.Document.COLUMN_MIME_TYPE};

                                    // Lists the children of the current document within the tree
                                    // that its URI belongs to.
                                    final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(currentEntry.documentUri, currentEntry.documentId);
                                    cursor = context.getContentResolver().query(childrenUri, FULL_TREE_KEYS, null, null, null);

                                    // moveToFirst is false for an empty directory, so no rows are
                                    // read.
                                    if (cursor != null && cursor.moveToFirst()) {
                                        final int idIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
                                        final int titleIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
                                        final int dateIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
                                        final int sizeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE);
                                        final int typeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE);

                                        do {
                                            String title = cursor.getString(titleIndex);
                                            // Rows without a display name are skipped.
                                            if (title != null) {
                                                boolean isDirectory = DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(typeIndex));

                                                // Directories are always kept so navigation still
                                                // works. Files are kept only when their name ends
                                                // with an allowed extension.
                                                if (isDirectory || matchesFilter(title)) {
                                                    String id = cursor.getString(idIndex);

                                                    // Each child's URI is built from the current tree
                                                    // URI and the child's id, so opening it later can
                                                    // query its own children the same way.
                                                    entries.add(new FileEntry(id,
                                                            title,
                                                            cursor.getLong(dateIndex),
                                                            cursor.getLong(sizeIndex),
                                                            isDirectory,
                                                            currentEntry,
                                                            DocumentsContract.buildDocumentUriUsingTree(currentEntry.documentUri, id)));
                                                }
                                            }
                                        } while (cursor.moveToNext());
                                    }
                                } catch (Exception e) {
                                    // A failed query is reported but does not stop the refresh, so
                                    // any rows read before the failure are still shown.
                                    Messages.handleExceptionSafely(e, context);
                                } finally {
                                    FileUtils.closeQuietly(cursor);
                                }

                                long loadEntriesTime = Calendar.getInstance().getTimeInMillis();
                            }

                            refreshAndRestoreSelection();
                        } catch (Exception e) {
                            Messages.handleException(e, getActivity());
                        }
                    }
                }, 200);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            entries.clear();

                            if (currentEntry != null) {
                                // Canonical paths resolve links and "." or ".." segments, so the
                                // root counts as the root even when it was reached through a
                                // different path.
                                if (!currentEntry.getCanonicalPath().equals(rootEntry.getCanonicalPath()))
                                    entries.add(new FileEntry(currentEntry));

                                // listFiles returns null when the entry is not a readable
                                // directory, which leaves only the back entry.
                                File[] files = currentEntry.file.listFiles(filenameFilter);

                                if (files != null)
                                    for (File file : files)
                                        entries.add(new FileEntry(file, currentEntry));
                            }

                            refreshAndRestoreSelection();
                        } catch (Exception e) {
                            Messages.handleException(e, getActivity());
                        }
                    }
                }, 200);
            }
        } catch (Exception e) {
            Messages.handleException(e, getActivity());
        }
    }

    /**
     * Both adapters wrap the same list. The comparator starts with NOME in ascending order.
     */
    private void initAdapters() {
        entries =  new ArrayList<FileEntry>();

        detailedAdapter = new DetailedFileAdapter(getActivity(), LayoutRes.file_list_item, entries);
        simpleAdapter = new SimpleFileAdapter(getActivity(), LayoutRes.file_grid_item, entries);

        comparator = new FileComparator(FileListActivity.SortField.NOME, true);
    }

    /**
     * Compares the lower-cased name with each suffix, so ".JPG" matches ".jpg".
     */
    private boolean matchesFilter(String str) {
        for (String extension : extensions) {
            if (str.toLowerCase().endsWith(extension))
                return true;
        }

        return false;
    }

    /**
     * Sorts and notifies both adapters, updates the footer, and then highlights the pending entry.
     * The entry is found by walking the sorted list and counting positions until isSameAs matches.
     */
    private void refreshAndRestoreSelection() {
        detailedAdapter.sort(comparator);
        simpleAdapter.sort(comparator);

        detailedAdapter.notifyDataSetChanged();
        simpleAdapter.notifyDataSetChanged();

        updateFooterCount();

        if (pendingSelection != null) {
            int selectedPosition = 0;
            for (Object entry : entries) {
                if (((FileEntry) entry).isSameAs(pendingSelection))
                    break;

                selectedPosition++;
            }

            // Checks the entry and scrolls both views to it, so switching views keeps the same
            // place.
            setActivatedPosition(selectedPosition);
            scrollToPosition(selectedPosition);

            pendingSelection = null;
        }
    }

    /**
     * Must be set before openPath for the remote mode to be chosen.
     */
    public void setLoader(DriveBackupManager fileLoader) {
        this.fileLoader = fileLoader;
    }

    /**
     * Walks up from selectedEntry to the ancestor that is a direct child of currentEntry, because
     * that is the row visible after loading currentEntry. For current /a and selected /a/b/c, the
     * pending entry becomes /a/b. Returns false when the two are the same or selectedEntry is not
     * under currentEntry.
     */
    public boolean setPendingSelectionFor(FileEntry currentEntry, FileEntry selectedEntry) {
        pendingSelection = null;
        if (!currentEntry.isSameAs(selectedEntry)) {
            pendingSelection = selectedEntry;

            while (pendingSelection != null && !currentEntry.isSameAs(pendingSelection.getParent())) {
                pendingSelection = pendingSelection.getParent();
            }
        }

        return pendingSelection != null;
    }

    public void scrollToPosition(int position){
        gridView.setSelection(position);
        listView.setSelection(position);
    }

    /**
     * Does not re-sort. The new order takes effect at the next refresh.
     */
    public void setSortOrder(FileListActivity.SortField sortField, boolean ascending) {
        comparator.sortKey = sortField;
        comparator.ascending = ascending;
    }

    public void setEmptyTextVisible(boolean visible){
        // Stored so that onCreateView applies it when the views do not exist yet.
        emptyTextVisible = visible;

        if (emptyText != null)
            emptyText.setText(visible ? context.getString(StringRes.no_files) : "");
    }

    /**
     * Shows the list view when true, otherwise the grid view.
     */
    public void setListVisible(boolean visible){
        listVisible = visible;

        // The empty text is attached only to the view being shown, so the hidden view does not
        // change its visibility.
        if (visible) {
            listView.setEmptyView(emptyText);

            gridView.setEmptyView(null);

            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.INVISIBLE);
        } else {
            listView.setEmptyView(null);

            gridView.setEmptyView(emptyText);

            listView.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (activatedPosition != ListView.INVALID_POSITION)
            outState.putInt("activated_position", activatedPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setActivatedPosition needs listView and gridView, which onCreateView has already set by
        // this point.
        if (savedInstanceState != null && savedInstanceState.containsKey("activated_position")) {
            setActivatedPosition(savedInstanceState.getInt("activated_position"));
        }
    }

    /**
     * With a null current entry every mode ends with an empty list. The local and tree posts clear
     * it, and the remote path clears it through the delayed post and skips the request.
     */
    public void showRootLevel() {
        currentEntry = null;
        nextPageToken = null;

        clearSelection();

        forceReload = false;

        loadEntries();
    }

    /**
     * Resets paging so the first page is requested, and turns off append mode.
     */
    public void loadDirectory(FileEntry fileEntry) {
        currentEntry = fileEntry;
        nextPageToken = null;

        forceReload = false;

        loadEntries();
    }

    public void openDirectory(FileEntry fileEntry, FileEntry rootEntry) {
        this.rootEntry = rootEntry;

        loadDirectory(fileEntry);
    }

    public void openAsRoot(FileEntry rootEntry) {
        openDirectory(rootEntry, rootEntry);
    }

    /**
     * In remote mode the path goes only to the loader's access check, and the root is a fixed
     * directory entry with id "root". In tree mode the tree root set by setPickerOptions is used
     * and rootPath is ignored.
     */
    public void openPath(String rootPath) {
        clearSelection();

        if (fileLoader != null) {
            fileLoader.checkReadonlyAccessFor(rootPath);

            FileEntry rootEntry = new FileEntry("root", "Drive", 0, 0, true, null);

            openAsRoot(rootEntry);
        } else {
            if (useDocumentTree) {
                FileEntry rootEntry = FileListFragment.fromTreeEntry(treeRoot);

                openAsRoot(rootEntry);
            } else {
                FileEntry rootEntry = FileListFragment.fromPath(rootPath);

                openAsRoot(rootEntry);
            }
        }
    }

    /**
     * Passes thumbnail settings to both adapters and stores the tree mode and tree root that
     * openPath reads. It then builds the extension list from filterMask. For example, a mask of 10
     * (8 | 2) yields ".pdf" followed by the six image extensions.
     */
    public void setPickerOptions(int filterMask, ImageLoader iconRenderer, boolean disableThumbnails, boolean docTree, DocumentFile docTreeRoot) {
        detailedAdapter.iconRenderer = iconRenderer;
        detailedAdapter.disableThumbnails = disableThumbnails;

        simpleAdapter.iconRenderer = iconRenderer;
        simpleAdapter.disableThumbnails = disableThumbnails;

        useDocumentTree = docTree;
        treeRoot = docTreeRoot;

        final List pickFileKinds = new ArrayList<String>();

        // -1 accepts every file, otherwise each bit enables a group of extensions
        if (filterMask == -1) {
            pickFileKinds.add("");
        } else {
            if ((filterMask & 4) == 4)
                pickFileKinds.add(".xls");

            if ((filterMask & 0x40) == 0x40)
                pickFileKinds.add(".xlsx");

            if ((filterMask & 8) == 8)
                pickFileKinds.add(".pdf");

            if ((filterMask & 0x10) == 0x10)
                pickFileKinds.add(".kml");

            if ((filterMask & 0x80) == 0x80)
                pickFileKinds.add(".xml");

            if ((filterMask & 2) == 2) {
                pickFileKinds.add(".png");
                pickFileKinds.add(".bmp");
                pickFileKinds.add(".jpeg");
                pickFileKinds.add(".jpg");
                pickFileKinds.add(".gif");
                pickFileKinds.add(".webp");
            }

            if ((filterMask & 0x20) == 0x20)
                pickFileKinds.add(".dat");

            if ((filterMask & 0x100) == 0x100)
                pickFileKinds.add(".epub");

            if ((filterMask & 0x200) == 0x200)
                pickFileKinds.add(".jwpub");
        }

        // A mask of 0 leaves the earlier extensions and filter unchanged.
        if (filterMask != 0) {
            extensions = (String[]) pickFileKinds.toArray(new String[0]);

            filenameFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Directories always pass, so subfolders stay reachable whatever the mask.
                    if (new File(dir, name).isDirectory())
                        return true;

                    for (String extension : extensions) {
                        if (name.toLowerCase().endsWith(extension))
                            return true;
                    }

                    return false;
                }
            };
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Padding is applied only when isPaddedLayout is set. paddingEnabled false still resets
        // the left and right padding to 0.
        if (isPaddedLayout) {
            int padding = 0;

            if (paddingEnabled)
                padding = (int) getResources().getDimension(DimenRes.list_horizontal_padding);

            View root = getView();
            if (root != null) {
                root.setPadding(padding, 0, padding, 0);
            }
        }
    }

    /**
     * Choosing the current key flips its direction, and choosing a new key starts ascending.
     * Returns the resulting direction.
     */
    public boolean toggleSort(FileListActivity.SortField sortField) {
        if (comparator.sortKey == sortField)
            return applySort(sortField, !comparator.ascending);

        return applySort(sortField, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof FileOpenListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        // The check above guarantees this cast succeeds.
        listener = (FileOpenListener) activity;
    }

    public void clearSelection() {
        // The views may not exist yet, because openPath and showRootLevel can run before
        // onCreateView.
        if (listView != null)
            listView.clearChoices();

        if (gridView != null)
            gridView.clearChoices();
    }

    /**
     * Only the remote mode reads the flag, where it appends the next page. The tree and local
     * modes run a full reload.
     */
    public void forceReload() {
        forceReload = true;

        loadEntries();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Context, adapters and handler are created here so that navigation calls made before the
        // view exists can still load.
        context = getContext();

        initAdapters();

        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.file_list_fragment, container, false);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setFastScrollEnabled(true);

        listView.setAdapter(detailedAdapter);
        listView.setOnItemClickListener(itemClickListener);

        // Inflated without a parent and added as not selectable, so it takes no clicks and no
        // checks.
        View footerView = inflater.inflate(LayoutRes.file_list_footer, null);

        countFooterText = (TextView)footerView.findViewById(IdRes.item_count);

        // The footer exists only in the list view, so the list view's item count is one more than
        // entries.
        listView.addFooterView(footerView, null, false);

        gridView = (GridView) rootView.findViewById(IdRes.grid);

        gridView.setAdapter(simpleAdapter);
        gridView.setFastScrollEnabled(true);
        gridView.setOnItemClickListener(itemClickListener);

        emptyText = (TextView)rootView.findViewById(android.R.id.empty);
        emptyText.setText(emptyTextVisible ? context.getString(StringRes.no_files) : "");
        // Applies the stored view mode and empty-view wiring to the newly created views.
        setListVisible(listVisible);

        return rootView;
    }

    public boolean isListVisible(){
        return listVisible;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drop the activity callbacks.
        listener = NO_OP_LISTENER;
    }

    public void setMultiSelect(boolean allowMultiSelect) {
        // Both views get the same choice mode, so a checked position can show in either.
        listView.setChoiceMode(allowMultiSelect ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_NONE);
        gridView.setChoiceMode(allowMultiSelect ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_NONE);
    }

    /**
     * Stores the activated position and checks it in both views when it is in range.
     */
    public void setActivatedPosition(int position) {
        activatedPosition = position;

        if (activatedPosition != ListView.INVALID_POSITION) {
            // Each view's count is checked separately, because the list view's count includes its
            // footer and the grid's does not.
            if (activatedPosition < listView.getCount())
                listView.setItemChecked(activatedPosition, true);

            if (activatedPosition < gridView.getCount())
                gridView.setItemChecked(activatedPosition, true);
        }
    }
}
