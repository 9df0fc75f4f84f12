/*
 * Handles clicks for a FileSelector, with the variant choosing the action: toggling the search
 * field, going back, reporting the current path to the selector's listener, or reloading the
 * adapter.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renneza.antivirus.modules.fileselector.FileSelector;
import com.renneza.antivirus.modules.fileselector.FileSelectorAdapter;
import com.renneza.antivirus.modules.fileselector.ScrollFocusRunnable;

public final class FileSelectorClickListener implements View.OnClickListener {
    public final int variant;
    public final FileSelector fileSelector;

    public FileSelectorClickListener(FileSelector fileSelector, int variant) {
        this.variant = variant;
        this.fileSelector = fileSelector;
    }

    @Override
    public final void onClick(View view) {
        FileSelector fileSelector = this.fileSelector;
        switch (variant) {
            case 0:
                // Visibility 0 is View.VISIBLE. An open search field only leads to hideKeyboard;
                // otherwise the breadcrumbs are hidden, and the field is cleared, shown and given
                // a runnable that runs after 300 ms.
                if (fileSelector.searchField.getVisibility() == 0) {
                    fileSelector.hideKeyboard();
                } else if (fileSelector.searchField.getVisibility() != 0) {
                    ((InputMethodManager) fileSelector.context.getSystemService("input_method")).toggleSoftInput(1, 0);
                    fileSelector.breadcrumbs.setVisibility(View.GONE);
                    fileSelector.searchField.setText("");
                    fileSelector.searchField.setVisibility(View.VISIBLE);
                    fileSelector.searchField.postDelayed(new ScrollFocusRunnable(2, fileSelector), 300L);
                }
                return;

            case 1:
                fileSelector.goBack();
                return;

            case 2:
                // With no listener set, this click does nothing.
                if (fileSelector.listener != null) {
                    fileSelector.listener.onPathChanged(fileSelector.adapter.getCurrentPath());
                }

                return;

            default:
                FileSelectorAdapter fileSelectorAdapter = fileSelector.adapter;
                // Reloading passes the selector's singleSelect flag, and a null adapter makes the
                // click a no-op.
                if (fileSelectorAdapter != null) {
                    fileSelectorAdapter.load(fileSelector.singleSelect);
                }
                return;
        }
    }
}
