/*
 * Checks the pay manager's order validation for a signed-in user. Valid orders pass without
 * posting anything, while each rejected order posts one result with a code and message on
 * SdkEventBus. The observer collects those results, and reject takes them off one at a time.
 */
package cn.m4399.operate;

import static org.junit.Assert.*;

import android.app.Activity;

import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.AlResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PayTest extends GameServerTest {
    private static final String MARK = "order_2026-12";
    /**
     * 33 characters, used to exceed the length limits of both the mark and the item name.
     */
    private static final String LONG = "123456789012345678901234567890123";
    private final List<AlResult<?>> posted = new ArrayList<>();
    private final Observer observer = (o, arg) -> posted.add((AlResult<?>) arg);

    @Before
    public void signIn() {
        SdkEventBus.getInstance().addObserver(observer);
        UserModel user = new UserModel();
        user.uid = "42";
        user.state = "st-42";
        core.setUser(user);
    }

    @After
    public void stopObserving() {
        SdkEventBus.getInstance().deleteObserver(observer);
    }

    /**
     * Removing the checked result leaves posted empty for the next call, so each rejection must
     * post exactly one result.
     */
    private String reject(Activity activity, int money, String mark, String commodity, int code) {
        assertFalse(core.getPayManager().validate(activity, new Order(money, mark, commodity)));
        assertEquals(code, posted.get(0).code());
        return posted.remove(0).message();
    }

    @Test
    public void validOrderPassesAndEachBadOneFails() {
        assertTrue(init(false, reply("{\"pay\":{\"channel\":\"card\"}}")).success());
        assertTrue(core.getPayManager().validate(activity, new Order(1, MARK, "gems")));
        // The amount bounds are inclusive: 1 and 50000 pass while 0 and 50001 below fail; a null
        // item name is accepted.
        assertTrue(core.getPayManager().validate(activity, new Order(50000, MARK, null)));
        assertTrue(posted.isEmpty());

        // Code 5 marks a bad order; after logout the same order is refused with code 7 instead.
        assertEquals("Activity invalid, ignore recharge call this time", reject(null, 1, MARK, "", 5));
        assertTrue(reject(activity, 1, "", "", 5).contains("empty"));
        assertTrue(reject(activity, 1, LONG, "", 5).endsWith("too long"));
        assertTrue(reject(activity, 1, "ab#c", "", 5).endsWith(": #"));
        assertTrue(reject(activity, 0, MARK, "", 5).startsWith("The amount"));
        assertTrue(reject(activity, 50001, MARK, "", 5).startsWith("The amount"));
        assertTrue(reject(activity, 1, MARK, LONG, 5).startsWith("The item name"));
        core.logout();
        assertTrue(reject(activity, 1, MARK, "", 7).startsWith("Sign in"));
        assertTrue(posted.isEmpty());
    }

    @Test
    public void emptyPayConfigFails() {
        assertTrue(init(false, reply("{\"timing\":{}}")).success());
        assertTrue(reject(activity, 1, MARK, "", 5).startsWith("No pay settings"));
    }
}
