/*
 * Process-wide singleton that owns the SDK's subsystems (environment, app configs, user manager,
 * floating button, anti-addiction, payment, bootstrap, comments, cloud coupons) and exposes them,
 * plus delegating accessors, to the rest of the SDK. init runs first: it records the activity,
 * initializes the environment, starts bootstrap and loads the app config, then reports through the
 * init listener. Most user calls forward to the UserManager, and observers registered here are
 * added to it. The activity is held only weakly, and the time machine exists only after a
 * successful non-cloud init.
 */
package cn.m4399.operate.provider;

import android.app.Activity;

import cn.m4399.operate.BaseProvider;
import cn.m4399.operate.BuildConfig;
import cn.m4399.operate.LoginTracker;
import cn.m4399.operate.OpeResultListener;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.PayManager;
import cn.m4399.operate.SdkBootstrap;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.aga.anti.AntiAddictionController;
import cn.m4399.operate.api.CloudGameCouponViewProvider;
import cn.m4399.operate.dll.DLL;
import cn.m4399.operate.extension.fab.FabController;
import cn.m4399.operate.main.comment.CommentManager;
import cn.m4399.operate.support.AlContext;
import cn.m4399.operate.support.AlListener;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.App;
import cn.m4399.operate.support.ChainedMap;
import cn.m4399.operate.support.Res;
import cn.m4399.operate.support.log.JUL;
import cn.m4399.operate.support.log.JULLogger;
import cn.m4399.operate.support.persist.SdkPreference;

import java.lang.ref.WeakReference;
import java.util.Observer;

/**
 * Provide the useful environment variables.
 */
public class ProviderCore extends BaseProvider implements AlContext.PropertyContainer {
    static final JULLogger LOGGER = JUL.getLogger("Provider");

    public static final String SDK_NAME = BuildConfig.LIBRARY_PACKAGE_NAME.replace("cn.m4399.", "");
    public static final String KEY_SERVER_ENVIRONMENT = "server_environment_key";
    public static final String KEY_SERVER_BRANCH = "server_branch_key";
    public static final String KEY_FCM_ENVIRONMENT = "fcm_environment_key";
    static final String KEY_GAME_MOCK_SM = "game_mock_sm_key";
    public static final String KEY_GAME_PACKAGE_NAME = "game_package_name_key";
    public static final String KEY_PAY_API_ENV = "pay_api_env";
    /**
     * Created eagerly when the class loads, so getInstance always returns this same instance.
     */
    private static final ProviderCore INSTANCE = new ProviderCore();
    private final SdkEnvironment environment;
    private final AppConfigs configs;
    private final UserManager userManager;
    private final FabController fabController;
    private final AntiAddictionController antiAddiction;
    private final PayManager payManager;
    private final SdkBootstrap bootstrap;
    private final CommentManager commentManager;
    private final CloudGameCouponViewProvider couponViewProvider;
    /**
     * Held weakly so the core does not keep an activity alive; getActivity may therefore return
     * null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Stays null until a successful non-cloud init, which isTimeExpired treats as expired.
     */
    private TimeMachine timeMachine;
    private boolean enabled = true;
    private AlListener<Void> initListener;
    private AlListener<Void> exitListener;
    private OpeResultListener opeResultListener;

    public static ProviderCore getInstance() {
        return INSTANCE;
    }

    private ProviderCore() {
        configs = new AppConfigs();
        environment = new SdkEnvironment();
        userManager = new UserManager();
        // Shares the same UserManager instance the core delegates user calls to.
        fabController = new FabController(userManager);
        antiAddiction = new AntiAddictionController();
        payManager = new PayManager();
        bootstrap = new SdkBootstrap();
        commentManager = new CommentManager();
        couponViewProvider = new CloudGameCouponViewProvider();
    }

    /**
     * For example, VERSION_NAME 3.18.0 and VERSION_CODE 681 give 3.18.0.681.
     */
    public static String getSdkVersion() {
        return BuildConfig.VERSION_NAME.replace("-SNAPSHOT", "")
                + '.' + BuildConfig.VERSION_CODE;
    }

    @Override
    public void init(Activity activity) {
        setActivity(activity);

        environment.init();

        bootstrap.start();

        // The callback reads the init listener only when the load finishes, so setInitListener
        // must have been called by then, since it is invoked without a null check.
        configs.load(new AlListener<InitConfig>() {
            @Override
            public void onFinished(AlResult<InitConfig> ret) {
                AlListener<Void> callback = getInitListener();
                if (!ret.success()) {
                    // A failed load is forwarded as a Void result built from the config result,
                    // and all later setup is skipped.
                    callback.onFinished(new AlResult<>(ret));
                    return;
                }

                // Cloud mode reports success without anti-addiction, login tracking, foreground
                // ticks or a time machine.
                if (isForCloud()) {
                    callback.onFinished(AlResult.OK);
                    return;
                }

                antiAddiction.activate();

                new LoginTracker().track();

                final InitConfig data = ret.data();
                // Both the tick interval and the server time come from the freshly loaded config;
                // the time machine is seeded with that server time.
                App.foregroundTick(data.timing.tickInterval);
                timeMachine = new TimeMachine(data.timing.serverTime);

                // Fetch initialization info succeeded.
                callback.onFinished(AlResult.OK);
            }
        });
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void setActivity(Activity activity) {
        // Only a different activity replaces the reference and refreshes display metrics; a
        // repeated call with the same activity does nothing.
        if (activityRef == null || activity != activityRef.get()) {
            activityRef = new WeakReference<>(activity);

            Res.displayMetrics(activity);
        }
    }

    public void setLoggable(boolean loggable) {
        environment.setLoggable(loggable);
    }

    public String getChannel() {
        return environment.getChannel();
    }

    public void login(Activity activity, AlListener<UserModel> callback) {
        userManager.login(activity, callback);
    }

    public FabController getFabController() {
        return fabController;
    }

    public AntiAddictionController getAntiAddictionController() {
        return antiAddiction;
    }

    public PayManager getPayManager() {
        return payManager;
    }

    public CommentManager getCommentManager() {
        return commentManager;
    }

    public CloudGameCouponViewProvider getCouponViewProvider() {
        return couponViewProvider;
    }

    public void loginWithCredentials(String username, String password,
                                     AlListener<UserModel> callback) {
        userManager.loginWithCredentials(username, password, callback);
    }

    public void setServerBranch(String branchName) {
        environment.setServerBranch(branchName);
    }

    public boolean isForCloud() {
        // Read from the OperateCenter config on each call, not cached here.
        return OperateCenter.getInstance().getConfig().isForCloud();
    }

    public TimeMachine getTimeMachine() {
        return timeMachine;
    }

    public boolean isTimeExpired() {
        // True when no time machine exists yet, which includes cloud mode and failed or pending
        // init, or when the existing one reports expiry.
        return timeMachine == null || timeMachine.isExpired();
    }

    public UserModel getUser() {
        UserModel user = userManager.user;
        // Never returns null: with no stored user a fresh UserModel is returned, so callers can
        // call isValid directly.
        return user != null ? user : new UserModel();
    }

    public boolean isNeedAgree() {
        // Defaults to true when the preference has never been stored.
        return SdkPreference.get("key_need_agree", true);
    }

    public InitConfig getAppConfig() {
        // Returns the AppConfigs' current field directly, as filled by the load started in init.
        return configs.current;
    }

    public ChainedMap<String, String> getSdkParams() {
        return environment.getSdkParams();
    }

    public ChainedMap<String, String> getParams(String state) {
        return environment.getParams(state);
    }

    public String getAppId() {
        return environment.getAppId();
    }

    public String getPlatformId() {
        return environment.getPlatformId();
    }

    public void initDll() {
        environment.runtime.prepare();

        // Dereferences activityRef directly, so setActivity or init must have run before this.
        DLL.initOperate(activityRef.get());
    }

    public void logout() {
        userManager.logout();
    }

    public void setUser(UserModel user) {
        userManager.setUser(user);
    }

    public void loginOauth(String platform, String code, String token,
                           AlListener<OauthModel> callback) {
        userManager.loginOauth(platform, code, token, callback);
    }

    public void updateUser(UserModel user) {
        userManager.updateUser(user);
    }

    public boolean isLoggedIn() {
        UserModel user = userManager.user;
        // Checks the stored user directly instead of the placeholder that getUser would create.
        return user != null && user.isValid();
    }

    @Override
    public String deviceId() {
        return environment.getDeviceId();
    }

    public String getAppKey() {
        return environment.getAppKey();
    }

    public String getServerBranchName() {
        return environment.getServerBranchName();
    }

    public String getPayEnvironment() {
        return environment.getPayEnvironment();
    }

    public void setPayApiEnv(String payApiEnv) {
        environment.setPayApiEnv(payApiEnv);
    }

    public void addObserver(Observer observer) {
        // Observers are kept by the UserManager itself, so removeObserver must be given the same
        // instance to detach it.
        userManager.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        userManager.deleteObserver(observer);
    }

    public boolean isAppContextReady() {
        // Readiness here means only that AlContext holds an application context.
        return AlContext.appContext() != null;
    }

    public void setInitListener(AlListener<Void> initListener) {
        this.initListener = initListener;
    }

    public AlListener<Void> getInitListener() {
        return initListener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void unregisterLoginListener(AlListener<UserModel> callback) {
        userManager.unregisterLoginListener(callback);
    }

    public AlListener<Void> getExitListener() {
        return exitListener;
    }

    public void setExitListener(AlListener<Void> exitListener) {
        this.exitListener = exitListener;
    }

    public OpeResultListener getOpeResultListener() {
        return opeResultListener;
    }

    public void setOpeResultListener(OpeResultListener opeResultListener) {
        this.opeResultListener = opeResultListener;
    }

    public long getLoginTimestamp() {
        return userManager.loginTimestamp;
    }
}
