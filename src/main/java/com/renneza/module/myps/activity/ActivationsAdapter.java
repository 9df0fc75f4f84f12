/*
 * RecyclerView adapter that lists a licence's activations, one row per Activation with a 1-based
 * index, the device name and a remove button. The constructor reads the session's current
 * activation once. A row whose id matches it gets a suffix on its name and has its remove button
 * hidden. Remove taps go to an ActionClickListener built with this adapter, action 0 and the row's
 * activation. ActivationsAdapter$1 removes entries from the activations list and then calls the
 * RetryClickListener passed in here.
 */
package com.renneza.module.myps.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.model.basic.Activation;
import com.renneza.module.myps.model.basic.CheckActivation;

import java.util.ArrayList;
import java.util.Locale;

import np.NPFog;

class ActivationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final MYPSMain activity;
    public final LayoutInflater inflater;
    /**
     * The caller's list is kept, not copied. ActivationsAdapter$1 removes from this same list, and
     * getItemCount reads its size.
     */
    public final ArrayList activations;
    public final MYPS mypsClient;
    /**
     * This is null when the session has no stored activation or when reading it threw a
     * NullPointerException. In both cases no row counts as current.
     */
    public final CheckActivation currentActivation;
    public final RetryClickListener listener;

    public ActivationsAdapter(MYPSMain context, ArrayList activations, RetryClickListener retryListener) {
        mypsClient = new MYPS(context);
        activity = context;
        inflater = LayoutInflater.from(activity);
        this.activations = activations;
        listener = retryListener;

        CheckActivation activation;
        try {
            activation = mypsClient.sessionManager.getActivation();
        } catch (NullPointerException e) {
            activation = null;
        }
        currentActivation = activation;
    }

    @Override
    public int getItemCount() {
        return activations.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(2131493045, parent, false);
        return new ActivationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ActivationViewHolder h = (ActivationViewHolder) holder;

        final Activation activation = (Activation) activations.get(position);
        // The null check comes first, so a missing session activation marks no row as current.
        // Otherwise the session's activation id is compared with the row's id; for example, both
        // being "A1" makes the row current.
        final boolean isCurrentActivation = currentActivation != null && currentActivation.getActivationId().equals(activation.getId());

        final TextView indexText = h.indexText;
        final TextView titleText = h.titleText;
        final View removeButton = h.removeButton;

        // Set text for each variable
        indexText.setText(String.format(Locale.getDefault(), "%d.", position + 1));
        titleText.setText(isCurrentActivation ? activation.getDeviceName() + " (" + activity.getString(NPFog.d(2102216603)) + ")" : activation.getDeviceName());

        // Visibility is set both ways on every bind because holders are recycled. A holder that
        // last showed the current row must get its button back.
        removeButton.setVisibility(isCurrentActivation ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind so that a recycled holder acts on the activation it
        // now shows, not on an earlier one.
        removeButton.setOnClickListener(new ActionClickListener(this, 0, activation));
    }

    /**
     * Looks up the row's three views once per holder, so binding does no view lookups.
     */
    public static class ActivationViewHolder extends RecyclerView.ViewHolder {
        public final TextView indexText, titleText;
        public final AppCompatImageView removeButton;

        public ActivationViewHolder(View itemView) {
            super(itemView);

            indexText = itemView.findViewById(NPFog.d(2102805905));
            titleText = itemView.findViewById(NPFog.d(2102805910));
            removeButton = itemView.findViewById(NPFog.d(2102805911));
        }
    }
}
