/*
 * Click handler for one row of the breach list that flips that breach's flagged state and then
 * calls the adapter and its data-change listener with the row position.
 */
package com.renneza.antivirus.activity;

import android.view.View;

import com.renneza.antivirus.modules.breaches.Breach;

public final class BreachItemClickListener implements View.OnClickListener {
    public final ActivityListBreaches.ListBreachesAdapter adapter;
    public final Breach breach;
    public final int position;

    public BreachItemClickListener(ActivityListBreaches.ListBreachesAdapter adapter, Breach breach, int position) {
        this.adapter = adapter;
        this.breach = breach;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ActivityListBreaches.ListBreachesAdapter lba = adapter;
        Breach breach = this.breach;
        // Each click flips the flag, so two clicks restore the first state.
        breach.flagged = !breach.flagged;
        lba.g(position);
        lba.items.size();
        // The data-change listener runs after the flag has changed, so it sees the new value.
        lba.dataChanger.onDataChanged();
    }
}
