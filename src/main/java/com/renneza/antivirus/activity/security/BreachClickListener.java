/*
 * Handles a click on one breaches-list row: it flips the breach's checked flag, redraws that row
 * and notifies the adapter's dataChanger.
 */
package com.renneza.antivirus.activity.security;

import android.view.View;

import com.renneza.antivirus.modules.breaches.Breach;
import com.renneza.antivirus.modules.breaches.BreachesAdapter;

public final class BreachClickListener implements View.OnClickListener {
    public final Breach breach;
    public final ActivityBreachesList.ListBreachesAdapter adapter;
    public final int position;

    public BreachClickListener(final ActivityBreachesList.ListBreachesAdapter adapter, final Breach breach, final int position) {
        this.adapter = adapter;
        this.breach = breach;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // Flips the checked flag, so each click alternately marks and unmarks this breach.
        breach.checked ^= true;
        // Only this position is rebound, so the position given at construction must still point at
        // this breach.
        adapter.notifyItemChanged(position);
        final BreachesAdapter.DataChanger dataChanger = adapter.dataChanger;
        final int selected = adapter.breaches.size();
        dataChanger.onDataChanged();
    }
}
