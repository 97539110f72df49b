/*
 * Logs the uid of each valid user that UserObservable announces, once track has registered its
 * observer.
 */
package cn.m4399.operate;

import cn.m4399.operate.account.UserObservable;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.log.JUL;
import cn.m4399.operate.support.log.JULLogger;

import java.util.Observable;
import java.util.Observer;

public class LoginTracker {
    private static final JULLogger LOGGER = JUL.getLogger("LoginTracker");

    public void track() {
        UserObservable.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Logout announces an empty UserModel, which fails isValid, so only sign-ins are
                // logged.
                if (arg instanceof UserModel && ((UserModel) arg).isValid()) {
                    LOGGER.v("sign-in: " + ((UserModel) arg).uid);
                }
            }
        });
    }
}
