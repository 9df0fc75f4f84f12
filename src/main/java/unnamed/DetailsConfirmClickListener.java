package unnamed;

import android.content.DialogInterface;

import com.renneza.antivirus.utility.adapter.DetailsAdapter;

/**
 * Ends the adapter's processing pass for kind 0 and goes on to its next item for any other kind.
 * The clicked button index is ignored, and a null adapter makes the click do nothing.
 */
public final class DetailsConfirmClickListener implements DialogInterface.OnClickListener {
    public final DetailsAdapter adapter;
    public final int kind;

    public DetailsConfirmClickListener(DetailsAdapter detailsAdapter, int kind) {
        this.kind = kind;
        this.adapter = detailsAdapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int which = this.kind;
        DetailsAdapter detailsAdapter = this.adapter;
        switch (which) {
            case 0:
                if (detailsAdapter != null) {
                    detailsAdapter.reset();
                }
                return;
            default:
                if (detailsAdapter != null) {
                    detailsAdapter.processNext();
                }
                return;
        }
    }
}
