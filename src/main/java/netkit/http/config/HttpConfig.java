/*
 * Stores the caller's map itself, so later changes to it reach every request.
 */
package netkit.http.config;

import java.util.Map;

import netkit.util.GlobalConfig;

public class HttpConfig {

    public static void init(Map<String, String> params) {
        GlobalConfig.params = params;
    }
}
