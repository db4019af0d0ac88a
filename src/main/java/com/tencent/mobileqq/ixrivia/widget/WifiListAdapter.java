/*
 * Feeds the Wi-Fi list. setData joins two lists of AccessPoint into one, and getView fills a
 * recycled or new row from each entry.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wifisdk.detect.AccessPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the Wi-Fi list: each network's SSID, signal bars, a lock for a secure one and a mark
 * for a saved one, in the order given.
 */
public class WifiListAdapter extends BaseAdapter {

    private final Context context;
    private final List<AccessPoint> items = new ArrayList<AccessPoint>();

    public WifiListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Raw lists whose elements must be AccessPoint. The first list's entries come before the
     * second's: lists of 2 and 3 networks give rows 0-1, then rows 2-4.
     */
    public void setData(List first, List second) {
        items.clear();
        items.addAll(first);
        items.addAll(second);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever setData changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every view in it is set below, so nothing from its
        // previous network is left.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.wifi_list_item, parent, false);
        AccessPoint ap = items.get(position);
        ((TextView) row.findViewById(R.id.wifi_item_ssid)).setText(ap.ssid);
        ((ImageView) row.findViewById(R.id.wifi_item_signal)).setImageLevel(ap.getSignalBars());
        row.findViewById(R.id.wifi_item_lock).setVisibility(ap.isOpen() ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.wifi_item_saved).setVisibility(ap.networkId != -1 ? View.VISIBLE : View.GONE);
        return row;
    }
}
