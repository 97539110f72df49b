/*
 * Exposes activate, which returns at once with no effect.
 */
package cn.m4399.operate.aga.anti;

public class AntiAddictionController {
    public void activate() {
    }
}
