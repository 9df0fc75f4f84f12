package com.renneza.module.myps.activity;

import android.view.View;

/**
 * Helper class for simple onClick event
 */
public final class RetryClickListener implements View.OnClickListener {
    public final GroupLicenseAdapter adapter;
    public final int position;

    public RetryClickListener(final GroupLicenseAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        // If the item update throws an Error, the whole list is refreshed instead.
        try {
            adapter.notifyItemChanged(position);
        } catch (Error e) {
            adapter.notifyDataSetChanged();
        }
    }
}
