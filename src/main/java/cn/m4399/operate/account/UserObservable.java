/*
 * A process-wide Observable for user changes; notifyUser calls setChanged first so that observers
 * actually receive the user.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.provider.UserModel;

import java.util.Observable;

public class UserObservable extends Observable {
    private static final UserObservable INSTANCE = new UserObservable();

    public static UserObservable getInstance() {
        return INSTANCE;
    }

    public void notifyUser(UserModel user) {
        setChanged();
        notifyObservers(user);
    }
}
