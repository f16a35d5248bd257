/*
 * Shows a non-cancelable dialog whose progress bar counts linearly from 0 to a given value,
 * calling the listener once the final value is drawn. It stays open after finishing, so the owner
 * must dismiss it, as PositionProgressDialog does.
 */
package app.movie.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import app.util.DeviceUtils;

import com.yxxinglin.xzid159906.R;

import ui.base.BaseDialog;

public class ProgressDialog extends BaseDialog {

	private Listener listener;
	private ProgressBar progressBar;

	public interface Listener {
		void onComplete(int progress);
	}

	public static ProgressDialog create(Context context) {
		return new ProgressDialog(context);
	}

	public ProgressDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_progress);
		applyWidthByScreen(this);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public ProgressDialog setListener(Listener listener) {
		this.listener = listener;
		return this;
	}

	@SuppressLint("ObjectAnimatorBinding")
	public void startProgress(final int progress) {
		show();
		progressBar = findViewById(R.id.pb_progress);
		progressBar.setMax(100);

		// The parsed text and the fallback are both 1, so the run lasts 1000 ms.
		long durationMs = (long) (DeviceUtils.getInstance().parseDoubleOrDefault("1", 1.0) * 1000);
		ObjectAnimator objectAnimator = ObjectAnimator.ofInt(ProgressDialog.this, "number", 0, progress);
		objectAnimator.setDuration(durationMs);
		objectAnimator.setInterpolator(new LinearInterpolator());
		objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue = (int) animation.getAnimatedValue();
				if (progressBar != null) {
					progressBar.setProgress(currentValue);
				}

				// Integer values truncate toward the target, so for a positive target the listener
				// fires on the last frame. Unlike MemberClaimDialog, this dialog is not dismissed
				// here.
				if (currentValue == progress && listener != null) {
					listener.onComplete(progress);
				}
			}
		});
		objectAnimator.start();
	}
}
