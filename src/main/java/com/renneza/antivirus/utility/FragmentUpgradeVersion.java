/*
 * Fragment whose view shows one of two upgrade descriptions, chosen by the public upgrade field.
 * onCreateView inflates a layout and, in three places, picks the PRO variant (title
 * "Professional", upgrade_pro_text, state_safe card color) or otherwise the Government variant
 * (upgrade_gov_text, gold).
 */
package com.renneza.antivirus.utility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renneza.antivirus.CheckActivity;

import np.NPFog;
import com.renneza.antivirus.R;

public class FragmentUpgradeVersion extends Fragment {

    /**
     * Set this before the view is created; null or any non-PRO value gives the Government variant.
     */
    public CheckActivity.Upgrade upgrade;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(NPFog.d(2102609322), null);
        ((TextView) view.findViewById(NPFog.d(2102804943))).setText((upgrade == CheckActivity.Upgrade.PRO ? "Professional" : "Government"));
        ((TextView) view.findViewById(NPFog.d(2102806302))).setText((upgrade == CheckActivity.Upgrade.PRO ? R.string.upgrade_pro_text : R.string.upgrade_gov_text));
        ((CardView) view.findViewById(NPFog.d(2102805872))).setCardBackgroundColor(ContextCompat.getColor(requireContext(), (upgrade == CheckActivity.Upgrade.PRO ? R.color.state_safe : R.color.gold)));
        return view;
    }
}
