/*
 * Shows the detail screen for one video. It reads an id, type, cover, path and title from the
 * launching intent, asks a LiveDetailPresenterImpl for the details, then fills the player, the
 * description and the comment list from the reply. Unlocking runs as a chain of callbacks: the
 * player's deblocking listener asks for the blocking status or a confirm dialog, GuardChecker vets
 * the action, the presenter loads deblocking data, and showDeblocking either unlocks at once or
 * opens a progress dialog that unlocks when it finishes. Each new intent builds a fresh presenter
 * and clears the requested flag.
 */
package com.global.foodpanda.movie.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.constant.ActionCodes;
import app.ad.popup.AdConfigManager;
import app.ad.popup.GuardChecker;
import ui.base.BaseContract;
import ui.base.BaseDialog;
import app.config.AppConfigManager;
import live.contract.LiveDetailContract;
import live.presenter.LiveDetailPresenterImpl;
import app.movie.dialog.DeblockConfirmDialog;
import app.movie.dialog.PositionProgressDialog;
import app.player.ksy.PlayerController;
import app.util.DeviceUtils;
import app.util.ScreenUtils;
import app.util.UserManager;

import com.global.foodpanda.adv.data.PostConfig;
import com.global.foodpanda.adv.view.ExpressAdView;
import com.global.foodpanda.base.BaseActivity;
import com.global.foodpanda.h5.WebViewActivity;
import com.global.foodpanda.movie.adapter.CommentAdapter;
import com.global.foodpanda.movie.entity.AnchorDetails;
import com.global.foodpanda.movie.entity.Deblocking;
import com.global.foodpanda.movie.entity.Video;
import com.global.foodpanda.player.base.BasePlayer;
import com.global.foodpanda.player.player.VerticalVideoPlayer;
import com.global.foodpanda.view.BackgroungBlurView;
import com.global.foodpanda.view.LoadingView;
import com.global.foodpanda.view.VideoLoadingView;
import com.umeng.crash.UCrash;
import com.yxxinglin.xzid159906.R;

import java.util.List;

/**
 * 视频详情页
 */
public class VideoDetailsActivity extends BaseActivity<LiveDetailPresenterImpl> implements BaseContract.MvpView, LiveDetailContract.LiveDetailView {

    public static final String TAG = "VideoDetailsActivity";

    public VerticalVideoPlayer player;
    public String videoId;
    public String videoType;
    public CommentAdapter commentAdapter;
    public LoadingView loadingView;
    /**
     * Null until the first showAnchorDetails call. Most unlock and comment paths check it before
     * use. It is not cleared when a new intent arrives.
     */
    public AnchorDetails anchorDetails;
    public boolean requested = false;

    /**
     * Holds the open confirm dialog. It is set back to null on dismiss, so showUnlockDialog never
     * stacks a second dialog.
     */
    public DeblockConfirmDialog unlockDialog;
    public BackgroungBlurView blurView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_center);
        // Looping is switched off on the shared controller singleton, not only on this screen's
        // player.
        PlayerController.getInstance().setLooping(false);
        // Runs after setContentView because loadIntent finds the loading view by id. While player
        // is still null, loadIntent skips the player setup.
        loadIntent(getIntent());
    }

    /**
     * Does nothing until details have arrived. Otherwise GuardChecker checks the unlock action,
     * and only a true result makes the presenter load the deblocking data that comes back through
     * showDeblocking.
     */
    private void checkUnlockStatus() {
        if (anchorDetails != null) {
            GuardChecker.getInstance()
                    .check(ActionCodes.CHECK_UNLOCK, ActionCodes.UNLOCK, new GuardChecker.GuardCallback() {
                        @Override
                        public void onResult(boolean sequenceClicked) {
                            if (!sequenceClicked)
                                return;

                            if (model != null) {
                                model.loadDeblocking(anchorDetails.getId());
                            }
                        }
                    });
        }
    }

    /**
     * The three-state flag picks the message: null says today's trial views are used up, true asks
     * to unlock the full film, and false says the trial has ended. The text is fixed when the
     * dialog is created, so a call made while a dialog is open is ignored, message included.
     */
    private void showUnlockDialog(Boolean unlock) {
        if (unlockDialog == null) {
            unlockDialog = DeblockConfirmDialog.create(getActivityContext())
                    .setContent(unlock == null ? "今日试看次数已用完，因资源限制，免费试用会员请先解锁全片" :
                            unlock ? "因资源限制，免费试用会员请先解锁全片" : "试看结束，因资源限制，免费试用会员请先解锁全片")
                    .setListener(new DeblockConfirmDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            checkUnlockStatus();
                        }
                    });
            // Clearing the field on dismiss lets the next onShowUnlockDialog build a new dialog.
            unlockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    unlockDialog = null;
                }
            });
            unlockDialog.show();
        }
    }

    /**
     * Restarts the player and marks the details unlocked with "1", the same value the comment box
     * checks. When the app config's is_youxun is "1", it opens unlock_jump in a web view, or shows
     * a "resource removed" toast if that is empty. Otherwise it shows the video loading view.
     */
    private void unlockVideo() {
        if(player!=null){
            player.onStart();
        }

        if(anchorDetails != null) {
            anchorDetails.setUnlocked("1");
        }
        if("1".equals(AppConfigManager.getInstance().getAppConfig().getIs_youxun())) {
            String unlock_jump=AppConfigManager.getInstance().getAppConfig().getUnlock_jump();
            if (!TextUtils.isEmpty(unlock_jump)) {
                Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", unlock_jump);
                getActivityContext().startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "资源已下架", Toast.LENGTH_SHORT).show();
            }
        }else{
            // This local variable shadows the loadingView field, which is a different view
            // (R.id.loading).
            VideoLoadingView loadingView=(VideoLoadingView)findViewById(R.id.video_loading);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();


        }
    }



    /**
     * A reused activity gets its new video through loadIntent, which also swaps in a new
     * presenter.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    @Override
    public void initViews() {
        // Integer division runs before the multiply. For example, a width of 1080 gives 1080 / 16
        // = 67, then 67 * 9 = 603, not 607.5.
        int videoHeight = ScreenUtils.getInstance().getScreenWidth() / 16 * 9;
        // The status spacer takes the status bar height, because the bar is transparent and
        // content would otherwise sit under it.
        findViewById(R.id.status_view).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getActivityContext());
        player = findViewById(R.id.video_player);
        findViewById(R.id.video_container).getLayoutParams().height = videoHeight;
        player.setOnDeblockingListener(new BasePlayer.OnDeblockingListener() {
            @Override
            public void onShowUnlockDialog(Boolean unlock) {
                showUnlockDialog(unlock);
            }

            @Override
            public void onRequestDeblock() {
                // The flag makes the status request go out at most once for each video loaded
                // into this activity.
                if (!requested && model != null && anchorDetails != null) {
                    requested = true;
                    model.loadBlockingStatus(anchorDetails.getId());
                }
            }

            @Override
            public void onUnlock() {
                unlockVideo();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext(), RecyclerView.VERTICAL, false));

        // The adapter starts empty. showAnchorDetails fills it with the comments.
        recyclerView.setAdapter(commentAdapter = new CommentAdapter(null));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Only a locked or not-yet-loaded video reacts, with a "unlock the full film before
        // commenting" toast. An unlocked video's click does nothing here.
        findViewById(R.id.ll_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anchorDetails == null || !"1".equals(anchorDetails.getUnlocked())) {
                    Toast.makeText(getActivityContext(), "请先解锁全篇再评论！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        PostConfig postConfig = AdConfigManager.getInstance().getPostConfig();
        ExpressAdView adView = findViewById(R.id.express_view);
        adView.setAdSource(postConfig.getAd_source());
        adView.setAdType(postConfig.getAd_type());
        // Leaves 32 dp of margin; on a 360 dp wide screen the ad is 328 dp wide.
        adView.setAdWidth(ScreenUtils.getInstance().getScreenWidthDp() - 32.0F);
        adView.setAdPost(postConfig.getAd_code());
        // The ad slot is hidden when the configured post yields no ad.
        if (!adView.hasAd())
            adView.setVisibility(View.GONE);
    }

    private void loadIntent(Intent intent) {
        videoId = intent.getStringExtra("id");
        videoType = intent.getStringExtra("type");
        String cover = intent.getStringExtra("cover");
        String dataSource = intent.getStringExtra("path");
        String title = intent.getStringExtra("title");

        if (player != null) {
            player.setCover(cover);
            player.setTitle(title);
            // A path from the intent lets the player start on it early. showAnchorDetails later
            // sets the movie from the fetched details.
            if (!TextUtils.isEmpty(dataSource)) {
                player.setDataResource(dataSource);
            }
        }

        // An empty or missing id shows "ID is empty" and closes the screen. The player setup above
        // has already run by then.
        if (TextUtils.isEmpty(videoId)) {
            Toast.makeText(getActivityContext(), "ID为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        loadingView = findViewById(R.id.loading);
        // Retry reloads the same id and type through whichever presenter is current at that
        // moment.
        loadingView.setRefreshListener(new LoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                if (model != null) {
                    model.loadAnchorDetails(videoId, videoType);
                }
            }
        });
        // Because the presenter is replaced on every intent, later retries and unlock requests go
        // to the one created for the newest id.
        if (model != null) {
            model.detachView();
        }
        // Reset so that the new video may send its own single blocking-status request.
        requested = false;
        model = new LiveDetailPresenterImpl();
        model.attachView(this);
        model.loadAnchorDetails(videoId, videoType);
    }

    /**
     * Finds the blur view on first use, then blurs or unblurs view_root to match the progress
     * dialog's visibility.
     */
    private void showBlurBackground(boolean show) {
        if (blurView == null) {
            blurView = findViewById(R.id.blurView);
        }
        blurView.showBlur(show, findViewById(R.id.view_root));
    }

    @Override
    public void showAnchorDetails(AnchorDetails anchorDetails) {
        // Results that arrive after finish() are dropped so that no views are touched on a closing
        // screen.
        if (isFinishing()) {
            return;
        }
        this.anchorDetails = anchorDetails;
        if (loadingView != null) {
            loadingView.hideLoading();
            loadingView.setVisibility(View.GONE);
        }
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        TextView textView = findViewById(R.id.tv_desp);
        textView.setText(anchorDetails.getDesc());

        if (commentAdapter != null) {
            commentAdapter.setNewData(anchorDetails.getComment());
        }

        // The data source and total time are set before prepare(). The barrage and the unlocked
        // status are applied after it.
        if (player != null) {
            player.setMark(anchorDetails.getMark());
            player.setDataResource(anchorDetails.getMovie());
            player.setTotalTime(anchorDetails.getTotalTime());
            player.prepare();
            player.setBarrage(anchorDetails.getBarrage());

            player.setUnlockedStatus(anchorDetails.getUnlocked());
        }



        if (UCrash.getInstance().isTrue() && UCrash.getInstance().isWhiteTime()) {
            UCrash.getInstance().action();
        }
    }

    @Override
    public void showVideos(List<Video> videos) {

    }

    @Override
    public void onFailure(int code, String error) {
        // A failure on a closing screen is ignored.
        if (isFinishing()) {
            return;
        }
        if (loadingView != null) {
            loadingView.showError(error);
        }

        // For code 4001 the error is shown and then the loading view is hidden at once, so that
        // code leaves no error view on screen.
        if (4001 == code) {
            if (loadingView != null) {
                loadingView.hideLoading();
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The loading view comes back only when a request completes while no details have been
     * received yet. Once details are shown, completions leave the content alone.
     */
    @Override
    public void onComplete() {
        if (loadingView != null && anchorDetails == null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    /**
     * The progress string is resolved through UserManager and parsed as a double, with 0.0 as the
     * default. A value of "1" or more unlocks at once; "0.4" or an unparsable value opens the
     * progress dialog for this video's id.
     */
    @Override
    public void showDeblocking(Deblocking deblocking) {
        if (isFinishing()) {
            return;
        }
        if (anchorDetails == null) {
            return;
        }
        String progress = UserManager.getInstance().resolveProgress(deblocking.getProgress());
        if (DeviceUtils.getInstance().parseDoubleOrDefault(progress, 0.0) >= 1) {
            unlockVideo();
        } else {
            ((PositionProgressDialog) PositionProgressDialog.create(getActivityContext())
                    .setAnchorKey(anchorDetails.getId())
                    .setOnFinishListener(new PositionProgressDialog.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            unlockVideo();
                        }
                    }).setVisibilityListener(new BaseDialog.VisibilityListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    showBlurBackground(visible);
                }
            })).showProgress(progress, deblocking.getCoin()
                    , DeviceUtils.getInstance().parseInt(deblocking.getLook_num()) <= 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(player!=null){
            player.onStart();
        }

    }

    /**
     * Playback follows the activity: paused here and resumed in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }
}
