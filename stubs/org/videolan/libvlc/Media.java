// Stand-in for libVLC's org.videolan.libvlc.Media: keeps the Uri it was made for.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void release() {
    }

    /**
     * The playing video's format. The stand-in decodes nothing, so it never reports one.
     */
    public static class VideoTrack {

        public static final class Orientation {
            // libVLC's values.
            public static final int LeftBottom = 5;
            public static final int RightTop = 6;
        }

        public int width;
        public int height;
        public int sarNum;
        public int sarDen;
        public int orientation;
    }
}
