/*
 * Shows paged search results from a comic site. The query text and a page spinner build a search
 * URL, Volley fetches the HTML, and Jsoup turns each story block into a TiengAnh row for a
 * ListView. The back and next buttons only move the spinner, and its selection listener does the
 * fetching through loadtruyens. title and page are shared between these listeners. Each new
 * request cancels the pending one, so only the latest page fills the list. Tapping a row opens a
 * reader URL in a browser.
 */
package com.lanvotix.gamestudio.truyentranh2020new;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Search extends AppCompatActivity {

    /**
     * Query used by every page fetch. It is set from the launching intent, then replaced on each
     * search button press. The spinner reuses it, so changing pages keeps the last searched text
     * even if the edit box was changed since.
     */
    public String title = "";
    Button btnback,btnnext, btnsearch;
    EditText textsearch;
    ListView listView;
    /**
     * Zero-based spinner position, kept in step with the spinner so back and next move within 0 to
     * 199.
     */
    int page = 0;
    Spinner myspiner;
    ArrayList<TiengAnh> anhArrayList;
    CustomAdapterListview customAdapterListview;
    private AdView mAdView;
    Button btn_menu;
    /**
     * Base of every search URL; a page number, ".html?q=" and the encoded query are appended to
     * it.
     */
    String url1 ="http://truyenqq.com/tim-kiem/trang-";
    /**
     * Created lazily on the first fetch and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        btnback = findViewById(R.id.back);
        btnnext = findViewById(R.id.next);
        btnsearch = findViewById(R.id.btnsearch);
        textsearch= findViewById(R.id.txtsearch);
        myspiner = findViewById(R.id.spinner);

        btn_menu= findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // The launching intent must carry extras; its "check1" string seeds both title and the
        // edit box.
        Bundle extras= getIntent().getExtras();
        title= extras.getString("check1");
        textsearch.setText(title);
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title = textsearch.getText().toString();
                // Search fetches page number 0 directly, then puts page and the spinner back on
                // the first entry.
                String urls = url1 + String.valueOf(0) +".html?q=" +Uri.encode(title);
                loadtruyens(urls);
                page = 0;
                // If the spinner was on another entry, this selection change fires onItemSelected
                // and fetches page 1 as well. cancelAll in loadtruyens then drops the page-0
                // request if it has not finished.
                myspiner.setSelection(0);
            }
        });
        // Spinner entries run from "1" to "200", and position p loads page p+1. For example,
        // position 4 builds ".../trang-5.html?q=...".
        ArrayList<String> duong = new ArrayList<String>();
        for (int i=1; i<201; i++){
            duong.add(String.valueOf(i));
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, duong);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        myspiner.setAdapter(dataAdapter);
        myspiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String urls = url1 + String.valueOf(position+1)+".html?q=" +Uri.encode(title);
                loadtruyens(urls);
                page= position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                       // Stops page at the last entry so setSelection always gets a valid
                       // position. This only loads when the selection actually changes.
                       // onItemSelected does the fetch, and it also fires once on startup at
                       // position 0, loading page 1 for the initial title.
                       if(page < myspiner.getCount() - 1){
                           page++;
                           myspiner.setSelection(page);
                       }

            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(page > 0){
                    page--;
                    myspiner.setSelection(page);
                }

            }
        });
        listView = findViewById(R.id.listview);
        // Starts empty. Only loadtruyens responses clear and fill it, and the item click handler
        // reads from it by position.
        anhArrayList = new ArrayList<TiengAnh>();

        /// banner
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Fetches one results page and rebuilds the list from it. The request is tagged with this
     * activity, so cancelAll first drops any earlier request still pending, and a stale page
     * cannot overwrite a newer one.
     */
    private void loadtruyens(String url) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.cancelAll(this);
        requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Document doc = Jsoup.parse(response);
                if (doc != null) {
                    Elements elements = doc.select("div.story-item");
                    // Cleared before the refill, so a page with no story-item blocks leaves the
                    // list empty rather than showing the previous page.
                    anhArrayList.clear();
                    for (Element row : elements) {
                        // Each field defaults to empty, so a block missing its image, link or
                        // episode still produces a row.
                        String tenkhoahoc="", tenchuong="", urls="", chuong="";
                        Element image = row.getElementsByTag("img").first();
                        Element link = row.getElementsByTag("a").first();
                        Element episode = row.getElementsByClass("episode-book").first();
                        // The last anchor's text is the visible title, while the first anchor's
                        // href is the link. In a block with one anchor they are the same element.
                        Element titleLink = row.getElementsByTag("a").last();
                        if (image != null) {
                            tenkhoahoc = image.attr("alt");
                        }
                        if (link != null) {
                            urls =link.attr("href");
                        }
                        if (episode != null) {
                            chuong ="Chap mới:"+episode.text();
                        }
                        if (titleLink != null) {
                            tenchuong = titleLink.text();
                        }

                        anhArrayList.add(new TiengAnh(tenkhoahoc, tenchuong, urls, chuong));
                    }
                    // A new adapter is set on every response, so the list view always shows the
                    // current contents of anhArrayList.
                    customAdapterListview = new CustomAdapterListview(anhArrayList, Search.this);
                    listView.setAdapter(customAdapterListview);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String url = "http://reader.example/truyentranh/reader.php?web="+anhArrayList.get(position).url +"&chuong="+anhArrayList.get(position).url+"-chap-1.html";
                            openwebbrowser(url);

                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            // On a failure the list keeps its previous results, and a toast tells that the page
            // did not load.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Search.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }).setTag(this));
    }

     public void  openwebbrowser (String urls){
         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         // Tries the stock browser package first. If it is not installed, clearing the package
         // lets the system pick any app that handles the VIEW intent.
         intent.setPackage("com.android.browser");
         try {
             startActivity(intent);
         } catch (ActivityNotFoundException ex) {
             intent.setPackage(null);
             startActivity(intent);
         }
     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no more requests are processed once the activity is
        // gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
