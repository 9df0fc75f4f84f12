/*
 * Handles a click on one details row. Both kinds remove the item through the adapter and then
 * report to the adapter's listener, if one is set. Kind 0 reports true and every other kind
 * reports false.
 */
package unnamed;

import android.view.View;

import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.utility.adapter.DetailsAdapter;

public final class DetailsItemClickListener implements View.OnClickListener {
    public final DetailsAdapter adapter;
    public final DetailsAdapter.Items item;
    public final int kind;
    public final Match match;

    /**
     * Argument order is adapter, item, match and then kind, while the fields are assigned kind
     * first.
     */
    public DetailsItemClickListener(DetailsAdapter detailsAdapter, DetailsAdapter.Items items, Match match, int kind) {
        this.kind = kind;
        this.adapter = detailsAdapter;
        this.item = items;
        this.match = match;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Match currentMatch = this.match;
        DetailsAdapter.Items items = this.item;
        DetailsAdapter detailsAdapter = this.adapter;
        // Removal always happens first and does not depend on whether a listener exists.
        switch (i) {
            case 0:
                detailsAdapter.removeItem(items, true);
                // The listener is read after removal, and when one is present the match is
                // dereferenced, so match must then be non-null.
                DetailsAdapter.DetailsListener detailsListener = detailsAdapter.listener;
                if (detailsListener != null) {
                    currentMatch.getMatchKey();
                    detailsListener.onResult(true);
                }
                return;
            default:
                detailsAdapter.removeItem(items, true);
                DetailsAdapter.DetailsListener detailsListener2 = detailsAdapter.listener;
                if (detailsListener2 != null) {
                    currentMatch.getMatchKey();
                    detailsListener2.onResult(false);
                }
                return;
        }
    }
}
