/*
 * Produces Mapbox marker icons for points of interest, clusters and pastilles. getPoiIcon looks
 * first in the shared IconCache, then in a PNG file in the app cache directory, then downloads the
 * image with the api key header, and finally falls back to the bundled default marker; a disk hit
 * is copied into memory and a download is stored both on disk and in memory. Cluster and pastille
 * icons are drawn locally on a Canvas and cached under keys built from their parameters. The
 * constructor fixes scale and density bucket from the screen density, and these later govern
 * request URLs and bitmap resizing.
 */
package io.telbetia.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Handle fetching of markers' icon.
 */
public class IconHandler {

    private IconFactory iconFactory;
    private OkHttpClient httpClient;
    private Resources resources;
    private Context context;
    /**
     * The value -1 marks an unrecognised density and makes scaleBitmap keep the pixels; the other
     * values are only compared against -1 in this class.
     */
    private int scale;
    private float density;
    private String apiKey;
    private String baseUrl;
    /**
     * Sent as the scale query parameter of each icon request.
     */
    private String densityBucket;
    private IconCache iconCache;

    public IconHandler(Context context, String apiKey, String baseUrl) {
        this.httpClient = new OkHttpClient();
        this.iconCache = IconCache.INSTANCE;
        this.iconFactory = IconFactory.getInstance(context);
        this.context = context.getApplicationContext();
        this.resources = context.getResources();
        this.density = resources.getDisplayMetrics().density;
        this.apiKey = apiKey;
        this.baseUrl = baseUrl;

        // Any density not listed, such as tvdpi or an intermediate value, takes the default branch
        // with scale -1 and the mdpi bucket.
        switch (resources.getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                this.scale = 3;
                this.densityBucket = "mdpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                this.scale = 1;
                this.densityBucket = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                this.scale = 3;
                this.densityBucket = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                this.scale = 2;
                this.densityBucket = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                this.scale = 3;
                this.densityBucket = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                this.scale = 4;
                this.densityBucket = "xxxhdpi";
                break;
            default:
                this.scale = -1;
                this.densityBucket = "mdpi";
                break;
        }
    }

    /**
     * Takes effect on the next download only; icons already cached in memory or on disk are still
     * returned for their keys.
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Fetch the marker image from the server or the local cache.
     *
     * @param poiId The id of the poi
     * @return the icon to be used as marker
     */
    public Icon getPoiIcon(String poiId, String size) {

        // Only a memory miss followed by a disk miss leads to a network call, and only a fully
        // decoded download fills the poi's cache key.
        Icon icon = null;
        InputStream stream = null;
        FileOutputStream output = null;
        IconSize iconSize = IconSize.MEDIUM;
        // Only the exact lowercase values large, medium and small are accepted; anything else,
        // e.g. "Large" or "xl", becomes medium and is rewritten so the cache key matches.
        if (size.compareTo("large") == 0 || size.compareTo("medium") == 0 || size.compareTo("small") == 0) {
            iconSize = IconSize.valueOf(size.toUpperCase());
        } else {
            size = "medium";
        }
        // For poiId 42 and size small the key is poi42small, used both as the memory key and as
        // the file name in the cache directory.
        String cacheId = "poi" + poiId + size;

        if (iconCache.contains(cacheId)) {
            icon = iconCache.get(cacheId);
        } else {
            File cacheDir = context.getCacheDir();
            File iconFile = new File(cacheDir, cacheId);
            if (iconFile.exists()) {
                Bitmap bmap = BitmapFactory.decodeFile(iconFile.getPath());
                icon = iconFactory.fromBitmap(bmap);
                iconCache.put(cacheId, icon);
            } else {
                // The size is not sent; for poi 42 on an xhdpi screen the path ends in
                // /icon/42?&scale=xhdpi, and size only affects local scaling and the cache key.
                Request request = new Request.Builder()
                        .header("api-key", apiKey)
                        .url(String.format("%s/icon/%s?&scale=%s", baseUrl, poiId, densityBucket))
                        .build();
                try {
                    // execute() blocks the calling thread until the response arrives, so a call
                    // that may download has to run off the UI thread.
                    Response response = httpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        stream = response.body().byteStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        // Throwing here sends an undecodable body to the catch below, leaving icon
                        // null so the default marker is used.
                        if (bitmap == null) {
                            throw new IOException("Icon could not be decoded");
                        }
                        // Integer half of the pixel height, converted to dp; e.g. a 200 px tall
                        // bitmap on a density 2 screen gives 50 dp, above LARGE's 48, so it is
                        // resized.
                        float size1 = bitmap.getHeight() / 2;
                        size1 /= context.getResources().getDisplayMetrics().density;
                        if (size1 > IconSize.LARGE.getSize()) {
                            bitmap = scaleBitmap(bitmap, iconSize);
                        }

                        output = new FileOutputStream(iconFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                        output.close();

                        // The icon is built from the possibly resized bitmap, the same pixels that
                        // are written to the cache file.
                        icon = iconFactory.fromBitmap(bitmap);
                        iconFile = new File(cacheDir, cacheId);
                        output = null;
                        try {
                            output = new FileOutputStream(iconFile);

                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                            // PNG is a lossless format, the compression factor (100) is ignored
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        iconCache.put(cacheId, icon);
                    } else {
                        // Closing the body of a failed response releases it; icon stays null and
                        // the default marker is used.
                        response.body().close();
                    }
                } catch (IOException e) {
                    Log.w("IconHandler", "GetPoiIcon exception", e);
                } finally {
                    // Closes whichever of output and stream is still open, whether the download
                    // succeeded or threw.
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        Log.w("IconHandler", "Closing stream exception", e);
                    }
                }
                if (icon == null) {
                    // Fetching failed: fall back to the default marker
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), io.telbetia.sdk.R.drawable.default_marker);
                    // The fallback is cached under a fixed key, not under the poi's key, so a
                    // later call for the same poi tries the disk and the network again.
                    if (iconCache.contains("DEFAULT_MARKER_CACHE_ID")) {
                        icon = iconCache.get("DEFAULT_MARKER_CACHE_ID");
                    } else {
                        icon = iconFactory.fromBitmap(bitmap);
                        iconCache.put("DEFAULT_MARKER_CACHE_ID", icon);
                    }
                }
            }
        }
        return icon;
    }

    /**
     * Cached per base resource and count, e.g. count 12 gives cluster followed by the resource id
     * and _12, so each distinct count draws its bitmap once.
     */
    public Icon getClusterIcon(int baseIconId, int count) {
        Bitmap bitmap;
        Icon icon;
        String cacheId = "cluster" + baseIconId + "_" + count;
        if (iconCache.contains(cacheId)) {
            icon = iconCache.get(cacheId);
        } else {
            bitmap = drawCountLabel(baseIconId, Integer.toString(count));
            icon = iconFactory.fromBitmap(bitmap);
            iconCache.put(cacheId, icon);
        }
        return icon;
    }

    public Icon getPastilleIcon(int color, int radius) {
        Bitmap bitmap;
        Icon icon;
        // For color c and radius 5 the key is pastille followed by c and _5; the same pair always
        // returns the same Icon.
        String cacheId = "pastille" + color + "_" + radius;
        if (iconCache.contains(cacheId)) {
            icon = iconCache.get(cacheId);
        } else {
            float dp = radius;
            // The radius in dp is converted to pixels and floored, e.g. radius 5 on a density 2
            // screen gives 10 px and a 20 by 20 bitmap.
            float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
            int size = (int) Math.floor(fpixels);
            bitmap = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setShadowLayer(1, 0, 1, Color.WHITE);
            // The oval spans the full width and the upper half of the square bitmap, e.g. 20 by 10
            // px inside 20 by 20.
            RectF rectF = new RectF(0, 0, size * 2, size);
            canvas.drawOval(rectF, paint);
            icon = iconFactory.fromBitmap(bitmap);
            iconCache.put(cacheId, icon);
        }
        return icon;
    }


    private Bitmap drawCountLabel(int baseIcon, String count) {
        // The decoded resource may be immutable, and a Canvas can only draw into a mutable bitmap,
        // hence the mutable copy below.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, baseIcon);
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.rgb(61, 61, 61));
        // 18 dp expressed in pixels, e.g. 36 px at density 2.
        paint.setTextSize((int) (18 * density));
        paint.setShadowLayer(1, 0, 1, Color.WHITE);

        // draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(count, 0, count.length(), bounds);
        // x centres the text width and y is the baseline; for a 60 by 60 bitmap and 20 by 14 text
        // bounds, x is 20 and y is 37.
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;

        canvas.drawText(count, x, y, paint);
        // Resizing after drawing shrinks or grows the label together with the base image.
        bitmap = scaleBitmap(bitmap, IconSize.MEDIUM);
        return bitmap;
    }

    /**
     * Resizes to the icon size's dp width in pixels keeping the aspect ratio; e.g. MEDIUM (38 dp)
     * at density 3 gives width 114, and a 200 by 100 source (ratio 2) becomes 114 by 57.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, IconSize iconSize) {
        // We can now create the icon in the required density for the shape of the imported one.
        if (scale == -1) {
            // If we request the original density for the original bitmap, just update the density information
            // without changing the pixels.
            bitmap.setDensity(0);
        } else {
            final Resources res = context.getResources();
            // Else we try to find the proper density to scale the bitmap to.
            final int width = (int) Math.floor(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSize.getSize(), res.getDisplayMetrics()));
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            // Height is floored from width over ratio, so it can be a pixel short of the exact
            // proportion.
            int height = (int) Math.floor(width / ratio);
            // A bitmap already at the target size is returned unchanged instead of being copied.
            if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
        }
        return bitmap;
    }


    /**
     * Icon widths in dp; LARGE also serves as the threshold above which a downloaded icon is
     * resized.
     */
    public enum IconSize {

        SMALL(33.0f),
        MEDIUM(38.0f),
        LARGE(48.0f);

        private float size;

        private IconSize(float size) {
            this.size = size;
        }

        public float getSize() {
            return size;
        }
    }
}
