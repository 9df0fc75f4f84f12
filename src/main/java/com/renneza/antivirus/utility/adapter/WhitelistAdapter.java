/*
 * Shows the whitelist entries an activity passes in, each with an icon, a display name and either
 * its package name or file path. Entries with an app match use the installed app's icon; others
 * get a tinted file icon. Each row's remove button deletes its entry from both this list and the
 * device-wide whitelist. The list is shared with the caller, so removals are seen there too.
 */
package com.renneza.antivirus.utility.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.whitelist.ActivityWhitelist;
import com.renneza.antivirus.modules.whitelist.WhitelistedMatch;

import java.util.ArrayList;

import np.NPFog;

public class WhitelistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the remove button changes the caller's list.
     */
    public final ArrayList<WhitelistedMatch> matches;
    public final PackageManager packageManager;

    public WhitelistAdapter(Context context, ArrayList<WhitelistedMatch> matches, ActivityWhitelist activity) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
        this.matches = matches;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WhitelistViewHolder(inflater.inflate(R.layout.list_item_whitelist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        final WhitelistedMatch match = matches.get(position);
        WhitelistViewHolder holder = (WhitelistViewHolder) h;

        // An entry with an app match is treated as an app and looked up by its key as a package
        // name; other entries are shown as files.
        boolean isInstalled = match.getMatch().hasAppMatch();
        try {
            if (isInstalled) {
                Drawable icon = this.packageManager.getApplicationIcon(match.getKey());
                holder.iconView.setImageDrawable(icon);
                ImageViewCompat.setImageTintList(holder.iconView, null);
            } else {
                holder.iconView.setImageResource(R.mipmap.ic_whitelist_file);
                ImageViewCompat.setImageTintList(holder.iconView, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.result_warning)));
            }
        } catch (Throwable ignored) {
        }

        holder.titleText.setText(match.getMatch().getDisplayName(context));
        // App entries show the package name and file entries show the stored file path.
        holder.subtitleText.setText(isInstalled ? match.getMatch().getPackageName() : match.getMatch().getFileMatch().getFPath());

        holder.removeButton.setOnClickListener(v -> {
            try {
                // The position is looked up again at click time because earlier removals may have
                // shifted this row since it was bound.
                int position1 = this.matches.indexOf(match);
                if (position1 >= 0) {
                    WhitelistedMatch match1 = this.matches.remove(position1);
                    // The entry is removed from the shared device whitelist by the same key used
                    // for the icon lookup, keeping both lists in step.
                    Device.instance.getWhitelist().remove(match1.getKey());
                    notifyItemRemoved(position1);
                }
            } catch (IndexOutOfBoundsException e) {
                // If the index no longer fits the list, the whole list is redrawn instead of
                // animating one removal.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    public interface WhitelistListener {
    }

    /**
     * Caches the icon, the two texts and the remove button of one row.
     */
    public static class WhitelistViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView iconView;
        public final TextView titleText;
        public final TextView subtitleText;
        public final AppCompatImageView removeButton;

        public WhitelistViewHolder(@NonNull View itemView) {
            super(itemView);

            this.iconView = itemView.findViewById(NPFog.d(2102806497));
            this.titleText = itemView.findViewById(NPFog.d(2102806363));
            this.subtitleText = itemView.findViewById(NPFog.d(2102806341));
            this.removeButton = itemView.findViewById(NPFog.d(2102805793));
        }
    }
}
