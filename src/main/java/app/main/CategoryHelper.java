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
    public static int toCategory(final int category)
    {
        if (category == 0 || category == 1)
        {
            return 50;
        }
        else if (category == 4 || category == 2)
        {
            return 100;
        }
        else if (category == 6)
        {
            return 100;
        }
        return 250;
    }

    public static Object findCategory(final Context context, final int permission)
    {
        if (!isNotTestLab(context))
        {
            return null;
        }
        return null;
    }

    public static int getCategoryValue(final Context context, final int permission)
    {
        return UiHelper.dpToPx(context, toCategory(permission));
    }

    public static boolean isNotTestLab(final Context context)
    {
        // Firebase Test Lab devices carry this system setting, so a null value means the app runs
        // outside it.
        return Settings.System.getString(context.getContentResolver(), "firebase.test.lab") == null;
    }
}
