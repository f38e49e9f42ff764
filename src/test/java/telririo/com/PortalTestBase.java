package telririo.com;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.android.volley.RequestQueue;
import com.example.topnewgrid.db.DBUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import portal.PortalServer;
import telririo.com.app.AppApplication;
import telririo.com.entity.ContentEntity;
import telririo.com.utils.threedes.ACache;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs each test with the portal stand-in in-process on a loopback port, reached by the app's
 * HttpURLConnection (Volley, image loader) as an HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {

    protected PortalServer portal;
    private HttpServer faulty;

    @Before
    public void startPortal() {
        portal = PortalServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.port()));
    }

    /**
     * Robolectric gives each test a new application in new folders, but keeps the classes: the
     * app's process-wide caches are let go here so that the next application builds its own.
     */
    @After
    public void stopPortal() throws Exception {
        AppApplication.getMyApplication().getRequestQueue().stop();
        portal.stop();
        if (faulty != null) {
            faulty.stop(0);
        }
        for (Class<?> single : new Class<?>[]{ACache.class, DBUtil.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ImageLoader.getInstance().destroy();
        AppApplication.loadHead = false;
    }

    /** Puts a faulty server in the portal's place: it answers every request with this body. */
    protected void portalAnswers(String body) throws IOException {
        portal.stop();
        faulty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        faulty.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        faulty.start();
        System.setProperty("http.proxyPort", String.valueOf(faulty.getAddress().getPort()));
    }

    /** Counts the app's requests to the named service (any, for "") whose answer or error was delivered. */
    protected static int[] finished(String service) {
        int[] count = new int[1];
        AppApplication.getMyApplication().getRequestQueue().addRequestEventListener((request, event) ->
                count[0] += event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains(service) ? 1 : 0);
        return count;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The titles of the news rows that the list shows. */
    protected static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ContentEntity) {
                titles.add(((ContentEntity) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /** Taps the row that shows that title. */
    protected static void tap(ListView list, String title) {
        int position = rows(list).indexOf(title) + list.getHeaderViewsCount();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** What the pull gesture ends in: the app's refresh listener, as the library calls it. */
    @SuppressWarnings("unchecked")
    protected static void pull(PullToRefreshListView ptrl, boolean down) throws Exception {
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(ptrl);
        if (down) {
            listener.onPullDownToRefresh(ptrl);
        } else {
            listener.onPullUpToRefresh(ptrl);
        }
    }

    /**
     * Drags the list down at its top (refresh) or up at its end (more), as a finger would; the row
     * selected for "up" is the last entry, followed only by the list's hidden loading footer.
     */
    protected static void drag(PullToRefreshListView list, boolean down) {
        ListView lv = list.getRefreshableView();
        lv.setSelection(down ? 0 : lv.getCount() - 2);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        float x = list.getWidth() / 2f;
        float y = down ? list.getHeight() / 4f : list.getHeight() * 3 / 4f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 60; i++) {
            y += down ? 10 : -10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 61, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue("the drag starts a refresh", list.isRefreshing());
    }

    /** The texts of every TextView under root that is shown, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
