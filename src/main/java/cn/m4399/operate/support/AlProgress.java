/*
 * Adds progress reports, done out of total, to an AlListener.
 */
package cn.m4399.operate.support;

public interface AlProgress<T> extends AlListener<T> {
    void onProgress(long done, long total);
}
