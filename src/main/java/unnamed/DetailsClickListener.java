/*
 * Routes a click on a details row to the adapter according to the mode. Modes 0 and 3 whitelist
 * the item, 2 restores it, and 1 and every other value pass it to the adapter's listener with
 * true.
 */
package unnamed;

import android.view.View;

import com.renneza.antivirus.utility.adapter.DetailsAdapter;

public final class DetailsClickListener implements View.OnClickListener {
    public final int mode;
    public final DetailsAdapter adapter;
    /**
     * The row's items, handed unchanged to whichever adapter call the mode picks.
     */
    public final DetailsAdapter.Items items;

    public DetailsClickListener(DetailsAdapter detailsAdapter, DetailsAdapter.Items items, int mode) {
        this.mode = mode;
        this.adapter = detailsAdapter;
        this.items = items;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.adapter.whitelist(this.items);
                return;
            case 1:
                DetailsAdapter.DetailsListener detailsListener = this.adapter.listener;
                // With no listener set, the click is ignored.
                if (detailsListener != null) {
                    detailsListener.onProcessItem(this.items, true);
                    return;
                }
                return;
            case 2:
                this.adapter.restore(this.items);
                return;
            case 3:
                this.adapter.whitelist(this.items);
                return;
            default:
                DetailsAdapter.DetailsListener defaultListener = this.adapter.listener;
                if (defaultListener != null) {
                    defaultListener.onProcessItem(this.items, true);
                    return;
                }
                return;
        }
    }
}
