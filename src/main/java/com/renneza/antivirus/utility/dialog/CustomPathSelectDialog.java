/*
 * Builds a non-cancelable dialog that hosts a folder browser. It inflates a layout, recolors,
 * hides, resizes and pads parts of it, and hands it to a FileSelector whose listener updates one
 * view found in the inherited contentView. That view is enabled and fully opaque only while the
 * selector's adapter exists and has a non-empty history, and it starts disabled at half alpha. The
 * content is then added to the inherited container, and a dismiss listener and a primary-button
 * listener are installed, each given this dialog.
 */
package com.renneza.antivirus.utility.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.fileselector.FileSelector;
import com.renneza.antivirus.modules.fileselector.FileSelectorListenerAdapter;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.utils.CustomDialog;

import np.NPFog;

/**
 * Relies on CustomDialog's inherited cancelable flag, container, contentView and its message and
 * button setters.
 */
public class CustomPathSelectDialog extends CustomDialog {
    //Views
    public final FileSelector fileSelector;

    public interface OnPathSelected {
    }

    public CustomPathSelectDialog(Context context) {
        super(context);
        // Cleared first so the inherited dialog is marked non-cancelable before any content is
        // built.
        cancelable = false;

        // The layout is inflated with a null parent, so its root's layout attributes are not
        // applied; addView further down gives it the container's default layout params.
        RelativeLayout content = (RelativeLayout) LayoutInflater.from(context).inflate(NPFog.d(2102609316), null);
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.background_content));
        content.findViewById(NPFog.d(2102805654)).setBackgroundColor(ContextCompat.getColor(context, R.color.background_content));
        content.findViewById(NPFog.d(2102806116)).setVisibility(View.GONE);
        content.findViewById(NPFog.d(2102805871)).setVisibility(View.GONE);
        int padding = Utility.dpToPx(context, 20);
        ((RelativeLayout.LayoutParams) content.findViewById(NPFog.d(2102805643)).getLayoutParams()).height = Utility.dpToPx(context, 100);
        // Setting the same params object back makes the view request a new layout with the 100 dp
        // height just written to it.
        content.findViewById(NPFog.d(2102805643)).setLayoutParams(content.findViewById(NPFog.d(2102805643)).getLayoutParams());
        content.findViewById(NPFog.d(2102805643)).setPadding(padding, padding, padding, padding);
        // This gives 5 dp of space above and below the view that gets the new margins.
        int margin = Utility.dpToPx(context, 5);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.findViewById(NPFog.d(2102805642)).getLayoutParams();
        params.setMargins(0, margin, 0, margin);
        content.findViewById(NPFog.d(2102805642)).setLayoutParams(params);
        content.findViewById(NPFog.d(2102805649)).setPadding(0, 0, 0, 0);

        fileSelector = new FileSelector(context, content, 50, true, false, new FileSelectorListenerAdapter() {
            @Override
            public void onItemsChanged(int readFiles, int totalFiles, String location, boolean add) {
                FileSelector selector = CustomPathSelectDialog.this.fileSelector;
                // The enabled state and the alpha test the same condition, so a null adapter or an
                // empty history gives disabled at 0.5, and one or more history entries gives
                // enabled at 1.
                contentView.findViewById(NPFog.d(2102805538)).setEnabled(selector.adapter != null && !selector.adapter.history.isEmpty());
                contentView.findViewById(NPFog.d(2102805538)).setAlpha(selector.adapter == null || selector.adapter.history.isEmpty() ? 0.5f : 1f);
            }
        });
        // This starting state matches what the listener sets for an empty history, so the view
        // looks disabled before the first items load.
        contentView.findViewById(NPFog.d(2102805538)).setEnabled(false);
        contentView.findViewById(NPFog.d(2102805538)).setAlpha(0.5f);

        // Dismissing the dialog cancels a pending folder load, however the dialog closes; the
        // primary button steps back one folder or closes the dialog.
        setOnDismissListener(new PathSelectDismissListener(this));
        container.addView(content);
        setMessageText(context.getString(NPFog.d(2102216113)));
        // The primary button's label comes from a string resource, and its handler receives this
        // dialog.
        setPrimaryButton(context.getString(NPFog.d(2102216091)), new PathSelectPositiveListener(this));
    }
}
