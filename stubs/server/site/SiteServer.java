// Stand-in for the manga site and the app store's listing page, which can't be reached here.
// The app's JVM uses it as its HTTP proxy, so it answers by path whatever the host, computing each
// page from stories.tsv beside this file.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteServer {
    private static final int PAGE_SIZE = 10;
    private static final Pattern LISTING =
            Pattern.compile("/(top-thang|the-loai/([^/]+)|tim-kiem)/trang-(-?\\d+)\\.html");

    /** Each request as the app sent it: path, and "?" with the query when there is one. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String[]> stories = new ArrayList<>();
    private final HttpServer server;
    private volatile String storeVersion;

    public SiteServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/stories.tsv"))) {
            if (!line.startsWith("#")) {
                stories.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The version the store listing shows; null shows none. */
    public void setStoreVersion(String version) {
        storeVersion = version;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String query = uri.getRawQuery();
        requests.add(uri.getRawPath() + (query == null ? "" : "?" + query));
        String page = null;
        Matcher listing = LISTING.matcher(uri.getPath());
        if (uri.getPath().equals("/store/apps/details")) {
            page = storeVersion == null ? "<div>App</div>"
                    : "<div itemprop=\"softwareVersion\"> " + escape(storeVersion) + " </div>";
        } else if (listing.matches()) {
            page = listing(listing.group(1), listing.group(2), parameter(query, "q"),
                    Math.max(1, Integer.parseInt(listing.group(3))));
        }
        byte[] body = (page == null ? "Not found" : "<html><body>" + page + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String listing(String kind, String category, String text, int number) {
        StringBuilder html = new StringBuilder();
        int index = 0;
        for (String[] story : stories) {
            boolean shown = kind.equals("top-thang")
                    || (category != null && Arrays.asList(story[3].split(",")).contains(category))
                    || (kind.equals("tim-kiem") && story[0].toLowerCase(Locale.ROOT)
                            .contains(text.toLowerCase(Locale.ROOT)));
            if (shown && index++ / PAGE_SIZE == number - 1) {
                html.append("<div class=\"story-item\"><a href=\"").append(story[1])
                        .append("\"><img alt=\"").append(escape(story[0])).append("\"></a>")
                        .append("<div class=\"episode-book\">Chương ").append(story[2]).append("</div>")
                        .append("<h3><a href=\"").append(story[1]).append("\">")
                        .append(escape(story[0])).append("</a></h3></div>");
            }
        }
        return html.toString();
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
