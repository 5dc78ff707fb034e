/*
 * Holds one static Vibrator reference that any code may set or read.
 */
package app.main;

import android.os.Vibrator;

public class VibratorHolder {
    public static final String TAG = UiHelper.class.getName();
    public static Vibrator vibrator;
}
