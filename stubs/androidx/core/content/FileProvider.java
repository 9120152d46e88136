// Small stand-in for androidx.core (FileProvider), which Maven Central does not serve: builds
// the content Uri "content://<authority>/<path>" for a file; serving it is not part of it.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(file.getAbsolutePath(), "/")).build();
    }
}
