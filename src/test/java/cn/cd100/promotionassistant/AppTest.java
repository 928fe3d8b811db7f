package cn.cd100.promotionassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cd100.promotionassistant.tools.helps.SharedPrefHelp;

import com.sun.net.httpserver.HttpServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the backend stand-in, started once on a free port before URLs is loaded,
 * and a wait that runs the main looper while OkHttp answers on its own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer server;
    private static int port;

    static {
        try {
            server = new BackendServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        port = server.port();
        System.setProperty("promotionassistant.host", "http://127.0.0.1:" + port + "/promotionAssistant");
        System.setProperty("promotionassistant.mystore", "http://127.0.0.1:" + port + "/mystore");
    }

    /** Runs the main looper (moving its clock on) until the condition holds, for at most 20 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts the target; other intents (permission requests) are passed over. */
    protected static Intent waitForStart(Activity activity, Class<?> target) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null
                    && started[0].getComponent().getClassName().equals(target.getName());
        });
        return started[0];
    }

    /** Binds row `position` of the list in `root` into a fresh view, as the list itself would. */
    @SuppressWarnings("unchecked")
    protected static View row(View root, int position) {
        RecyclerView list = root.findViewById(R.id.xRecyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static int rows(View root) {
        return ((RecyclerView) root.findViewById(R.id.xRecyclerView)).getAdapter().getItemCount();
    }

    /** Starts an activity as the signed-in user, as Login would leave it. */
    protected static <T extends Activity> T signedIn(String userId, Class<T> type) {
        SharedPrefHelp.saveUserId(RuntimeEnvironment.getApplication(), userId);
        SharedPrefHelp.saveUserNo(RuntimeEnvironment.getApplication(), "1380000000" + userId.substring(1));
        return Robolectric.setupActivity(type);
    }

    /** What a finished pull-down does: the spinner shows and the layout's listener is told. */
    protected static void pullDown(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Replaces the backend for one test: down (status 0, answering nothing) or answering every request with this status and body. */
    protected static void withBackend(int status, String body, Runnable test) throws IOException {
        server.stop();
        HttpServer broken = null;
        if (status != 0) {
            broken = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            broken.createContext("/", exchange -> {
                byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
                exchange.getResponseBody().write(out);
                exchange.close();
            });
            broken.start();
        }
        try {
            test.run();
        } finally {
            if (broken != null) {
                broken.stop(0);
            }
            server = new BackendServer(port);
        }
    }
}
