package app.ad.popup;

import com.global.foodpanda.adv.data.PostConfig;

import java.util.Map;

/**
 * Holds the ad codes of the app config by position ("post", "stream", "banner"). A position
 * without a config gives an empty PostConfig.
 */
public final class AdConfigManager {

    /**
     * Volatile so the double-checked getInstance never hands another thread a half-built manager.
     */
    public static volatile AdConfigManager instance;

    public Map<String, PostConfig> adCodeConfig;

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * The map is held as given. Null makes every position fall back to an empty PostConfig.
     */
    public void setAdCodeConfig(Map<String, PostConfig> adCodeConfig) {
        this.adCodeConfig = adCodeConfig;
    }

    /**
     * The ad below the video on the details page.
     */
    public PostConfig getPostConfig() {
        return getConfig("post");
    }

    public PostConfig getStreamConfig() {
        return getConfig("stream");
    }

    public PostConfig getBannerConfig() {
        return getConfig("banner");
    }

    private PostConfig getConfig(String position) {
        PostConfig config = adCodeConfig != null ? adCodeConfig.get(position) : null;
        // A missing position gives a new PostConfig on each call, so changes made to it are lost.
        return config != null ? config : new PostConfig();
    }
}
