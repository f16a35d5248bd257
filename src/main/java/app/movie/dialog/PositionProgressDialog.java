/*
 * Shows the unlock-progress dialog for one anchor key: it renders a rate between 0 and 1 as a
 * percentage, the remaining percentage and a coin bonus, and animates a bubble progress view to
 * that rate. Tapping submit passes a guard check and then asks the presenter to load unlock data
 * for the anchor key. The presenter answers through the view callbacks: onComplete shows a nested
 * ProgressDialog, and showDeblocking or onFailure close it. A rate of 1 or more ends the flow by
 * dismissing and calling the finish listener.
 */
package app.movie.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ad.constant.ActionCodes;
import app.ad.popup.GuardChecker;
import app.config.AppConfigManager;
import app.util.DeviceUtils;
import live.contract.LiveDetailContract;
import live.presenter.LiveDetailPresenterImpl;

import com.global.foodpanda.movie.entity.AnchorDetails;
import com.global.foodpanda.movie.entity.Deblocking;
import com.global.foodpanda.movie.entity.Video;
import com.global.foodpanda.view.BubbleProgressView;
import com.yxxinglin.xzid159906.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import ui.base.BaseDialog;

public class PositionProgressDialog extends BaseDialog implements LiveDetailContract.LiveDetailView {

    /**
     * Created lazily in onComplete and closed by showDeblocking and onFailure, but cleared to null
     * only by dismiss, so the same instance is reused until this dialog is dismissed.
     */
    private ProgressDialog progressDialog;
    private TextView surplusText;
    private TextView progressText;
    private TextView coinText;
    private BubbleProgressView bubbleProgress;

    private final LiveDetailPresenterImpl presenter;

    private OnFinishListener onFinishListener;
    /**
     * Must be set before submit is tapped; it is passed unchanged to the presenter's
     * loadDeblocking.
     */
    private String anchorKey;

    public interface OnFinishListener {
        void onFinish();
    }

    public static PositionProgressDialog create(Context context) {
        return new PositionProgressDialog(context);
    }

    public PositionProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_progress_position);
        applyWidthByScreen(this);
        setCanceledOnTouchOutside(false);

        presenter = new LiveDetailPresenterImpl();
        presenter.attachView(this);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuardChecker.getInstance().check(ActionCodes.CATEGORY_MOVIE, ActionCodes.ACTION_PROGRESS_SUBMIT, new GuardChecker.GuardCallback() {
                    @Override
                    public void onResult(boolean allowed) {
                        if (!allowed) {
                            return;
                        }

                        if (presenter != null) {
                            presenter.loadDeblocking(anchorKey);
                        }
                    }
                });
            }
        });
    }

    public PositionProgressDialog setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        // Closing the nested progress dialog here keeps it from outliving this one.
        super.dismiss();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public PositionProgressDialog setAnchorKey(String anchorKey) {
        this.anchorKey = anchorKey;
        return this;
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void showProgress(String rate) {
        showProgress(rate, "0", false);
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void showProgress(String rate, String addRate, boolean hideCoin) {
        show();
        applyProgress(rate, addRate, hideCoin);
    }

    private void updateProgress(String progress) {
        applyProgress(progress, "0", false);
    }

    /**
     * isCoin is true when the coin label should be hidden. Empty input is treated as an error: a
     * retry toast is shown and the dialog closes.
     */
    private void applyProgress(String progress, String addRate, boolean isCoin) {
        if (TextUtils.isEmpty(progress)) {
            Toast.makeText(getContext(), "遇到一点问题,请重试!", Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        if (TextUtils.isEmpty(progress)) {
            progress = "0.00";
        }

        double rateFloat = DeviceUtils.getInstance().parseDoubleOrDefault(progress, 0);
        // A rate of 1 means 100%, so reaching it closes the dialog and hands control to the finish
        // listener instead of drawing the bar.
        if (rateFloat >= 1) {
            Toast.makeText(getContext(), "已完成解锁", Toast.LENGTH_SHORT).show();
            dismiss();
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
            return;
        }

        // Views are looked up once and cached, since this runs on every refresh.
        if (bubbleProgress == null) {
            bubbleProgress = (BubbleProgressView) findViewById(R.id.pb_progress);
        }
        if (progressText == null) {
            progressText = (TextView) findViewById(R.id.tv_progress);
        }
        if (surplusText == null) {
            surplusText = (TextView) findViewById(R.id.surplus_progress);
        }
        if (coinText == null) {
            coinText = findViewById(R.id.coin_progress);
        }
        float result = (float) rateFloat;
        // Worked example: rate "0.4567" gives p = 45.67 after rounding to two places half-up, so
        // the label reads 45.67% and the remainder, 100 - 45.67, formats as 54.33.
        float p = new BigDecimal(result * 100).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String o = decimalFormat.format(100.0f - p);
        // The #.00 pattern drops a zero integer part, so a remainder of 0.5 (rate 0.995) formats
        // as ".50" and becomes "0.50" here.
        if (o.startsWith(".")) {
            o = "0" + o;
        }

        progressText.setText(p + "%");
        surplusText.setText("仅差" + o + "%,，即可独享精彩内容");

        coinText.setVisibility(isCoin ? View.GONE : View.VISIBLE);
        coinText.setText("+" + addRate + "%");

        String time = AppConfigManager.getInstance().getAppConfig().getProgress_finish();
        // The animation length comes from app config in seconds, defaulting to 1.0; "2" gives 2000
        // ms.
        long durationMs = (long) (DeviceUtils.getInstance().parseDoubleOrDefault(time, 1.0) * 1000);
        bubbleProgress.animateProgress(result, durationMs);
    }

    @Override
    public void showDeblocking(Deblocking deblocking) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The coin label is hidden when look_num parses to 1 or less.
        applyProgress(deblocking.getProgress(), deblocking.getCoin(), DeviceUtils.getInstance().parseInt(deblocking.getLook_num()) <= 1);

    }

    @Override
    public void showVideos(List<Video> list) {

    }

    @Override
    public void showAnchorDetails(AnchorDetails details) {

    }

    @Override
    public void onFailure(int code, String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onComplete() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.create(getContext());
        }
        progressDialog.startProgress(90);
    }
}
