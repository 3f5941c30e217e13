package com.drabedex.legacystb.livetv;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.initialization.HomeActivity;
import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.models.EPGEvent;
import com.drabedex.legacystb.utils.OSDDlg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Live player of HomeActivity, a trimmed LiveTvActivity: the channel's picture, its title and
 * short EPG. HomeActivity may call modifyData or notifyEpgTime before the view exists; the view
 * picks that state up in onViewCreated.
 */
public class LiveTvFragment extends Fragment implements IVLCVout.Callback {

    public EPGChannel epgChannel;
    /**
     * The channel the list last focused; its title is shown until a channel plays.
     */
    private EPGChannel focusedChannel;
    private String contentUri;
    private LibVLC libvlc;
    private MediaPlayer mMediaPlayer = null;
    private MediaPlayer.EventListener mPlayerListener = new MediaPlayerListener(this);
    private long delay_time = 0;
    OSDDlg osdDlg;

    private SurfaceView surfaceView;
    private View viewEpg;
    private TextView lblTitle;
    private ImageView imgStar;
    private RecyclerView programsRecyclerview;

    List<EPGEvent> epgEvents = new ArrayList<>();
    Integer focusedStreamId;
    Handler handlerEpg = new Handler(Looper.getMainLooper());
    /**
     * focusedStreamId is read when this runs, so only the channel focused last is loaded.
     */
    Runnable runnableEpg = () -> new Thread(() -> loadEpg(focusedStreamId)).start();

    private static class MediaPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<LiveTvFragment> mOwner;

        MediaPlayerListener(LiveTvFragment owner) {
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            LiveTvFragment player = mOwner.get();
            if (player == null)
                return;
            switch (event.type) {
                // A live stream that ends is started again on the same channel.
                case MediaPlayer.Event.EndReached:
                    player.releaseMediaPlayer();
                    player.playVideo();
                    break;
                case MediaPlayer.Event.EncounteredError:
                    Log.e("Video", "EncounteredError");
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_live_tv, container, false);
        surfaceView = view.findViewById(R.id.surface_view);
        viewEpg = view.findViewById(R.id.view_epg);
        lblTitle = view.findViewById(R.id.lbl_title);
        imgStar = view.findViewById(R.id.img_star);
        programsRecyclerview = view.findViewById(R.id.programs_recyclerview);

        programsRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        programsRecyclerview.setAdapter(new LiveTvProgramsAdapter(epgEvents));
        surfaceView.setOnClickListener(v -> toggleFullScreen());
        imgStar.setOnClickListener(v -> {
            if (epgChannel == null)
                return;
            addToFav();
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (epgChannel != null) {
            showChannel();
            playVideo();
        } else if (focusedChannel != null) {
            lblTitle.setText(focusedChannel.getName());
        }
        updateStar();
    }

    @Override
    public void onDestroyView() {
        // A replaced fragment must not keep playing or loading behind its successor.
        handlerEpg.removeCallbacks(runnableEpg);
        releaseMediaPlayer();
        super.onDestroyView();
    }

    /**
     * Only stores the channel; onViewCreated shows and plays it.
     */
    public void modifyData(EPGChannel channel) {
        epgChannel = channel;
    }

    public void notifyData(EPGChannel channel) {
        // Picking the channel already playing toggles full screen instead of restarting it.
        if (epgChannel != null && epgChannel.getStreamId().intValue() == channel.getStreamId().intValue()) {
            toggleFullScreen();
            return;
        }
        epgChannel = channel;
        if (getView() == null)
            return;
        showChannel();
        playVideo();
    }

    /**
     * Called for every focused row: cancels the pending load and loads this channel's EPG two
     * seconds later, so scrolling fetches only where focus rests.
     */
    public void notifyEpgTime(EPGChannel channel) {
        handlerEpg.removeCallbacks(runnableEpg);
        focusedChannel = channel;
        if (lblTitle != null)
            lblTitle.setText(channel.getName());
        focusedStreamId = channel.getStreamId();
        handlerEpg.postDelayed(runnableEpg, 2000);
    }

    private void showChannel() {
        lblTitle.setText(epgChannel.getName());
        updateStar();
        Integer streamId = epgChannel.getStreamId();
        new Thread(() -> loadEpg(streamId)).start();
    }

    private void updateStar() {
        if (imgStar == null)
            return;
        imgStar.setVisibility(epgChannel == null ? View.GONE : View.VISIBLE);
        if (epgChannel != null)
            imgStar.setImageResource(epgChannel.isFav() ? R.drawable.ic_star_fill : R.drawable.ic_star);
    }

    /**
     * Runs on a worker thread; the list the adapter holds is refilled on the main thread.
     */
    private void loadEpg(Integer streamId) {
        try {
            String response = MyApp.instance.getIptvclient().getShortEPG(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword(), "" + streamId, 4L);
            // Non-ASCII characters are dropped before parsing, as in LiveTvActivity.
            response = response.replaceAll("[^\\x00-\\x7F]", "");
            if (response.contains("null_error_response"))
                return;
            JSONArray jsonArray = new JSONObject(response).getJSONArray("epg_listings");
            List<EPGEvent> events = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<EPGEvent>>() {
            }.getType());
            handlerEpg.post(() -> {
                epgEvents.clear();
                epgEvents.addAll(events);
                if (programsRecyclerview != null)
                    programsRecyclerview.getAdapter().notifyDataSetChanged();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playVideo() {
        if (epgChannel == null || getView() == null)
            return;
        releaseMediaPlayer();

        String previousUri = contentUri;
        contentUri = MyApp.instance.getIptvclient().buildLiveStreamURL(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword(), epgChannel.getStreamId() + "", "ts");
        // a different stream starts without audio delay
        if (previousUri == null || !previousUri.contentEquals(contentUri)) {
            delay_time = 0;
        }
        try {
            ArrayList<String> options = new ArrayList<>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch");
            options.add("-vvv");
            options.add("0");
            options.add("--subsdec-encoding");
            libvlc = new LibVLC(getActivity(), options);
            mMediaPlayer = new MediaPlayer(libvlc);
            mMediaPlayer.setAudioDelay(delay_time);
            mMediaPlayer.setEventListener(mPlayerListener);
            mMediaPlayer.setAspectRatio(MyApp.SCREEN_WIDTH + ":" + MyApp.SCREEN_HEIGHT);

            final IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.setVideoView(surfaceView);
            vout.setWindowSize(MyApp.SCREEN_WIDTH, MyApp.SCREEN_HEIGHT);
            vout.addCallback(this);
            vout.attachViews();
            Media m = new Media(libvlc, Uri.parse(contentUri));
            mMediaPlayer.setMedia(m);
            mMediaPlayer.play();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error in creating player!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null libvlc means already released, so repeated calls return early.
     */
    public void releaseMediaPlayer() {
        if (libvlc == null)
            return;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        libvlc.release();
        libvlc = null;
    }

    /**
     * HomeActivity grows the container to the whole screen; here the EPG part is hidden so the
     * picture fills it.
     */
    public void toggleFullScreen() {
        HomeActivity home = (HomeActivity) getActivity();
        if (home == null)
            return;
        home.toggleFullScreen();
        viewEpg.setVisibility(home.isFullScreen ? View.GONE : View.VISIBLE);
    }

    public void openDelayDialog() {
        osdDlg = new OSDDlg(getActivity(), delay_time / 1000, (dialog, delay) -> {
            if (mMediaPlayer != null) {
                // The dialog works in milliseconds, setAudioDelay in microseconds.
                delay_time = delay * 1000;
                mMediaPlayer.setAudioDelay(delay_time);
            }
        });
        osdDlg.show();
    }

    /**
     * Flips the channel's favourite flag in the store and mirrors it in the saved id list
     * (stream ids as text, as ApiCaller reads them).
     */
    public void addToFav() {
        MyApp.instance.realm.beginTransaction();
        epgChannel.setFav(!epgChannel.isFav());
        MyApp.instance.realm.commitTransaction();

        List<String> favList = MyApp.instance.pref.getFavLiveTv();
        if (epgChannel.isFav()) {
            favList.add(epgChannel.getStreamId() + "");
        } else {
            favList.remove(epgChannel.getStreamId() + "");
        }
        MyApp.instance.pref.saveFavLiveTv(favList);
        updateStar();
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {
    }
}
