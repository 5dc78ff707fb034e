package app.main;

import android.content.Context;
import android.provider.Settings;

public class CategoryHelper
{
    /**
     * The ad slot height in dp: 0 and 1 map to 50; 2, 4 and 6 map to 100; every other value,
     * including 3, 5 and negatives, maps to 250. The ads library is not in this build, so these are
     * the standard banner, large banner and medium rectangle heights, assumed.
     */
    public static int adHeightDp(final int slot)
    {
        if (slot == 0 || slot == 1)
        {
            return 50;
        }
        else if (slot == 4 || slot == 2)
        {
            return 100;
        }
        else if (slot == 6)
        {
            return 100;
        }
        return 250;
    }

    public static Object getAdView(final Context context, final int slot)
    {
        if (!isNotTestLab(context))
        {
            return null;
        }
        return null;
    }

    public static int getAdHeight(final Context context, final int slot)
    {
        return UiHelper.dpToPx(context, adHeightDp(slot));
    }

    public static boolean isNotTestLab(final Context context)
    {
        // Firebase Test Lab devices carry this system setting, so a null value means the app runs
        // outside it.
        return Settings.System.getString(context.getContentResolver(), "firebase.test.lab") == null;
    }
}
