/*
 * Returns color state lists and drawables for a resource id. From API 23 on, color lookups go
 * straight to the framework. Below that, a per-Context cache of inflated lists is checked first.
 * Each cache entry keeps a snapshot of the configuration it was built under and is dropped when
 * that no longer matches. On a miss, XML is inflated with the Context's theme and cached, and
 * plain color values or failed inflations fall through to ContextCompat uncached. One shared lock
 * guards the cache; its weak Context keys do not keep a Context reachable.
 */
package app.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

/**
 * Helper for accessing features in {@link Resources}.
 */
public abstract class ColorResources {

    /**
     * Each thread reuses one TypedValue for isColorResourceType, and every call overwrites it, so
     * no caller may keep the returned instance.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    // Cached ColorStateLists for @ColorRes
    private static final WeakHashMap<Context, SparseArray<CachedColorStateList>>
            colorStateListCache = new WeakHashMap<>(0);
    /**
     * Neither WeakHashMap nor SparseArray is thread-safe, so every read and write of
     * colorStateListCache happens under this lock.
     */
    private static final Object cacheLock = new Object();

    private static void addToCache(Context context, int resId, ColorStateList colorStateList) {
        synchronized (cacheLock) {
            SparseArray<CachedColorStateList> contextCache = colorStateListCache.get(context);
            if (contextCache == null) {
                contextCache = new SparseArray<>();
                colorStateListCache.put(context, contextCache);
            }

            // The Configuration is copied so the snapshot stays fixed when the live configuration
            // object changes later.
            final CachedColorStateList cachedItem =
                    new CachedColorStateList(colorStateList,
                            new Configuration(context.getResources().getConfiguration()));
            // SparseArray.append falls back to put for keys that are not increasing, so a repeated
            // resId replaces the earlier entry.
            contextCache.append(resId, cachedItem);
        }
    }

    private static ColorStateList getFromCache(Context context, int resId) {
        synchronized (cacheLock) {
            final SparseArray<CachedColorStateList> contextCache = colorStateListCache.get(context);
            if (contextCache != null && contextCache.size() > 0) {
                final CachedColorStateList entry = contextCache.get(resId);
                if (entry != null) {
                    // Check that the Resources configuration hasn't changed
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    }
                    // If it has changed, remove the cached value
                    contextCache.remove(resId);
                }
            }
            // A null result means no entry or a stale one; a stale entry has just been removed, so
            // the caller inflates and caches again.
            return null;
        }
    }

    /**
     * Returns the {@link ColorStateList} for the given resource. Below API 23 it is inflated
     * from XML and cached per context and configuration.
     */
    public static ColorStateList getColorStateList(Context context, final int resId) {
        // From API 23 the Context resolves themed color lists itself, so the cache below is never
        // used there.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }
        final ColorStateList csl = getFromCache(context, resId);
        if (csl != null) {
            return csl;
        }

        ColorStateList tintList = inflateColorStateList(context, resId);
        // A null from inflateColorStateList covers both plain color values and failed inflation,
        // and neither case is cached.
        if (tintList != null) {
            addToCache(context, resId, tintList);
            return tintList;
        }
        return androidx.core.content.ContextCompat.getColorStateList(context, resId);
    }

    /**
     * Use this method instead of {@link Resources#getDrawable(int, Resources.Theme)} when you want to retrieve a
     * drawable that may potentially be themed.
     *
     * @param context the Context to resolve the drawable with
     * @param resId   the resource identifier of the desired drawable
     * @return Drawable
     */
    public static Drawable getDrawable(Context context, int resId) {
            return AppCompatResources.getDrawable(context, resId);
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueCache.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }
        return tv;
    }

    private static ColorStateList inflateColorStateList(final Context context, final int resId) {
        // A plain color value has no XML to parse, so returning null sends the caller to
        // ContextCompat.
        if (isColorResourceType(context, resId)) {
            return null;
        }
        final Resources r = context.getResources();
        final XmlResourceParser xmlParser = r.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, xmlParser, context.getTheme());
        } catch (Exception e) {
            // The exception is logged and swallowed; the caller then falls back to ContextCompat.
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        } finally {
            // The finally block closes the parser after success and after failure alike.
            xmlParser.close();
        }
    }

    private static boolean isColorResourceType(Context context, int resId) {
        Resources r = context.getResources();
        TypedValue tv = getTypedValue();
        // With resolveRefs set to true, a reference to another color is followed, so an alias to a
        // plain color also counts as a color.
        r.getValue(resId, tv, true);
        return tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && tv.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static class CachedColorStateList {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CachedColorStateList(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
