package it.nbf.urmetpremiaty.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads remote images into views with Picasso. A null or empty address loads nothing.
 */
public class ImageLoader {

    /** Option bit: resize to the view's size, centre-cropped (waits for the view's layout). */
    public static final int OPTION_FIT = 1;
    /** Option bit: keep the view's current picture while loading and when loading fails. */
    public static final int OPTION_KEEP_IMAGE = 2;
    /** Options of list images. */
    public static final int DEFAULT_OPTIONS = OPTION_FIT;

    public static void load(String url, ImageView view) {
        loadInto(url, view, null, 0);
    }

    /**
     * Loads url into view with the OPTION_ bits of options; callback (may be null) hears the
     * outcome. With no address any pending load of the view is cancelled, so a recycled row does
     * not get an earlier image.
     */
    public static void loadInto(String url, ImageView view, Callback callback, int options) {
        if (view == null) return;
        try {
            if (url == null || url.trim().equals("")) {
                Picasso.get().cancelRequest(view);
                return;
            }
            RequestCreator request = Picasso.get().load(url.trim());
            if ((options & OPTION_FIT) != 0) request = request.fit().centerCrop();
            if ((options & OPTION_KEEP_IMAGE) != 0) request = request.noPlaceholder();
            request.into(view, callback);
        } catch (Exception ex) {
            AppLog.error("SP_ImageLoader", "1-", ex);
        }
    }

    /** Height of a full-width list image: 9/16 of the screen width. */
    public static int getDefaultImageHeight(Context context) {
        return Math.round(context.getResources().getDisplayMetrics().widthPixels * 9f / 16f);
    }

    /**
     * A copy of bitmap framed by borderPx pixels of colorHex ("#FFFFFF" or "FFFFFF"), the frame's
     * corners rounded by radius pixels. On a bad colour the bitmap is returned as it is.
     */
    public static Bitmap addBorder(Bitmap bitmap, String colorHex, int borderPx, int radius) {
        if (bitmap == null) return null;
        try {
            int color = Color.parseColor(colorHex.startsWith("#") ? colorHex : "#" + colorHex);
            int border = Math.max(0, borderPx);
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + 2 * border, bitmap.getHeight() + 2 * border, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            canvas.drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), radius, radius, paint);
            canvas.drawBitmap(bitmap, border, border, null);
            return result;
        } catch (Exception ex) {
            AppLog.error("SP_ImageLoader", "2-", ex);
            return bitmap;
        }
    }
}
