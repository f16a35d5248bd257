/*
 * Holds the process-wide app configuration and sends user, config, guest-login and VIP-count
 * record requests through a lazily created ConfigPresenter whose view is this manager. Each fetch
 * or load method only hands its callback to the presenter. When a config response succeeds, the
 * presenter calls applyAppConfig on the singleton, which stores the config and passes its fields
 * on to the user, ad and tab managers. getTags and getTypes then read the stored config to build
 * tab lists. release drops the presenter, and the next request builds a fresh one.
 */
package app.config;

import app.ad.popup.AdConfigManager;
import mvp.contract.ResultContracts;
import mvp.contract.ResultView;
import app.util.TabManager;
import app.util.UserManager;

import com.global.foodpanda.entity.AppConfig;
import com.global.foodpanda.entity.TabData;
import com.global.foodpanda.movie.entity.Tabs;

import java.util.ArrayList;
import java.util.List;

public final class AppConfigManager implements ResultContracts.ErrorView{
    public static volatile AppConfigManager instance;
    public ConfigPresenter presenter;
    public AppConfig appConfig;

    /**
     * Double-checked locking: the volatile field makes sure that another thread which sees a
     * non-null value in the unsynchronized first check also sees a fully built instance.
     */
    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param callback 接口回调
     */
    public void fetchUserInfo(ResultView callback) {
        getPresenter().guestLogin(callback);
    }

    /**
     * Never returns null. If nothing has been applied yet, it creates and keeps an empty
     * AppConfig, so hasAppConfig returns true after this call even though no server response
     * arrived.
     */
    public AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = new AppConfig();
        }
        return appConfig;
    }

    /**
     *
     * @param callback result接口回调
     */
    public void fetchAppConfig(ResultView callback) {
        getPresenter().requestAppConfig(callback);
    }

    /**
     * Creates the presenter on demand and attaches this manager as its view, so request methods
     * keep working after release without any extra setup call.
     */
    public ConfigPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ConfigPresenter();
            presenter.attachView(this);
        }
        return presenter;
    }

    /**
     *
     * @return 所有标签
     */
    public List<Tabs> getTags() {
        // Builds a new list on every call. It is empty when the config, its tag list or that list
        // is empty; otherwise it holds one Tabs per tag, in order. For example, tags [a, b] give
        // two tabs with a selected.
        TabData tagsConfig = getAppConfig().getTags_config();

        List<Tabs> result = new ArrayList<>();

        if (tagsConfig != null && tagsConfig.getTags() != null && tagsConfig.getTags().size() > 0) {
            List<String> tags = tagsConfig.getTags();
            for (String tag : tags) {
                result.add(new Tabs(tag));
            }
        }

        if (result.size() > 0) {
            result.get(0).setSelected(true);
        }
        return result;
    }

    /**
     *
     * @return 所有类型
     */
    public List<Tabs> getTypes() {
        // Works the same way as getTags, but reads the type list of the same tags config.
        TabData tagsConfig = getAppConfig().getTags_config();

        List<Tabs> result = new ArrayList<>();

        if (tagsConfig != null && tagsConfig.getType() != null && tagsConfig.getType().size() > 0) {
            List<String> types = tagsConfig.getType();
            for (String type : types) {
                result.add(new Tabs(type));
            }
        }

        if (result.size() > 0) {
            result.get(0).setSelected(true);
        }

        return result;
    }

    /**
     *
     * @param callback 接口回调
     */
    public void loadUserInfo(ResultView callback) {
        getPresenter().requestUserInfo(callback);
    }

    public boolean hasAppConfig() {
        return appConfig != null;
    }

    /**
     * Only the presenter is detached and cleared; the stored appConfig stays, and getPresenter
     * builds and attaches a new presenter on the next request.
     */
    public void release() {
        /** ====================== Presenter 销毁 ============ */
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    public void fetchDeblocking(ResultView view) {
        getPresenter().addVipNumRecord(view);
    }

    /**
     * Expects a non-null config, because its getters are called without a check. It replaces the
     * stored config, then always pushes the unlock count and the ad code config. Strings are
     * forwarded only when present, so a null list leaves TabManager untouched.
     */
    public void applyAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;

        final UserManager userManager = UserManager.getInstance();
        userManager.setLevel(appConfig.getCan_unlock_num());

        final AdConfigManager adConfigManager = AdConfigManager.getInstance();
        adConfigManager.setAdCodeConfig(appConfig.getAd_code_config());

        if (appConfig.getStrings() != null) {
            TabManager.getInstance().setStrings(appConfig.getStrings());
        }
    }

    /*** ===================== ErrorView 的实现 ================*/
    @Override
    public void onFailure(int code, String msg) {

    }

    /**
     * Both ErrorView callbacks are empty, so failures reach callers only through the ResultView
     * passed to each request.
     */
    @Override
    public void onComplete() {

    }
}
