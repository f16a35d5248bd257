package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Screen sizes from the system display metrics.
 */
public class ScreenUtils {

    /**
     * Volatile so the double-checked getInstance publishes a fully built instance.
     */
    public static volatile ScreenUtils instance;

    public static ScreenUtils getInstance() {
        if (instance == null) {
            synchronized (ScreenUtils.class) {
                if (instance == null) {
                    instance = new ScreenUtils();
                }
            }
        }
        return instance;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to nearest for non-negative dp. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }

    /**
     * In pixels.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public float getScreenWidthDp() {
        // Uses the system metrics. For example, 1080 px at density 2.75 is about 392.7 dp.
        return getScreenWidth() / Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 0 when the system declares no status bar height.
     */
    public int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Draws the view into a new bitmap of its size; null while the view has no size.
     */
    public Bitmap captureView(View view) {
        // createBitmap throws for a zero width or height, so a view not yet laid out gives null.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // Four bytes per pixel, so a 1080 by 1920 view takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
