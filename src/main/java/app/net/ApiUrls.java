/*
 * Builds the endpoint URLs the network layer calls. Each getter joins a base URL, one of the four
 * path segments held by the shared instance and an endpoint name, so the base has to end with a
 * slash. The base comes from the api.base.url system property when it is set and from BASE_URL
 * otherwise. The log-upload URL is a fixed constant that skips that lookup. Callers reach the
 * getters through getInstance, so changing a path field on that instance affects every URL built
 * afterwards.
 */
package app.net;

/**
 * desc : 配置链接
 */
public final class ApiUrls {
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int CODE_3007 = 3007;
    public static final int CODE_1001 = 1001;
    public static final String NO_DATA_TEXT = "暂无数据";

    public static final String BASE_URL = "http://service.example/api/";
    /**
     * Holds the same string as BASE_URL. The getters below never read it; they call getBaseUrl,
     * which can replace the base at run time.
     */
    public static final String API_BASE_URL = BASE_URL;
    /**
     * BaseEngine compares each request URL with getUpLogsUrl to give log uploads special handling,
     * so that comparison only matches this exact string.
     */
    public static final String UP_LOGS_URL = "http://service.example/uplogs.json";


    // user
    public static final String GUEST_LOGIN    = "guest_login";
    public static final String GET_CONFIG     = "get_config";
    public static final String GET_USER_INFO  = "get_user_info";
    public static final String USER_COIN     = "user_coin";
    public static final String VIDEO_LIST_BUY = "video_list_buy";
    public static final String VIDEO_INFO_BUY = "video_info_buy";
    public static final String BUY_FILE      = "buy_file";
    public static final String ADD_COIN_TEST = "add_coin_test";

    // live
    public static final String GET_LIVE_LIST_PATH = "getLiveList";
    public static final String GET_HEADER_LIST    = "getHeaderList";
    public static final String GET_PIC_LIST       = "getPicList";
    public static final String ADD_RECORD_PATH    = "addRecord";

    public static final String ADD_RECORD           = "addRecord";
    public static final String ADD_VIP_NUM_RECORD   = "addVipNumRecord";
    public static final String GET_LIVE_LIST        = "getLiveList";
    public static final String GET_DETAIL           = "getDetail";
    public static final String ADD_USER_LIVE_RECORD = "addUserLiveRecord";
    public static final String UNLOCK_FULL_LIVE     = "unlockFullLive";

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * object.
     */
    public static volatile ApiUrls instance;
    /**
     * The path segments are public and mutable, and each ends with a slash because the getters put
     * the endpoint name right after it.
     */
    public String userPath = "user/";
    public String livePath = "live/";
    public String telePath = "tele/";
    public String trialPath = "trial/";

    public static ApiUrls getInstance() {
        if (instance == null) {
            synchronized (ApiUrls.class) {
                if (instance == null) {
                    instance = new ApiUrls();
                }
            }
        }
        return instance;
    }

    public String getAddRecordUrl() {
        return getBaseUrl() + livePath + ADD_RECORD_PATH;
    }
    public String getGuestLoginUrl() {
        return getBaseUrl() + userPath + GUEST_LOGIN;
    }
    public String getBuyFileUrl() {
        return getBaseUrl() + userPath + BUY_FILE;
    }
    public String getAddCoinTestUrl() {
        return getBaseUrl() + userPath + ADD_COIN_TEST;
    }
    public String getConfigUrl() {
        return getBaseUrl() + userPath + GET_CONFIG;
    }
    public String getUserCoinUrl() {
        return getBaseUrl() + userPath + USER_COIN;
    }
    public String getUserInfoUrl() {
        return getBaseUrl() + userPath + GET_USER_INFO;
    }
    public String getHeaderListUrl() {
        return getBaseUrl() + livePath + GET_HEADER_LIST;
    }
    public String getLiveListUrl() {
        return getBaseUrl() + livePath + GET_LIVE_LIST_PATH;
    }
    public String getVideoInfoBuyUrl() {
        return getBaseUrl() + userPath + VIDEO_INFO_BUY;
    }
    public String getPicListUrl() {
        return getBaseUrl() + livePath + GET_PIC_LIST;
    }
    /**
     * The trial endpoints are literals that match ADD_USER_LIVE_RECORD, ADD_VIP_NUM_RECORD,
     * GET_DETAIL, GET_LIVE_LIST and UNLOCK_FULL_LIVE, so changing one of those constants does not
     * change these URLs.
     */
    public String getAddUserLiveRecordUrl() {
        return getBaseUrl() + trialPath + "addUserLiveRecord";
    }
    public String getVideoListBuyUrl() {
        return getBaseUrl() + userPath + VIDEO_LIST_BUY;
    }
    public String getAddVipNumRecordUrl() {
        return getBaseUrl() + trialPath + "addVipNumRecord";
    }
    /**
     * This is the same endpoint name as getAddRecordUrl but under the tele segment: the base plus
     * tele/addRecord, against the base plus live/addRecord.
     */
    public String getTeleAddRecordUrl() {
        return getBaseUrl() + telePath + "addRecord";
    }
    public String getDetailUrl() {
        return getBaseUrl() + trialPath + "getDetail";
    }
    public String getTrialLiveListUrl() {
        return getBaseUrl() + trialPath + "getLiveList";
    }
    public String getUnlockFullLiveUrl() {
        return getBaseUrl() + trialPath + "unlockFullLive";
    }
    /**
     * Returns the constant directly, so setting api.base.url does not move log uploads.
     */
    public String getUpLogsUrl() {
        return UP_LOGS_URL;
    }


    /**
     * System.getProperty returns BASE_URL when the key is unset. A value set there must end with a
     * slash, since getters append text such as user/guest_login with no separator.
     */
    public String getBaseUrl() {
        return System.getProperty("api.base.url", BASE_URL);
    }

}
