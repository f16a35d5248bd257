/*
 * Launches MainActivity against the local test server, which setUp starts and tearDown stops. The
 * test checks that login stored a token and the user fields, that the pager has the two tabs, and
 * that the two filter lists hold 4 and 3 items. It also checks that the video list fills both on
 * first start and after the activity is recreated. The list fills asynchronously, so showsVideos
 * waits through AppTestSupport.idleUntil instead of reading it once.
 */
package com.yxxinglin.xzid159906;


import androidx.recyclerview.widget.RecyclerView;

import app.util.SpUtils;
import app.util.UserManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.global.foodpanda.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launcher starts MainActivity, which logs in, loads the config and shows the tabs and the list. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void launcherLogsInLoadsConfigAndShowsTabsAndVideos() throws Exception {
        ActivityController<MainActivity> screen = AppTestSupport.launchMainScreen();
        final MainActivity activity = screen.get();
        assertTrue(showsVideos(activity));

        assertNotNull(UserManager.getInstance().getToken());
        // The uid held in UserManager must equal the one persisted under "uid" in SpUtils.
        assertEquals(UserManager.getInstance().getUid(), SpUtils.getInstance().getStringValue("uid"));
        assertNotNull(SpUtils.getInstance().getStringValue("nickname"));
        assertNotNull(SpUtils.getInstance().getStringValue("avatar"));

        assertEquals(2, activity.pagerAdapter.getCount());
        assertEquals("视频", activity.pagerAdapter.getPageTitle(0));
        assertEquals("我的", activity.pagerAdapter.getPageTitle(1));

        RecyclerView types = activity.findViewById(R.id.tab1);
        RecyclerView tags = activity.findViewById(R.id.tab2);
        // The types list and the tags list sit under the ids tab1 and tab2, and their item counts
        // are checked separately.
        assertEquals(4, types.getAdapter().getItemCount());
        assertEquals(3, tags.getAdapter().getItemCount());

        // Recreated, as on rotation: the restored list page shows its videos again.
        screen.recreate();
        // recreate replaces the activity instance, so the new one comes from screen.get() and not
        // from the old reference.
        assertTrue(showsVideos(screen.get()));
    }

    private static boolean showsVideos(final MainActivity activity) throws Exception {
        // A null list counts as not shown yet. The condition holds only once the list exists and
        // its adapter holds at least one item.
        return AppTestSupport.idleUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list != null && ((BaseQuickAdapter) list.getAdapter()).getData().size() > 0;
        });
    }
}
