package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.global.foodpanda.MovieApplication;
import com.global.foodpanda.entity.ChannelInfo;
import com.global.foodpanda.entity.Foreground;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.config.AppConfigManager;
import b.l.a.b.a_2;

public final class DeviceUtils {
    public static final String TAG = "DevicesUtils";

    public static volatile DeviceUtils instance;

    public int fullScreenCount = 0;
    public int tableScreenCount = 0;
    public int startScreenCount = 0;

    public static final int TYPE_FULL_SCREEN_AD = 1;
    public static final int TYPE_TABLE_SCREEN_AD = 2;
    public static final int TYPE_START_SCREEN_AD = 3;

    public static DeviceUtils getInstance() {
        if (instance == null) {
            synchronized (DeviceUtils.class) {
                if (instance == null) {
                    instance = new DeviceUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 从assets 文件夹中读取文件
     */
    public String readAssetFile(Context context, String fileName) {
        // Returns the file's lines joined with no separator, "" for an empty file, and null on any
        // read failure.
        String content = null;
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            content = "";

            while ((line = bufReader.readLine()) != null) {
                content += line;
            }
            bufReader.close();
            inputReader.close();

            return content;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 从父布局移除
     * */
    public void removeFromParent(View view){
        if (view != null && view.getParent() != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }else if (view.getParent() instanceof View){

            }
        }
    }


    public String appName;

    public void setAppName(String appName) {
        this.appName = appName;
        // An empty name is still kept in memory but is not persisted, so getAppName falls back to
        // the stored value.
        if (!TextUtils.isEmpty(appName)) {
            SpUtils.getInstance().putString("app_name", appName);
        }
    }

    public String oaid;
    /**
     * Both file names are kept encoded and always pass through decodeString before use.
     */
    public String zipEntryName = "TUVUQS1JTkYvY2hhbm5lbGNvbmZpZy5qc29u";
    public String configFileName = "Y2hhbm5lbGNvbmZpZy5qc29u";

    public void setOaid(String oaid) {
        // An empty value is ignored entirely, so an earlier oaid in memory and in preferences is
        // kept.
        if (!TextUtils.isEmpty(oaid)) {
            this.oaid = oaid;
            SpUtils.getInstance().putString("oaid", this.oaid);
        }
    }

    /**
     * @noinspection SameParameterValue
     */
    public String formatWan(long count) {
        // Example: 123456 becomes 12.3456, which rounds to 12.3, giving "12.3万".
        return roundToOneDecimal(count / 10000D) + "万";
    }

    /***
     * 保留一位小数
     * */
    public double roundToOneDecimal(Double value) {
        try {
            // The pattern follows the default locale. If that locale writes a decimal comma,
            // parseDouble throws and the value comes back unrounded. parseDouble ignores the
            // trailing space in the pattern.
            DecimalFormat decimalFormat = new DecimalFormat("0.0 ");
            return  Double.parseDouble(decimalFormat.format(value));
        } catch (RuntimeException e) {
            return value;
        }
    }

    /***
     * 保留2位小数
     * */
    public double roundToTwoDecimals(float value) {
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // Unlike roundToOneDecimal, a parse failure here yields 0 rather than the input.
            return  Double.parseDouble(decimalFormat.format(value));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @param wan 传 true 时格式化大于 1万 时使用 会将超过一万后 返回 xx.x万
     */
    public String formatIntCount(int count, boolean wan) {
        return formatLongCount((long) count, wan);
    }

    /**
     * @param wan 传 true 时格式化大于 1万 时使用 会将超过一万后 返回 xx.x万
     */
    public String formatLongCount(long count, boolean wan) {
        if (wan) {
            // With wan true, values up to and including 10000 stay plain digits, so 10000 gives
            // "10000". With wan false, every value is scaled: 2000 gives "0.2万".
            if (count > 10000) {
                return formatWan(count);
            } else {
                return String.valueOf(count);
            }
        }
        return formatWan(count);
    }

    /**
     * @param str 需要被格式化的字符串
     * @param wan 是否在不超过1万时直接返回数值
     * @return wan true 时 不超过1万返回 str 的int值，超过1万后返回 xx.x万；wan false 时 返回 xx.x万
     */
    public String formatStringCount(String str, boolean wan) {
        // A null or non-numeric string counts as 0.
        int count = parseInt(str);
        return formatIntCount(count, wan);
    }

    /**
     * 格式化 强转 double 类型
     */
    public double parseDoubleOrDefault(String str, double defValue) {
        try {
            return Double.parseDouble(str);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * 格式化 强转 int 类型
     */
    public int parseInt(String str) {
        return parseIntOrDefault(str, 0);
    }

    /**
     * 格式化 强转 int 类型
     */
    public int parseIntOrDefault(String str, int defValue) {
        try {
            // Null input throws NumberFormatException, a RuntimeException, so it also yields
            // defValue.
            return Integer.valueOf(str);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return defValue;
        }
    }


    /**
     * 格式化 强转 long 类型
     */
    public long parseLong(String str) {
        return parseLongOrDefault(str, 0);
    }

    /**
     * 格式化 强转 long 类型
     */
    public long parseLongOrDefault(String str, long defValue) {
        try {
            return Long.valueOf(str);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * 将毫秒时长格式化为 mm:ss 或 h:mm:ss
     */
    public String formatDuration(long durationMs) {

        // Only durations above 0 and under 100 hours are formatted; anything else gives "00:00".
        // Example: 3725000 gives "1:02:05" and 65000 gives "01:05".
        if (durationMs > 0 && durationMs < 100 * 3600 * 1000) {
            int seconds = (int) ((durationMs / 1000) % 60);
            int minutes = (int) ((durationMs / 1000) / 60 % 60);
            int hours = (int) ((durationMs / 1000) / 3600);
            StringBuilder builder = new StringBuilder();
            Formatter formatter = new Formatter(builder, Locale.getDefault());
            if (hours > 0) {
                return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        } else {
            return "00:00";
        }
    }

    public String decodeString(String str) {
        // Empty or null input gives "" without calling the decoder.
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            return new String(a_2.a(str));
        }
    }

    public Spanned toHtmlSpanned(String txt) {
        Spanned spanned = new SpannableString(txt == null ? "" : txt);
        try {
            if (!TextUtils.isEmpty(txt)) {
                spanned = Html.fromHtml(txt);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        return spanned;
    }


    /**
     * Keeps the first prefixLength characters, then "***", then the second-to-last character.
     * prefixLength must not exceed the length, or substring throws. Example: "abcdef" with
     * prefixLength 1 gives "a***e", and "ab" gives "a***". Strings of 0 or 1 characters come back
     * unchanged.
     */
    public String maskString(String str, int prefixLength) {
        if (TextUtils.isEmpty(str) || str.length() == 1) {
            return str;
        }
        int length = str.length();
        if (length <= 2) {
            String start = str.substring(0, prefixLength);
            StringBuilder stringBuilder = new StringBuilder(start);
            return stringBuilder.append("*").append("*").append("*").toString();
        } else {
            String start = str.substring(0, prefixLength);
            String end = str.substring(length - 2, length - 1);
            StringBuilder stringBuilder = new StringBuilder(start);
            return stringBuilder.append("*").append("*").append("*").append(end).toString();
        }
    }

    /**
     * time must be "HH:mm:ss"; it is placed on today's date in the default time zone. "08:30:00"
     * gives today 08:30 in epoch millis. Empty or unparsable input gives 0.
     */
    public long toTimestampToday(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sdf.parse(today + " " + time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Walks through androidx ContextThemeWrapper layers until it reaches an AppCompatActivity.
     * Other Activity types and other wrappers give null.
     */
    public Activity getActivity(Context ctx) {
        if (ctx == null) {
            return null;
        } else if (ctx instanceof AppCompatActivity) {
            return (AppCompatActivity) ctx;
        } else if (ctx instanceof ContextThemeWrapper) {
            return getActivity(((ContextThemeWrapper) ctx).getBaseContext());
        }
        return null;
    }

    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = SpUtils.getInstance().getStringValue("app_name");
        }
        return appName;
    }

    public ChannelInfo channelInfo;

    /**
     * Lookup order is an entry inside the installed package file, then the assets file. A null
     * result is stored too, so the next call tries again.
     */
    public ChannelInfo getChannelInfo(Context context) {
        if (channelInfo == null) {
            String sourceDir = context.getApplicationInfo().sourceDir;
            ZipFile zipFile = null;
            ChannelInfo info = null;
            try {
                zipFile = new ZipFile(sourceDir);
                // If the entry is missing, getInputStream fails and the catch moves on to the
                // assets fallback.
                ZipEntry zipEntry = zipFile.getEntry(decodeString(zipEntryName));
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                String jsonString = readStream(inputStream);
                info = parseChannelInfo(jsonString);
            } catch (Exception e) {
                // 读取失败时 从 assets 中加载
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (info == null) {
                    info = parseChannelInfo(null);
                }
                if (info == null) {
                    info = loadChannelInfoFromAssets(context);
                }
            }
            channelInfo = info;
        }
        return channelInfo;
    }

    /**
     * 获取设备id
     */
    public String getDeviceId() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        Context context = MovieApplication.getInstance().getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 直接使用 oaid / androidId，只缓存 oaid
            String oaid = getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                imei = oaid;
            } else {
                oaid = getAndroidId(context);
            }
            return oaid;
        } else if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            // 读取imei
            String imeiCache = getImei(context);
            if (!TextUtils.isEmpty(imeiCache) && !"0".equals(imeiCache)) {
                imei = imeiCache;
                return imeiCache;
            }
            String oaid = getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                return oaid;
            }
            return getAndroidId(context);
        } else {
            // 没有权限使用 oaid / androidId
            String oaid = getOaid();
            return TextUtils.isEmpty(oaid) ? getAndroidId(context) : oaid;
        }
    }

    public String imei;

    /**
     * 只在android10以下的机型使用
     */
    @SuppressLint("HardwareIds")
    public String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            imei = telephonyManager.getDeviceId();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取oaid
     */
    public String getOaid() {
        // An empty stored value makes every call read preferences again.
        if (TextUtils.isEmpty(oaid)) {
            oaid = SpUtils.getInstance().getStringValue("oaid");
        }
        return oaid;
    }


    /******
     * 获取一个随机数
     */
    public int randomInt(int min, int max) {
        // Both bounds are inclusive: (3, 5) yields 3, 4 or 5. max below min makes nextInt throw.
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * 是否有权限
     * */
    public boolean hasPermission(Context context, String permission) {
        return (
                ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED
        );
    }

    /**
     * 获取下一次广告类型
     */
    public int nextAdType() {
        // The counts are reloaded from config only when all three reach zero. They are then used
        // up in order: full, table, start. Counts 2, 1, 1 give 1, 1, 2, 3, then a reload. A
        // missing config or all-zero counts give 0 every time.
        if (fullScreenCount == 0 && tableScreenCount == 0 && startScreenCount == 0) {
           Foreground changeAppAdConfig = AppConfigManager.getInstance().getAppConfig().getChange_app_ad_config();
            if (changeAppAdConfig != null) {
                fullScreenCount = DeviceUtils.getInstance().parseInt(changeAppAdConfig.getFull_screen_ad());
                tableScreenCount = DeviceUtils.getInstance().parseInt(changeAppAdConfig.getTable_screen_ad());
                startScreenCount = DeviceUtils.getInstance().parseInt(changeAppAdConfig.getStart_screen_ad());
            }

        }

        if (fullScreenCount > 0) {
            fullScreenCount--;
            if (fullScreenCount < 0) {
                fullScreenCount = 0;
            }
            return TYPE_FULL_SCREEN_AD;
        } else if (tableScreenCount > 0) {
            tableScreenCount--;
            if (tableScreenCount < 0) {
                tableScreenCount = 0;
            }
            return TYPE_TABLE_SCREEN_AD;
        } else if (startScreenCount > 0) {
            startScreenCount--;
            if (startScreenCount < 0) {
                startScreenCount = 0;
            }
            return TYPE_START_SCREEN_AD;
        }
        return 0;
    }


    /***
     * 获取 AndroidId
     * @return id
     */
    private String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String readStream(InputStream stream) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String line = null;
        StringBuffer buffer = new StringBuffer();
        while ((line = br.readLine()) != null) {
            // Unlike readAssetFile, each line keeps a trailing newline.
            buffer.append(line + "\n");
        }
        return buffer.toString();
    }

    private ChannelInfo parseChannelInfo(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return new Gson().fromJson(jsonString, new TypeToken<ChannelInfo>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 从本地Asset 文件中加载 包信息
     */
    private ChannelInfo loadChannelInfoFromAssets(Context context) {
        String assets = readAssetFile(context, decodeString(configFileName));
        if (!TextUtils.isEmpty(assets)) {
            return parseChannelInfo(assets);
        }
        return null;
    }


}
