/*
 * Parses the init-config reply into intercept flags, timing values and pay settings. All three
 * parts exist from construction and keep their defaults (false, 0, an empty map) when the reply
 * lacks their section, so callers need no null checks on them.
 */
package cn.m4399.operate.provider;

import cn.m4399.operate.PayConfig;
import cn.m4399.operate.support.network.ResponseModel;

import org.json.JSONObject;

import java.util.Iterator;

public class InitConfig implements ResponseModel {
    public final Intercept intercept = new Intercept();
    public final Timing timing = new Timing();
    public final PayConfig pay = new PayConfig();

    @Override
    public void parse(JSONObject result) {
        // optJSONObject gives null for a missing or non-object section, which leaves that part
        // untouched.
        JSONObject object = result.optJSONObject("intercept");
        if (object != null) {
            intercept.enabled = object.optBoolean("enabled");
            intercept.skipped = object.optBoolean("skipped");
        }
        object = result.optJSONObject("timing");
        if (object != null) {
            // optLong yields 0 for an absent or non-numeric field.
            timing.tickInterval = object.optLong("tickInterval");
            timing.serverTime = object.optLong("serverTime");
        }
        object = result.optJSONObject("pay");
        if (object != null) {
            // Every key of the pay object is copied, with optString turning numbers and other
            // values into their string form.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                pay.put(key, object.optString(key));
            }
        }
    }

    public static class Intercept {
        public boolean enabled;
        public boolean skipped;
    }

    public static class Timing {
        public long tickInterval;
        public long serverTime;
    }
}
