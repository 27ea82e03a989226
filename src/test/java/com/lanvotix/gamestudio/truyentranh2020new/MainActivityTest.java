package com.lanvotix.gamestudio.truyentranh2020new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends SiteTest {

    @Test
    public void startListsTheTopListingsFirstPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView listView = activity.findViewById(R.id.listview);
        List<String> rows = waitForRows(listView, 10);
        assertTrue(server.requests.contains("/top-thang/trang-1.html"));
        assertEquals("Kiếm Thần Vô Song", rows.get(0));
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("Thiên Hạ Đệ Nhất Kiếm", ((TextView) row.findViewById(R.id.txttenkhhoahoc)).getText().toString());
        assertEquals("Thiên Hạ Đệ Nhất Kiếm", ((TextView) row.findViewById(R.id.txtmuc)).getText().toString());
        assertEquals("Chap mới:Chương 88", ((TextView) row.findViewById(R.id.txtchuong)).getText().toString());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }
}
