/*
 * Shows one list row per observed email address with its breach status, read from the Breach list
 * that TinyDB stores under that address. The constructor loads the addresses, clears them when
 * access is missing, and watches the manual-check work through WorkInfoObserver. While an address
 * appears among the values of pendingChecks, its row shows a spinner in place of the status icon.
 * Button clicks are handed to MultiClickListener and ActionClickListener together with the
 * address.
 */
package com.renneza.antivirus.modules.breaches;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.security.ActivityBreaches;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.adapter.VaccineAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import np.NPFog;

import unnamed.ActionClickListener;
import unnamed.MultiClickListener;
import unnamed.WorkInfoObserver;

public class BreachesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ActivityBreaches activity;
    public final TinyDB tinyDb;
    public final LayoutInflater inflater;
    public final ActivityBreaches dataChanger;

    /**
     * Rows read this map only through containsValue with their address; whatever fills it decides
     * which rows show as pending.
     */
    public final HashMap pendingChecks = new HashMap<>();

    public ArrayList<String> emails = new ArrayList<>();
    public ArrayList checks = new ArrayList<>();

    public interface DataChanger {
        void onDataChanged();
    }

    public BreachesAdapter(ActivityBreaches activity, ActivityBreaches dataChanger) {
        this.activity = activity;
        this.tinyDb = new TinyDB(activity);
        this.inflater = LayoutInflater.from(activity);
        this.dataChanger = dataChanger;

        emails = tinyDb.getSecureStringList("observed_mails");
        checks = tinyDb.getLongList("observed_checks");

        // Without access the stored addresses are removed and the list emptied, so getItemCount
        // returns 0 and the activity is told the data changed.
        if (!CheckActivity.hasAccess(activity)) {
            emails.clear();
            tinyDb.removeSecure("observed_mails");
            dataChanger.onDataChanged();
        }

        try {
            // Observation is tied to the activity's lifecycle; if the WorkManager lookup throws,
            // rows still bind but are not updated by check progress.
            Device.instance.getWorkManager().getWorkInfosByTagLiveData("tag-breach-check-manually-worker").observe(activity, new WorkInfoObserver(this));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.list_item_observed_mail, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ArrayList<String> data = emails;
        String item = data.get(position);

        viewHolder.titleView.setText(item);

        ArrayList breaches = tinyDb.getObjectList(Breach.class, item);
        ArrayList activeBreaches = new ArrayList();
        ArrayList dismissedBreaches = new ArrayList();

        // Breaches marked checked count as dismissed; only unchecked ones make the icon red and
        // enter the count.
        for (Object object : breaches) {
            if (object instanceof Breach) {
                Breach breach = (Breach) object;

                if (breach.checked) dismissedBreaches.add(breach);
                else activeBreaches.add(breach);
            }
        }

        boolean isPending = pendingChecks.containsValue(item);

        viewHolder.progressBar.setVisibility(isPending ? View.VISIBLE : View.INVISIBLE);
        // INVISIBLE rather than GONE keeps both views' space, so the row layout does not shift
        // while a check runs.
        viewHolder.iconView.setVisibility(isPending ? View.INVISIBLE : View.VISIBLE);

        viewHolder.iconView.setImageResource(activeBreaches.isEmpty() ? R.drawable.ic_state_ok : R.drawable.ic_threat);
        ImageViewCompat.setImageTintList(viewHolder.iconView, ColorStateList.valueOf(ContextCompat.getColor(activity, activeBreaches.isEmpty() ? R.color.state_safe : R.color.red)));

        if (isPending) viewHolder.statusView.setText(activity.getString(NPFog.d(2102216093)));
        else
            viewHolder.statusView.setText(breaches.isEmpty() ? activity.getString(NPFog.d(2102216625)) : activeBreaches.isEmpty() ? activity.getString(NPFog.d(2102216638)) : String.format(activity.getString(NPFog.d(2102216092)), String.valueOf(activeBreaches.size())));

        // Hidden entirely when no breaches are stored, even dismissed ones.
        viewHolder.breachesButton.setVisibility(breaches.isEmpty() ? View.GONE : View.VISIBLE);

        viewHolder.breachesButton.setOnClickListener(new MultiClickListener(this, item, activeBreaches, 1));

        viewHolder.detailsButton.setOnClickListener(new ActionClickListener(this, 0, item));

        // The first row gets 10 dp of top margin and the last gets 55 dp of bottom margin, so a
        // single row gets both.
        VaccineAdapter.applyMargins(viewHolder.itemView, 0, position == 0 ? Utility.dpToPx(activity, 10.0) : 0, 0, position == emails.size() - 1 ? Utility.dpToPx(activity, 55.0) : 0);
    }

    @Override
    public final int getItemCount() {
        return emails.size();
    }

    /**
     * Looks up its views once per inflated row so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView statusView;
        public final ProgressBar progressBar;
        public final Button breachesButton;
        public final Button detailsButton;
        public final AppCompatImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(NPFog.d(2102805750));
            statusView = itemView.findViewById(NPFog.d(2102805851));
            progressBar = itemView.findViewById(NPFog.d(2102805860));
            breachesButton = itemView.findViewById(NPFog.d(2102805838));
            detailsButton = itemView.findViewById(NPFog.d(2102805839));
            iconView = itemView.findViewById(NPFog.d(2102805850));
        }
    }

}
