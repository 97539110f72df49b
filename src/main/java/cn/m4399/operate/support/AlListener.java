/*
 * A single-method callback that receives an operation's AlResult when it finishes.
 */
package cn.m4399.operate.support;

public interface AlListener<T> {
    void onFinished(AlResult<T> result);
}
