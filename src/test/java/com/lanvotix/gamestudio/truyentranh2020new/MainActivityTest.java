/*
 * Uses Robolectric to drive MainActivity against SiteServer. The tests check the first listing
 * page, paging with btnnext, btnback and the myspiner spinner, the category and favourites menu
 * entries, row clicks that open the reader page in a browser, and a failed page load. start()
 * waits until the first page shows FIRST and the server has counted two requests: the first
 * listing page and the store listing. Each test's request counts therefore begin at 2.
 */
package com.lanvotix.gamestudio.truyentranh2020new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;

public class MainActivityTest extends SiteTest {
    /**
     * This is the listing prefix; pages are formed by appending a number and .html, as the
     * requested trang-1.html and trang-2.html paths show. The favourites test expects url1 to
     * still equal it.
     */
    static final String TOP = "http://truyenqq.com/top-thang/trang-";
    static final String FIRST = "Cô Gái Mùa Hạ";
    static final String READER = "http://reader-site.example/truyentranh/reader.php"
            + "?web=/truyen-kiem-than-vo-song&chuong=/truyen-kiem-than-vo-song-chap-1.html";

    /** Starts MainActivity and waits for its first page and its update check. */
    MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(activity.listView, FIRST);
        // Waiting for the second request as well keeps the store listing request from landing in a
        // later count.
        waitFor(() -> server.requests.size() == 2);
        return activity;
    }

    /** Chooses an entry of the menu button's popup menu. */
    static void choose(MainActivity activity, int id) {
        // The click opens the popup, and Robolectric records it as the latest one. Its listener is
        // then called directly with the chosen item.
        activity.btnmenu.performClick();
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(popupMenu.getMenu().findItem(id));
    }

    @Test
    public void startListsTheTopListingsFirstPage() throws Exception {
        MainActivity activity = start();
        assertTrue(server.requests.contains("/top-thang/trang-1.html"));
        // The server sends ten stories a page. Row 1 is built through getView with no recycled
        // view, so the check covers exactly the texts the adapter binds.
        assertEquals(10, rows(activity.listView).size());
        View row = activity.listView.getAdapter().getView(1, null, activity.listView);
        assertEquals("Kiếm Thần Vô Song", ((TextView) row.findViewById(R.id.txttenkhhoahoc)).getText().toString());
        assertEquals("Kiếm Thần Vô Song", ((TextView) row.findViewById(R.id.txtmuc)).getText().toString());
        // The server sends the episode as "Chương 120", so the test expects the row to show it
        // after the "Chap mới:" prefix.
        assertEquals("Chap mới:Chương 120", ((TextView) row.findViewById(R.id.txtchuong)).getText().toString());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void nextAndBackPageThroughTheListing() throws Exception {
        MainActivity activity = start();
        // Counting Volley queues before paging lets the last check show that next and back add no
        // request queue.
        long queues = queues();
        activity.btnnext.performClick();
        assertEquals(10, waitForRows(activity.listView, "Sát Thủ Về Hưu").size());
        assertTrue(server.requests.contains("/top-thang/trang-2.html"));
        activity.btnback.performClick();
        waitForRows(activity.listView, FIRST);
        // The four requests are page 1, the store listing, page 2 and page 1 again, so going back
        // fetches the page anew.
        assertEquals(4, server.requests.size());
        // Spinner index 0 stands for page 1.
        assertEquals(0, activity.myspiner.getSelectedItemPosition());
        assertEquals(queues, queues());
    }

    @Test
    public void pagingStopsAtBothEndsAndAPagePastTheLastIsEmpty() throws Exception {
        MainActivity activity = start();
        // On the first page, back sends no request and page stays 0.
        activity.btnback.performClick();
        settle();
        assertEquals(2, server.requests.size());
        assertEquals(0, activity.page);

        // Selecting index 299 loads trang-300, which the server answers with no stories, and
        // passing null to waitForRows waits for that empty list.
        activity.myspiner.setSelection(299);
        waitForRows(activity.listView, null);
        assertTrue(server.requests.contains("/top-thang/trang-300.html"));
        // At index 299, next sends no request and page stays 299, so paging stops there.
        activity.btnnext.performClick();
        settle();
        assertEquals(3, server.requests.size());
        assertEquals(299, activity.page);
    }

    @Test
    public void categoryPagesStayInTheCategory() throws Exception {
        MainActivity activity = start();
        // Moving to page 6 first shows that choosing a category starts again at that category's
        // trang-1.
        activity.myspiner.setSelection(5);
        waitForRows(activity.listView, null);
        choose(activity, R.id.meAction);
        List<String> rows = waitForRows(activity.listView, "Kiếm Thần Vô Song");
        assertTrue(server.requests.contains("/the-loai/action-26/trang-1.html"));
        assertEquals(10, rows.size());
        // A story outside the action category must not appear, and the category's second page
        // holds only two rows.
        assertFalse(rows.contains("Nụ Cười Của Em"));
        activity.btnnext.performClick();
        assertEquals(2, waitForRows(activity.listView, "Ma Vương Trở Lại").size());
        assertTrue(server.requests.contains("/the-loai/action-26/trang-2.html"));
    }

    @Test
    public void favouritesOpenInABrowserAndKeepTheList() throws Exception {
        MainActivity activity = start();
        choose(activity, R.id.mefollow);
        // Favourites open a fixed page in a browser, while the request count, url1 and the ten
        // rows stay as they were.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://reader-site.example/truyentranh/favo.php", intent.getDataString());
        settle();
        assertEquals(2, server.requests.size());
        assertEquals(TOP, activity.url1);
        assertEquals(10, rows(activity.listView).size());
    }

    @Test
    public void rowOpensTheReaderInTheStockBrowser() throws Exception {
        MainActivity activity = start();
        activity.listView.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The reader URL carries the story's path in web and its first chapter page in chuong.
        assertEquals(READER, intent.getDataString());
        assertEquals("com.android.browser", intent.getPackage());
    }

    @Test
    public void rowOpensAnyBrowserWithoutTheStockOne() throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, filter);
        // With checkActivities(true), Robolectric's startActivity fails for an intent no
        // registered activity resolves. The test therefore expects a view intent with no package,
        // which the added browser can handle.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = start();
        activity.listView.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(READER, intent.getDataString());
        assertNull(intent.getPackage());
    }

    @Test
    public void failedRequestKeepsTheRows() throws Exception {
        MainActivity activity = start();
        // The server answers 404 for this path, and the rows from page 1 must remain.
        activity.url1 = "http://truyenqq.com/khong-co/trang-";
        activity.btnnext.performClick();
        waitFor(() -> server.requests.contains("/khong-co/trang-2.html"));
        settle();
        assertEquals(FIRST, rows(activity.listView).get(0));
        assertEquals(10, rows(activity.listView).size());
    }
}
