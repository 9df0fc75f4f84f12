/*
 * Shows an information dialog when the clicked view is tapped, titled and worded from the
 * results-info string resources of the fragment it was built with. The dialog has a single OK
 * button and is built afresh on every click.
 */
package com.renneza.antivirus.utility.adapter;

import android.view.View;

import com.renneza.antivirus.R;
import com.renneza.module.myps.utils.CustomDialog;

public final class InfoDialogClickListener implements View.OnClickListener {
    public final DetailsPagerAdapter.MainFragment fragment;

    public InfoDialogClickListener(DetailsPagerAdapter.MainFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void onClick(View view) {
        DetailsPagerAdapter.MainFragment mainFragment = fragment;
        // The dialog needs the fragment's context, so this must run only while the fragment is
        // attached; otherwise requireContext throws.
        CustomDialog dialog = new CustomDialog(mainFragment.requireContext());
        dialog.setMessageText(mainFragment.getString(R.string.results_info_text));
        dialog.setTitleText(mainFragment.getString(R.string.results_info_title));
        dialog.setNegativeButtonRes(android.R.string.ok, null);
        dialog.show();
    }
}
