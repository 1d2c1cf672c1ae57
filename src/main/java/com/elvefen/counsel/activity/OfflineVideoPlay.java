/*
 * Builds one ExoPlayer per screen in onCreate and points it at a file URI made from the path
 * extra, through the application's data source factory. It prepares the player without starting
 * it. onResume and onPause only toggle play-when-ready, so the position is kept while the screen
 * is in the background, and onDestroy releases the player.
 */
package com.elvefen.counsel.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.File;

/**
 * Plays a downloaded video: the local file path comes in extra "uri" and its title in extra
 * "name". Playback pauses while the screen is not in front and ends with it.
 */
public class OfflineVideoPlay extends Activity {
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the name view and the surface are looked up.
        setContentView(R.layout.activity_offline_video_play);
        ((TextView) findViewById(R.id.txt_offline_video_name)).setText(getIntent().getStringExtra("name"));

        ApplicationElvefenCounsel application = (ApplicationElvefenCounsel) getApplication();
        ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(
                application.buildDataSourceFactory(new DefaultBandwidthMeter.Builder(this).build()));
        player = new SimpleExoPlayer.Builder(this).build();
        player.setVideoSurfaceView((SurfaceView) findViewById(R.id.surface_offline_video));
        // Uri.fromFile turns the plain path into a file: URI.
        player.setMediaSource(sourceFactory.createMediaSource(
                MediaItem.fromUri(Uri.fromFile(new File(getIntent().getStringExtra("uri"))))));
        // Prepares now; playback starts only when onResume sets play-when-ready.
        player.prepare();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources; the player cannot be used after this.
        player.release();
    }
}
