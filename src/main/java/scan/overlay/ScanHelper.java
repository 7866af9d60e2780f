/*
 * Static helpers: one reads a boolean preference, and the other sizes a centred rectangle from a
 * GraphicOverlay's current width and height.
 */
package scan.overlay;

import android.content.Context;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import com.quasarix.otoreport.camerax.GraphicOverlay;

public abstract class ScanHelper {

    public static boolean isScanGuideEnabled(Context context) {
        // The key comes from a string resource. If the preference was never written, the result is
        // false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(2131952303), false);
    }

    // Centered rectangle covering 80% of the overlay's width and 35% of its height.
    public static RectF createScanRect(GraphicOverlay graphicOverlay) {
        float width = graphicOverlay.getWidth();
        float height = graphicOverlay.getHeight();
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        float halfWidth = ((80.0f * width) / 100.0f) / 2.0f;
        float halfHeight = ((35.0f * height) / 100.0f) / 2.0f;
        // Example: a 1000×2000 overlay gives halfWidth 400 and halfHeight 350, so the rectangle
        // spans 100 to 900 across and 650 to 1350 down.
        return new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }
}
