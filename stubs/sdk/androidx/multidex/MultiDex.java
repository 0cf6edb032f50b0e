// Stand-in for androidx.multidex's androidx.multidex.MultiDex (a JVM has no secondary dex files).
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
