package replacement;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.onestore.iap.api.PurchaseClient;

import org.junit.rules.ExternalResource;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Starts the replacement server on a free loopback port for one test and points the SDK at it
 * through the "aldatia.server" setting, with the billing stand-ins' purchases cleared; waits for
 * the SDK's background HTTP work.
 */
public class ServerRule extends ExternalResource {

    public ReplacementServer server;

    @Override
    protected void before() throws Throwable {
        server = ReplacementServer.start(0);
        System.setProperty("aldatia.server", server.url());
        BillingClient.reset();
        PurchaseClient.reset();
    }

    @Override
    protected void after() {
        System.clearProperty("aldatia.server");
        server.stop();
    }

    /** Runs the main looper until AsyncTask's pool is idle and the looper has nothing left. */
    public static void waitForHttp() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getTaskCount() == pool.getCompletedTaskCount()
                    && shadowOf(Looper.getMainLooper()).isIdle() && poolThreadsParked();
            quiet = idle ? quiet + 1 : 0;
            if (System.currentTimeMillis() > end) {
                fail("background HTTP work did not finish");
            }
            pause();
        }
    }

    /** Runs the main looper and waits for background work until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            pause();
        }
    }

    /** a worker that has taken a task off the queue but not begun it yet is counted nowhere: it runs */
    private static boolean poolThreadsParked() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("AsyncTask #")
                    && t.getState() != Thread.State.WAITING && t.getState() != Thread.State.TIMED_WAITING) {
                return false;
            }
        }
        return true;
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
