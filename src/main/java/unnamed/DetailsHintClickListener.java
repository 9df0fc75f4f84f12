/*
 * Handles a hint dialog's confirm click for one adapter item. Kind 0 sets the hint_whitelist flag
 * in the adapter's database and whitelists the item, and any other kind sets hint_restore and
 * restores it.
 */
package unnamed;

import android.content.DialogInterface;

import com.renneza.antivirus.utility.adapter.DetailsAdapter;

public final class DetailsHintClickListener implements DialogInterface.OnClickListener {
    public final DetailsAdapter adapter;
    public final DetailsAdapter.Items item;
    public final int kind;

    public DetailsHintClickListener(DetailsAdapter detailsAdapter, DetailsAdapter.Items items, int kind) {
        this.kind = kind;
        this.adapter = detailsAdapter;
        this.item = items;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int which = this.kind;
        DetailsAdapter.Items items = this.item;
        DetailsAdapter detailsAdapter = this.adapter;
        // The clicked button index is not consulted. The adapter is dereferenced without a null
        // check, so it must be set for the click to succeed.
        switch (which) {
            case 0:
                detailsAdapter.database.putBoolean2("hint_whitelist", true);
                detailsAdapter.whitelist(items);
                return;
            default:
                detailsAdapter.database.putBoolean2("hint_restore", true);
                detailsAdapter.restore(items);
                return;
        }
    }
}
