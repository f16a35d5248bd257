// Stand-in for the stats SDK's sdk.stats.StatsAgent: keeps the common params the app hands it.
package sdk.stats;

import java.util.Map;

public class StatsAgent {

    public static Map<String, String> commonParams;

    public static void setCommonParams(Map<String, String> params) {
        commonParams = params;
    }
}
