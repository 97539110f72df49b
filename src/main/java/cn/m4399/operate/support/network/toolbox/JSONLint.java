package cn.m4399.operate.support.network.toolbox;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one rule per key. A later rule for the same key replaces the earlier one.
 */
public class JSONLint {
    private final Map<String, Integer> rules = new HashMap<>();

    public JSONLint same(int expected, String key) {
        rules.put(key, expected);
        return this;
    }

    public JSONLint notEmpty(String key) {
        // A key without an expected value must only not be empty.
        rules.put(key, null);
        return this;
    }

    /**
     * A null object fails. With no rules, any non-null object passes.
     */
    public boolean on(JSONObject json) {
        if (json == null) {
            return false;
        }
        for (Map.Entry<String, Integer> rule : rules.entrySet()) {
            // A missing or null value, "", {} and [] count as empty.
            String value = String.valueOf(json.opt(rule.getKey()));
            // Values are compared as text, so both a code of 200 and "200" match, while 200.0 does
            // not.
            if (rule.getValue() == null
                    ? value.matches("|null|\\{}|\\[]")
                    : !value.equals(String.valueOf(rule.getValue()))) {
                return false;
            }
        }
        return true;
    }
}
