// Small stand-in for androidx.core (ActivityCompat), which Maven Central does not serve: hands
// on to the framework's own call.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
