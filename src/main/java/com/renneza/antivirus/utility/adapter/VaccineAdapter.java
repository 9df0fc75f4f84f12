/*
 * Lists stored vaccines, read once from TinyDB under "vaccines_list", as rows titled with the
 * vaccine id and described by its date. Each row's background, divider and margins depend on
 * whether it is first, last or in between. The static applyMargins helper is shared with
 * ManualScansAdapter to give rows fresh layout params with explicit margins.
 */
package com.renneza.antivirus.utility.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.ActivityImmunity;
import com.renneza.antivirus.utility.Utility;

import java.util.ArrayList;

import np.NPFog;

public class VaccineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    public final ArrayList<ActivityImmunity.Vaccine> vaccines;
    /**
     * Pixel margins are worked out once from dp in the constructor so binding does no conversion.
     */
    public final int topMargin;
    public final int bottomMargin;
    public final int sideMargin;

    public VaccineAdapter(ActivityImmunity activity) {
        this.inflater = LayoutInflater.from(activity);
        TinyDB data = new TinyDB(activity);
        // Not wrapped in a try block, so a read failure here propagates to the caller.
        this.vaccines = data.getObjectList(ActivityImmunity.Vaccine.class, "vaccines_list");
        this.topMargin = Utility.dpToPx(activity, 12.0);
        this.sideMargin = Utility.dpToPx(activity, 15.0);
        this.bottomMargin = Utility.dpToPx(activity, 55.0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VaccineViewHolder(inflater.inflate(R.layout.list_item_vaccine, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, final int position) {
        VaccineViewHolder holder = (VaccineViewHolder) h;
        ActivityImmunity.Vaccine vaccine = vaccines.get(position);

        holder.titleText.setText("VAC-" + vaccine.getId());
        holder.descriptionText.setText(vaccine.getDate());

        // The last-position check comes first, so a list of one item gets the bottom selector;
        // other middle rows keep the single selector and the first row, when not last, gets the
        // top one.
        int drawableRes = R.drawable.list_item_single_selector;
        if (position == this.vaccines.size() - 1)
            drawableRes = R.drawable.list_item_bottom_selector;
        else if (position == 0)
            drawableRes = R.drawable.list_item_top_selector;

        holder.itemView.setBackgroundResource(drawableRes);

        // The last row has no divider since nothing follows it.
        holder.divider.setVisibility(position == this.vaccines.size() - 1 ? View.GONE : View.VISIBLE);
        // Only the first row gets a top margin and only the last a bottom margin; both rows share
        // the side margins.
        applyMargins(holder.itemView, sideMargin, (position == 0) ? topMargin : 0, sideMargin, (position == this.vaccines.size() - 1) ? bottomMargin : 0);
    }

    @Override
    public int getItemCount() {
        return this.vaccines.size();
    }

    public static class VaccineViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView descriptionText;
        public final View divider;

        public VaccineViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(NPFog.d(2102804943));
            this.descriptionText = itemView.findViewById(NPFog.d(2102806046));
            this.divider = itemView.findViewById(NPFog.d(2102805721));
        }
    }

    /**
     * Replaces the view's layout params outright with match-parent width and wrap-content height,
     * so any other params set before are lost. The new params are LinearLayout ones, so they suit
     * views placed in a LinearLayout.
     */
    public static void applyMargins(View view, int left, int top, int right, int bottom) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }
}
