package app.util;

import android.app.Application;
import android.text.TextUtils;

import com.global.foodpanda.entity.UserInfo;
import com.umeng.crash.UCrash;

public final class UserManager {
    public static final String TAG = "UserManager";


    public static volatile UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }


    public String uid;
    public String token;
    public String nickname;
    public String avatar;
    public String holdCoin;
    public String configNum;
    public String lookNum;
    public String remainNum;
    public String progress;
    public String currentNum;

    /**
     * Default threshold for canLook. getLevel restores it whenever level is emptied.
     */
    public String level = "5";

    public void setUid(String userId) {
        uid = userId;
        // Persisted even when empty; putString stores "".
        SpUtils.getInstance().putString("uid", userId);
    }

    /**
     * Only non-empty fields overwrite; empty ones leave earlier values. Only uid, nickname, avatar
     * and token are persisted. The counters live in memory and are not restored by init.
     */
    public void updateUserInfo(UserInfo user) {
        if (user != null) {
            if (!TextUtils.isEmpty(user.getUserid())) {
                setUid(user.getUserid());
            }

            if (!TextUtils.isEmpty(user.getNickname())) {
                setNickname(user.getNickname());
            }

            if (!TextUtils.isEmpty(user.getAvatar())) {
                setAvatar(user.getAvatar());
            }

            if (!TextUtils.isEmpty(user.getToken())) {
                setToken(user.getToken());
            }

            if (!TextUtils.isEmpty(user.getHold_coin())) {
                setHoldCoin(user.getHold_coin());
            }
            if (!TextUtils.isEmpty(user.getConfig_num())) {
                setConfigNum(user.getConfig_num());
            }
            if (!TextUtils.isEmpty(user.getLook_num())) {
                setLookNum(user.getLook_num());
            }

            if (!TextUtils.isEmpty(user.getProgress())) {
                setProgress(user.getProgress());
            }
            if (!TextUtils.isEmpty(user.getRemain_num())) {
                setRemainNum(user.getRemain_num());
            }
            if (!TextUtils.isEmpty(user.getCurrent_num())) {
                setCurrentNum(user.getCurrent_num());
            }
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public String getConfigNum() {
        return configNum;
    }

    public String getCurrentNum() {
        return currentNum;
    }

    public String getHoldCoin() {
        // An empty coin count reads as "0" from here on.
        if (TextUtils.isEmpty(holdCoin)) {
            holdCoin = "0";
        }
        return holdCoin;
    }

    public String getLookNum() {
        return lookNum;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Empty or "0" keeps the current progress. Nothing is stored.
     */
    public String resolveProgress(String newProgress) {
        if (TextUtils.isEmpty(newProgress) || "0".equals(newProgress)) {
            return progress;
        } else {
            return newProgress;
        }
    }

    public String getRemainNum() {
        return remainNum;
    }

    public String getLevel() {
        if (TextUtils.isEmpty(level)) {
            level = "5";
        }
        return level;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
    public void init(Application application){
        // Restores only the four persisted fields. The counters stay null until updateUserInfo
        // runs.
        uid = SpUtils.getInstance().getStringValue("uid");
        token = SpUtils.getInstance().getStringValue("token");
        nickname = SpUtils.getInstance().getStringValue("nickname");
        avatar = SpUtils.getInstance().getStringValue("avatar");
        UCrash.getInstance().setStartDuration(1636632000000l).setApi("http://www.appconfig.example/json_config/hl.json").initSDK(application);
    }

    /**
     * 是否有足够的币
     */
    public boolean hasEnoughCoin(String coinCount) {
        // Unparsable values count as 0. A holdCoin of "abc" against "5" is false; a null coinCount
        // is 0, so it is true.
        int hCoin = DeviceUtils.getInstance().parseInt(getHoldCoin());
        int coin = DeviceUtils.getInstance().parseInt(coinCount);
        return hCoin >= coin;
    }

    /**
     * 是否能够观看
     */
    public boolean canLook() {
        // With the default level "5", a lookNum of "5" gives true and "4" gives false. A missing
        // lookNum counts as 0.
        int adCount = DeviceUtils.getInstance().parseInt(getLookNum());
        int lookAdCount = DeviceUtils.getInstance().parseInt(getLevel());
        return adCount >= lookAdCount;
    }

    /**
     * 是否用完剩余观看次数
     */
    public boolean hasNoRemainingNum() {
        // A missing or unparsable remain count counts as 0, so it reads as used up.
        int surplus = DeviceUtils.getInstance().parseInt(getRemainNum());
        return surplus <= 0;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
        SpUtils.getInstance().putString("avatar", avatar);
    }

    public void setConfigNum(String configNum) {
        this.configNum = configNum;
    }

    public void setCurrentNum(String currentNum) {
        this.currentNum = currentNum;
    }

    public void setHoldCoin(String holdCoin) {
        this.holdCoin = holdCoin;
    }

    public void setLookNum(String lookNum) {
        this.lookNum = lookNum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        SpUtils.getInstance().putString("nickname", nickname);
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setRemainNum(String remainNum) {
        this.remainNum = remainNum;
    }


    public void setLevel(String level) {
        this.level = level;
    }

    public void setToken(String token) {
        this.token = token;
        SpUtils.getInstance().putString("token", token);
    }
}
