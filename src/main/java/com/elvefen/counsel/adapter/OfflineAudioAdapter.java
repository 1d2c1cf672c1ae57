/*
 * Lists audio items for offline playback and passes play and seek gestures to the caller's
 * onClickListner. Each bind draws the row from its MediaDetailsModel: title, duration, author,
 * current time and progress. The isOn flag chooses between the pause icon with visible seek
 * controls and the headphone icon with those controls hidden. A touch on the row's play area
 * reports the touched position along with the previously touched one, which is held in
 * playposition. A user drag on a seek bar reports playposition and sets PlayerConstants.seekTo.
 * The download and share icons are always hidden.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvefen.counsel.AudioNotification.PlayerConstants;
import com.elvefen.counsel.R;
import com.elvefen.counsel.models.MediaDetailsModel;

import java.util.ArrayList;

public class OfflineAudioAdapter extends BaseAdapter implements View.OnTouchListener {

	private ArrayList<MediaDetailsModel> mData = new ArrayList<MediaDetailsModel>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Position of the row last touched in the play area. It is -1 until the first touch, so the
	 * first report gives -1 as the previous position.
	 */
	private int playposition=-1;
	private onClickListner listner;
	ViewHolder holder=null;

    public interface onClickListner {
        public void onItemClickListner(int position, int playposition,
                                       ArrayList<MediaDetailsModel> model, boolean isFromSeekbar);
    }
	public OfflineAudioAdapter(ArrayList<MediaDetailsModel> mData,
			Context context,  onClickListner listner) {
		super();
		this.listner = listner;
		this.mData = mData;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.inflate_audio_row_item, null);
			holder.textAudioTitle = (TextView) convertView.findViewById(R.id.txt_audio_name);
			holder.textAudioDuration = (TextView) convertView.findViewById(R.id.txt_audio_duration);
			holder.audioPlay=(ImageView)convertView.findViewById(R.id.img_audioplay);
			holder.seekbar_audioplay=(SeekBar)convertView.findViewById(R.id.seekbar_audioplay);
			holder.offline_download=(ImageView)convertView.findViewById(R.id.img_download);
			holder.txt_audio_authername=(TextView) convertView.findViewById(R.id.txt_audio_authername);
			holder.currentTime=(TextView) convertView.findViewById(R.id.txt_current_time);
			holder.txt_total_duration=(TextView)convertView.findViewById(R.id.txt_total_duration);
			holder.txt_Share=(ImageView)convertView.findViewById(R.id.txt_audio_share);
			// These icons are hidden once when the row is inflated and are never shown again, so
			// recycled rows need no reset.
			holder.offline_download.setVisibility(View.GONE);
			holder.txt_Share.setVisibility(View.GONE);
			holder.RL_autoPlay=(RelativeLayout)convertView.findViewById(R.id.RL_autoPlay);
			// Attached once per inflated row, so this listener stays with the view as it is
			// recycled across positions.
			holder.seekbar_audioplay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Only user drags count here; the setProgress call during binding also fires
					// this callback, but with fromUser false.
					if(fromUser) {
                        // It reports playposition, not this row's position, and the caller is
                        // notified before seekTo is updated.
                        listner.onItemClickListner(playposition,playposition,
                                mData, true);
                        // Treats progress as a percentage of SONG_DURATION and uses integer
                        // division: a duration of 200000 at progress 25 gives 50000.
                        PlayerConstants.seekTo = (PlayerConstants.SONG_DURATION * progress) / 100;
                    }
                }
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textAudioTitle.setText(mData.get(position).getTitle());
		holder.textAudioDuration.setText(mData.get(position).getDuration());
		// Both tags carry the bound position so the touch handler can read it back from the view
		// it receives.
		holder.audioPlay.setTag(position);
		holder.RL_autoPlay.setTag(position);

		if (mData.get(position).isOn()) {
			holder.audioPlay.setImageResource(R.drawable.ic_audio_pause);
			holder.seekbar_audioplay.setVisibility(View.VISIBLE);
			holder.currentTime.setVisibility(View.VISIBLE);
			holder.txt_total_duration.setVisibility(View.VISIBLE);
		} else {
			holder.audioPlay.setImageResource(R.drawable.ic_audio_headphone_new);
			holder.seekbar_audioplay.setVisibility(View.GONE);
			// INVISIBLE keeps the space of the time labels in the row, while GONE removes the seek
			// bar from the layout.
			holder.currentTime.setVisibility(View.INVISIBLE);
			holder.txt_total_duration.setVisibility(View.INVISIBLE);
		}

		holder.currentTime.setText(mData.get(position).getCurrentTime());
		holder.txt_total_duration.setText(mData.get(position).getDuration());

		if (!TextUtils.isEmpty(mData.get(position).getAuthor())) {
			holder.txt_audio_authername.setText(mData.get(position).getAuthor());
		}else{
			holder.txt_audio_authername.setText("");
		}
		holder.seekbar_audioplay.setProgress(mData.get(position).getProgress());
		holder.RL_autoPlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int posTemp=(Integer)v.getTag();
                // The listener receives the old playposition as its second argument, because
                // playposition is updated only after the list is told to redraw.
                listner.onItemClickListner(posTemp,playposition,
                        mData, false);
				notifyDataSetChanged();
				playposition = posTemp;
				// Returning false leaves the event to the view's own touch handling.
				return false;
			}
		});

		return convertView;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	public class ViewHolder {
		TextView textAudioTitle;
		TextView textAudioDuration;
		TextView textAudioDate;
		TextView txt_audio_authername;
		ImageView offline_download;
		ImageView audioPlay;
		SeekBar seekbar_audioplay;
		TextView currentTime;
		TextView txt_total_duration;
		ImageView txt_Share;
		RelativeLayout RL_autoPlay;
	}
}
