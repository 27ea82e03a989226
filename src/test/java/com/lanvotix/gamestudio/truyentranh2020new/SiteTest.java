package com.lanvotix.gamestudio.truyentranh2020new;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.CacheDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import site.SiteServer;

/**
 * Runs each test against the stand-in site, which this JVM reaches as its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {
    SiteServer server;

    @Before
    public void startServer() throws Exception {
        server = new SiteServer(Integer.getInteger("http.proxyPort"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets Volley's threads and the main looper run until done holds, for five seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            step();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets a request that needs no answer from the list finish. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Running Volley request queues, each of which has one cache dispatcher thread. */
    static long queues() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof CacheDispatcher).count();
    }

    /** The story names the list shows, or null before the first answer. */
    static List<String> rows(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TiengAnh) adapter.getItem(i)).tenkhhoahoc);
        }
        return names;
    }

    /** Waits for the list to show a page whose first row is first, or an empty page for null. */
    static List<String> waitForRows(ListView listView, String first) throws InterruptedException {
        waitFor(() -> {
            List<String> rows = rows(listView);
            return rows != null && (first == null ? rows.isEmpty() : !rows.isEmpty() && rows.get(0).equals(first));
        });
        return rows(listView);
    }
}
