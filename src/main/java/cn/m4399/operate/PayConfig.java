package cn.m4399.operate;

import cn.m4399.operate.support.ChainedMap;

/**
 * The pay settings from the app config, empty when the server sent none.
 */
public class PayConfig extends ChainedMap<String, String> {
}
