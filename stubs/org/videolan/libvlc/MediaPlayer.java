// Stand-in for libVLC's org.videolan.libvlc.MediaPlayer (the real one is native only and exits
// the JVM under Robolectric): decodes nothing, keeps what it is given and reports Playing to its
// listener, on the calling thread, when play() is called.
package org.videolan.libvlc;

import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    /**
     * Test hook: the audio and subtitle tracks every player reports. Empty by default, and then
     * getAudioTracks / getSpuTracks return null, as libVLC does before a stream has tracks.
     */
    public static final List<TrackDescription> testAudioTracks = new ArrayList<>();
    public static final List<TrackDescription> testSpuTracks = new ArrayList<>();

    public static class Event {
        // libVLC's values.
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    // Nothing is drawn, so the video output only takes its settings.
    private final IVLCVout vout = new IVLCVout() {
        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        @Override
        public void setWindowSize(int width, int height) {
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void attachViews() {
        }

        @Override
        public void detachViews() {
        }
    };

    private EventListener listener;
    private Media media;
    private boolean playing;
    private long time;
    private long length;
    private long audioDelay;
    private String aspectRatio;
    private float scale;
    private int audioTrack = -1;
    private int spuTrack = -1;
    private boolean released;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        playing = true;
        if (listener != null)
            listener.onEvent(new Event(Event.Playing));
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 0: the stand-in learns no stream length.
     */
    public long getLength() {
        return length;
    }

    public void setAudioDelay(long delay) {
        audioDelay = delay;
    }

    public long getAudioDelay() {
        return audioDelay;
    }

    public void setAspectRatio(String aspect) {
        aspectRatio = aspect;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public TrackDescription[] getAudioTracks() {
        return testAudioTracks.isEmpty() ? null : testAudioTracks.toArray(new TrackDescription[0]);
    }

    public TrackDescription[] getSpuTracks() {
        return testSpuTracks.isEmpty() ? null : testSpuTracks.toArray(new TrackDescription[0]);
    }

    public void setAudioTrack(int index) {
        audioTrack = index;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public void setSpuTrack(int index) {
        spuTrack = index;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    /**
     * null: no video is decoded, so there is no video format to report.
     */
    public Media.VideoTrack getCurrentVideoTrack() {
        return null;
    }
}
