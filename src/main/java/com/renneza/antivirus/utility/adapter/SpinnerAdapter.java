/*
 * Supplies spinner rows from an arbitrary list, showing each item as a string in the same custom
 * row layout for both the closed spinner and its dropdown. Duplicates are removed on construction
 * while keeping first-seen order. The nested selection listener can drop a leading placeholder
 * entry the first time a later item is chosen, but only while the adapter's placeholder flag is
 * false.
 */
package com.renneza.antivirus.utility.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.SettingsScan;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;

import np.NPFog;

public class SpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Items may be of any type; getItem turns non-strings into text with toString.
     */
    public final ArrayList<Object> items;
    public final LayoutInflater inflater;
    public boolean placeholderShown = false;

    public SpinnerAdapter(SettingsScan settingsScan, ArrayList<?> items) {
        super(settingsScan, android.R.layout.simple_spinner_dropdown_item);
        this.inflater = LayoutInflater.from(settingsScan);
        // Passing through a LinkedHashSet drops repeated items by equals and hashCode but keeps
        // the order of first appearance, e.g. [A, B, A, C] becomes [A, B, C].
        this.items = new ArrayList<>(new LinkedHashSet<>(items));
        // Starts as true, so the placeholder removal in ItemSelectedAdapter runs only if some
        // caller resets this flag to false.
        this.placeholderShown = true;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public String getItem(int position) {
        // A null item would throw here, since toString is called on it.
        return (this.items.get(position) instanceof String) ? (String) this.items.get(position) : this.items.get(position).toString();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates a new one only when needed.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item_spinner, parent, false);
        ((TextView) convertView.findViewById(NPFog.d(2102806456))).setText(getItem(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item_spinner, parent, false);
        ((TextView) convertView.findViewById(NPFog.d(2102806456))).setText(getItem(position));
        return convertView;
    }

    /**
     * Equality and hash both come from name alone, so two items with the same name collapse into
     * one entry when the adapter removes duplicates.
     */
    public static class SelectItem {
        private String name;

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if ((obj == null) || (obj.getClass() != this.getClass())) {
                return false;
            }
            final SelectItem test = (SelectItem) obj;
            // Throws NullPointerException when this item's name is null and the other object is a
            // different instance of the same class.
            return name.equals(test.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Records the selected position and, on first choosing a non-first item, removes the
     * placeholder entry at index 0.
     */
    public static class ItemSelectedAdapter implements AdapterView.OnItemSelectedListener {
        public int selectedPosition;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition = position;
            // Position 0 is treated as the placeholder and never triggers removal.
            if (position > 0) {
                try {
                    SpinnerAdapter adapter = (SpinnerAdapter) parent.getAdapter();
                    boolean isChanged = false;
                    // Drop the leading placeholder entry once a real item was picked
                    if (!adapter.placeholderShown) {
                        adapter.placeholderShown = true;
                        adapter.items.remove(0);
                        adapter.notifyDataSetChanged();
                        isChanged = true;
                    }

                    // Removing index 0 shifts every item up by one, so the selection is moved back
                    // by one to stay on the same item; e.g. choosing position 3 reselects position
                    // 2.
                    if (isChanged) {
                        selectedPosition = position - 1;
                        parent.setSelection(selectedPosition);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
