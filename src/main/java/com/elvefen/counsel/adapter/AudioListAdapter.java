/*
 * Lists audio tracks in rows and plays them through one MediaPlayer shared by every row. Tapping a
 * row's icon points playingHolder at that row and resets the player when the row differs from pos.
 * It then loads either the downloaded file, prepared and started at once, or the stream URL, which
 * starts later in onPrepared. Each model's on flag decides how its row is drawn, and
 * notifyDataSetChanged redraws the rows after the chosen row changes. A handler loop copies the
 * player position into the playing row's seek bar every second, and stopMeadiaPlayer ends that
 * loop and playback.
 */
package com.elvefen.counsel.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.models.AudioListModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

public class AudioListAdapter extends BaseAdapter implements View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AudioListModel> audioListModels;
    /**
     * Holder of the row bound most recently in getView; click handlers capture their own copy in
     * rowHolder instead.
     */
    private ViewHolder holder;
    /** The row that was tapped last, whose seek bar and icon follow the player. */
    private ViewHolder playingHolder;
    private MediaPlayer mediaPlayer;
    private int mediaFileLengthInMilliseconds;
    /**
     * Index of the row tapped last; it stays -1 until the first tap.
     */
    private int pos = -1;
    ApplicationElvefenCounsel application;
    /**
     * Bound to the thread that builds the adapter; it drives the seek bar refresh loop.
     */
    private final Handler handler = new Handler();

    public AudioListAdapter(Context context, ArrayList<AudioListModel> audioListModels) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.audioListModels = audioListModels;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

    }


    @Override
    public int getCount() {
        return audioListModels.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // A new row is inflated once and its views are cached in a ViewHolder on the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.inflate_audio_row_item, viewGroup, false);

            holder.textAudioDate = (TextView) convertView.findViewById(R.id.txt_audio_date);
            holder.textAudioTitle = (TextView) convertView.findViewById(R.id.txt_audio_name);
            holder.textAudioDuration = (TextView) convertView.findViewById(R.id.txt_audio_duration);
            holder.audioPlay = (ImageView) convertView.findViewById(R.id.img_audioplay);
            holder.seekbar_audioplay = (SeekBar) convertView.findViewById(R.id.seekbar_audioplay);
            holder.offline_download = (ImageView) convertView.findViewById(R.id.img_download);
            // Temporary range; the playing row's max is later set to the track's duration in
            // milliseconds.
            holder.seekbar_audioplay.setMax(99);
            holder.seekbar_audioplay.setOnTouchListener(this);
            convertView.setTag(holder);

            holder.audioPlay.setTag(position);

            // Set only when the view is inflated, so it reads the row index from the tag, which
            // every bind refreshes; a recycled view then downloads the item it now shows.
            holder.offline_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int posTemp = (int) v.getTag();

                    if (Connection.isNetworkAvailable(context)) {
                        AndroidUtility.download(context, audioListModels.get(posTemp).getAudio_url(), audioListModels.get(posTemp).getNid(), audioListModels.get(posTemp).getAudio_title(), audioListModels.get(posTemp).getAudio_duration(), audioListModels.get(posTemp).getAuther());

                    } else {
                        AndroidUtility.showToast(context, context.getString(R.string.network_connection));
                    }
                }
            });

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textAudioTitle.setText(audioListModels.get(position).getAudio_title());
        holder.textAudioDuration.setText(audioListModels.get(position).getAudio_duration());

        // A playing row swaps its title and duration for the seek bar and shows a pause icon.
        if (audioListModels.get(position).isOn()) {
            holder.audioPlay.setImageResource(R.drawable.ic_audio_pause);
            holder.seekbar_audioplay.setVisibility(View.VISIBLE);
            holder.textAudioTitle.setVisibility(View.GONE);
            holder.textAudioDuration.setVisibility(View.GONE);
        } else {
            holder.audioPlay.setImageResource(R.drawable.ic_audio_headphone_new);
            holder.seekbar_audioplay.setVisibility(View.GONE);
            holder.textAudioTitle.setVisibility(View.VISIBLE);
            holder.textAudioDuration.setVisibility(View.VISIBLE);
        }

        // Final copy, so the listener targets this row even after holder moves to another one.
        final ViewHolder rowHolder = holder;
        holder.audioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set first, so that onPrepared, onBufferingUpdate and onCompletion update the
                // tapped row.
                playingHolder = rowHolder;
                try {
                    // Another row's track needs an idle player; the same row keeps its track for
                    // the toggle below.
                    if (pos != position) mediaPlayer.reset();

                    // Downloaded tracks play from the local file with a blocking prepare; the
                    // others stream from the URL.
                    if (audioListModels.get(position).getIsDownload().equalsIgnoreCase("yes")) {

                        mediaPlayer.setDataSource(context, Uri.parse(audioListModels.get(position).getLocal_path()));
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        playingHolder.seekbar_audioplay.setMax(mediaPlayer.getDuration());
                        primarySeekBarProgressUpdater();

                        mediaPlayer.setOnPreparedListener(AudioListAdapter.this);
                    } else {


                        mediaPlayer.setDataSource(audioListModels.get(position).getAudio_url()); // set the audio URL as the media player data source
                        mediaPlayer.prepareAsync(); // you must call this method after setup the datasource in setDataSource method. After calling prepare() the instance of MediaPlayer starts load data from URL to internal buffer.

                        mediaPlayer.setOnPreparedListener(AudioListAdapter.this);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pos != -1) {
                    // A second tap on the current row only toggles between pause and play, along
                    // with the icon and the on flag.
                    if (pos == position) {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            playingHolder.audioPlay.setImageResource(R.drawable.ic_audio_pause);
                            audioListModels.get(position).setOn(true);
                        } else {
                            mediaPlayer.pause();
                            playingHolder.audioPlay.setImageResource(R.drawable.ic_audio_play);
                            audioListModels.get(position).setOn(false);
                        }
                    } else {
                        // Example: row 2 is playing and row 5 is tapped; the player is reset and
                        // loaded with row 5, row 2's flag is cleared, pos becomes 5, and the
                        // redraw shows row 5's seek bar and row 2's title again.
                        audioListModels.get(pos).setOn(false);
                        pos = position;
                        audioListModels.get(position).setOn(true);
                        AndroidUtility.showToast(context, context.getResources().getString(R.string.audio_loading));

                        pos = position;
                        notifyDataSetChanged();

                    }
                } else {
                    // The first tap ever marks its row on and records it in pos.
                    audioListModels.get(position).setOn(true);
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.audio_loading));

                    pos = position;
                    notifyDataSetChanged();
                }
            }
        });

        holder.seekbar_audioplay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek the player; the updater's setProgress calls arrive with
                // fromUser false, so they don't loop back into it.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Refreshed on every bind, because the download listener is only attached when the view is
        // inflated.
        holder.offline_download.setTag(position);

        // Date headers are fixed by position: row 0 gets "Today", row 7 gets "Yesterday", and
        // every other row hides the date.
        if (position == 0) {
            holder.textAudioDate.setVisibility(View.VISIBLE);
            holder.textAudioDate.setText("Today");
        } else if (position == 7) {
            holder.textAudioDate.setVisibility(View.VISIBLE);
            holder.textAudioDate.setText("Yesterday");
        } else {
            holder.textAudioDate.setVisibility(View.GONE);

        }

        // Tracks marked "yes" in any case hide their download button.
        if (audioListModels.get(position).getIsDownload().equalsIgnoreCase("yes")) {
            holder.offline_download.setVisibility(View.GONE);
        } else {
            holder.offline_download.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs for the streamed track once prepareAsync finishes. Playback starts and the bar's
        // max becomes the duration, so its progress counts milliseconds.
        mp.start();
        mediaFileLengthInMilliseconds = mp.getDuration(); // gets the song length in milliseconds
        playingHolder.seekbar_audioplay.setMax(mediaFileLengthInMilliseconds);
        primarySeekBarProgressUpdater();

    }

    class ViewHolder {
        TextView textAudioDate, textAudioTitle, textAudioDuration;
        ImageView audioPlay;
        SeekBar seekbar_audioplay;
        ImageView offline_download;
    }

    private void primarySeekBarProgressUpdater() {

        // Drops any earlier refresh loop so that only one keeps posting; context must be an
        // Activity for the cast below.
        handler.removeCallbacksAndMessages(null);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    playingHolder.seekbar_audioplay.setProgress(mediaPlayer.getCurrentPosition());
                }
                // Reposts itself every 1000 ms until the next call here or stopMeadiaPlayer
                // removes it; 65 seconds into a track, the progress is set to 65000.
                handler.postDelayed(this, 1000);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.seekbar_audioplay) {
            /** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position*/
            if (mediaPlayer.isPlaying()) {

                SeekBar sb = (SeekBar) v;

                // The progress is already in milliseconds, as the max is the track's duration.
                int playPositionInMillisecconds = sb.getProgress();
                mediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        // Returning false lets the SeekBar still handle the touch and move its thumb itself.
        return false;
    }

    /**
     * Only the row's icon goes back to play; the model's on flag and pos stay as they were.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        /** MediaPlayer onCompletion event handler. Method which calls then song playing is complete*/
        playingHolder.audioPlay.setImageResource(R.drawable.ic_audio_play);
    }

    /**
     * percent is the buffered share of the stream, from 0 to 100.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        /** Method which updates the SeekBar secondary progress by current song loading position*/
        playingHolder.seekbar_audioplay.setSecondaryProgress(percent);
    }

    /**
     * Cancels the refresh loop and stops the player only if it is playing; the player stays
     * allocated, and pos and the on flags are left untouched.
     */
    public void stopMeadiaPlayer() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
    }
}
