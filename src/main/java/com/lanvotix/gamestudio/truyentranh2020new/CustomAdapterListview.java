/*
 * Binds a list of TiengAnh items to a ListView. The count and each item come straight from that
 * list, and each item's id is its position. getView fills the dong_truyen layout's three TextViews
 * from the item's tenkhhoahoc, muc and chuong fields.
 */
package com.lanvotix.gamestudio.truyentranh2020new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row a story: its name, its title link's text and its latest chapter.
 */
public class CustomAdapterListview extends BaseAdapter {
    ArrayList<TiengAnh> anhArrayList;
    Context context;

    public CustomAdapterListview(ArrayList<TiengAnh> anhArrayList, Context context) {
        // The adapter keeps a reference to the caller's list rather than a copy.
        this.anhArrayList = anhArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return anhArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return anhArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and dong_truyen is inflated only when none is passed. All
        // three texts are set on every call, so a reused row keeps no text from its earlier story.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dong_truyen, parent, false);
        }
        TiengAnh tiengAnh = anhArrayList.get(position);
        ((TextView) convertView.findViewById(R.id.txttenkhhoahoc)).setText(tiengAnh.tenkhhoahoc);
        ((TextView) convertView.findViewById(R.id.txtmuc)).setText(tiengAnh.muc);
        ((TextView) convertView.findViewById(R.id.txtchuong)).setText(tiengAnh.chuong);
        return convertView;
    }
}
