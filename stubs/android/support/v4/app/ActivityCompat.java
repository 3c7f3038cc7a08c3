// Stand-in for the support library's ActivityCompat: a plain call on android.app.Activity.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23; the library's answers older devices itself.
        activity.requestPermissions(permissions, requestCode);
    }
}
