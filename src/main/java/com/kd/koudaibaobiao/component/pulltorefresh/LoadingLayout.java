package com.kd.koudaibaobiao.component.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;

/**
 * Header or footer of a pull-to-refresh view: an arrow or a spinner beside a label and an optional
 * second line. Its height is set from outside (0 hidden, the pulled distance, or its full content
 * while refreshing); the content stays pinned to the bottom, so a pull reveals it from below.
 */
class LoadingLayout extends ViewGroup implements ILoadingLayout {

	/** Visible height meaning "the whole content". */
	static final int FULL = -1;

	private final View content;
	private final ImageView image;
	private final ProgressBar progress;
	private final TextView text;
	private final TextView subText;

	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;
	private int visibleHeight = 0;
	private boolean refreshing;

	LoadingLayout(Context context, boolean footer) {
		super(context);
		// Inflated without attaching and then added, so content is this view's only child.
		content = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		addView(content);
		image = (ImageView) content.findViewById(R.id.pull_to_refresh_image);
		progress = (ProgressBar) content.findViewById(R.id.pull_to_refresh_progress);
		text = (TextView) content.findViewById(R.id.pull_to_refresh_text);
		subText = (TextView) content.findViewById(R.id.pull_to_refresh_sub_text);
		pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		refreshingLabel = context.getString(footer ? R.string.pull_to_refresh_footer_refreshing_label
				: R.string.pull_to_refresh_refreshing_label);
		reset();
	}

	/** Hidden, in the pull state. */
	void reset() {
		refreshing = false;
		image.setVisibility(View.VISIBLE);
		// Rotation 0 points the arrow back to the pull direction.
		image.setRotation(0);
		progress.setVisibility(View.GONE);
		text.setText(pullLabel);
		// Height 0 hides the layout.
		setVisibleHeight(0);
	}

	/** Shown while the user pulls; past the threshold the label asks to release. */
	void pull(int height) {
		// The threshold is the full content height: with 60 px of content, a pull of 59 shows the
		// pull label, 60 or more the release label with the arrow turned 180.
		boolean release = height >= getContentHeight();
		image.setRotation(release ? 180 : 0);
		text.setText(release ? releaseLabel : pullLabel);
		setVisibleHeight(height);
	}

	/** Fully shown with the spinner. */
	void refreshing() {
		refreshing = true;
		image.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		text.setText(refreshingLabel);
		setVisibleHeight(FULL);
	}

	int getVisibleHeight() {
		// FULL resolves to the content height, so callers never see -1.
		return visibleHeight == FULL ? getContentHeight() : visibleHeight;
	}

	/** The natural height of the content, the distance a pull must reach to refresh. */
	int getContentHeight() {
		// A measured height of 0 is taken as not yet measured, e.g. before the first layout; the
		// unspecified width may wrap text differently from onMeasure.
		if (content.getMeasuredHeight() == 0) {
			content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return content.getMeasuredHeight();
	}

	private void setVisibleHeight(int height) {
		// Equal heights are skipped, so a pull step with no change costs no layout pass.
		if (visibleHeight != height) {
			visibleHeight = height;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The content always gets its natural height; only this view's own height follows the
		// pull.
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The height may be below the content, or above it when the pull goes past the threshold.
		int height = visibleHeight == FULL ? content.getMeasuredHeight() : visibleHeight;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		// Bottom-pinned: a visible height of 20 with 60 px of content puts the content top at -40,
		// so only its bottom 20 px lie inside this view.
		content.layout(0, height - content.getMeasuredHeight(), r - l, height);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		text.setTypeface(tf);
		subText.setTypeface(tf);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		image.setImageDrawable(imageDrawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		// While refreshing, the new label waits until the next reset.
		if (!refreshing) {
			text.setText(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
		// Shown now only while refreshing; otherwise it appears on the next refreshing call.
		if (refreshing) {
			text.setText(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		// Seen only on the next pull past the threshold.
		this.releaseLabel = releaseLabel;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		subText.setText(label);
		// A null or empty label hides the second line.
		subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}
}
