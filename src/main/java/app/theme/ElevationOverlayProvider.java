package app.theme;

import android.content.Context;

import de.lorlevo.verben.app.pro.R;

import app.resources.ThemeIntReader;

import attributes.ThemeBooleanReader;

public class ElevationOverlayProvider {

    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;
    public final float displayDensity;

    public ElevationOverlayProvider(Context context) {
        // Each attribute falls back to false or 0 when the current theme does not define it.
        this.enabled = ThemeBooleanReader.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = ThemeIntReader.resolveInt(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = ThemeIntReader.resolveInt(context, R.attr.colorSurface, 0);
        // Read once here, so a later configuration change is not reflected.
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

}
