/*
 * Follows one search from MainActivity into the Search activity and then through Search's own
 * searches, paging and closing. With an empty field the started intent carries an empty check1
 * extra. With text filled in, the started intent targets Search, which requests tim-kiem pages
 * with the text in the q parameter.
 */
package com.lanvotix.gamestudio.truyentranh2020new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends SiteTest {

    @Test
    public void searchFromTheMainScreenListsAndPagesResults() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.btnsearch.performClick();
        assertEquals("", shadowOf(main).getNextStartedActivity().getStringExtra("check1"));
        main.textsearch.setText("Kiếm");
        main.btnsearch.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Search.class.getName(), intent.getComponent().getClassName());

        Search search = Robolectric.buildActivity(Search.class, intent).setup().get();
        assertEquals("Kiếm", search.textsearch.getText().toString());
        // The server matches names case-insensitively, and three of its stories contain this text.
        assertEquals(3, waitForRows(search.listView, "Kiếm Thần Vô Song").size());
        assertTrue(rows(search.listView).contains("Thiên Hạ Đệ Nhất Kiếm"));
        // The UTF-8 bytes of "Kiếm" are percent-encoded in q.
        assertTrue(server.requests.contains("/tim-kiem/trang-1.html?q=Ki%E1%BA%BFm"));

        // Position 2 is the third result, and its reader URL is built from that story's path and
        // its first chapter page.
        search.listView.performItemClick(null, 2, 2);
        Intent reader = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reader.getAction());
        assertEquals("http://reader.example/truyentranh/reader.php?web=/truyen-kiem-si-bat-bai"
                + "&chuong=/truyen-kiem-si-bat-bai-chap-1.html", reader.getDataString());

        search.textsearch.setText("ng");
        search.btnsearch.performClick();
        waitFor(() -> rows(search.listView).size() == 10);
        // A new search inside Search requests trang-0, which the server serves as page 1 through
        // Math.max(1, ...), so a full ten rows appear.
        assertTrue(server.requests.contains("/tim-kiem/trang-0.html?q=ng"));
        // The queue count taken here must match after next and back, showing that paging adds no
        // Volley queue.
        long queues = queues();
        search.btnnext.performClick();
        assertEquals(3, waitForRows(search.listView, "Vua Bóng Rổ").size());
        assertTrue(server.requests.contains("/tim-kiem/trang-2.html?q=ng"));
        search.btnback.performClick();
        waitFor(() -> server.requests.contains("/tim-kiem/trang-1.html?q=ng"));
        assertEquals(10, waitForRows(search.listView, "Kiếm Thần Vô Song").size());
        assertEquals(queues, queues());
        // At index 199, next sends no request for trang-201 and leaves the spinner at 199.
        search.myspiner.setSelection(199);
        waitForRows(search.listView, null);
        search.btnnext.performClick();
        settle();
        assertEquals(199, search.myspiner.getSelectedItemPosition());
        assertFalse(server.requests.contains("/tim-kiem/trang-201.html?q=ng"));
        // A fresh search followed by next puts the spinner at index 1.
        search.btnsearch.performClick();
        search.btnnext.performClick();
        settle();
        assertEquals(1, search.myspiner.getSelectedItemPosition());

        search.btn_menu.performClick();
        assertTrue(search.isFinishing());
    }
}
