package app.util;

import androidx.fragment.app.Fragment;

import com.global.foodpanda.MovieApplication;
import com.global.foodpanda.entity.Strings;
import com.global.foodpanda.movie.entity.Tabs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import movie.video.fragment.VideoListFragment;
import ui.mine.MineFragment;

/***
 *  tab管理类
 * */
public class TabManager {

    public static volatile TabManager instance;


    /***
     * 获取 TAB
     * */
    public interface TabCallback {
        void onTabsLoaded(List<Fragment> fragmentList, List<Tabs> tabs);
    }

    public static TabManager getInstance() {
        if (instance == null) {
            synchronized (TabManager.class) {
                if (instance == null) {
                    instance = new TabManager();
                }
            }
        }
        return instance;
    }


    public void buildTabs(List<Tabs> tabs, TabCallback callback) {
        if (callback == null) {
            return;
        }
        if (tabs != null && tabs.size() > 0) {
            final List<Fragment> fragmentList = new ArrayList<>();
            List<Tabs> keptTabs = new ArrayList<>();
            for (int i = 0, size = tabs.size(); i < size; i++) {
                Tabs tab = tabs.get(i);
                // Only target ids "3" and "4" produce a fragment; any other tab is left out of
                // both lists, so fragmentList and keptTabs stay the same length and index-aligned.
                // VideoListFragment gets i, the position in the input list, which differs from its
                // position in the filtered list once a tab is skipped.
                switch (tab.getTarget_id()) {
                    case "3":
                        fragmentList.add(new VideoListFragment(i, tab.getTarget_id()));
                        keptTabs.add(tab);
                        break;
                    case "4":
                        fragmentList.add(new MineFragment());
                        keptTabs.add(tab);
                        break;
                }
            }
            callback.onTabsLoaded(fragmentList, keptTabs);
        } else {
            // Null or empty input reports null for both lists, not empty lists.
            callback.onTabsLoaded(null, null);
        }
    }

    public Strings strings;

    public Strings getStrings() {
        if (strings == null) {
            String json = DeviceUtils.getInstance().readAssetFile(MovieApplication.getInstance().getAppContext(), "strings.json");
            strings = new Gson().fromJson(json, new TypeToken<Strings>() {
            }.getType());
        }

        // readAssetFile returns null when the asset cannot be read, and Gson maps null or empty
        // JSON to null. This fallback means getStrings never returns null.
        if (strings == null) {
            strings = new Strings();
        }
        return strings;
    }

    public void setStrings(Strings strings) {
        this.strings = strings;
    }


    /**
     * Not cached: the asset is read and parsed on every call. Returns null if the asset cannot be
     * read.
     */
    public List<Tabs> loadTabs() {
        String json = DeviceUtils.getInstance().readAssetFile(MovieApplication.getInstance().getAppContext(), "tabs.json");
        return new Gson().fromJson(json, new TypeToken<List<Tabs>>() {
        }.getType());
    }

}
