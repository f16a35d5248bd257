/*
 * Shows the current user's id, nickname and avatar, and wires two buttons to fixed toast messages.
 * When the fragment becomes visible, it loads a stream ad and a banner ad from AdConfigManager
 * settings. The stream ad is set up only once, keyed on adBanner still being null. The banner is
 * reconfigured and reloaded on every visible call.
 */
package ui.mine;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ad.popup.AdConfigManager;
import app.util.ImageUtils;
import app.util.ScreenUtils;
import app.util.UserManager;
import ui.base.BaseFragment;
import ui.widget.RoundRectOutlineProvider;

import com.global.foodpanda.adv.data.PostConfig;
import com.global.foodpanda.adv.view.ExpressAdView;
import com.global.foodpanda.view.TitleView;
import com.yxxinglin.xzid159906.R;

public class MineFragment extends BaseFragment {

    /**
     * Stays null until the first onVisible, which serves as the marker that the stream ad has
     * already been loaded.
     */
    public ExpressAdView adBanner;

    @Override
    public void initListener() {
        ((TextView) findView(R.id.tv_id)).setText(String.format("ID：%s", UserManager.getInstance().getUid()));
        ((TextView) findView(R.id.tv_name)).setText(UserManager.getInstance().getNickname());

        ImageView icAvatar = findView(R.id.ic_avatar);
        // Outline providers exist only from API 21, so the 8 dp rounded outline is set only on
        // those devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icAvatar.setOutlineProvider(new RoundRectOutlineProvider(ScreenUtils.getInstance().dpToPx(8.0F)));
        }
        ImageUtils.getInstance().loadImage(icAvatar, UserManager.getInstance().getAvatar());
    }

    @Override
    public void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleColor(Color.parseColor("#FFFFFF"));
        titleView.applyDefaultStyle();
        titleView.setTitle("我的");

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons only show a toast; ids other than these two fall through the switch
                // with no action.
                switch (view.getId()) {
                    case R.id.btn_version:
                        Toast.makeText(getContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.btn_cache:
                        Toast.makeText(getContext(), "已清理", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        findView(R.id.btn_version).setOnClickListener(listener);
        findView(R.id.btn_cache).setOnClickListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // This block runs only on the first visible call, so the stream ad is configured and
        // loaded once. The banner below reloads every time.
        if (adBanner == null) {
            adBanner = findView(R.id.ad_banner);

            PostConfig config = AdConfigManager.getInstance().getStreamConfig();
            ExpressAdView streamAdView = findView(R.id.ad_stream);
            streamAdView.setAdSource(config.getAd_source());
            streamAdView.setAdType(config.getAd_type());
            // Both ads are sized to the full screen width in pixels.
            streamAdView.setAdWidth(ScreenUtils.getInstance().getScreenWidth());
            streamAdView.setAdPost(config.getAd_code());
            streamAdView.loadAd();
        }

        //banner广告
        PostConfig bannerConfig = AdConfigManager.getInstance().getBannerConfig();
        // The banner config is fetched again on each call, so a changed config takes effect the
        // next time the fragment becomes visible.
        adBanner.setAdSource(bannerConfig.getAd_source());
        adBanner.setAdType(bannerConfig.getAd_type());
        adBanner.setAdWidth(ScreenUtils.getInstance().getScreenWidth());
        adBanner.setAdPost(bannerConfig.getAd_code());
        adBanner.loadAd();
    }
}
