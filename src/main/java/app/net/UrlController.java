/*
 * Turns links in the app's custom scheme into Android intents and starts them. parseUri flattens a
 * link into a map that holds the raw link, its type query parameter, and the keys of the JSON
 * object found after "content". The type is looked up in ACTIVITY_MAP to choose the target
 * activity, with MainActivity as the fallback. handleUri and handleUriWithActivity accept only the
 * custom scheme, build intents for the jump and navigation hosts, and ignore links that have no
 * type. ACTIVITY_MAP is shared static state that registerActivities can extend at any time.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.global.foodpanda.MovieApplication;
import com.global.foodpanda.h5.WebViewActivity;
import com.global.foodpanda.main.activity.MainActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class UrlController {

    public static final String TAG = "UrlController";

    public static final String SCHEME = "hualiao";
    public static final String SCHEME_PREFIX = SCHEME + "://";
    public static final String HOST_JUMP = "jump";

    public static final String HOST_NAVIGATION = "navigation";

    public static final String KEY_ACTION = "action";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_URI = "uri_cl";
    public static final String KEY_TARGET_INTENT = "target_intent";

    public static final String MAIN_ACTIVITY = MainActivity.class.getName();

    public static final String WEB_VIEW_ACTIVITY = WebViewActivity.class.getName();

    /**
     * Maps a link's type value to an activity class name. registerActivities overwrites existing
     * keys, and the map is not synchronized.
     */
    public static HashMap<String, String> ACTIVITY_MAP = new HashMap<>();
    static {
        ACTIVITY_MAP.put("1", MAIN_ACTIVITY);
        ACTIVITY_MAP.put("2", WEB_VIEW_ACTIVITY);
    }

    public static Intent createIntent(String activityName) {
        Intent intent = new Intent();
        intent.setClassName(MovieApplication.getInstance().getAppContext(), activityName);
        return intent;
    }

    public static Intent createIntentWithExtras(String activityName, String... argsAndValues) {
        Intent intent = createIntent(activityName);
        // Extras are read as key and value pairs. A null or odd-length array adds none; for
        // example, ("a", "1", "b") gives an intent with no extras at all.
        if (argsAndValues == null || argsAndValues.length % 2 != 0) {
            return intent;
        }
        for (int i = 0; i < argsAndValues.length; i = i + 2) {
            String key = argsAndValues[i];
            String value = argsAndValues[i + 1];
            intent.putExtra(key, value);
        }
        return intent;
    }

    public static Intent createIntentFromUri(String uri) {
        Intent intent = new Intent();

        HashMap paramsMap = parseUri(uri);
        // The type is parsed a second time here even when the caller has already parsed the link.
        String type = (String) paramsMap.get(KEY_TYPE);
        String activity = getActivityClass(type);
        if (!TextUtils.isEmpty(activity)) {
            intent.setClassName(MovieApplication.getInstance().getAppContext(), activity);
        } else {
            intent.setClassName(MovieApplication.getInstance().getAppContext(), MAIN_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        Iterator iterator = paramsMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = (String) paramsMap.get(key);
            intent.putExtra(key, value);
        }
        return intent;
    }

    public static Intent createIntentFromParams(HashMap<String, String> params) {
        Context context = MovieApplication.getInstance().getAppContext();
        return buildIntent(params, context);
    }

    /**
     * Chooses the target the same way as createIntentFromUri, from a map that is already parsed,
     * and adds no flags on the fallback.
     */
    public static Intent buildIntent(HashMap<String, String> params, Context context) {
        Intent intent = new Intent();

        String type = params.get(KEY_TYPE);
        String activity = getActivityClass(type);
        if (!TextUtils.isEmpty(activity)) {
            intent.setClassName(context, activity);
        } else {
            intent.setClassName(context, MAIN_ACTIVITY);
        }

        Iterator iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            intent.putExtra(key, params.get(key));
        }
        return intent;
    }

    public static String getActivityClass(String type) {
        return ACTIVITY_MAP.get(type);
    }

    /**
     * Returns an empty string for an empty link but null for a type with no mapping, so callers
     * must handle both.
     */
    public static String getActivityClassFromUri(String uri) {
        String target = "";
        if (TextUtils.isEmpty(uri)) {
            return target;
        }

        HashMap paramsMap = parseUri(uri);
        String type = (String) paramsMap.get(KEY_TYPE);
        target = getActivityClass(type);

        return target;
    }

    public static void registerActivities(HashMap<String, String> activities) {
        ACTIVITY_MAP.putAll(activities);
    }

    /**
     * The prefix check is case sensitive, unlike the equalsIgnoreCase scheme check in handleUri,
     * so a link with an upper-case scheme passes handleUri but fails here.
     */
    public static boolean isHualiaoUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (uri.startsWith(SCHEME_PREFIX)) {
            return true;
        }
        return false;
    }

    public static HashMap parseUri(String uri) {
        String paramsStr = null;
        HashMap paramsMap = new HashMap();

        paramsMap.put(KEY_URI, uri);
        Uri uriParse = Uri.parse(uri);

        // getQueryParameter returns null when the link has no type parameter, and a null type then
        // matches no activity.
        String type = uriParse.getQueryParameter(KEY_TYPE);
        paramsMap.put(KEY_TYPE, type);

        try {
            // indexOf finds the first "content" anywhere in the link. The payload is everything
            // after that word plus one separator character; for example, in ...&content=%7B...%7D
            // the substring starts at %7B.
            int startIndex = uri.indexOf(KEY_CONTENT);
            if (startIndex > -1) {
                // Skip "content" and the following separator character
                paramsStr = uri.substring(1 + KEY_CONTENT.length() + startIndex);

                // Type 49 carries its content without URL encoding
                if (!"49".equals(type)) {
                    paramsStr = URLDecoder.decode(paramsStr, "UTF-8");
                }
            }

            if (!TextUtils.isEmpty(paramsStr)) {
                // Each top-level JSON key overwrites a map entry of the same name, so a JSON
                // "type" replaces the query type. optString turns values that are not strings into
                // their string form.
                JSONObject object = new JSONObject(paramsStr);
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = object.optString(key);
                    paramsMap.put(key, value);
                }
            }
        } catch (Exception e) {
            // If decoding or JSON parsing fails, the raw payload is kept under "content" so the
            // data is not lost. Keys copied before the failure stay in the map.
            e.printStackTrace();

            if (!TextUtils.isEmpty(paramsStr)) {
                paramsMap.put(KEY_CONTENT, paramsStr);
            }
        }

        return paramsMap;
    }

    public static void handleUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        Uri uriParse = Uri.parse(uri);
        if (!SCHEME.equalsIgnoreCase(uriParse.getScheme())) {
            return;
        }

        HashMap paramsMap = parseUri(uri);

        // Jump links build the intent with createIntentFromUri, which parses the link again.
        // Navigation links add intent=navigation to the map already parsed and build the intent
        // from that map.
        if (HOST_JUMP.equalsIgnoreCase(uriParse.getHost())) {
            String type = (String) paramsMap.get(KEY_TYPE);
            if (!TextUtils.isEmpty(type)) {
                Intent intent = createIntentFromUri(uri);
                startIntent(intent);
            }
        } else if (HOST_NAVIGATION.equalsIgnoreCase(uriParse.getHost())) {
            paramsMap.put("intent", "navigation");
            String type = (String) paramsMap.get(KEY_TYPE);
            if (!TextUtils.isEmpty(type)) {
                Intent intent = createIntentFromParams(paramsMap);
                startIntent(intent);
            }
        }
    }

    public static void handleUriWithActivity(String uri, Activity activity) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        Uri uriParse = Uri.parse(uri);
        if (!SCHEME.equalsIgnoreCase(uriParse.getScheme())) {
            return;
        }

        Intent intent = null;
        HashMap paramsMap = parseUri(uri);
        if (HOST_JUMP.equalsIgnoreCase(uriParse.getHost())) {
            String type = (String) paramsMap.get(KEY_TYPE);
            if (!TextUtils.isEmpty(type)) {
                intent = createIntentFromUri(uri);
            }
        } else if (HOST_NAVIGATION.equalsIgnoreCase(uriParse.getHost())) {
            paramsMap.put("intent", "navigation");
            String type = (String) paramsMap.get(KEY_TYPE);
            if (!TextUtils.isEmpty(type)) {
                intent = createIntentFromParams(paramsMap);
            }
        }

        if (intent != null) {
            // Starts from the caller's activity, so unlike startIntent no NEW_TASK flag is added.
            // A link with another host or no type starts nothing.
            activity.startActivity(intent);
        }
    }

    /**
     * NEW_TASK is required because the intent is started from the application context and not from
     * an activity.
     */
    public static void startIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = MovieApplication.getInstance().getAppContext();
        context.startActivity(intent);
    }

    public static void startActivityByName(String activityName) {
        Intent intent = createIntent(activityName);
        startIntent(intent);
    }

    public static void startActivityWithExtras(String activityName, String... argsAndValues) {
        Intent intent = createIntentWithExtras(activityName, argsAndValues);
        startIntent(intent);
    }

    /**
     * Passes the link to handleUri, so empty links and links in other schemes are ignored.
     */
    public static void openUri(String url) {
        handleUri(url);
    }

}
