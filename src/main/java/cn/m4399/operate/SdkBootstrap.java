/*
 * Sets up AlContext with ProviderCore's application context and ProviderCore as its property
 * container.
 */
package cn.m4399.operate;

import cn.m4399.operate.provider.ProviderCore;
import cn.m4399.operate.support.AlContext;

public class SdkBootstrap {
    public void start() {
        ProviderCore core = ProviderCore.getInstance();
        AlContext.init(core.getActivity().getApplicationContext(), core);
    }
}
