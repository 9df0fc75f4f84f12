/*
 * Handles a click on a breach row in one of two modes chosen by type. Type 0 builds an Intent for
 * ActivityListBreaches carrying the mail and hands it to the adapter's dataChanger. Any other type
 * removes the mail from the adapter's emails list, saves the list to tinyDb and refreshes the
 * affected rows.
 */
package com.renneza.antivirus.modules.breaches;

import android.content.Intent;
import android.view.View;

import com.renneza.antivirus.activity.ActivityListBreaches;

import java.util.ArrayList;

public final class BreachItemClickListener implements View.OnClickListener {
    public final int type;
    public final BreachesAdapter adapter;
    public final String mail;

    public BreachItemClickListener(BreachesAdapter breachesAdapter, String mail, int type) {
        this.type = type;
        this.adapter = breachesAdapter;
        this.mail = mail;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        String str = this.mail;
        BreachesAdapter breachesAdapter = this.adapter;
        switch (i) {
            case 0:
                breachesAdapter.getClass();
                Intent intent = new Intent(breachesAdapter.activity, ActivityListBreaches.class);
                intent.putExtra("mail", str);
                breachesAdapter.dataChanger.onNewIntent(intent);
                return;
            default:
                ArrayList<String> arrayList = breachesAdapter.emails;
                // The position is read before removal because notifyItemRemoved needs the old row
                // index.
                int indexOf = arrayList.indexOf(str);
                if (arrayList.remove(str)) {
                    // Storage is written only when the mail was present, so a second click for the
                    // same mail leaves tinyDb unchanged.
                    breachesAdapter.tinyDb.putStringList("observed_mails", arrayList);
                }
                breachesAdapter.notifyItemRemoved(indexOf);
                // When the removed row was first or last, the row that now holds that edge is
                // redrawn; e.g. removing index 2 of three mails leaves size 2, so row 1 is
                // refreshed.
                if (indexOf == 0) {
                    breachesAdapter.notifyItemChanged(0);
                } else if (indexOf == arrayList.size()) {
                    breachesAdapter.notifyItemChanged(arrayList.size() - 1);
                }
                arrayList.size();
                // The host is told of the change only after the list, storage and row
                // notifications are all done.
                breachesAdapter.dataChanger.onDataChanged();
                return;
        }
    }
}
