/*
 * Plain holder for one search result row: image alt text, link target, visible title and
 * latest-chapter label, all public strings.
 */
package com.lanvotix.gamestudio.truyentranh2020new;

public class TiengAnh {

    public String tenkhhoahoc, url, muc, chuong ;

    public TiengAnh(String tenkhhoahoc, String muc, String url, String chuong) {
        this.tenkhhoahoc = tenkhhoahoc;
        this.muc = muc;
        this.url =url;
        this.chuong = chuong;
    }
}
