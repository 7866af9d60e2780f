/*
 * Exercises the list screens against the local test server while signed in as R0001. Each test
 * builds a screen activity, waits for its adapter to fill, then reads rows by inflating them fresh
 * from the adapter. The checks cover row text and colours on the account-info, downline and inbox
 * screens, paging through a show-more row, search filtering of the menu list, and that a menu
 * image address is requested exactly as written. The server starts and R0001 signs in before every
 * test, and the server stops after each one, so nothing carries between tests.
 */
package com.quasarix.otoreport;

import static com.quasarix.otoreport.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import base.ListScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * Sign-in comes before any activity is built, so each screen's first load already runs with a
     * session.
     */
    @Before
    public void signIn() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("R0001", "1234");
    }

    @After
    public void stop() {
        TestSupport.stopServer();
    }

    /**
     * setup() takes the activity through create, start and resume. The wait then blocks until the
     * adapter holds at least one row, so callers can assert counts without racing the load. A list
     * that stayed empty would never satisfy the wait.
     */
    private static ListView listOf(Class<? extends ListScreenActivity> screen, Intent intent) {
        ListScreenActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Passing null as convertView makes the adapter inflate a fresh row. The reading then does not
     * depend on which rows the ListView happens to have laid out. The id must name a TextView in
     * that row.
     */
    private static String text(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void accountInfoListsTheMembersRows() {
        ListView list = listOf(CekSaldoActivity.class, new Intent());
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Rp 250.000", text(list, 2, R.id.setkanan));
        // Row 6 is checked by its colour rather than its text.
        View status = list.getAdapter().getView(6, null, list);
        assertEquals(list.getContext().getColor(R.color.informational),
                ((TextView) status.findViewById(R.id.setkanan)).getCurrentTextColor());
        assertEquals(list.getContext().getString(R.string.aksesharus), text(list, 7, R.id.setkanan));
    }

    @Test
    public void downlinesComePageByPageThroughShowMore() {
        ListView list = listOf(ListDownlineActivity.class, new Intent());
        ListAdapter adapter = list.getAdapter();
        // Six rows: the first page of downlines plus a trailing row whose idxx text is "showmore"
        // and whose panelsal panel is hidden.
        assertEquals(6, adapter.getCount());
        assertEquals("R0002", text(list, 0, R.id.tvkoderesel));
        assertEquals("showmore", text(list, 5, R.id.idxx));
        assertEquals(View.GONE, adapter.getView(5, null, list).findViewById(R.id.panelsal).getVisibility());

        // Clicking position 5, the show-more row, starts loading the next page.
        list.performItemClick(null, 5, 5);
        // A tap on the first row while the next page loads.
        View first = list.getChildAt(0);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Each event lands 1 px inside the first row's top-left corner, so it hits that row
            // rather than its edge. The test passes only if the page load still completes despite
            // the tap.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, first.getLeft() + 1, first.getTop() + 1, 0));
        }
        waitFor(() -> adapter.getCount() == 7);
        // Once loaded, the count has gone from 6 to 7 and index 6 holds the next downline, R0105.
        assertEquals("R0105", text(list, 6, R.id.tvkoderesel));
    }

    @Test
    public void inboxListsTheMessagesWithTheirStatus() {
        ListView list = listOf(HistoryInboxActivity.class, new Intent());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Deposit diterima", text(list, 0, R.id.judul));
        // Row 1's status is the progress string wrapped in parentheses.
        assertEquals("(" + list.getContext().getString(R.string.statustiketprogress) + ")", text(list, 1, R.id.status));
        TextView unread = list.getAdapter().getView(2, null, list).findViewById(R.id.status);
        assertEquals(list.getContext().getColor(R.color.danger), unread.getCurrentTextColor());
    }

    @Test
    public void menuSearchNarrowsAndClearingRestores() {
        // create() alone leaves the activity unstarted, so the search text below is typed while
        // the menu is still loading. The filter must still apply once the rows arrive.
        SubKategoriActivity activity = Robolectric.buildActivity(SubKategoriActivity.class,
                new Intent().putExtra("grupkategori", "Tagihan")).create().get();
        // Typed before the menu arrives.
        EditText search = activity.findViewById(R.id.etSearch);
        search.setText("iuran");
        ListView list = activity.findViewById(R.id.list);
        // Only one of the three Tagihan rows matches "iuran". Items are HashMaps keyed by field
        // name, read here through "nama".
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("BPJS Kesehatan", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("nama"));
        search.setText("");
        // Idling the main looper runs the work queued by clearing the text, after which all three
        // rows are back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.imgnew).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void menuImagesGivenAsWebAddressesAreFetchedAsWritten() throws Exception {
        // The menu must be loaded first so that item 0 exists to overwrite.
        ListView list = listOf(SubKategoriActivity.class, new Intent().putExtra("grupkategori", "Tagihan"));
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free loopback port. The handler records each request URI
        // and answers 404 with no body (length -1), since only the requested path matters.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        images.start();
        // The item's gambar field is overwritten in place, so the next getView sees an absolute
        // address on the local server.
        try {
            ((HashMap<String, Object>) list.getAdapter().getItem(0)).put("gambar",
                    "http://127.0.0.1:" + images.getAddress().getPort() + "/Icons/Pulsa.PNG?v=A");
            // Inflating row 0 starts the image fetch; the wait ends at the first recorded request.
            list.getAdapter().getView(0, null, list);
            waitFor(() -> !asked.isEmpty());
            // The path's letter case and the ?v=A query must reach the server unchanged.
            assertEquals("/Icons/Pulsa.PNG?v=A", asked.get(0));
        } finally {
            // Stopping inside finally frees the port even when the assertion fails.
            images.stop(0);
        }
    }
}
