// Stand-in for androidx.appcompat's androidx.appcompat.app.AppCompatDelegate (the app has no AppCompat themes to switch).
package androidx.appcompat.app;

public abstract class AppCompatDelegate {

    public static final int MODE_NIGHT_NO = 1;

    /**
     * Does nothing; AppCompat stores the mode and applies it to its activities.
     */
    public static void setDefaultNightMode(int mode) {
    }
}
