package com.lanvotix.gamestudio.truyentranh2020new;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start, not a test: launches MainActivity against the stand-in site and prints the rows that
 * its list shows. Run by the README's start command only.
 */
public class Launcher extends SiteTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView listView = activity.findViewById(R.id.listview);
        waitFor(() -> rows(listView) != null);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            TiengAnh row = (TiengAnh) listView.getAdapter().getItem(i);
            System.out.println(row.tenkhhoahoc + " | " + row.muc + " | " + row.chuong);
        }
    }
}
