/*
 * Plays one video at a time and ties the player's life to the fragment's start and stop. onStart
 * builds a player when playOnStart allows it, onStop records whether one was running before
 * releasing it, and playVideoFromActivity swaps the source and either starts at once or waits for
 * the next onStart. The position is a static field, so it is shared with any other code that reads
 * or writes it.
 */
package com.elvefen.counsel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.utility.AppConstant;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Top pane of the video panel in VideoListActivity: plays a stream URL or a local file. The player
 * is released when the pane closes or the screen stops, keeping the position in
 * AppConstant.playerCurrentPosition, and is built again on the next start or play.
 */
public class TopPannelFragment extends Fragment {

    private Context context;
    private String url;
    private String title;
    private SurfaceView surfaceView;
    private TextView txt_video_name;
    private SimpleExoPlayer player;
    /**
     * True until a stop finds no player; after that, a later start leaves the player unbuilt until
     * playVideoFromActivity sets it again.
     */
    private boolean playOnStart = true;

    public TopPannelFragment() {
    }

    /**
     * Context, URL and title come only through this constructor; the empty one leaves them null,
     * and initializePlayer then returns at once because url is null, before context is used.
     */
    @SuppressLint("ValidFragment")
    public TopPannelFragment(Context context_, String url_, String title_) {
        this.context = context_;
        this.url = url_;
        this.title = title_;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_pannel, container, false);
        surfaceView = (SurfaceView) view.findViewById(R.id.video_surface);
        txt_video_name = (TextView) view.findViewById(R.id.txt_video_name);
        txt_video_name.setText(title);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (playOnStart) {
            initializePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Recorded before releasing, since releasePlayer nulls player; a player that was live at
        // stop means playback resumes on the next start.
        playOnStart = player != null;
        releasePlayer();
    }

    /**
     * Plays another video from its start: a URL or a local file path.
     */
    public void playVideoFromActivity(String url_, String title_) {
        this.url = url_;
        this.title = title_;
        releasePlayer();
        // Reset after releasePlayer, which has just saved the old video's position, so the new
        // video starts at 0 instead of there.
        AppConstant.playerCurrentPosition = 0;
        if (txt_video_name != null) {
            txt_video_name.setText(title);
        }
        // A resumed fragment has its view and surface; otherwise the player is built by the next
        // onStart.
        if (isResumed()) {
            initializePlayer();
        } else {
            playOnStart = true;
        }
    }

    public void onVisibilityShow() {
        if (txt_video_name != null) {
            txt_video_name.setVisibility(View.VISIBLE);
        }
    }

    public void onVisibilityGone() {
        if (txt_video_name != null) {
            txt_video_name.setVisibility(View.GONE);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            AppConstant.playerCurrentPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    private void initializePlayer() {
        // Guards against building a second player over a live one, and against a missing or empty
        // URL.
        if (player != null || url == null || url.isEmpty()) {
            return;
        }
        ApplicationElvefenCounsel application = (ApplicationElvefenCounsel) context.getApplicationContext();
        player = new SimpleExoPlayer.Builder(context).build();
        player.setVideoSurfaceView(surfaceView);
        player.setMediaSource(new ProgressiveMediaSource.Factory(application.buildDataSourceFactory(
                DefaultBandwidthMeter.getSingletonInstance(context)))
                .createMediaSource(MediaItem.fromUri(Uri.parse(url))));
        // Seeks to the saved position before prepare, so playback resumes where the released
        // player stopped.
        player.seekTo(AppConstant.playerCurrentPosition);
        player.prepare();
        player.setPlayWhenReady(true);
    }
}
