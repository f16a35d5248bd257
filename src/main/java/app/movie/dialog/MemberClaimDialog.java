/*
 * Shows a non-cancelable loading dialog that animates a progress bar from 0 up to a target value,
 * then dismisses itself and reports that target to the listener. startClaim turns a text value
 * into the target and delegates to animateProgress. animateProgress shows the dialog at once but
 * starts the animation only after a half-second delay. The progress bar reference is shared
 * between that delayed task and the animator's update callback.
 */
package app.movie.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.DeviceUtils;

import com.yxxinglin.xzid159906.R;

import ui.base.BaseDialog;

public class MemberClaimDialog extends BaseDialog {

    private Listener listener;
    private ProgressBar progressBar;

    public interface Listener {
        void onComplete(int progress);
    }

    public static MemberClaimDialog create(Context context) {
        return new MemberClaimDialog(context);
    }

    public MemberClaimDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading_progress);
        applyWidthByScreen(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public MemberClaimDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void animateProgress(final int progress, final String durationSeconds) {
        show();
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(String.format("您已成功领取价值%s元会员", "199"));
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar = (ProgressBar) findViewById(R.id.pb_progress);
                progressBar.setMax(100);

                // Duration arrives as seconds in text form, with 2.0 as the fallback; for example
                // "1.5" gives 1500 ms.
                long durationMs = (long) (DeviceUtils.getInstance().parseDoubleOrDefault(durationSeconds, 2.0) * 1000);
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "number", 0, progress);
                objectAnimator.setDuration(durationMs);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int currentValue = (int) animation.getAnimatedValue();
                        if (progressBar != null) {
                            progressBar.setProgress(currentValue);
                        }

                        // The integer evaluator truncates, so for a positive target only the final
                        // frame equals it. With a bar max of 100, a target above 100 leaves the
                        // bar full while counting continues.
                        if (currentValue == progress) {
                            dismiss();
                            if (listener != null) {
                                listener.onComplete(progress);
                            }
                        }
                    }
                });
                objectAnimator.start();
            }
        }, 500);
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void startClaim(String memberExpire, String durationSeconds) {
        int expireInt = DeviceUtils.getInstance().parseInt(memberExpire);
        animateProgress(expireInt, durationSeconds);
    }

}
