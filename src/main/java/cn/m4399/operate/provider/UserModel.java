/*
 * User fields parsed from a reply's result; a user is valid only when both uid and state are
 * non-empty, so a new unparsed model is invalid.
 */
package cn.m4399.operate.provider;

import android.text.TextUtils;

import cn.m4399.operate.support.network.ResponseModel;

import org.json.JSONObject;

public class UserModel implements ResponseModel {
    public String uid;
    public String name;
    public String state;

    public boolean isValid() {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(state);
    }

    @Override
    public void parse(JSONObject result) {
        uid = result.optString("uid");
        name = result.optString("name");
        state = result.optString("state");
    }
}
