/*
 * Reads the theme's elevation overlay switch, overlay and surface colors, and the screen density
 * once at construction and keeps them as final fields. Missing attributes fall back to false and
 * to a color value of 0.
 */
package app.theme;

import android.content.Context;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import de.lorlevo.verben.app.pro.R;

public class ElevationOverlayProvider {

    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;
    public final float displayDensity;

    public ElevationOverlayProvider(Context context) {
        this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        // Kept as a raw scale factor, for converting dp-based sizes to pixels.
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

}
