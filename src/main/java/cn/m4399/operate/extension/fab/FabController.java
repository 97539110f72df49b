/*
 * Keeps the UserManager it was constructed with and nothing else.
 */
package cn.m4399.operate.extension.fab;

import cn.m4399.operate.provider.UserManager;

public class FabController {
    private final UserManager userManager;

    public FabController(UserManager userManager) {
        this.userManager = userManager;
    }
}
