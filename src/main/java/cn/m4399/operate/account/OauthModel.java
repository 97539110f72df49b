/*
 * Response model for an OAuth login; parse fills the contained UserModel from the same result
 * object.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.network.ResponseModel;

import org.json.JSONObject;

public class OauthModel implements ResponseModel {
    public final UserModel user = new UserModel();

    @Override
    public void parse(JSONObject result) {
        user.parse(result);
    }
}
