/*
 * Tracks the signed-in user and the listeners waiting for a sign-in. login queues its listener and
 * opens LoginFlow. Credential and OAuth sign-ins post to the server through signIn, which stores
 * the user with setUser on success. setUser stamps the login time, broadcasts the user through
 * UserObservable and then drains the queue. logout clears the user and broadcasts an empty
 * UserModel.
 */
package cn.m4399.operate.provider;

import android.app.Activity;

import cn.m4399.operate.account.LoginFlow;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.account.UserObservable;
import cn.m4399.operate.support.AlListener;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.ChainedMap;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.ResponseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class UserManager {
    private static final String API = "https://m.gameapi.example/openapiv2/";

    UserModel user;
    long loginTimestamp;
    /**
     * Listeners from login waiting for the next setUser; each is called once and then removed.
     */
    private final List<AlListener<UserModel>> loginListeners = new ArrayList<>();

    void login(Activity activity, AlListener<UserModel> listener) {
        // LoginFlow's own listener ignores the result, so a failed attempt leaves this listener
        // queued until a later setUser or unregisterLoginListener.
        loginListeners.add(listener);
        LoginFlow.start(activity, 0, new AlListener<UserModel>() {
            @Override
            public void onFinished(AlResult<UserModel> ret) {
            }
        });
    }

    void unregisterLoginListener(AlListener<UserModel> listener) {
        loginListeners.remove(listener);
    }

    /**
     * Posts the credentials with the common SDK params and parses the reply's result as a
     * UserModel.
     */
    void loginWithCredentials(String username, String password, AlListener<UserModel> listener) {
        signIn(API + "user-login.html", ProviderCore.getInstance().getSdkParams()
                .chain("username", username)
                .chain("password", password), UserModel.class, listener);
    }

    /**
     * Posts OAuth fields instead; the reply's result is parsed into OauthModel, whose user is then
     * stored.
     */
    void loginOauth(String platform, String code, String token, AlListener<OauthModel> listener) {
        signIn(API + "oauth-login.html", ProviderCore.getInstance().getSdkParams()
                .chain("platform", platform)
                .chain("code", code)
                .chain("token", token), OauthModel.class, listener);
    }

    private <T extends ResponseModel> void signIn(String url, ChainedMap<String, String> params,
                                                  Class<T> model, final AlListener<T> listener) {
        Request.post()
                .api(url)
                .loggable(ProviderCore.LOGGER)
                .body(params)
                .execute(model, new AlListener<T>() {
                    @Override
                    public void onFinished(AlResult<T> ret) {
                        if (ret.success()) {
                            T data = ret.data();
                            // OauthModel wraps the user, while in the credential path the model is
                            // the user itself.
                            setUser(data instanceof OauthModel ? ((OauthModel) data).user : (UserModel) data);
                        }
                        // Runs after the user is stored, so the caller already finds it set.
                        listener.onFinished(ret);
                    }
                });
    }

    void setUser(UserModel user) {
        loginTimestamp = System.currentTimeMillis();
        updateUser(user);

        // Copying and clearing first means a listener that calls login again is queued for the
        // next sign-in, and unregistering during the loop cannot disturb the iteration.
        List<AlListener<UserModel>> waiting = new ArrayList<>(loginListeners);
        loginListeners.clear();
        for (AlListener<UserModel> listener : waiting) {
            // Every waiting listener gets the same success result: code 200, message OK, the user
            // as data.
            listener.onFinished(new AlResult<>(AlResult.OK, user));
        }
    }

    void updateUser(UserModel user) {
        this.user = user;
        // Observable calls observers synchronously on the current thread.
        UserObservable.getInstance().notifyUser(user);
    }

    void logout() {
        user = null;
        // Observers receive a fresh UserModel with no uid or state, which isValid rejects.
        UserObservable.getInstance().notifyUser(new UserModel());
    }

    void addObserver(Observer observer) {
        UserObservable.getInstance().addObserver(observer);
    }

    void deleteObserver(Observer observer) {
        UserObservable.getInstance().deleteObserver(observer);
    }
}
