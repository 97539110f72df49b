/*
 * Posts the SDK params to the init-config endpoint and caches a successful reply in current; a
 * failed request leaves current unchanged, and the listener hears every outcome.
 */
package cn.m4399.operate.provider;

import cn.m4399.operate.support.AlListener;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.network.Request;

class AppConfigs {
    private static final String INIT_CONFIG_URL = "https://m.gameapi.example/openapiv2/init-config.html";

    /**
     * Null until the first successful load.
     */
    InitConfig current;

    void load(final AlListener<InitConfig> listener) {
        Request.post()
                .api(INIT_CONFIG_URL)
                .loggable(ProviderCore.LOGGER)
                .body(ProviderCore.getInstance().getSdkParams())
                .execute(InitConfig.class, new AlListener<InitConfig>() {
                    @Override
                    public void onFinished(AlResult<InitConfig> ret) {
                        if (ret.success()) {
                            // Stored before the listener runs, so the listener already sees the
                            // new config in current.
                            current = ret.data();
                        }
                        listener.onFinished(ret);
                    }
                });
    }
}
