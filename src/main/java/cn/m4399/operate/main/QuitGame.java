package cn.m4399.operate.main;

import cn.m4399.operate.api.IOperate;

/**
 * The implementation bundled with this build.
 */
public class QuitGame implements IOperate {
}
