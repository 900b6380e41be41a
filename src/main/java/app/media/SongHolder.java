/*
 * Shows a received song message with a title, an artist, a cover icon, a blurred copy of the cover
 * as background, and a play-state indicator. onInflate sends the song group's click and long press
 * to the inherited listener with code 2. The icon's click sends a code chosen by the current play
 * state. setCover loads both images from one path, cached through the icon's tag. setPlayState
 * swaps the indicator's drawable and loading animation when the state changes.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class SongHolder extends BaseReceiveViewHolder {

	public interface SongActionListener {
		void onAction(int actionId);
	}

	// 1: idle, 2: playing, 3: paused, 4: loading
	private int playState = 1;

	/**
	 * Background view that receives the blurred version of the cover path.
	 */
	private AutoResizeDraweeView cover;
	private AutoResizeDraweeView icon;
	private TextView title;
	private TextView artist;
	private ImageView playIcon;

	public SongHolder(ViewGroup parent) {
		super(parent);
	}

	@Override
	protected void onInflate(ViewStub viewStub) {
		viewStub.setLayoutResource(R.layout.chat_im_item_message_song_receive);
		View contentView = viewStub.inflate();

		View songGroup = contentView.findViewById(R.id.prl_song_group);
		cover = (AutoResizeDraweeView) contentView.findViewById(R.id.sdv_cover);
		icon = (AutoResizeDraweeView) contentView.findViewById(R.id.sdv_icon);
		title = (TextView) contentView.findViewById(R.id.atv_title);
		artist = (TextView) contentView.findViewById(R.id.atv_artist);
		playIcon = (ImageView) contentView.findViewById(R.id.iv_play);

		songGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && getAdapterPosition() > -1) {
					listener.onItemClick(getAdapterPosition(), 2);
				}
			}
		});

		songGroup.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (listener != null && getAdapterPosition() > -1) {
					listener.onItemLongClick(getAdapterPosition(), 2);
					return true;
				}
				return false;
			}
		});

		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null && getAdapterPosition() > -1) {
					// State 4 and any other value fall through the switch, so a click during
					// loading reports nothing.
					switch (playState) {
					case 1:
						listener.onItemClick(getAdapterPosition(), 2);
						break;
					case 2:
						// playing: request pause
						listener.onItemClick(getAdapterPosition(), 21);
						break;
					case 3:
						// paused: request resume
						listener.onItemClick(getAdapterPosition(), 20);
						break;
					}
				}
			}
		});

	}

	public void setTitle(String txt) {
		title.setText(txt);
	}

	public void setArtist(String txt) {
		artist.setText(txt);
	}

	public void setCover(String path) {
		// Replacing null keeps Uri.parse in blurCover from receiving null. It also lets a repeated
		// null cover be skipped like any repeated path.
		if (path == null) {
			path = "";
		}
		Object tag = icon.getTag();
		if (tag == null || !tag.equals(path)) {
			icon.setImageURI(path);
			blurCover(path);
			icon.setTag(path);
		}
	}

	public void setPlayState(int playState) {
		// Only a change of state touches the views. The field starts at 1, so a first call with 1
		// changes nothing and the icon keeps the visibility the layout gave it. A value outside 1
		// to 4 is stored but changes no view.
		if (this.playState != playState) {
			this.playState = playState;
			Context context;

			switch (playState) {
			case 1:
				playIcon.clearAnimation();
				// INVISIBLE rather than GONE keeps the icon's space in the layout.
				playIcon.setVisibility(View.INVISIBLE);
				break;
			case 4:
				context = playIcon.getContext();
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_auto_rorate_loading);
				// A linear interpolator makes the loading spin turn at a constant rate instead of
				// easing in and out on each cycle.
				anim.setInterpolator(new LinearInterpolator());
				playIcon.setImageResource(R.drawable.directly_ic_track_loading);
				playIcon.setVisibility(View.VISIBLE);
				playIcon.startAnimation(anim);
				break;
			case 3:
				playIcon.clearAnimation();
				playIcon.setImageResource(R.drawable.directly_ic_play);
				playIcon.setVisibility(View.VISIBLE);
				break;
			case 2:
				playIcon.clearAnimation();
				playIcon.setImageResource(R.drawable.directly_ic_pause);
				playIcon.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Builds a request for the same path with an iterative box blur of radius 18 applied to the
	 * decoded image, then hands it to the cover view.
	 */
	private void blurCover(String path) {
		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path))
				.setPostprocessor(new IterativeBoxBlurPostProcessor(18));
		cover.loadImage(builder, null);

	}
}
