/*
 * Picks the ad unit id: an "__auid__" entry in extras wins, then "tagId" when "adunitId" is
 * absent, then "adunitId", then lowercase "tagid", else null.
 */
package app.ads;

import java.util.Map;

public class AdUnitIds {
    public static String resolveAdUnitId(Map<String, String> data, Map<String, Object> extras) {
        String adunitId = data.get("adunitId");

        if (extras.get("__auid__") != null) {
            return (String) extras.get("__auid__");
        }

        if (adunitId == null && data.containsKey("tagId")) {
            return data.get("tagId");
        }

        if (adunitId != null) {
            return adunitId;
        }

        if (data.containsKey("tagid")) {
            return data.get("tagid");
        }

        return adunitId;
    }
}
