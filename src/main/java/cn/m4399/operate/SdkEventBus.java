/*
 * A process-wide Observable; post calls setChanged first, because Observable notifies no one
 * otherwise.
 */
package cn.m4399.operate;

import java.util.Observable;

public class SdkEventBus extends Observable {
    private static final SdkEventBus INSTANCE = new SdkEventBus();

    public static SdkEventBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        setChanged();
        notifyObservers(event);
    }
}
