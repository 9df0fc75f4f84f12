/*
 * Shows licenses in a RecyclerView, one row per License, with its name and a bracketed type tag,
 * and passes a tapped row's License to the listener. The activity given to the constructor serves
 * as both context and SelectLicenseListener. onCreateViewHolder inflates a row and
 * onBindViewHolder fills it.
 */
package com.renneza.module.myps.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.module.myps.R;
import com.renneza.module.myps.listener.SelectLicenseListener;
import com.renneza.module.myps.model.basic.License;
import com.renneza.module.myps.utils.Utility;

import java.util.ArrayList;

class FreeLicenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    public final Context context;

    /**
     * The caller's list is kept as is, not copied, so later changes to it show only after the
     * RecyclerView is told of them.
     */
    public final ArrayList<License> licenses;
    public final SelectLicenseListener listener;

    public FreeLicenseAdapter(MYPSActivate context, ArrayList<License> licenses, MYPSActivate listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.licenses = licenses;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return licenses.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only FreeLicenseViewHolder instances.
        final FreeLicenseViewHolder holder = (FreeLicenseViewHolder) viewHolder;
        final License license = licenses.get(position);

        final String name = license.getName();
        holder.licenseName.setText(name);
        // The checks run in order, so a license flagged both business and government shows
        // BUSINESS; with none of the three flags it shows PRO.
        final String type = license.isBusiness() ? "BUSINESS" : (license.isGovernment() ? "GOV" : (license.isMilitary() ? "MIL" : "PRO"));
        holder.licenseType.setText(String.format("(%s)", type));

        // The lambda captures the license bound here, and it is replaced each time this holder is
        // bound again.
        holder.itemView.setOnClickListener(v -> listener.selected(license));

        // Outer edges get 20 dp and inner gaps 6 dp: with three items, row 0 has top 20 and bottom
        // 6, and row 2 has top 6 and bottom 20. A single row gets 20 on both sides.
        final double top = position == 0 ? 20 : 6;
        final double bottom = position == licenses.size() - 1 ? 20 : 6;
        Utility.setViewMargins(holder.itemView, 0, Utility.dpToPx(context, top), 0, Utility.dpToPx(context, bottom));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FreeLicenseViewHolder(inflater.inflate(R.layout.free_license_activate_item, parent, false));
    }

    public static class FreeLicenseViewHolder extends RecyclerView.ViewHolder {
        public final TextView licenseName;
        public final TextView licenseType;

        public FreeLicenseViewHolder(View view) {
            super(view);
            this.licenseName = view.findViewById(R.id.licenseName);
            this.licenseType = view.findViewById(R.id.licenseType);
        }
    }
}
