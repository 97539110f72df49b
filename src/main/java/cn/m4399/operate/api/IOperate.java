package cn.m4399.operate.api;

/**
 * The SDK's implementation, bundled or loaded from an external DLL.
 */
public interface IOperate {
}
