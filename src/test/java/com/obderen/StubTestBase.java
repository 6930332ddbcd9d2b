package com.obderen;

import android.os.Looper;

import com.obderen.api.ApiManager;
import com.obderen.bean.Bill;
import com.obderen.stub.StubServer;
import com.obderen.utils.NoDoubleClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against one stub server on the loopback, with the app's
 * singletons made anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTestBase {

    protected static StubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        if (stub == null) {
            stub = StubServer.start(0);
        }
        System.setProperty(ApiManager.SERVER_PROPERTY, stub.url());
        if (System.getProperty("obderen.push") == null) {
            System.setProperty("obderen.push", com.obderen.stub.TakeOutEndpoints.of(stub).push().url());
        }
    }

    @Before
    public void resetSingletons() throws Exception {
        clear(Credential.class, "sharedInstance");
        Bill.destroydInstance();
        Bill.sharedInstance().getBusinessInfoMap().clear();
        // screens that an earlier test's late replies started are not this test's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // the double-click guard keeps its last click across tests, whose clocks start anew
        clear(NoDoubleClickUtils.class, "lastClick", -10000L);
    }

    /** Replies still on their way belong to this test: they land here, not in the next test. */
    @After
    public void drainReplies() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private static void clear(Class<?> type, String field) throws Exception {
        clear(type, field, null);
    }

    private static void clear(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper (its clock too) until the condition holds, at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
