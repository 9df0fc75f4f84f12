/*
 * Dialog click listener that, unless showDetails is set, asks Home to show its result dialog for
 * the given DetailsAdapter.
 */
package unnamed;

import android.content.DialogInterface;

import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.utility.adapter.DetailsAdapter;

public final class HomeDialogClickListener2 implements DialogInterface.OnClickListener {

    public final int mode;
    public final Home home;
    public final DetailsAdapter adapter;
    /**
     * When true, clicks do nothing.
     */
    public final boolean showDetails;

    public HomeDialogClickListener2(Home home, boolean showDetails, DetailsAdapter adapter, int mode) {
        this.mode = mode;
        this.home = home;
        this.showDetails = showDetails;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Both branches do the same thing, so mode does not change the outcome; the clicked button
        // index i is ignored as well.
        switch (this.mode) {
            case 0: {
                if (!this.showDetails)
                    this.home.showResultDialog(this.adapter, 330, -1);
                break;
            }
            default: {
                if (!this.showDetails)
                    this.home.showResultDialog(this.adapter, 330, -1);
                break;
            }
        }
    }
}
