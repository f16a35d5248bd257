/*
 * Builds the common parameter map of device, app and channel details that is sent with statistics,
 * checks network connectivity, and starts the OAID identifier SDK. The SDK listener stores the
 * reported OAID in DeviceUtils and then calls buildParams again. The singleton itself holds no
 * state; every value is read fresh from Build, DeviceUtils and the application on each call.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.util.DeviceUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.global.foodpanda.MovieApplication;
import com.global.foodpanda.entity.ChannelInfo;

import java.util.HashMap;
import java.util.Map;

import sdk.stats.StatsAgent;

public final class NetUtils {

    public static volatile NetUtils instance;
    public static final String TAG = "NetUtils";

    public static NetUtils getInstance() {
        if (instance == null) {
            synchronized (NetUtils.class) {
                if (instance == null) {
                    instance = new NetUtils();
                }
            }
        }
        return instance;
    }

    /**
     * If the listener receives a null supplier, nothing is stored and the statistics parameters
     * are not rebuilt.
     */
    public void initOaid(Context context) {
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                if (idSupplier != null) {
                    DeviceUtils.getInstance().setOaid(idSupplier.getOAID());
                    // Common params include the device id, so they are pushed again once the OAID is known
                    StatsAgent.setCommonParams(buildParams());
                }
            }
        });
    }

    /**
     * Any exception in this block, including a null ConnectivityManager, counts as no network, so
     * the method returns false and does not throw.
     */
    public boolean isNetworkAvailable() {
        final ConnectivityManager cm =
                (ConnectivityManager) MovieApplication.getInstance()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {

            final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isAvailable();
        } catch (Exception e) {
            return false;
        }
    }

    public Map<String, String> buildParams() {
        final Map<String, String> params = new HashMap<>();

        // Avoids repeating the brand when the model string already contains it. With brand X on
        // release 12, model "X 10" gives "X 10 12", and model "10" also gives "X 10 12".
        String system = "";
        if (Build.MODEL.contains(Build.BRAND)) {
            system += Build.MODEL + " " + Build.VERSION.RELEASE;
        } else {
            system += Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        }

        params.put("device_id", DeviceUtils.getInstance().getDeviceId());
        params.put("package_name", "com.female.accord.softness");

        params.put("sys_version", system);
        params.put("app_version", "13201");

        final ChannelInfo channelInfo =
                DeviceUtils.getInstance().getChannelInfo(MovieApplication.getInstance().getAppContext());
        // When channel info is missing, only site_id and soft_id get fixed defaults, and node_id
        // and node_url are left out of the map. When it is present, its values are stored as they
        // are, even if null.
        if (channelInfo != null) {
            params.put("site_id", channelInfo.getSite_id());
            params.put("soft_id", channelInfo.getSoft_id());
            params.put("node_id", channelInfo.getNode_id());
            params.put("node_url", channelInfo.getNode_url());
        } else {
            params.put("site_id", "youxun11");
            params.put("soft_id", "10000");
        }

        params.put("app_name", DeviceUtils.getInstance().getAppName());

        return params;
    }

    /**
     * Always returns the fixed default site id, not the one from channel info.
     */
    public String getSiteId() {
        return "youxun11";
    }

}
