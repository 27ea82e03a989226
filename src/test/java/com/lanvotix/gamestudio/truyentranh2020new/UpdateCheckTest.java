package com.lanvotix.gamestudio.truyentranh2020new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateCheckTest extends SiteTest {
    static final String LISTING = "/store/apps/details?id=com.lanvotix.gamestudio.truyentranh2020new";

    @Test
    public void newerStoreVersionOffersTheUpdate() throws Exception {
        server.setStoreVersion("1.10");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's startActivity be recorded before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.lanvotix.gamestudio.truyentranh2020new", market.getDataString());
    }

    @Test
    public void sameStoreVersionOffersNothing() throws Exception {
        server.setStoreVersion("1.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> server.requests.contains(LISTING));
        // The dialog is built only after the response is parsed, so waiting for the request alone
        // is not enough. settle lets that parsing finish before the test checks that no dialog
        // exists.
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
