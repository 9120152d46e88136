// Small stand-in for androidx.core (ContextCompat), which Maven Central does not serve: hands on
// to the framework's own call.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
