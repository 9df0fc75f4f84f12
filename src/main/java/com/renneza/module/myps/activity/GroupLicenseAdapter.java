/*
 * RecyclerView adapter that shows the licences of one group. Each row shows the key, edition, days
 * left, expiry state and activation count, plus a nested list of the licence's activations.
 * displayedLicenses starts as a copy of allLicenses and is replaced by the Filter from getFilter,
 * which checks activeFilters to decide whether expired licences stay. expiredCount is worked out
 * once in the constructor, using the same expiry rule as the filter. Each bind builds a fresh
 * ActivationsAdapter for the nested list and passes it a RetryClickListener that carries this
 * adapter and the row position.
 */
package com.renneza.module.myps.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.module.myps.model.basic.License;
import com.renneza.module.myps.utils.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import np.NPFog;

class GroupLicenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public final ArrayList allLicenses;
    public ArrayList displayedLicenses;
    public final LayoutInflater inflater;
    public final MYPSMain activity;
    /**
     * Set once in the constructor. Neither filtering nor removals update it.
     */
    public int expiredCount = 0;
    /**
     * Holds LicenseFilter values. While EXPIRED is present, the filter keeps expired licences.
     */
    public final ArrayList activeFilters = new ArrayList<>();

    public GroupLicenseAdapter(MYPSMain activity, ArrayList allLicenses, MYPSMain main) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

        this.allLicenses = allLicenses;
        // A copy, so the shown list can be replaced by the filter without touching allLicenses.
        this.displayedLicenses = new ArrayList(allLicenses);

        // Count active licenses with an expire date that have run out
        for (Object ol : allLicenses) {
            License license = (License) ol;

            // This uses the same rule as the filter: an active, dated, non-unlimited licence
            // counts as expired when daysLeft is below 0 or getDaysLeft throws. For example, such
            // licences with daysLeft 5, -2 and 0 give expiredCount 1.
            if (license.isActive() && license.hasExpireDate() && !license.isUnlimited()) {
                boolean isExpired = true;

                try {
                    if (license.getDaysLeft() >= 0) {
                        isExpired = false;
                    }
                } catch (Exception ignored) {
                }

                if (isExpired) {
                    expiredCount++;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        try {
            return displayedLicenses.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter, which reads allLicenses and activeFilters at the time it
        // filters.
        return new GroupLicenseAdapter$1(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(2131493047, parent, false);
        return new GroupLicenseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final GroupLicenseViewHolder h = (GroupLicenseViewHolder) holder;

        final License license = (License) displayedLicenses.get(position);
        // True only for the two listed SKUs with a 24-character short key and no activations. Such
        // a row hides the renew, expiry and activation-count views below.
        boolean isLicenseKeyBundledWithVPN = ((license.getProduct().getSku().equals("com.renneza.ishredder.mac") || license.getProduct().getSku().equals("com.renneza.ishredder.windows")) && license.getShortKey().length() == 24) && license.getActivations().size() == 0;

        final TextView positionText = h.positionText, keyText = h.keyText, activationCountText = h.activationCountText;
        final LinearLayout expiryLayout = h.expiryLayout;
        final RecyclerView activationsList = h.activationsList;
        final TextView expiryText = h.expiryText;

        // Set position
        positionText.setText(String.format(activity.getString(2131886629), position + 1));

        // Edition
        try {
            // A null edition or name makes this throw, and the catch hides the owner layout
            // instead.
            h.ownerText.setText(license.getEdition().getName());
        } catch (NullPointerException ignored) {
            h.ownerLayout.setVisibility(View.GONE);
        }

        // Owner
        h.typeText.setText(activity.getString(NPFog.d(2102215722)));

        // Google badge
        h.badgeLayout.setVisibility(license.isEditionGoogle() ? View.VISIBLE : View.GONE);

        // License key
        keyText.setText(license.getShortKey());
        // The info layout stays hidden for free and Google editions.
        h.infoLayout.setVisibility(((license.isEditionFree() || license.isEditionGoogle()) ? View.GONE : View.VISIBLE));

        // Update the UI based on the time left
        long daysLeft = license.getDaysLeft();
        // Negative values show as "0" and zero shows as "<1". For example, -3 shows 0, 0 shows <1,
        // and 12 shows 12.
        h.daysText.setText(daysLeft < 0 ? "0" : daysLeft == 0 ? "<1" : String.valueOf(daysLeft));
        // Renew is shown unless the licence matches the bundled case above or is unlimited.
        h.renewLayout.setVisibility((!isLicenseKeyBundledWithVPN && !license.isUnlimited() ? View.VISIBLE : View.GONE));

        if (!license.getActivations().isEmpty()) {
            // The layout manager and a new nested adapter are set on every bind, so a recycled
            // holder lists this licence's activations and reports this row's position.
            activationsList.setItemAnimator(null);
            activationsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            activationsList.setAdapter(new ActivationsAdapter(activity, license.getActivations(), new RetryClickListener(this, position)));
        } else {
            // A null adapter clears nested rows left over from the licence a recycled holder
            // showed before.
            activationsList.setAdapter(null);
        }

        // Expiration date
        if (isLicenseKeyBundledWithVPN) {
            expiryLayout.setVisibility(View.GONE);
        } else if (license.isEditionGoogle()) {
            expiryLayout.setVisibility(View.GONE);
        } else if (license.isUnlimited()) {
            expiryLayout.setVisibility(View.VISIBLE);
            expiryText.setText(activity.getString(NPFog.d(2102216689)));
            expiryText.setTextColor(ContextCompat.getColor(activity, 2131034197));
        } else {
            expiryLayout.setVisibility(View.VISIBLE);

            final DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault());
            // The expiry string is parsed in the device's default locale and time zone, then shown
            // in the shorter day-name format.
            final DateFormat mGoogleExpiresFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

            if (!license.hasExpireDate()) {
                expiryText.setText(activity.getString(NPFog.d(2102216688)));
                expiryText.setTextColor(ContextCompat.getColor(activity, 2131034197));
            } else {
                try {
                    // The formatted date is set first; if that moment has passed, it is replaced
                    // by the expired text in another colour. A parse failure is swallowed and sets
                    // no text here.
                    final long expiresDate = mGoogleExpiresFormat.parse(license.getExpireDate()).getTime();
                    final long currentDate = System.currentTimeMillis();
                    expiryText.setText(dateFormat.format(expiresDate));
                    expiryText.setTextColor(ContextCompat.getColor(activity, 2131034197));
                    if (currentDate >= expiresDate) {
                        expiryText.setText(activity.getString(NPFog.d(2102216662)));
                        expiryText.setTextColor(ContextCompat.getColor(activity, 2131034143));
                    }
                } catch (Exception ignored) {
                }
            }
        }

        //Number of activations
        activationCountText.setVisibility(isLicenseKeyBundledWithVPN ? View.GONE : View.VISIBLE);
        // Free and Google rows pass only the activation count to their format string. Other rows
        // also pass getKeyValue as a second argument.
        if (license.isEditionFree() || license.isEditionGoogle()) {
            activationCountText.setText(String.format(activity.getString(NPFog.d(2102215737)), license.getActivations().size()));
        } else {
            activationCountText.setText(String.format(activity.getString(NPFog.d(2102215727)), license.getActivations().size(), license.getKeyValue()));
        }

        // The last row loses its divider and gets a 35dp bottom margin. Every other row gets a
        // margin of 0, which resets recycled holders.
        h.divider.setVisibility((position != getItemCount() - 1 ? View.VISIBLE : View.GONE));
        Utility.setViewMargins(h.itemView, 0, 0, 0, position == getItemCount() - 1 ? Utility.dpToPx(activity, 35) : 0);
    }

    /**
     * Finds every row view once per holder so that binding does no lookups.
     */
    public static class GroupLicenseViewHolder extends RecyclerView.ViewHolder {
        public final TextView positionText, keyText, activationCountText, ownerText, typeText, expiryText, daysText;
        public final RecyclerView activationsList;
        public final LinearLayout badgeLayout, expiryLayout, infoLayout, ownerLayout, renewLayout;
        public final View divider;

        public GroupLicenseViewHolder(View itemView) {
            super(itemView);

            positionText = itemView.findViewById(NPFog.d(2102806244));
            ownerText = itemView.findViewById(NPFog.d(2102804980));
            typeText = itemView.findViewById(NPFog.d(2102805612));
            badgeLayout = itemView.findViewById(NPFog.d(2102805615));
            keyText = itemView.findViewById(NPFog.d(2102805625));
            infoLayout = itemView.findViewById(NPFog.d(2102805624));
            expiryLayout = itemView.findViewById(NPFog.d(2102805634));
            expiryText = itemView.findViewById(NPFog.d(2102805635));
            daysText = itemView.findViewById(NPFog.d(2102805814));
            ownerLayout = itemView.findViewById(NPFog.d(2102804983));
            activationCountText = itemView.findViewById(NPFog.d(2102805904));
            renewLayout = itemView.findViewById(NPFog.d(2102805809));
            activationsList = itemView.findViewById(NPFog.d(2102806178));
            divider = itemView.findViewById(NPFog.d(2102805842));
        }
    }

    /**
     * Options stored in activeFilters. EXPIRED is the only value, and it is the one the filter
     * tests.
     */
    public enum LicenseFilter {
        EXPIRED
    }
}
