/*
 * Lists comics from a site's listing pages. The spinner picks a page number and next/back step
 * through it. Each selection builds a page URL from the prefix in url1 and calls loadtruyen, which
 * fetches the HTML with Volley and turns each story block into a list row. The category menu swaps
 * url1 and reloads from page 1, so page, url1 and the spinner together decide which page is shown.
 * Tapping a row opens an outside reader URL for that story's first chapter, the search button
 * hands the typed text to the Search activity, and startup also loads a banner ad and runs an
 * update check.
 */
package com.lanvotix.gamestudio.truyentranh2020new;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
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

public class MainActivity extends AppCompatActivity {
    Button btnback, btnnext , btnsearch , btnmenu;
    EditText textsearch;
    Spinner myspiner;
    ArrayList<TiengAnh> anhArrayList;
    ListView listView;
    CustomAdapterListview customAdapterListview;
    /**
     * Zero-based spinner position of the current page, kept between 0 and the spinner's count
     * minus 1 by next/back, so the site page number is page + 1.
     */
    int page = 0;
     /**
      * Prefix of the listing URL that ends just before the page number, so the full URL is url1 +
      * number + ".html". ShowMenu replaces it per category and the spinner listener reads it at
      * each selection, which keeps later page changes inside the chosen category.
      */
     public String url1 = "http://truyenqq.com/top-thang/trang-";
    private AdView mAdView;
    /**
     * Created on the first loadtruyen call and reused for every later one, so cancelAll there can
     * reach the request before it; stopped in onDestroy.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //khai bao
        btnback=findViewById(R.id.back);
        btnnext=findViewById(R.id.next);
        btnsearch=findViewById(R.id.btnsearch);
        textsearch =findViewById(R.id.txtsearch);

        myspiner =findViewById(R.id.spinner);
        listView=findViewById(R.id.listview);
        btnmenu=findViewById(R.id.btn_menu);
        // Backing list for the rows: loadtruyen clears and refills it, and the row click listener
        // indexes it by the tapped position.
        anhArrayList=new ArrayList<>();
        // khoi tao sping
        ArrayList<String>name =new ArrayList<>();
        // Entries "1" to "300", so the spinner offers 300 pages and position p stands for site
        // page p + 1.
        for(int i =1 ; i< 301 ; i++)
        {
            name.add(String.valueOf(i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, name);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        myspiner.setAdapter(adapter);
        // A Spinner reports its initial selection of entry 0 once laid out, so this listener is
        // also what loads the first page at start.
        myspiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // site pages are numbered from 1
                String s =   url1 + String.valueOf(position + 1) + ".html";
                loadtruyen(s);
                // Set after the load so a page picked straight from the spinner keeps next/back in
                // step with it.
                page = position;

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only moves the spinner; the selection change fires onItemSelected, which does
                // the actual load. On the last entry, position 299, the check fails and nothing
                // happens.
                if(page < myspiner.getCount() - 1) {
                    page++;
                    myspiner.setSelection(page);
                }

            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At position 0 nothing happens; otherwise the selection listener loads the
                // previous page, e.g. page 4 (site page 5) becomes 3 and loads trang-4.html.
                if(page > 0) {
                    page--;
                    myspiner.setSelection(page);
                }
            }
        });
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //send data
                Intent intent = new Intent(MainActivity.this,Search.class);
                Bundle bundle = new Bundle();
                // The Search activity receives the typed text under the key "check1"; an empty
                // field sends an empty string.
                bundle.putString("check1", textsearch.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //ads
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        // A default request with no extra options, loaded into the banner view found in the
        // layout.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
        // Any exception from creating the checker or starting the check is shown as a long toast
        // with its text instead of ending onCreate.
        try {
            AppUpdateChecker app = new AppUpdateChecker(this);
            app.checkForUpdate(true);
        }
       catch (Exception e)
        {
            Toast.makeText(this,e.toString(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Fetches one listing page and rebuilds the list from its "div.story-item" blocks. All calls
     * share one request queue, and each call cancels the page still loading before it. Volley
     * delivers the response on the main thread, so the views can be updated directly in onResponse.
     */
    public void loadtruyen( final String s)
    {
        // Lazily built here rather than in onCreate, since loadtruyen is the only place that
        // queues requests.
        if(requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest =  new StringRequest(Request.Method.GET,
                s, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Document document = Jsoup.parse(response);
                if(document != null){
                    // Each matching block becomes one row; a page with no such blocks leaves the
                    // list empty after the clear below.
                    Elements  items = document.select("div.story-item");
                    // Cleared before the loop so a new page replaces the old rows instead of being
                    // appended to them.
                    anhArrayList.clear();
                    for(Element e: items){
                        String img =  "";
                        String url =  "";
                        String txt="";
                        String title="";

                        // The first img, the first anchor for the link and the last anchor for the
                        // title; when a block has a single anchor, link and title come from that
                        // same element.
                        Element myimg = e.getElementsByTag("img").first();
                        Element  link = e.getElementsByTag("a").first();
                        Element  mtitle = e.getElementsByTag("a").last();
                         Element text =e.getElementsByClass("episode-book").first();

                        // Takes the image's alt text, not its src. Each missing piece leaves an
                        // empty string, so every block still adds a row.
                        if(myimg != null)
                            img =  myimg.attr("alt");

                        if(link != null)
                            url =  link.attr("href");
                        // Episode text gets the "Chap mới:" prefix, e.g. "Chương 12" becomes "Chap
                        // mới:Chương 12".
                        if(text != null)
                            txt = "Chap mới:"+ text.text();
                        if(mtitle != null)
                            title = mtitle.text();

                        anhArrayList.add(new TiengAnh(img,title,url,txt));
                    }
                    // A new adapter is bound on each successful response, wrapping the same list
                    // object that was just refilled.
                    customAdapterListview = new CustomAdapterListview(anhArrayList,MainActivity.this);
                    listView.setAdapter(customAdapterListview);
                    // The listener reads anhArrayList at click time, so a tap after a reload uses
                    // the rows of the newer page.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The story's href is passed twice, the second time with
                            // "-chap-1.html" appended, e.g. href "/abc" gives
                            // web=/abc&chuong=/abc-chap-1.html.
                            String urlweb = "http://reader-site.example/truyentranh/reader.php?web=" + anhArrayList.get(position).url + "&chuong=" + anhArrayList.get(position).url +"-chap-1.html";
                            openwebbrowser(urlweb);
                        }
                    });
                }

            }
        }, new Response.ErrorListener() {
            // On a failed request the list keeps the rows from the last successful load, and a
            // toast tells that the page did not load.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this,error.toString(),Toast.LENGTH_LONG).show();
            }
        });
        // Cancel comes before tagging and adding, so only earlier requests tagged with this
        // activity are dropped and the new one survives.
        requestQueue.cancelAll(this);
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);

        // The menu button gets its listener only here, so it has none until the first load is
        // requested; each later call sets an equivalent listener again.
        btnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMenu();
            }
        });
    }
    /**
     * Category menu. Each entry swaps url1 to that category's prefix and loads its page 1
     * directly, then puts page and the spinner back on the first entry. Later spinner or next/back
     * changes then page through the new category.
     */
    private void ShowMenu(){
        PopupMenu popupMenu = new PopupMenu(this,btnmenu);
        popupMenu.getMenuInflater().inflate(R.menu.menu_context, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every category case follows one pattern: set url1 to that category's prefix,
                // then load its page 1 at once.
                switch (item.getItemId()){


                    // Example: the prefix ending in "xuyen-khong-88/trang-" plus "1" and ".html"
                    // gives that category's first listing page.
                    case R.id.xuyenkhong:
                        url1 = "http://truyenqq.com/the-loai/xuyen-khong-88/trang-";
                       String s = url1 + "1" + ".html";
                        loadtruyen(s);
                        break;

                        case  R.id.SLICE:
                        url1 = "http://truyenqq.com/the-loai/slice-of-life-46/trang-";
                        String s2 = url1 + "1" + ".html";
                        loadtruyen(s2);
                        break;

                    case  R.id.SHOUNENAI:
                        url1 = "http://truyenqq.com/the-loai/shounen-ai-86/trang-";
                        String s3 = url1 + "1" + ".html";
                        loadtruyen(s3);
                        break;

                    case  R.id.School:
                        url1 = "http://truyenqq.com/the-loai/school-life-37/trang-";
                        String s4 = url1 + "1" + ".html";
                        loadtruyen(s4);
                        break;
                    case  R.id.huyen:
                        url1 = "http://truyenqq.com/the-loai/huyen-huyen-468/trang-";
                        String s5 = url1 + "1" + ".html";
                        loadtruyen(s5);
                        break;
                    case  R.id.PSYCHOLOGICAL:
                        url1 = "http://truyenqq.com/the-loai/psychological-40/trang-";
                        String s6 = url1 + "1" + ".html";
                        loadtruyen(s6);
                        break;


                        case  R.id.yuri:
                        url1 = "http://truyenqq.com/the-loai/yuri-75/trang-";
                        String s7 = url1 + "1" + ".html";
                        loadtruyen(s7);
                        break;
                    case  R.id.codai:
                        url1 = "http://truyenqq.com/the-loai/co-dai-90/trang-";
                        String s8 = url1 + "1" + ".html";
                        loadtruyen(s8);
                        break;
                    case  R.id.bender:
                        url1 = "http://truyenqq.com/the-loai/gender-bender-45/trang-";
                        String s9 = url1 + "1" + ".html";
                        loadtruyen(s9);
                        break;
                    case  R.id.fantasy:
                        url1 = "http://truyenqq.com/the-loai/fantasy-30/trang-";
                        String s10 = url1 + "1" + ".html";
                        loadtruyen(s10);
                        break;
                    case  R.id.magic:
                        url1 = "http://truyenqq.com/the-loai/magic-58/trang-";
                        String s11 = url1 + "1" + ".html";
                        loadtruyen(s11);
                        break;
                    case  R.id.comedy:
                        url1 = "http://truyenqq.com/the-loai/comedy-28/trang-";
                        String s12 = url1 + "1" + ".html";
                        loadtruyen(s12);
                        break;
                    case  R.id.chuyensinh:
                        url1 = "http://truyenqq.com/the-loai/chuyen-sinh-91/trang-";
                        String s13 = url1 + "1" + ".html";
                        loadtruyen(s13);
                        break;
                    case  R.id.drama:
                        url1 = "http://truyenqq.com/the-loai/drama-29/trang-";
                        String s14 = url1 + "1" + ".html";
                        loadtruyen(s14);
                        break;
                    case  R.id.ecchi:
                        url1 = "http://truyenqq.com/the-loai/ecchi-50/trang-";
                        String s15 = url1 + "1" + ".html";
                        loadtruyen(s15);
                        break;
                        case  R.id.romance:
                        url1 = "http://truyenqq.com/the-loai/romance-36/trang-";
                        String s16= url1 + "1" + ".html";
                        loadtruyen(s16);
                        break;

                    case   R.id.shoujo:
                        url1 = "http://truyenqq.com/the-loai/shoujo-38/trang-";
                        String s17= url1 + "1" + ".html";
                        loadtruyen(s17);
                        break;
                    case   R.id.shounen:
                        url1 = "http://truyenqq.com/the-loai/shounen-31/trang-";
                        String s18= url1 + "1" + ".html";
                        loadtruyen(s18);
                        break;
                    case  R.id.supernatural:
                        url1 = "http://truyenqq.com/the-loai/supernatural-32/trang-";
                        String s19= url1 + "1" + ".html";
                        loadtruyen(s19);
                        break;

                    case  R.id.truyenmau:
                        url1 = "http://truyenqq.com/the-loai/truyen-mau-92/trang-";
                        String s20= url1 + "1" + ".html";
                        loadtruyen(s20);
                        break;
                        case  R.id.mature:
                        url1 = "http://truyenqq.com/the-loai/mature-48/trang-";
                        String s21=url1 + "1" + ".html";
                        loadtruyen(s21);
                        break;

                    case  R.id.meAdult:
                        url1 = "http://truyenqq.com/the-loai/adult-68/trang-";
                        String s22=url1 + "1" + ".html";
                        loadtruyen(s22);
                        break;

                    case  R.id.meAdven:
                        url1 = "http://truyenqq.com/the-loai/adventure-27/trang-";
                        String s23=url1 + "1" + ".html";
                        loadtruyen(s23);
                        break;
                    case  R.id.meAction:
                        url1 = "http://truyenqq.com/the-loai/action-26/trang-";
                        String s24=url1 + "1" + ".html";
                        loadtruyen(s24);
                        break;

                    case  R.id.manhwa:
                        url1 = "http://truyenqq.com/the-loai/manhwa-49/trang-";
                        String s25=url1 + "1" + ".html";
                        loadtruyen(s25);
                        break;

                    case  R.id.manhua:
                        url1 = "http://truyenqq.com/the-loai/manhua-35/trang-";
                        String s26=url1 + "1" + ".html";
                        loadtruyen(s26);
                        break;
                    case  R.id.josei:
                        url1 = "http://truyenqq.com/the-loai/josei-54/trang-";
                        String s27=url1 + "1" + ".html";
                        loadtruyen(s27);
                        break;
                    case  R.id.webtoon:
                        url1 = "http://truyenqq.com/the-loai/webtoon-55/trang-";
                        String s28=url1 + "1" + ".html";
                        loadtruyen(s28);
                        break;
                    case  R.id.mystery:
                        url1 = "http://truyenqq.com/the-loai/mystery-39/trang-";
                        String s29=url1 + "1" + ".html";
                        loadtruyen(s29);
                        break;
                        case  R.id.sport:
                        url1 = "http://truyenqq.com/the-loai/sports-57/trang-";
                        String s30=url1 + "1" + ".html";
                        loadtruyen(s30);
                        break;
                    case  R.id.shoujoai:
                        url1 = "http://truyenqq.com/the-loai/shoujo-ai-98/trang-";
                        String s31=url1 + "1" + ".html";
                        loadtruyen(s31);
                        break;
                        case  R.id.comic:
                        url1 = "http://truyenqq.com/the-loai/comic-60/trang-";
                        String s32=url1 + "1" + ".html";
                        loadtruyen(s32);
                        break;


                        case R.id.scifi:
                        url1 = "http://truyenqq.com/the-loai/sci-fi-43/trang-";
                        String s33=url1 + "1" + ".html";
                        loadtruyen(s33);
                        break;
                    case  R.id.art:
                        url1 = "http://truyenqq.com/the-loai/martial-arts-41/trang-";
                        String s34=url1 + "1" + ".html";
                        loadtruyen(s34);
                        break;
                    case  R.id.harrem:
                        url1 = "http://truyenqq.com/the-loai/harem-47/trang-";
                        String s35=url1 + "1" + ".html";
                        loadtruyen(s35);
                        break;
                    case  R.id.isek:
                        url1 = "http://truyenqq.com/the-loai/isekai-85/trang-";
                        String s36=url1 + "1" + ".html";
                        loadtruyen(s36);
                        break;
                    case  R.id.damy:
                        url1 = "http://truyenqq.com/the-loai/dam-my-93/trang-";
                        String s37=url1 + "1" + ".html";
                        loadtruyen(s37);
                        break;
                    case  R.id.yaoi:
                        url1 = "http://truyenqq.com/the-loai/yaoi-70/trang-";
                        String s38=url1 + "1" + ".html";
                        loadtruyen(s38);
                        break;
                    case  R.id.dou:
                        url1 = "http://truyenqq.com/the-loai/doujinshi-96/trang-";
                        String s39=url1 + "1" + ".html";
                        loadtruyen(s39);
                        break;
                    case  R.id.smut:
                        url1 = "http://truyenqq.com/the-loai/smut-97/trang-";
                        String s40=url1 + "1" + ".html";
                        loadtruyen(s40);
                        break;
                    case  R.id.oneshot:
                        url1 = "http://truyenqq.com/the-loai/one-shot-95/trang-";
                        String s41=url1 + "1" + ".html";
                        loadtruyen(s41);
                        break;
                    case  R.id.stragedy:
                        url1 = "http://truyenqq.com/the-loai/tragedy-52/trang-";
                        String s42=url1 + "1" + ".html";
                        loadtruyen(s42);
                        break;
                    case  R.id.history:
                        url1 = "http://truyenqq.com/the-loai/historical-51/trang-";
                        String s43=url1 + "1" + ".html";
                        loadtruyen(s43);
                        break;
                    case  R.id.hornor:
                        url1 = "http://truyenqq.com/the-loai/horror-44/trang-";
                        String s44=url1 + "1" + ".html";
                        loadtruyen(s44);
                        break;
                    case R.id.anime:
                        url1 = "http://truyenqq.com/the-loai/anime-62/trang-";
                        String s45=url1 + "1" + ".html";
                        loadtruyen(s45);
                        break;
                    case R.id.ngontinh:
                        url1 = "http://truyenqq.com/the-loai/ngon-tinh-87/trang-";
                        String s46=url1 + "1" + ".html";
                        loadtruyen(s46);
                        break;
                    // The one entry that leaves url1 alone and opens a page in a browser instead
                    // of loading a listing.
                    case R.id.mefollow:
                        String url = "http://reader-site.example/truyentranh/favo.php";
                        openwebbrowser(url);
                        break;
                    case R.id.detective:
                        url1 = "http://truyenqq.com/the-loai/detective-100/trang-";
                        String s47=url1 + "1" + ".html";
                        loadtruyen(s47);
                        break;
                }
                // Skipped for mefollow so the current category and page stay as they were. For the
                // others, when the spinner was on another entry, this selection change also runs
                // onItemSelected, which loads page 1 of the new url1 again; the cancel in
                // loadtruyen drops the request queued just above.
                if(item.getItemId() != R.id.mefollow) {
                    page = 0;
                    myspiner.setSelection(0);
                }
                return false;
            }
        });
        popupMenu.show();
    }
    public void openwebbrowser(String url)
    {
        // Opens the URL as a view intent; the story click and the follow menu entry both come
        // through here.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        // The flag lets the browser run in its own task rather than on this activity's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // First aims at the stock browser package; the catch below retries as an unbound intent
        // when that package has no matching activity.
        intent.setPackage("com.android.browser");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // stock browser not installed, let the system pick one
            intent.setPackage(null);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatchers so no further queued requests are processed after
        // the activity is gone; the null check covers a destroy before any load was requested.
        if(requestQueue != null)
            requestQueue.stop();
    }

}
