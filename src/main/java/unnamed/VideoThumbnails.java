/*
 * Forwards to MediaMetadataRetriever.getScaledFrameAtTime to get a frame scaled to the given size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public abstract class VideoThumbnails {
    /**
     * The time is in microseconds and option is one of MediaMetadataRetriever's OPTION_ constants;
     * the result is null when no frame can be retrieved.
     */
    public static Bitmap getScaledFrame(MediaMetadataRetriever retriever, long frameTimeMicros, int option, int dstWidth, int dstHeight) {
        return retriever.getScaledFrameAtTime(frameTimeMicros, option, dstWidth, dstHeight);
    }
}
