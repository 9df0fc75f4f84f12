/*
 * Backs a list of text options shown from the logs screen, one row per Item. Each row shows the
 * item's label, tinted with the danger color when the item is highlighted and with the normal text
 * color otherwise.
 */
package com.renneza.antivirus.utility.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.ActivityLogs;

import np.NPFog;

public class LogfileDeleteAdapter extends BaseAdapter implements ListAdapter {
    public final ActivityLogs activity;
    /**
     * Kept as passed in; getCount and getView index it directly.
     */
    public final Item[] items;

    public LogfileDeleteAdapter(ActivityLogs activity, Item[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final Object getItem(int pos) {
        return items[pos];
    }

    @Override
    public final long getItemId(int pos) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused when given, and a new one is inflated only when none is passed.
        if (view == null)
            view = LayoutInflater.from(activity).inflate(NPFog.d(2102609394), null);

        TextView text = view.findViewById(NPFog.d(2102806363));
        text.setText(items[position].label);
        // The color is set on every bind, so a reused row from a highlighted item does not keep
        // the danger color.
        text.setTextColor(ContextCompat.getColor(activity, items[position].highlighted ? R.color.textDanger : R.color.text));

        return view;
    }

    public static class Item {
        public final int resourceId;
        public final String label;
        public final boolean highlighted;

        public Item(String text, int resourceId, boolean highlighted) {
            this.resourceId = resourceId;
            this.label = text;
            this.highlighted = highlighted;
        }
    }
}
