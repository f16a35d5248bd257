/*
 * Starts the app as a new user and clicks the mine tab's view. The test then checks the profile
 * header (guest id and nickname, rounded avatar outline), the white title, the toasts from the
 * version and cache buttons, and the types of the two ad views. Last, it clears both ad types and
 * leaves and re-enters the tab, to show which ad view is set up again on return.
 */
package com.yxxinglin.xzid159906;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.UserManager;
import ui.mine.MineFragment;
import ui.widget.RoundRectOutlineProvider;

import com.global.foodpanda.adv.view.ExpressAdView;
import com.global.foodpanda.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A new user starts the app and opens the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void mineTabShowsGuestTitleToastsAndAds() throws Exception {
        final MainActivity activity = AppTestSupport.launchMain();
        // pagerAdapter is set after launch and not at once, so the test waits for it before it
        // touches the tabs.
        assertTrue(AppTestSupport.idleUntil(() -> activity.pagerAdapter != null));

        activity.tabLayout.getTabAt(1).view.performClick();
        // Page 1 is cast to MineFragment, so this line fails if the tab order changes.
        final MineFragment mine = (MineFragment) activity.pagerAdapter.getItem(1);
        final ImageView avatar = mine.getView().findViewById(R.id.ic_avatar);
        // The avatar drawable is set later than the fragment's views, so the header is read only
        // once it is present.
        assertTrue(AppTestSupport.idleUntil(() -> avatar.getDrawable() != null));

        UserManager user = UserManager.getInstance();
        // The id label uses a full-width colon before the uid.
        assertEquals("ID：" + user.getUid(), ((TextView) mine.getView().findViewById(R.id.tv_id)).getText().toString());
        assertEquals(user.getNickname(), ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());
        assertTrue(user.getNickname().startsWith("游客"));
        assertTrue(avatar.getOutlineProvider() instanceof RoundRectOutlineProvider);
        TextView title = mine.getView().findViewById(R.id.title_view);
        assertEquals("我的", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());

        mine.getView().findViewById(R.id.btn_version).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        mine.getView().findViewById(R.id.btn_cache).performClick();
        assertEquals("已清理", ShadowToast.getTextOfLatestToast());

        ExpressAdView stream = mine.getView().findViewById(R.id.ad_stream);
        ExpressAdView banner = mine.getView().findViewById(R.id.ad_banner);
        assertEquals("stream", stream.adType);
        assertEquals("banner", banner.adType);
        // The banner is configured with source "none" and holds no ad.
        assertEquals("none", banner.adSource);
        assertFalse(banner.hasAd());

        // Back to the list and again to the mine tab: only the banner is set up again.
        stream.adType = null;
        banner.adType = null;
        activity.tabLayout.getTabAt(0).view.performClick();
        activity.tabLayout.getTabAt(1).view.performClick();
        assertNull(stream.adType);
        assertEquals("banner", banner.adType);
    }
}
