/*
 * Renders app icons into square bitmaps sized to 48 dp and caches them per launch component.
 * getIcon finds the app's launch activity, or keys by package when there is none, and checks a
 * weakly held entry. On a miss it loads the label and the icon drawable at the launcher's
 * large-icon density, then drawableToBitmap draws it centered into a new bitmap. drawableToBitmap
 * shares one static Canvas and Rect across callers under the canvas lock, and it computes the
 * sizes lazily on its first call.
 */
package app.junk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class AppIconCache {

    private static final Paint blurPaint = new Paint();
    private static final Paint orangePaint = new Paint();
    private static final Paint redPaint = new Paint();
    private static final Paint grayPaint = new Paint();
    private static final Rect bounds = new Rect();
    /**
     * Shared by every drawableToBitmap call, which swaps its target bitmap each time, so it is
     * used only while holding its own lock.
     */
    static final Canvas canvas = new Canvas();
    /**
     * Default width of icons
     */
    public static int defaultWidth = -1;
    /**
     * Default height of icons
     */
    public static int defaultHeight = -1;

    static int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
    static int zeroIndex = 0;
    /**
     * -1 marks the sizes as not yet computed; drawableToBitmap checks this under the canvas lock
     * before calling initSizes.
     */
    private static int iconWidth = -1;
    private static int iconHeight = -1;

    static {
        // PaintFlagsDrawFilter clears dithering and sets bitmap filtering on every draw through
        // this canvas, so scaled bitmap icons are drawn smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }


    /**
     * Draws any drawable centered into a new ARGB square of the default size, keeping its aspect
     * ratio, and restores its bounds afterwards; the whole body holds the canvas lock because the
     * canvas, the bounds Rect and the sizes are shared static state.
     */
    public static Bitmap drawableToBitmap(Drawable originDrawable, Context context) {
        Bitmap result;
        synchronized (canvas) {
            if (iconWidth == -1) {
                initSizes(context);
            }
            int width = iconWidth;
            int height = iconHeight;

            // A PaintDrawable is given the full icon size as its intrinsic size, so it fills the
            // square.
            if (originDrawable instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) originDrawable;
                painter.setIntrinsicWidth(width);
                painter.setIntrinsicHeight(height);
            } else if (originDrawable instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) originDrawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }

            // These locals shadow the static sizes: from here iconWidth and iconHeight are the
            // drawable's intrinsic size, while width and height hold the target size.
            int iconWidth = originDrawable.getIntrinsicWidth();
            int iconHeight = originDrawable.getIntrinsicHeight();

            // A drawable with a zero or negative intrinsic size is stretched over the whole
            // square. Example with a 144 px square: a 96x48 drawable has ratio 2, so height
            // becomes 72 and width stays 144.
            if (iconWidth > 0 && iconHeight > 0) {
                // Shrink the shorter side so the aspect ratio is retained
                float ratio = (float) iconWidth / iconHeight;
                if (iconWidth > iconHeight) {
                    height = (int) (width / ratio);
                } else if (iconHeight > iconWidth) {
                    width = (int) (height * ratio);
                }
            }

            result = Bitmap.createBitmap(defaultWidth, defaultHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = AppIconCache.canvas;
            canvas.setBitmap(result);

            // Centers the scaled drawable; in the example, left is 0 and top is (144 - 72) / 2 =
            // 36.
            int left = (defaultWidth - width) / 2;
            int top = (defaultHeight - height) / 2;
            // The previous bounds are saved and put back after drawing, so the caller's drawable
            // keeps its own layout.
            bounds.set(originDrawable.getBounds());
            originDrawable.setBounds(left, top, left + width, top + height);
            originDrawable.draw(canvas);
            originDrawable.setBounds(bounds);
            canvas.setBitmap(null);
        }
        return result;
    }

    /**
     * Called while iconWidth is still -1. It sets both sizes from 48 dp via DimenUtil.dpToPx and
     * sets up the paints; the blur radius scales with density, e.g. 10 px at density 2.
     */
    private static void initSizes(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float density = metrics.density;

        // Icons are 48 units in size
        iconWidth = iconHeight = DimenUtil.dpToPx(context, 48);
        defaultWidth = defaultHeight = iconWidth;

        blurPaint.setMaskFilter(new BlurMaskFilter(5 * density,
                BlurMaskFilter.Blur.NORMAL));
        orangePaint.setColor(0xFFFFC300);
        redPaint.setColor(0xFFFF8E00);

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.2f);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        grayPaint.setAlpha(0x88);
    }

    private static class IconEntry {
        public Bitmap icon;
        public String label;
    }

    private static class InstanceHolder {
        /**
         * The singleton is created on the first getInstance call, when this holder class is
         * initialized, which the JVM does once and thread-safely.
         */
        static final AppIconCache instance = new AppIconCache(App.getApplication());
    }

    /**
     * The map holds keys weakly and values through WeakReference, so entries can vanish once
     * nothing else holds them; all access is under the map's own lock.
     */
    private final WeakHashMap<ComponentName, WeakReference<IconEntry>> cache = new WeakHashMap<>(50);
    private final PackageManager packageManager;
    private final Bitmap defaultIcon;
    private int launcherDensity;

    private AppIconCache(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.packageManager = context.getPackageManager();
        this.launcherDensity = activityManager.getLauncherLargeIconDensity();
        // Must run after launcherDensity is set, since the default drawable is loaded at that
        // density.
        this.defaultIcon = createDefaultBitmap();
    }

    public static AppIconCache getInstance() {
        return InstanceHolder.instance;
    }

    private Drawable getDefaultDrawable() {
        return loadDrawable(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
    }

    /**
     * Falls back to the system default app icon when the resource is missing or yields null.
     */
    private Drawable loadDrawable(Resources resources, int iconResId) {
        Drawable drawable;
        try {
            drawable = resources.getDrawableForDensity(iconResId, launcherDensity);
        } catch (Resources.NotFoundException ex) {
            drawable = null;
        }
        if (drawable == null)
            drawable = getDefaultDrawable();
        return drawable;
    }

    /**
     * With a launch intent, the icon comes from the resolved launcher activity; without one, it
     * comes from the application's own icon resource, and an icon id of 0 or unreadable resources
     * give the default.
     */
    private Drawable loadAppDrawable(ApplicationInfo info) {
        Intent launchIntent = packageManager.getLaunchIntentForPackage(info.packageName);
        ActivityInfo activityInfo;
        if (launchIntent == null) {
            Resources resources = null;
            try {
                resources = packageManager.getResourcesForApplication(info);
            } catch (Exception ex) {
                //ignore exception
            }
            if (resources == null || info.icon == 0)
                return getDefaultDrawable();
            return loadDrawable(resources, info.icon);
        }
        try {
            activityInfo = launchIntent.resolveActivityInfo(packageManager, 0);
        } catch (Exception ex) {
            return getDefaultDrawable();
        }
        return loadActivityIcon(activityInfo);
    }

    private Drawable loadActivityIcon(ActivityInfo info) {
        Resources resources = null;
        try {
            resources = packageManager.getResourcesForApplication(info.applicationInfo);
        } catch (Exception ex) {
            //ignore exception
        }

        if (resources != null) {
            // getIconResource gives the activity's icon, or the application's when the activity
            // sets none; 0 means neither exists.
            int iconResource = info.getIconResource();
            if (iconResource != 0) {
                return loadDrawable(resources, iconResource);
            }
        }

        return getDefaultDrawable();
    }

    private Bitmap createDefaultBitmap() {
        Drawable defaultDraw = getDefaultDrawable();
        // Math.max keeps both sides at least 1 px, since createBitmap rejects non-positive sizes.
        Bitmap result = Bitmap.createBitmap(
                Math.max(defaultDraw.getIntrinsicWidth(), 1),
                Math.max(defaultDraw.getIntrinsicHeight(), 1),
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(result);
        defaultDraw.setBounds(0, 0, result.getWidth(), result.getHeight());
        defaultDraw.draw(canvas);
        canvas.setBitmap(null);

        return result;
    }

    public void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }

    /**
     * A null info gets a freshly decoded default icon that is not cached. Otherwise the lookup and
     * any load run under the cache lock, with the canvas lock nested inside, so concurrent callers
     * wait for each other.
     */
    public Bitmap getIcon(ApplicationInfo info) {
        if (info == null) {
            return BitmapFactory.decodeResource(App.getApplication().getResources(), android.R.mipmap.sym_def_app_icon);
        }
        synchronized (cache) {
            return loadEntry(info).icon;
        }
    }

    private AppIconCache.IconEntry loadEntry(ApplicationInfo info) {
        Intent launchIntent = packageManager.getLaunchIntentForPackage(info.packageName);
        ComponentName component;
        if (launchIntent == null) {
            // Packages without a launch activity are keyed by package name with the class name
            // "null", so each such package still gets its own key.
            component = new ComponentName(info.packageName, "null");
        } else {
            component = launchIntent.getComponent();
        }

        WeakReference<IconEntry> res = cache.get(component);
        if (res != null && res.get() != null) {
            return res.get();
        }

        IconEntry entry = new IconEntry();
        entry.label = info.loadLabel(packageManager).toString();
        entry.icon = drawableToBitmap(loadAppDrawable(info), App.getApplication());

        WeakReference<IconEntry> entryRef = new WeakReference<>(entry);
        cache.put(component, entryRef);
        return entry;
    }
}
