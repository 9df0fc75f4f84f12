/*
 * Filter for GroupLicenseAdapter that ignores the query text and rebuilds the displayed list from
 * allLicenses. Only active licences are kept, and expired ones are dropped unless EXPIRED is in
 * activeFilters. Licences with an expiry date come first, sorted by LicenseComparator(0), followed
 * by those without one, sorted by LicenseComparator(1). publishResults then swaps the result into
 * displayedLicenses and redraws the whole list.
 */
package com.renneza.module.myps.activity;

import android.widget.Filter;

import com.renneza.module.myps.model.basic.License;

import java.util.ArrayList;
import java.util.Collections;

class GroupLicenseAdapter$1 extends Filter {
    public final GroupLicenseAdapter this$0;

    public GroupLicenseAdapter$1(GroupLicenseAdapter adapter) {
        this.this$0 = adapter;
    }

    @Override // android.widget.Filter
    public final FilterResults performFiltering(CharSequence charSequence) {
        ArrayList withExpiration = new ArrayList();
        ArrayList withoutExpiration = new ArrayList();
        for (Object obj : this.this$0.allLicenses) {
            License license = (License) obj;
            if (license.isActive()) {
                boolean checkDaysLeft = true;
                boolean isExpired = false;
                // A licence with no expiry date, or an unlimited one, is never expired. Any other
                // licence starts as expired and is cleared only if getDaysLeft returns 0 or more,
                // so a throwing getDaysLeft leaves it expired. For example, daysLeft -1 with
                // EXPIRED off drops the licence, while daysLeft 0 keeps it.
                if (!license.hasExpireDate() || license.isUnlimited()) {
                    checkDaysLeft = false;
                } else {
                    isExpired = true;
                }
                if (checkDaysLeft) {
                    try {
                        if (license.getDaysLeft() >= 0) {
                            isExpired = false;
                        }
                    } catch (Exception unused) {
                    }
                }
                if (!isExpired || this.this$0.activeFilters.contains(GroupLicenseAdapter.LicenseFilter.EXPIRED)) {
                    if (license.hasExpireDate()) {
                        withExpiration.add(license);
                    } else {
                        withoutExpiration.add(license);
                    }
                }
            }
        }
        Collections.sort(withExpiration, new LicenseComparator(0));
        Collections.sort(withoutExpiration, new LicenseComparator(1));
        // Appending gives the final order: dated licences first, then undated ones.
        withExpiration.addAll(withoutExpiration);
        FilterResults filterResults = new FilterResults();
        filterResults.values = withExpiration;
        return filterResults;
    }

    @Override // android.widget.Filter
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // The list is replaced, not edited in place, so every row is redrawn.
        this.this$0.displayedLicenses = (ArrayList) filterResults.values;
        this.this$0.notifyDataSetChanged();
    }
}
