/*
 * Runs a full-screen, non-cancelable dialog that plays a muted looping video from assets while the
 * user works toward unlocking a trial membership. The constructor chooses between an intro
 * animation and the unlock panel. checkUnlockStatus then either grants the trial and dismisses, or
 * shows how many videos remain. The action buttons go through a guard check and a server fetch,
 * and queryDeblocking reloads user info before checking again. The tv_deblocking label text
 * doubles as the query state that the click handler reads, and dismiss releases the video player.
 */
package app.movie.dialog;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ad.constant.ActionCodes;
import app.ad.popup.GuardChecker;
import app.config.AppConfigManager;
import app.util.DeviceUtils;
import app.util.ToastUtils;
import app.util.UserManager;
import mvp.contract.ResultView;

import com.global.foodpanda.MovieApplication;
import com.global.foodpanda.view.SuperUserInit;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.yxxinglin.xzid159906.R;

import java.io.IOException;

import ui.base.BaseDialog;

public class SuperUserDialog extends BaseDialog {

    /**
     * Set to null once released in dismiss, so a second dismiss skips the player cleanup.
     */
    private KSYTextureView videoPlayer;
    /**
     * Assigned only when the intro animation is shown, so the null checks below cover the path
     * that opens on the panel.
     */
    private SuperUserInit initView;

    public static SuperUserDialog create(Context context) {
        return new SuperUserDialog(context);
    }

    public SuperUserDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_super_user);
        setFullScreen();
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        videoPlayer = (KSYTextureView) findViewById(R.id.video_player);
        videoPlayer.setLooping(true);
        videoPlayer.setVolume(0f, 0f);
        videoPlayer.setVideoScalingMode(2);
        videoPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                iMediaPlayer.start();
            }
        });

        AssetFileDescriptor assetFile = null;
        // A missing or unreadable asset is only logged, and the dialog still opens without video.
        try {
            assetFile = getContext().getAssets().openFd("super_user.mp4");
            videoPlayer.setDataSource(assetFile.getFileDescriptor(), assetFile.getStartOffset(), assetFile.getLength());
            videoPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The player keeps its own copy of the descriptor once setDataSource returns.
            if (assetFile != null) {
                try {
                    assetFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves the close button and all four action buttons, so only close
                // is told apart by id.
                int vid = v.getId();
                if (vid == R.id.btn_close) {
                    dismiss();
                } else {
                    // The label text is the state: the failure text restarts the query, the
                    // in-progress text ignores the tap, and any other text starts a guarded fetch.
                    // Changing these strings in queryDeblocking requires changing the matches
                    // here.
                    String text = ((TextView) findViewById(R.id.tv_deblocking)).getText().toString();
                    if ("查询失败,点击重试!".equals(text)) {
                        queryDeblocking();
                        return;
                    }

                    if ("查询中,请稍等...".equals(text)) {
                        return;
                    }

                    GuardChecker.getInstance().check(ActionCodes.CATEGORY_MOVIE, ActionCodes.ACTION_SUPER_USER_FETCH, new GuardChecker.GuardCallback() {
                        @Override
                        public void onResult(boolean allowed) {
                            if (!allowed) {
                                return;
                            }

                            // After a successful fetch the user info is reloaded, so the remaining
                            // count shown next comes from fresh data.
                            AppConfigManager.getInstance().fetchDeblocking(new ResultView() {
                                @Override
                                public void onError(int code, String msg) {
                                    Toast.makeText(getContext(), "失败！错误码:" + code + ",msg:" + msg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    queryDeblocking();
                                }
                            });
                        }
                    });
                }
            }
        };

        findViewById(R.id.btn_deblocking).setOnClickListener(clickListener);
        findViewById(R.id.btn_1).setOnClickListener(clickListener);
        findViewById(R.id.btn_2).setOnClickListener(clickListener);
        findViewById(R.id.btn_3).setOnClickListener(clickListener);
        findViewById(R.id.btn_close).setOnClickListener(clickListener);

        String currentVideoNum = UserManager.getInstance().getCurrentNum();
        int videoNum = DeviceUtils.getInstance().parseInt(currentVideoNum);
        // With a current count above zero the panel is shown directly. Otherwise the intro
        // animation is shown and started, and stays up until the first query.
        if (videoNum > 0) {
            findViewById(R.id.el_init).setVisibility(View.GONE);
            findViewById(R.id.ll_deblocking).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_deblocking).setVisibility(View.GONE);
            initView = (SuperUserInit) findViewById(R.id.el_init);
            initView.setVisibility(View.VISIBLE);
            initView.start();
            findViewById(R.id.el_init).setVisibility(View.VISIBLE);
        }

        // Tips text from app config replaces the layout's text only when it is non-empty.
        if (!TextUtils.isEmpty(AppConfigManager.getInstance().getAppConfig().getSuper_user_tips2())) {
            ((TextView) findViewById(R.id.tv_tips2))
                    .setText(AppConfigManager.getInstance().getAppConfig().getSuper_user_tips2());
        }

        // Runs during construction, so a user with nothing left to unlock gets the grant toast,
        // and the dialog is dismissed before it is ever shown.
        checkUnlockStatus();
    }

    private void queryDeblocking() {
        if (initView != null) {
            initView.stop();
            initView.setVisibility(View.GONE);
        }

        findViewById(R.id.ll_deblocking).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_deblocking)).setText("查询中,请稍等...");

        AppConfigManager.getInstance().loadUserInfo(new ResultView() {
            @Override
            public void onError(int i, String s) {
                // On error the label is set to the retry text, which the click handler uses to
                // restart the query.
                Toast.makeText(getContext(), "查询失败,错误码:" + i + ",msg:" + s, Toast.LENGTH_SHORT).show();
                ((TextView) findViewById(R.id.tv_deblocking)).setText("查询失败,点击重试!");
            }

            @Override
            public void onSuccess(Object result) {
                SuperUserDialog.this.checkUnlockStatus();
            }
        });
    }

    private void checkUnlockStatus() {
        // When nothing remains, the trial is treated as granted: the app is notified with
        // ACTION_SUPER_USER_GRANTED and the dialog closes. Otherwise the label shows the remaining
        // count from UserManager.
        if (UserManager.getInstance().hasNoRemainingNum()) {
            if (initView != null) {
                initView.stop();
            }
            ToastUtils.showCenterToast("3天试用领取成功");
            MovieApplication.getInstance().notifyObservers(ActionCodes.ACTION_SUPER_USER_GRANTED);
            dismiss();
        } else {
            String remainNum = UserManager.getInstance().getRemainNum();
            TextView textView = findViewById(R.id.tv_deblocking);
            textView.setText(String.format("还差%s个视频即可解锁", remainNum));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Player calls are wrapped so that a failing stop, reset or release cannot break
        // dismissal; the dialog itself is already dismissed above.
        try {
            if (videoPlayer != null) {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.stop();
                }

                videoPlayer.reset();
                videoPlayer.release();
                videoPlayer = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
