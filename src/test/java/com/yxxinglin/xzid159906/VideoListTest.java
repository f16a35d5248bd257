/*
 * Tests the video list fragment on MainActivity's first tab through its views. setUp starts the
 * server, clears the UserManager singleton, launches MainActivity and waits for the first list.
 * The first test uses the server's own data. The other two point api.base.url at a local
 * HttpServer built by answering, which returns one fixed body and counts hits, to force answer
 * codes, a dead server and overlapping requests. item lays out a RecyclerView so its view holders
 * exist, and awaitList waits until the presenter stops loading before reading the adapter's data.
 */
package com.yxxinglin.xzid159906;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.movie.dialog.SuperUserDialog;
import app.util.UserManager;
import movie.video.fragment.VideoListFragment;

import com.global.foodpanda.main.activity.MainActivity;
import com.global.foodpanda.movie.entity.Video;
import com.global.foodpanda.movie.ui.activity.VideoDetailsActivity;
import com.google.android.material.appbar.AppBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video list of MainActivity's first tab: chips, grid, change of chip, next batch, video tap. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    MainActivity activity;
    VideoListFragment fragment;
    /**
     * Set by answering so that tearDown can stop it; null when a test keeps the default server.
     */
    HttpServer fake;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        UserManager.instance = null;
        activity = AppTestSupport.launchMain();
        // pagerAdapter is filled after launch, so it is waited for before its first fragment is
        // taken.
        AppTestSupport.idleUntil(() -> activity.pagerAdapter != null);
        fragment = (VideoListFragment) activity.pagerAdapter.fragments.get(0);
        awaitList();
    }

    @After
    public void tearDown() {
        if (fake != null) {
            fake.stop(0);
        }
        AppTestSupport.stopServer();
    }

    private List<Video> awaitList() throws Exception {
        // The result of idleUntil is not checked here; the assertions on the returned list catch a
        // load that never finished.
        AppTestSupport.idleUntil(() -> !fragment.presenter.isLoading());
        return fragment.videoAdapter.getData();
    }

    private View item(int rv, int position) {
        RecyclerView list = fragment.getView().findViewById(rv);
        // The list gets no laid-out children on its own here, so it is measured and laid out at a
        // fixed 1080 x 1920 first; for a position outside that area,
        // findViewHolderForAdapterPosition gives null and reading itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the pull-down gesture ends in: the layout calls its refresh listener. */
    private void pull() throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it by reflection gives the end of a pull without simulating touches.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.swipeRefreshLayout)).onRefresh();
    }

    @Test
    public void chipsGridBatchesAndVideoTap() throws Exception {
        // The first type and tag chips start selected, and selected and unselected chips differ in
        // text colour.
        TextView type0 = (TextView) item(R.id.tab1, 0), type1 = (TextView) item(R.id.tab1, 1);
        assertEquals("全部", type0.getText().toString());
        assertTrue(type0.isSelected());
        assertFalse(type1.isSelected());
        assertNotEquals(type0.getCurrentTextColor(), type1.getCurrentTextColor());
        TextView tag0 = (TextView) item(R.id.tab2, 0);
        assertEquals("最新", tag0.getText().toString());
        assertTrue(tag0.isSelected());
        assertEquals(3, fragment.tagAdapter.getItemCount());

        // 全部/最新: ten videos, served six at a time, in two columns
        List<Video> first = awaitList();
        assertEquals(6, first.size());
        RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(first.get(0).getTitle(), ((TextView) item(R.id.recycler_view, 0).findViewById(R.id.tv_title)).getText().toString());

        fragment.getView().findViewById(R.id.btn_refresh).performClick();
        List<Video> next = awaitList();
        // Ten videos in batches of six: the second batch holds the other 10 - 6 = 4.
        assertEquals(4, next.size());
        // Only the first video of the second batch is checked against every video of the first
        // batch.
        for (Video video : first) {
            assertNotEquals(next.get(0).getId(), video.getId());
        }

        pull(); // back to the first batch
        assertEquals(first.get(0).getId(), awaitList().get(0).getId());
        AppBarLayout bar = fragment.getView().findViewById(R.id.app_bar_layout);
        // Without animation, setExpanded changes the bar at once; idling lets the change reach the
        // fragment, which disables pull-to-refresh while collapsed and enables it again when
        // expanded.
        bar.setExpanded(false, false);
        ShadowLooper.idleMainLooper();
        assertFalse(fragment.swipeRefreshLayout.isEnabled());
        bar.setExpanded(true, false);
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.swipeRefreshLayout.isEnabled());

        item(R.id.tab1, 2).performClick(); // 喜剧/最新: three videos
        // A tapped type chip becomes selected and the previous one is deselected.
        assertTrue(item(R.id.tab1, 2).isSelected());
        assertFalse(item(R.id.tab1, 0).isSelected());
        assertEquals(3, awaitList().size());
        assertEquals("一路向西", awaitList().get(0).getTitle());

        // a guest still has videos to watch for the super-user trial: the reward dialog opens
        assertTrue(Integer.parseInt(UserManager.getInstance().getRemainNum()) > 0);
        item(R.id.recycler_view, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SuperUserDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With remain_num at 0, the same tap opens VideoDetailsActivity, with the id, title and
        // cover extras taken from the tapped video.
        UserManager.getInstance().setRemainNum("0");
        item(R.id.recycler_view, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1003", intent.getStringExtra("id"));
        assertEquals("一路向西", intent.getStringExtra("title"));
        assertTrue(intent.getStringExtra("cover").endsWith("media/cover3.png"));

        // 纪录片/最热, picked while 纪录片/最新 still loads: no video, the stand-in answers 3007
        item(R.id.tab1, 3).performClick();
        item(R.id.tab2, 1).performClick();
        awaitList();
        assertShows(R.mipmap.ic_lbtuk_list_rcgl_empty, "暂无数据");
    }

    /** Answers every request with the body in answer[0], counting the requests. */
    private HttpServer answering(final String[] answer, final int[] hits) throws Exception {
        // Port 0 takes a free loopback port, and api.base.url is pointed at it so that the app's
        // following requests come here; fake is set so that tearDown stops the server.
        HttpServer server = fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits[0]++;
            byte[] bytes = answer[0].getBytes("UTF-8");
            // For HttpExchange a length of 0 means a chunked body, so an empty answer is sent with
            // -1, meaning no body at all.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        return server;
    }

    /**
     * Compares the text, and the resource id from which Robolectric's shadow says the icon
     * drawable was created.
     */
    private void assertShows(int icon, String text) {
        assertEquals(text, fragment.loadingView.contentText.getText().toString());
        assertEquals(icon, shadowOf(fragment.loadingView.iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void answerCodesShowEmptyOrErrorViewAndTapRetries() throws Exception {
        String[] answer = {""};
        HttpServer server = answering(answer, new int[1]);
        View refresh = fragment.getView().findViewById(R.id.btn_refresh);
        // Each row holds a body, the expected text and the icon kind: code 1 with an empty list
        // and code 3007 give the empty icon, while 1001 and an empty body give the error icon.
        String[][] cases = {
                {"{\"code\":1,\"data\":{\"list\":[]}}", "暂无数据", "empty"},
                {"{\"code\":3007,\"message\":\"本类暂无视频\"}", "本类暂无视频", "empty"},
                {"{\"code\":1001,\"message\":\"登录已失效\"}", "登录已失效", "error"},
                {"", "暂无数据", "error"}};
        for (String[] c : cases) {
            answer[0] = c[0];
            refresh.performClick();
            awaitList();
            // The loading view sits inside the item view at position 0 of the grid.
            assertEquals(item(R.id.recycler_view, 0), fragment.loadingView.getParent());
            assertShows("empty".equals(c[2]) ? R.mipmap.ic_lbtuk_list_rcgl_empty : R.mipmap.ic_zwps_list_rygt_error, c[1]);
        }
        // A tap on the loading view's root retries and gets a one-video answer.
        answer[0] = "{\"code\":1,\"data\":{\"list\":[{\"id\":\"9\",\"title\":\"T\",\"image\":\"\"}]}}";
        fragment.loadingView.findViewById(R.id.lv_root).performClick();
        assertEquals("T", awaitList().get(0).getTitle());

        server.stop(0); // the request fails: the error view with the failure's message
        refresh.performClick();
        awaitList();
        assertEquals(R.mipmap.ic_zwps_list_rygt_error, shadowOf(fragment.loadingView.iconView.getDrawable()).getCreatedFromResId());
        // The text names the loopback host, so it comes from the connection failure and not from a
        // server answer.
        assertTrue(fragment.loadingView.contentText.getText().toString().contains("127.0.0.1"));
    }

    @Test
    public void noSecondRequestWhileOneIsInFlight() throws Exception {
        int[] hits = {0};
        answering(new String[]{"{\"code\":3007,\"message\":\"x\"}"}, hits);
        View refresh = fragment.getView().findViewById(R.id.btn_refresh);
        // The two refresh clicks, the pull and the tap on the error view all happen while the
        // first request is out, so only one request may reach the server.
        refresh.performClick();
        refresh.performClick();
        pull();
        fragment.loadingView.findViewById(R.id.lv_root).performClick();
        awaitList();
        assertEquals(1, hits[0]);
        refresh.performClick(); // the answer cleared the flag
        awaitList();
        // Now a second hit, since nothing was in flight.
        assertEquals(2, hits[0]);
    }
}
