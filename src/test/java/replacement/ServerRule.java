package replacement;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.onestore.iap.api.PurchaseClient;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the replacement server on a free loopback port for one test and points the SDK at it
 * through the "aldatia.server" setting, with URLConnection.getContent() answering as on Android
 * and the billing stand-ins' purchases cleared; waits for the SDK's background HTTP work.
 */
public class ServerRule extends ExternalResource {

    public ReplacementServer server;

    @Override
    protected void before() throws Throwable {
        server = ReplacementServer.start(0);
        System.setProperty("aldatia.server", server.url());
        contentAsStream();
        BillingClient.reset();
        PurchaseClient.reset();
    }

    @Override
    protected void after() {
        System.clearProperty("aldatia.server");
        server.stop();
    }

    /**
     * Runs the main looper until every request set off has been answered and handed on. The SDK's
     * HTTP work runs on AsyncTask's pool, whose workers here leave as soon as they are idle: a
     * worker lives from the task it is given until its answer is posted, so a pool with no worker
     * left has nothing under way, and a looper then idle has handed every answer on.
     */
    public static void waitForHttp() {
        ThreadPoolExecutor pool = pool();
        waitFor(() -> pool.getPoolSize() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Waits, without running the main looper, until every request set off has been answered: the
     * answers are posted to the looper and not yet handed on.
     */
    public static void waitForAnswersPosted() {
        ThreadPoolExecutor pool = pool();
        long end = System.currentTimeMillis() + 20000;
        while (pool.getPoolSize() > 0) {
            if (System.currentTimeMillis() > end) {
                fail("requests not answered in time");
            }
            pause();
        }
    }

    /** AsyncTask's pool, its workers leaving as soon as they are idle */
    private static ThreadPoolExecutor pool() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        pool.setKeepAliveTime(1, TimeUnit.MILLISECONDS);
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * Plays Android's part in URLConnection.getContent(), which there answers the response stream
     * (the floating toolbar reads its icons so); the plain JVM's answers an image producer. The
     * factory can be set once per JVM: a second call finds it set and leaves it.
     */
    public static void contentAsStream() {
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test or sandbox in this JVM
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

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
