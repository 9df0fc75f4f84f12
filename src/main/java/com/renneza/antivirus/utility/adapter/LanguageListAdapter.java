/*
 * Backs the language list on the general settings screen, with each row showing a locale's name in
 * that locale's own language next to a flag drawable. The constructor copies the given items and
 * sorts them by that native name, ignoring case. Positions passed to getItem and getView therefore
 * refer to the sorted order, not the order of the array passed in.
 */
package com.renneza.antivirus.utility.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.renneza.antivirus.activity.settings.SettingsGeneral;
import com.renneza.antivirus.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import np.NPFog;

public class LanguageListAdapter extends BaseAdapter implements ListAdapter {
    public final SettingsGeneral activity;
    public final ArrayList<Item> items;

    public LanguageListAdapter(SettingsGeneral context, Item[] items) {
        this.activity = context;
        // Copying into a new ArrayList means the sort below reorders only this list, not the
        // caller's array.
        this.items = new ArrayList<>(Arrays.asList(items));

        Collections.sort(this.items, (o1, o2) -> {
            // Each locale is named in its own language, for example German as "Deutsch", so the
            // order follows those native names.
            return o1.locale.getDisplayName(o1.locale).compareToIgnoreCase(o2.locale.getDisplayName(o2.locale));
        });
    }

    public static class Item {
        public final Locale locale;
        public final int flagResource;
        public Item(Locale locale, int flagResource) {
            this.locale = locale;
            this.flagResource = flagResource;
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in; the lookups below run on every call, so
        // a reused row always gets the current text and flag.
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(NPFog.d(2102609287), null);

        TextView text = convertView.findViewById(NPFog.d(2102806363));
        AppCompatImageView flagView = convertView.findViewById(NPFog.d(2102806490));
        // Some locales give lowercase native names, such as French "français", hence the
        // capitalization before display.
        text.setText(Utility.capitalize(items.get(position).locale.getDisplayName(items.get(position).locale)));
        flagView.setImageResource(items.get(position).flagResource);

        return convertView;
    }
}
