/*
 * Lists offline media items in the audio row layout, without playback controls. The isVideo flag
 * given to the constructor applies to every row and picks either the video play icon or the audio
 * play icon. Each bind fills in the title, duration and author from the MediaDetailsModel, then
 * hides the download icon and the time labels. The seek bar is hidden once, when a row is
 * inflated.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.MediaDetailsModel;

import java.util.ArrayList;

public class OfflineVideoAdapter extends BaseAdapter {
	private ArrayList<MediaDetailsModel> mData = new ArrayList<MediaDetailsModel>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Fixed at construction, so switching a list between video and audio icons needs a new
	 * adapter.
	 */
	private boolean isVideo;

	public OfflineVideoAdapter(ArrayList<MediaDetailsModel> mData,
			Context context, boolean isVideo) {
		super();
		this.mData = mData;
		this.context = context;
		this.isVideo = isVideo;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the model.
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Uses the audio row layout, so every id looked up here must exist in it, including
			// img_video_play, or the later setVisibility calls fail.
			convertView = mInflater.inflate(R.layout.inflate_audio_row_item, null);
			holder.textAudioTitle = (TextView) convertView.findViewById(R.id.txt_audio_name);
			holder.textAudioDuration = (TextView) convertView.findViewById(R.id.txt_audio_duration);
			holder.audioPlay = (ImageView) convertView.findViewById(R.id.img_audioplay);
			holder.img_video_play = (ImageView) convertView.findViewById(R.id.img_video_play);
			holder.seekbar_audioplay = (SeekBar) convertView.findViewById(R.id.seekbar_audioplay);
			holder.offline_download = (ImageView) convertView.findViewById(R.id.img_download);
			holder.textAudioDuration = (TextView) convertView.findViewById(R.id.txt_audio_duration);
			holder.currentTime = (TextView) convertView.findViewById(R.id.txt_current_time);
			holder.txt_total_duration = (TextView) convertView.findViewById(R.id.txt_total_duration);
			holder.txt_audio_authername = (TextView) convertView.findViewById(R.id.txt_audio_authername);
			// This adapter never shows the seek bar, so hiding it once per inflated view is
			// enough.
			holder.seekbar_audioplay.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (isVideo) {
			holder.img_video_play.setVisibility(View.VISIBLE);
			holder.audioPlay.setVisibility(View.GONE);
		} else {
			holder.img_video_play.setVisibility(View.GONE);
			holder.audioPlay.setVisibility(View.VISIBLE);
		}
		holder.textAudioTitle.setText(mData.get(position).getTitle());
		holder.textAudioDuration.setText(mData.get(position).getDuration());
		holder.offline_download.setVisibility(View.GONE);
		// An empty author clears the label, so a recycled row does not keep an earlier author.
		if (!TextUtils.isEmpty(mData.get(position).getAuthor())) {
			holder.txt_audio_authername.setText(mData.get(position).getAuthor());
		}else{
			holder.txt_audio_authername.setText("");
		}
		// Hidden on every bind, unlike the seek bar, which is hidden only at inflation.
		holder.currentTime.setVisibility(View.GONE);
		holder.txt_total_duration.setVisibility(View.GONE);

		return convertView;
	}

	public class ViewHolder {
		TextView textAudioTitle;
		TextView textAudioDuration;
		TextView textAudioDate;
		TextView txt_audio_authername;
		ImageView offline_download;
		ImageView audioPlay, img_video_play;
		SeekBar seekbar_audioplay;
		TextView currentTime;
		TextView txt_total_duration;
	}

}
