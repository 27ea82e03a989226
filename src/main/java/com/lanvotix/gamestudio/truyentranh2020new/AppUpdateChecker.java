package com.lanvotix.gamestudio.truyentranh2020new;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Reads this app's newest version from its store listing page and, when it is newer than the
 * installed versionName, offers the update in a dialog. A failed request changes nothing.
 */
public class AppUpdateChecker {
    Activity activity;

    public AppUpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void checkForUpdate(final boolean showDialog) throws PackageManager.NameNotFoundException {
        final String packageName = activity.getPackageName();
        // getPackageInfo is called before any request is queued, so a NameNotFoundException
        // reaches the caller and sends nothing.
        final String installed = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        String url = "http://play.google.com/store/apps/details?id=" + packageName;
        Volley.newRequestQueue(activity).add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // selectFirst gives null when the page has no such element, for example a listing
                // with no version, and then no dialog is built.
                Element version = Jsoup.parse(response).selectFirst("[itemprop=softwareVersion]");
                if (version != null && showDialog && isNewer(version.text(), installed)) {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.update_title)
                            .setMessage(version.text())
                            .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + packageName)));
                                }
                            })
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Compares dotted versions part by part as numbers; a part with no digits counts as 0.
     */
    static boolean isNewer(String latest, String current) {
        // Parts are compared as numbers, not as strings: "1.10" against "1.9" gives 1 and 1, then
        // 10 and 9, so the result is true.
        String[] a = latest.trim().split("\\."), b = current.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A part that one side lacks counts as 0, so "1" and "1.0" are equal and the result is
            // false.
            long x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long number(String part) {
        // Every non-digit is dropped, so "2b" reads as 2 and "beta" as 0. If the remaining digits
        // exceed the long range, Long.parseLong throws NumberFormatException.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
