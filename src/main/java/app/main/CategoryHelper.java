package app.main;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;

public class CategoryHelper
{
    static
    {
        new HashMap<>();
    }

    public static final int DEFAULT_CATEGORY = 0;

    /**
     * 0 and 1 map to l; 2, 4 and 6 map to j; every other value, including 3, 5 and negatives, maps
     * to h.
     */
    public static o2.e_2 toCategory(final int category)
    {
        if (category == 0 || category == 1)
        {
            return o2.e_2.l;
        }
        else if (category == 4 || category == 2)
        {
            return o2.e_2.j;
        }
        else if (category == 6)
        {
            return o2.e_2.j;
        }
        return o2.e_2.h;
    }

    public static o2.g_2 findCategory(final Context context, final int permission)
    {
        if (!isNotTestLab(context))
        {
            return null;
        }
        final Boolean connected = AppPrefs.connected;

        return null;
    }

    public static int getCategoryValue(final Context context, final int permission)
    {
        return UiHelper.dpToPx(context, toCategory(permission).b);
    }

    public static boolean isNotTestLab(final Context context)
    {
        // Firebase Test Lab devices carry this system setting, so a null value means the app runs
        // outside it.
        return Settings.System.getString(context.getContentResolver(), "firebase.test.lab") == null;
    }
}
