/*
 * Opens a content URI read-only as an asset file descriptor with no cancellation signal; a missing
 * or unreadable target raises FileNotFoundException.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

public abstract class MediaStoreHelper {
    public static AssetFileDescriptor openAssetFileDescriptor(ContentResolver contentResolver, Uri uri) throws FileNotFoundException {
        return contentResolver.openAssetFileDescriptor(uri, "r", null);
    }
}
