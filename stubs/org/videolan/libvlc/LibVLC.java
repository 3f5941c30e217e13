// Stand-in for libVLC's org.videolan.libvlc.LibVLC (the real one is native only and exits the JVM
// under Robolectric). Nothing is decoded here, so the instance holds no state.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
