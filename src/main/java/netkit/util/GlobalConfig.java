package netkit.util;

import java.util.Map;

/**
 * HttpClient reads params on every request; null adds nothing.
 */
public class GlobalConfig {

    /**
     * Params added to every request; set by HttpConfig.init.
     */
    public static Map<String, String> params;
}
