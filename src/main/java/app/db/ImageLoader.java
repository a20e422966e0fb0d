/*
 * Loads bitmaps into ImageViews off the calling thread and decodes images and PDF documents into
 * bitmaps. display and displayBadge record the url each view should show in a weak view-to-url
 * map, serve hits from a byte-limited access-ordered cache, and otherwise queue a LoadRunnable on
 * a five-thread pool that decodes, caches and posts a DisplayRunnable to the loader's Handler.
 * Both runnables check that map, so a view rebound to another url never receives the older image.
 * The static decoders choose PdfRenderer, ImageDecoder or BitmapFactory by document type and API
 * level and can downsample by a power of two. Failures are reported through Messages and yield
 * null.
 */
package app.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.QuickContactBadge;

import com.service.common.AppUtils;
import com.service.common.widgets.ButtonContact;

import files.FileUtils;

import app.list.AppResources;
import app.list.DrawableResources;
import app.list.StringRes;

import app.util.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Instances own the cache, the view bindings and the thread pool; the static decode helpers below
 * use none of that state and can be called without an instance.
 */
public class ImageLoader {

    /**
     * Keyed by url and shared by the pool threads and the caller's thread; a hit in display skips
     * decoding entirely.
     */
    private final MemoryCache memoryCache = new MemoryCache();

    /**
     * Holds the latest url bound to each view and is the only input to isStale; weak keys let a
     * view that is no longer referenced drop out without an explicit unbind.
     */
    private final Map viewUrls = Collections.synchronizedMap(new WeakHashMap());

    /**
     * Queued loads are never cancelled; a task made obsolete by rebinding finds out through
     * isStale and returns early instead.
     */
    private final ExecutorService executor;
    private final Context context;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the loader, so
     * DisplayRunnable touches views on that thread; build the loader on the UI thread.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Largest edge in pixels for non-contact decodes; it stays 70 unless the two-argument
     * constructor resolves a dimension resource.
     */
    private int decodeSize = 70;

    public ImageLoader(Context ctx) {
        this.context = ctx;
        executor = Executors.newFixedThreadPool(5);
    }

    public ImageLoader(Context ctx, int size) {
        this(ctx);
        // size is a dimension resource id; getDimension returns pixels as a float and the cast
        // truncates, so 48dp at density 2.0 gives 96.
        decodeSize = (int) ctx.getResources().getDimension(size);
    }

    /**
     * Plain width and height pair returned by screenSize.
     */
    private static class Dimensions {

        int width;
        int height;

        public Dimensions(int w, int h) {
            this.width = w;
            this.height = h;
        }
    }

    /**
     * Usable area is the display minus 32dp across and 112dp down; at 1080x1920 with density 3
     * that is 984x1584.
     */
    private static Dimensions screenSize(Context context1) {
        DisplayMetrics metrics = context1.getResources().getDisplayMetrics();
        int width = metrics.widthPixels - AppUtils.dpToPxRounded(context1, 32);
        int height = metrics.heightPixels - AppUtils.dpToPxRounded(context1, 112);
        return new Dimensions(width, height);
    }

    /**
     * Applies a finished load on the Handler's thread; a null bitmap means the decode failed.
     */
    private class DisplayRunnable implements Runnable {

        Bitmap bitmapObj;
        LoadRequest request;

        public DisplayRunnable(Bitmap bmp, LoadRequest req) {
            bitmapObj = bmp;
            request = req;
        }

        public void run() {

            // The view may have been rebound between posting and running, so staleness is checked
            // again here.
            if (isStale(request)) {
                return;
            }

            if (bitmapObj != null) {
                request.view.setImageBitmap(bitmapObj);
            } else {

                int placeholder = request.placeholderId;

                // A placeholder id of 0 means none was given, so the view is cleared rather than
                // passed an invalid resource.
                if (placeholder == 0) {
                    request.view.setImageBitmap(null);
                } else {
                    request.view.setImageResource(placeholder);
                }

            }

        }
    }

    /**
     * Byte-bounded cache: the map iterates from least to most recently accessed, so trim evicts
     * the oldest entries first.
     */
    static class MemoryCache {

        /**
         * The third argument turns on access order, so each get moves its entry to the end and out
         * of the eviction front.
         */
        private final Map entries = Collections.synchronizedMap(new LinkedHashMap(10, 1.5f, true));
        private long currentSize = 0L;
        /**
         * Replaced by the constructor with a quarter of the maximum heap.
         */
        private long maxSize = 1000000L;

        public MemoryCache() {
            //use 25% of available heap size
            setLimit(Runtime.getRuntime().maxMemory() / 4);
        }

        /**
         * Only later trims see the new limit; lowering it does not evict anything immediately.
         */
        public void setLimit(long newLimit) {
            maxSize = newLimit;
            double mb = maxSize;
            double oneMB = 1024 * 1024;

            Log.i("MemoryCache", "MemoryCache will use up to " + ((mb / oneMB)) + "MB");
        }

        /**
         * A url cached with a null bitmap after a failed decode also yields null, so display
         * treats it as a miss and queues the load again.
         */
        public Bitmap get(String id) {
            try {
                if (!entries.containsKey(id)) {
                    return null;
                }

                return (Bitmap) entries.get(id);
            } catch (NullPointerException ex) {
                Messages.logException(ex);
                return null;
            }
        }

        /**
         * Estimates pixel memory as row bytes times rows; the long cast keeps large images from
         * overflowing int, e.g. 1000x1000 ARGB_8888 gives 4000 * 1000 = 4,000,000 bytes.
         */
        long sizeOf(Bitmap bitmap) {
            if (bitmap == null) {
                return 0;
            }

            return ((long) bitmap.getRowBytes()) * bitmap.getHeight();
        }

        public void put(String id, Bitmap bitmap) {
            try {
                // Locking the synchronized wrapper itself, the mutex its own methods use, makes
                // the replace, size update and trim one step for other callers.
                synchronized (entries) {
                    if (entries.containsKey(id)) {
                        // Subtracting the replaced bitmap first keeps currentSize equal to the sum
                        // of the live entries.
                        currentSize -= sizeOf((Bitmap) entries.get(id));
                    }

                    entries.put(id, bitmap);
                    currentSize += sizeOf(bitmap);
                    trim();
                }
            } catch (Throwable th) {
                Messages.printThrowable(th);
            }
        }

        /**
         * Must run with the map's lock held, since it iterates entrySet. With limit 100 and
         * entries A 30, B 50 plus a newly put C 40, the total 120 drops to 90 after removing A and
         * the loop stops; a single bitmap larger than the limit ends up evicted as well.
         */
        private void trim() {
            long length = entries.size();
            Log.i("MemoryCache", "cache size=" + currentSize + " length=" + length);

            if (currentSize > maxSize) {
                Iterator iterator = entries.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    currentSize -= sizeOf((Bitmap) entry.getValue());
                    iterator.remove();

                    if ((currentSize <= maxSize)) {
                        break;
                    }

                }

                Log.i("MemoryCache", "Clean cache. New size " + entries.size());
            }
        }

        /**
         * Called by decodeRequest after an OutOfMemoryError so cached bitmaps can be reclaimed.
         */
        public void clear() {
            try {
                entries.clear();
                currentSize = 0;
            } catch (NullPointerException ex) {
                Messages.logException(ex);
            }
        }

    }

    /**
     * Runs on a pool thread: decode, cache, then hand the result to the Handler.
     */
    private class LoadRunnable implements Runnable {

        private final LoadRequest request;

        LoadRunnable(LoadRequest lr) {
            request = lr;
        }

        public void run() {
            try {
                // Skips the decode when the view was rebound while this task waited in the queue.
                if (isStale(request)) {
                    return;
                }

                Bitmap bmp = loadBitmapFor(ImageLoader.this, request);
                // The result is cached even when it is null or the view has since moved on, so a
                // later display of the same url can reuse it.
                getMemoryCache(ImageLoader.this).put(request.url, bmp);

                // Decoding can take long enough for the view to be rebound, so this second check
                // avoids posting a stale bitmap.
                if (isStale(request)) {
                    return;
                }

                DisplayRunnable runnable = new DisplayRunnable(bmp, request);
                getHandler(ImageLoader.this).post(runnable);
            } catch (Throwable th) {
                Messages.printThrowable(th);
            }

        }

    }

    /**
     * Static accessors through which the inner runnables reach the loader's handler, cache and
     * decoder.
     */
    static Handler getHandler(ImageLoader l) {
        return l.mainHandler;
    }

    static MemoryCache getMemoryCache(ImageLoader l) {
        return l.memoryCache;
    }

    static Bitmap loadBitmapFor(ImageLoader l, LoadRequest r) {
        return l.decodeRequest(r);
    }

    static int computeSampleSize(int w, int h, int rW, int rH) {
        return calculateInSampleSize(w, h, rW, rH);
    }

    /**
     * One pending load; a non-null contact routes decodeRequest to the contact-photo path instead
     * of document decoding.
     */
    private static class LoadRequest {

        public String contact;
        public String url;
        public ImageView view;
        public int placeholderId;

        public LoadRequest(String url, ImageView view, int res) {
            this.url = url;
            this.view = view;
            this.placeholderId = res;
        }

        public LoadRequest(String contact, String url, ImageView view) {
            this.contact = contact;
            this.url = url;
            this.view = view;
            this.placeholderId = DrawableResources.contactPlaceholder;
        }

    }

    /**
     * Stale when the view has no binding, for example after clear, or is bound to a different url;
     * a view bound to "a" and then "b" makes any request for "a" stale.
     */
    boolean isStale(LoadRequest request) {
        String url = (String) viewUrls.get(request.view);

        return url == null || !url.equals(request.url);
    }

    /**
     * A later binding of the same view replaces the earlier one, which makes any request still
     * pending for it stale.
     */
    public void bindImageView(String url, ImageView imageView) {
        viewUrls.put(imageView, url);
    }

    public void display(String url, ImageView imageView, int placeholder) {

        // Binding comes before the cache check so that a cache hit also invalidates any load still
        // pending for this view's previous url.
        bindImageView(url, imageView);

        //Check memory cache
        Bitmap cachedBitmap = this.memoryCache.get(url);

        if (cachedBitmap != null) {
            imageView.setImageBitmap(cachedBitmap);
            return;
        }

        LoadRequest req = new LoadRequest(url, imageView, placeholder);
        // The placeholder is set after queuing; when called on the Handler's thread, the posted
        // DisplayRunnable can only run after this returns, so it never gets overwritten by the
        // placeholder.
        executor.submit(new LoadRunnable(req));
        //Use placeholder as stub
        imageView.setImageResource(placeholder);
    }

    /**
     * view must be a QuickContactBadge, otherwise the cast throws; the badge gets the contact uri
     * for its quick-contact action and shows the thumbnail image.
     */
    public void displayBadge(View view, String contactUri, String thumbnailUri) {

        QuickContactBadge imageView = (QuickContactBadge) view;

        viewUrls.put(imageView, thumbnailUri);

        // MODE_MEDIUM selects the medium-sized quick-contact window.
        imageView.setMode(ContactsContract.QuickContact.MODE_MEDIUM);

        imageView.assignContactUri(AppUtils.parseUriOrNull(contactUri));

        //Check memory cache
        Bitmap cachedBitmap = this.memoryCache.get(thumbnailUri);

        if (cachedBitmap != null) {
            imageView.setImageBitmap(cachedBitmap);
        } else {
            // The two-string constructor stores contactUri in contact and thumbnailUri in url, so
            // the cache key, the staleness key and request.url are all the thumbnail; a non-null
            // contact is what makes decodeRequest take the contact-photo path.
            LoadRequest req = new LoadRequest(contactUri, thumbnailUri, imageView);
            executor.submit(new LoadRunnable(req));
            //Use placeholder as stub
            imageView.setImageResource(DrawableResources.contactPlaceholder);
        }

    }

    /**
     * Returns null on every failure path; LoadRunnable caches that null and DisplayRunnable shows
     * the request's placeholder for it.
     */
    private Bitmap decodeRequest(LoadRequest id) {
        try {

            String url = id.url;

            if (url == null) {
                return null;
            }

            if (id.contact == null) {
                // Document path: the url is parsed into a DocumentResult and downsampled toward
                // decodeSize, with errors reported.
                return decodeDocumentSized(context, FileUtils.DocumentResult.parse(url), true, decodeSize);
            }

            return ButtonContact.loadCircularBitmapFromPath(context, url);

        } catch (OutOfMemoryError e) {
            Messages.printError(e);
            // Dropping every cached bitmap after running out of memory gives later loads room to
            // succeed.
            memoryCache.clear();
        } catch (Throwable e) {
            Messages.printThrowable(e);
        }

        return null;
    }

    /**
     * Unbinding every view makes all queued and in-flight loads stale, so none of them will post
     * to a view afterwards.
     */
    public void clear() {
        viewUrls.clear();
        memoryCache.clear();
    }

    /**
     * Renders every page at its native size. When fitToScreen is true the pages use display mode
     * and are stacked into one tall bitmap; otherwise print mode is used and only the first page
     * is returned. A document with no pages ends in the exception handler and returns null.
     */
    private static Bitmap fromPdfDescriptor(Context context, ParcelFileDescriptor mFileDescriptor, boolean fitToScreen) {

        if (mFileDescriptor == null) {
            return null;
        }

        PdfRenderer renderer = null;
        Bitmap bmp = null;

        try {

            //Render PDF doc
            renderer = new PdfRenderer(mFileDescriptor);

            Bitmap bitmap;
            Canvas canvas;

            int mode = fitToScreen ? PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY : PdfRenderer.Page.RENDER_MODE_FOR_PRINT;

            int pageCount = renderer.getPageCount();

            List<Bitmap> mRenderedPages = new ArrayList<>();

            // The combined bitmap is as tall as all pages together and as wide as the widest page:
            // pages 600x800 and 612x792 give 612x1592.
            int bmpHeight = 0;
            int bmpWidth = 0;

            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int w = page.getWidth();
                int h = page.getHeight();
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, mode);
                mRenderedPages.add(bitmap);
                //Next offset
                bmpHeight += h;

                if (bmpWidth < w) {
                    bmpWidth = w;
                }

                // Only one PdfRenderer page may be open at a time, so each is closed before the
                // next openPage.
                page.close();
            }

            if (pageCount == 1 || !fitToScreen) {
                //Single page - no need to concat
                bmp = mRenderedPages.get(0);
            } else {
                //Concat pages together to single image
                int offsetH = 0;
                bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bmp);
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setStrokeWidth(AppUtils.dpToPx(context, 2.0F));
                p.setColor(AppUtils.getColorCompat(context, AppResources.dividerColor));
                p.setStyle(Paint.Style.STROKE);

                for (Bitmap b : mRenderedPages) {
                    canvas.drawBitmap(b, 0, offsetH, null);
                    // A 2dp line in the divider colour marks each page boundary; the first page
                    // has none above it.
                    if (offsetH > 0) {
                        canvas.drawLine(0, offsetH, bmpWidth, offsetH, p);
                    }
                    offsetH += b.getHeight();
                }
            }

            mRenderedPages.clear();

        } catch (OutOfMemoryError ex) {
            Messages.showToastRes(context, StringRes.lowMemoryMessage);
        } catch (Error ex) {
            Messages.showError(ex, context);
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        } finally {
            // Closing in finally releases the renderer even when rendering fails partway.
            if (renderer != null) {
                renderer.close();
            }
        }

        return bmp;
    }

    /**
     * Prefers the content uri through the ContentResolver and falls back to the file; the
     * descriptor is closed whether or not rendering succeeds.
     */
    public static Bitmap decodeDocument(Context context, FileUtils.DocumentResult doc, boolean fitToScreen) {

        ParcelFileDescriptor mFileDescriptor = null;
        Bitmap bitmap = null;

        try {

            if (doc.getUri() != null) {
                mFileDescriptor = context.getContentResolver().openFileDescriptor(doc.getUri(), "r");
            } else {
                mFileDescriptor = ParcelFileDescriptor.open(doc.getFile(), ParcelFileDescriptor.MODE_READ_ONLY);
            }

            bitmap = fromPdfDescriptor(context, mFileDescriptor, fitToScreen);
        } catch (OutOfMemoryError ex) {
            Messages.showToastRes(context, StringRes.lowMemoryMessage);
        } catch (Error ex) {
            Messages.showError(ex, context);
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        } finally {
            FileUtils.closeQuietly(mFileDescriptor);
        }

        return bitmap;

    }

    /**
     * The stream is first copied to a cache file because PdfRenderer needs a seekable descriptor;
     * a failed copy gives a null descriptor and therefore a null bitmap.
     */
    public static Bitmap decodePdfStream(Context context, InputStream in, boolean fitToScreen) {

        ParcelFileDescriptor desc = openPdfDescriptor(context, in);

        Bitmap bitmap = fromPdfDescriptor(context, desc, fitToScreen);

        return bitmap;
    }

    /**
     * Uses the shorter side of the usable screen area from getMaxSize as the size limit.
     */
    public static Bitmap decodeDocumentFit(Context context, FileUtils.DocumentResult doc, boolean fitToScreen) {
        return decodeDocumentSized(context, doc, fitToScreen, getMaxSize(context));
    }

    /**
     * If fitToScreen set to true output bitmap will have sizes of screen if
     * false - resulting bitmap will not be resized.
     */
    public static Bitmap decodeDocumentSized(Context context, FileUtils.DocumentResult doc, boolean fitToScreen, int maxSize) {
        // Passes show as true, so exceptions reaching decodeDocumentInternal are reported.
        return decodeDocumentInternal(context, doc, fitToScreen, maxSize, true);
    }

    /**
     * Returns null for a null document or one whose prepare fails. PDFs need API 21 for
     * PdfRenderer and yield null below it; PDFs are never downsampled here. Other images use
     * ImageDecoder from API 28 and BitmapFactory before that.
     */
    public static Bitmap decodeDocumentInternal(Context context, FileUtils.DocumentResult doc, boolean fitToScreen, int maxSize, boolean show) {

        Bitmap bitmap = null;

        if (doc != null && doc.prepare(context, false)) {

            try {

                if (doc.isPdf(context)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bitmap = decodeDocument(context, doc, fitToScreen);
                    }
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        bitmap = decodeWithImageDecoder(context, doc, fitToScreen, maxSize);
                    } else {
                        bitmap = decodeWithBitmapFactory(context, doc, fitToScreen, maxSize);
                    }
                }

            } catch (Exception ex) {
                // When show is false such exceptions are dropped silently and null is returned.
                if (show) {
                    Messages.handleExceptionSafely(ex, context);
                }
            }

        }

        return bitmap;

    }

    /**
     * Builds a source only for a readable, non-empty document, preferring its uri and otherwise
     * requiring a regular file; with neither, the result is null.
     */
    private static Bitmap decodeWithImageDecoder(Context context, FileUtils.DocumentResult doc, boolean fitToScreen, final int maxSize) {

        Bitmap bitmap = null;

        try {
            ImageDecoder.Source source = null;

            if (doc.canRead(context) && doc.getLength(context) > 0) {

                if (doc.getUri() != null) {
                    source = ImageDecoder.createSource(context.getContentResolver(), doc.getUri());

                } else if (doc.hasFile() && doc.getFile().isFile()) {
                    source = ImageDecoder.createSource(doc.getFile());
                }
            }

            if (source != null) {
                if (fitToScreen) {
                    bitmap = ImageDecoder.decodeBitmap(source, new ImageDecoder.OnHeaderDecodedListener() {
                        @Override
                        public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                            int w = info.getSize().getWidth();
                            int h = info.getSize().getHeight();
                            // The sample size is chosen from the header before pixels are decoded,
                            // so only the reduced image is allocated; 4000x3000 with maxSize 70
                            // decodes at 1/32, about 125x93.
                            decoder.setTargetSampleSize(computeSampleSize(w, h, maxSize, maxSize));
                        }
                    });
                } else {
                    bitmap = ImageDecoder.decodeBitmap(source);
                }
            }

        } catch (OutOfMemoryError ex) {
            Messages.showToastRes(context, StringRes.lowMemoryMessage);
        } catch (Error ex) {
            Messages.showError(ex, context);
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }

        return bitmap;
    }

    /**
     * Fitting takes two passes: a bounds-only decode to read the size, then a real decode with the
     * sample size. A folder yields null.
     */
    private static Bitmap decodeWithBitmapFactory(Context context, FileUtils.DocumentResult doc, boolean fitToScreen, int maxSize) {

        InputStream in = null;
        Bitmap bitmap = null;

        try {

            if (doc.getUri() != null) {

                if (fitToScreen) {
                    //Decode image size only
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    in = context.getContentResolver().openInputStream(doc.getUri());
                    BitmapFactory.decodeStream(in, null, options);
                    // The first stream was consumed by the bounds pass, so it is closed and the
                    // uri reopened for the real decode.
                    FileUtils.closeQuietly(in);
                    //calculate factor
                    int scale = computeSampleSize(options.outWidth, options.outHeight, maxSize, maxSize);
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = scale;
                    in = context.getContentResolver().openInputStream(doc.getUri());
                    bitmap = BitmapFactory.decodeStream(in, null, options2);
                } else {
                    in = context.getContentResolver().openInputStream(doc.getUri());
                    bitmap = BitmapFactory.decodeStream(in);
                }

            } else if (!doc.isFolder()) {
                if (fitToScreen) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(doc.getPath(), options);

                    BitmapFactory.Options options2 = createSampleOptions(options, maxSize);

                    bitmap = BitmapFactory.decodeFile(doc.getPath(), options2);

                } else {
                    bitmap = BitmapFactory.decodeFile(doc.getPath());
                }
            }

        } catch (OutOfMemoryError ex) {
            Messages.showToastRes(context, StringRes.lowMemoryMessage);
        } catch (Error ex) {
            Messages.showError(ex, context);
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        } finally {
            // Closes whichever stream was opened last; the bounds-pass stream was already closed.
            FileUtils.closeQuietly(in);
        }

        return bitmap;
    }

    /**
     * Copies the stream into the app cache directory, replacing any file of that name. Returns
     * null if the copy reports failure or throws, and closes the caller's stream in every case.
     */
    public static File cacheStreamToFile(Context context, InputStream in, String fileName) {

        FileOutputStream fos = null;
        File docOut = null;

        try {
            docOut = new File(context.getCacheDir(), fileName);
            fos = new FileOutputStream(docOut);

            if (!FileUtils.copyStream(in, fos)) {
                docOut = null;
            }

        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
            docOut = null;
        } finally {
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(in);
        }

        return docOut;

    }

    /**
     * Converts a stream into a read-only descriptor by way of a cache file named temp.pdf; null on
     * failure.
     */
    private static ParcelFileDescriptor openPdfDescriptor(Context context, InputStream fis) {

        try {
            File docOut = cacheStreamToFile(context, fis, "temp.pdf");
            if (docOut != null) {
                return ParcelFileDescriptor.open(docOut, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }

        return null;
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions, divided by it, at or above
     * the request. 4000x3000 toward 70x70: halves 2000 and 1500 give 1, 2, 4, 8, 16, 32, where
     * 1500/32 = 46 < 70 stops the loop, so 32. A non-positive request or an image already within
     * bounds gives 1.
     */
    private static int calculateInSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if (reqWidth > 0 && reqHeight > 0) {
            if (outHeight > reqHeight || outWidth > reqWidth) {

                int halfHeight = outHeight / 2;
                int halfWidth = outWidth / 2;

                while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
        }

        return inSampleSize;
    }

    /**
     * The shorter usable side, so a square of this size fits both ways; 984 for the 984x1584
     * example.
     */
    public static int getMaxSize(Context context) {
        Dimensions sz = screenSize(context);
        return Math.min(sz.width, sz.height);
    }

    private static BitmapFactory.Options createSampleOptions(BitmapFactory.Options options, final int maxSize) {
        return sampleOptionsFor(options, maxSize, maxSize);
    }

    /**
     * The new options carry only inSampleSize; inJustDecodeBounds stays false, so the second
     * decode returns pixels.
     */
    private static BitmapFactory.Options sampleOptionsFor(BitmapFactory.Options options, final int w, final int h) {
        int scale = calculateInSampleSize(options.outWidth, options.outHeight, w, h);
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;
        return options2;
    }

    /**
     * If fitToScreen set to true output bitmap will have sizes of screen if
     * false - resulting bitmap will not be resized. - maxSize bitmap expected
     * max size
     */
    public static Bitmap decodeStreamScaled(Context context, InputStream in, boolean fitToScreen, int maxSize) {
        // Unlike the other decoders this one decodes at full size first and only then scales down,
        // so the full image must fit in memory. The input stream is closed on every path.
        Bitmap bitmap = null;

        if (in != null) {

            try {
                // The wrapper makes skip keep going until the full count is skipped or the stream
                // stops, which BitmapFactory relies on when skipping bytes.
                bitmap = BitmapFactory.decodeStream(new SkippingInputStream(in));
                if (bitmap != null && fitToScreen) {
                    int factor = calculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), maxSize, maxSize);

                    if (factor > 1) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // CREATE A MATRIX FOR THE MANIPULATION
                        Matrix matrix = new Matrix();
                        // Factor 4 gives a scale of 0.25, so 2000x1600 becomes 500x400;
                        // createBitmap with filtering smooths the result.
                        float scale = 1f / factor;
                        // RESIZE THE BITMAP
                        matrix.postScale(scale, scale);
                        Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        // The full-size original is recycled at once so only the scaled copy stays
                        // in memory.
                        bitmap.recycle();
                        bitmap = bmp2;
                    }

                }

            } catch (OutOfMemoryError ex) {
                Messages.showToastRes(context, StringRes.lowMemoryMessage);
            } catch (Exception ex) {
                Messages.handleExceptionSafely(ex, context);
            } catch (Error ex) {
                Messages.showError(ex, context);
            } finally {
                FileUtils.closeQuietly(in);
            }

        } else {
            FileUtils.closeQuietly(in);
        }

        return bitmap;
    }

    /**
     * InputStream wrapper whose skip keeps skipping until the requested
     * number of bytes is skipped, unless the underlying stream stops
     * skipping first.
     */
    private static class SkippingInputStream extends FilterInputStream {

        public SkippingInputStream(InputStream in) {
            super(in);
        }

        /**
         * Example: with n = 100 and an underlying stream that skips 40 and then 60, the loop
         * returns 100; an n of zero or less returns 0 without touching the stream.
         */
        @Override
        public long skip(long n) throws IOException {

            long totalSkipped = 0;
            while (totalSkipped < n) {
                long skipped = in.skip(n - totalSkipped);
                if (skipped == 0) {
                    break;
                }
                totalSkipped += skipped;
            }

            return totalSkipped;
        }

    }
}
