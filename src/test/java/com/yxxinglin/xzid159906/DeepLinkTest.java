/*
 * Robolectric tests of custom-scheme links. A WebViewActivity started on such a link finishes at
 * once and starts the linked screen instead of loading it. UrlController.handleUri maps a host and
 * type to an activity, copies the fields of the JSON content into extras and starts nothing for a
 * foreign scheme, an unknown host or a missing type.
 */
package com.yxxinglin.xzid159906;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import app.net.UrlController;

import com.global.foodpanda.h5.WebViewActivity;
import com.global.foodpanda.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** hualiao:// links open the app's screens through UrlController. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Pops the oldest started intent that has not been read yet, and returns null once none are
     * left, which the negative cases rely on.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Appends the JSON as a percent-encoded content parameter, e.g. {"id":"5"} becomes
     * &content=%7B%22id%22%3A%225%22%7D.
     */
    private static String link(String hostAndType, String json) {
        return "hualiao://" + hostAndType + (json == null ? "" : "&content=" + Uri.encode(json));
    }

    @Test
    public void webViewHandsLinkToUrlControllerWhichOpensWebViewOnTheUrl() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", link("jump?type=2", "{\"url\":\"https://example.com/page\"}"));
        // The first activity hands the link off: it finishes during setup and loads nothing into
        // its WebView.
        ActivityController<WebViewActivity> first = Robolectric.buildActivity(WebViewActivity.class, start).setup();
        assertTrue(first.get().isFinishing());
        assertNull(shadowOf(first.get().webView).getLastLoadedUrl());

        // Type 2 resolves to another WebViewActivity, which carries the decoded url as an extra
        // and loads it on setup.
        Intent opened = nextStarted();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/page", opened.getStringExtra("url"));
        WebViewActivity second = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        WebView webView = second.webView;
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());

        // A link inside the page goes the same way instead of loading.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "hualiao://jump?type=1"));
        // Returning true from shouldOverrideUrlLoading stops the WebView from loading the link;
        // the type-1 link starts MainActivity instead.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Each handleUri call is followed by one pop of the intent it started, so the cases must stay
     * in step with their assertions.
     */
    @Test
    public void linksMapTypesToScreensAndContentToExtras() {
        // Every JSON field becomes a string extra, the type is added as "type", and NEW_TASK must
        // be set.
        UrlController.handleUri(link("jump?type=1", "{\"id\":\"5\",\"title\":\"片名\"}"));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("5", main.getStringExtra("id"));
        assertEquals("片名", main.getStringExtra("title"));
        assertEquals("1", main.getStringExtra("type"));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Content that is not JSON is kept whole.
        UrlController.handleUri("hualiao://jump?type=1&content=%7Bbroken");
        // The extra holds the decoded text, so %7B arrives as {.
        assertEquals("{broken", nextStarted().getStringExtra("content"));

        // An unknown type still opens MainActivity, with CLEAR_TOP, so any activities above an
        // existing MainActivity are cleared.
        UrlController.handleUri("hualiao://jump?type=99");
        Intent unknown = nextStarted();
        assertEquals(MainActivity.class.getName(), unknown.getComponent().getClassName());
        assertTrue((unknown.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The navigation host is told apart from jump by an "intent" extra that names the host.
        UrlController.handleUri(link("navigation?type=2", "{\"url\":\"https://example.com/n\"}"));
        Intent navigation = nextStarted();
        assertEquals(WebViewActivity.class.getName(), navigation.getComponent().getClassName());
        assertEquals("navigation", navigation.getStringExtra("intent"));
        assertEquals("https://example.com/n", navigation.getStringExtra("url"));

        // A wrong scheme, an unknown host, a missing type and a navigation link with no query each
        // start nothing.
        UrlController.handleUri("http://jump?type=1");
        UrlController.handleUri("hualiao://other?type=1");
        UrlController.handleUri("hualiao://jump?id=1");
        UrlController.handleUri("hualiao://navigation");
        assertNull(nextStarted());

        HashMap<String, String> targets = new HashMap<>();
        targets.put("7", "com.example.Target");
        // The registration maps type "7" to a class name, so the started intent names that class.
        UrlController.registerActivities(targets);
        UrlController.handleUri("hualiao://jump?type=7");
        assertEquals("com.example.Target", nextStarted().getComponent().getClassName());
    }
}
