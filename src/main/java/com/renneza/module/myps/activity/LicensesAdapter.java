/*
 * RecyclerView adapter with one card per licence group, where each group is a list of License
 * objects. A card shows the first licence's product image, loaded with Glide, its product title
 * and the group size. A tap on the card goes to a FormClickListener that carries this adapter, the
 * group and the holder. The first and last cards get extra top and bottom margins.
 */
package com.renneza.module.myps.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renneza.module.myps.model.basic.License;
import com.renneza.module.myps.utils.Utility;

import java.util.ArrayList;
import java.util.Collection;

import np.NPFog;

class LicensesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Copied from the given collection. Each element must be a list holding at least one License,
     * because binding reads element 0.
     */
    public final ArrayList groups;
    /**
     * A MYPSMain is assigned here, so MYPSMain must implement MYPSPagerAdapter.Listener.
     */
    public final MYPSPagerAdapter.Listener listener;

    public LicensesAdapter(Context context, Collection groups, MYPSMain listener) {
        this.context = context;
        this.listener = listener;

        LayoutInflater layoutInflater;
        try {
            // If LayoutInflater.from throws a NullPointerException, the inflater is fetched from
            // the system service instead.
            layoutInflater = LayoutInflater.from(context);
        } catch (NullPointerException e) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        inflater = layoutInflater;

        this.groups = new ArrayList(groups);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(2131493048, parent, false);
        return new LicensesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final LicensesViewHolder h = (LicensesViewHolder) holder;

        final ArrayList group = (ArrayList) groups.get(position);
        // The first licence's product supplies the logo and the title for the whole group.
        Glide.with(context).load(((License) group.get(0)).getProduct().getImageUrl()).fitCenter().into(h.logo);

        h.titleText.setText(((License) group.get(0)).getProduct().getTitle());
        // The count is the group's size; for example, a group of 3 licences fills the format with
        // 3.
        h.countText.setText(String.format(context.getString(NPFog.d(2102216684)), group.size()));
        h.container.setOnClickListener(new FormClickListener(this, group, h, 0));

        // The first card gets a 10dp top margin and the last a 20dp bottom margin, and a
        // single-card list gets both. Zeros elsewhere reset recycled holders.
        Utility.setViewMargins(h.itemView, 0, position == 0 ? Utility.dpToPx(context, 10) : 0, 0, position == groups.size() - 1 ? Utility.dpToPx(context, 20) : 0);
    }

    public static class LicensesViewHolder extends RecyclerView.ViewHolder {
        public final ImageView logo;
        public final TextView titleText, countText;
        public final LinearLayout container;

        public LicensesViewHolder(View itemView) {
            super(itemView);

            logo = itemView.findViewById(NPFog.d(2102805584));
            titleText = itemView.findViewById(NPFog.d(2102804943));
            countText = itemView.findViewById(NPFog.d(2102806046));
            container = itemView.findViewById(NPFog.d(2102805775));
        }
    }
}
