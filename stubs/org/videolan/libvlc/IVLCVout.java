// Stand-in for libVLC's org.videolan.libvlc.IVLCVout: the video output the player draws on.
package org.videolan.libvlc;

import android.view.SurfaceView;

/**
 * Declares only part of libVLC's IVLCVout, which also has methods such as removeCallback and
 * areViewsAttached.
 */
public interface IVLCVout {

    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }

    void setVideoView(SurfaceView videoSurfaceView);

    void setWindowSize(int width, int height);

    void addCallback(Callback callback);

    void attachViews();

    void detachViews();
}
