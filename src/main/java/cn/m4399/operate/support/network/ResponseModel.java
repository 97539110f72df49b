package cn.m4399.operate.support.network;

import cn.m4399.operate.support.network.toolbox.JSONLint;

import org.json.JSONObject;

public interface ResponseModel {
    // By default a reply succeeds when its code is 200 and its result is not empty.
    default boolean isSuccess(int httpStatus, JSONObject reply) {
        // httpStatus is not used here; only the JSON body decides success.
        return new JSONLint().same(200, "code").notEmpty("result").on(reply);
    }

    void parse(JSONObject result);
}
