/*
 * Shows the files nested inside a matched app, each with its path and, when known, its MD5 and
 * SHA-256 hashes. At most six rows are shown; the last visible row carries a divider and a count
 * of the files left out. The set passed in is copied to a list once, so rows follow that set's
 * iteration order.
 */
package com.renneza.antivirus.utility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;

import java.util.ArrayList;
import java.util.HashSet;

import np.NPFog;

public class NestedFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Copied from the given set, so it has no duplicates under the file type's equality and later
     * changes to the set do not reach the adapter.
     */
    public final ArrayList<AppMatch.NestedFile> files;

    public NestedFilesAdapter(Context context, HashSet<AppMatch.NestedFile> files) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.files = new ArrayList<>(files);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.list_item_nestedfiles, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, final int position) {
        final ViewHolder holder = (ViewHolder) h;
        AppMatch.NestedFile file = files.get(position);
        TextView nameText = holder.nameText;
        View detailTwoRow = holder.detailTwoRow;
        View detailOneRow = holder.detailOneRow;
        TextView detailTwoText = holder.detailTwoText;
        TextView moreText = holder.moreText;

        nameText.setText(file.getPath());

        // A hash row is hidden when its value is null or empty, so a file may show zero, one or
        // both hash rows.
        if (file.getMd5() != null && !file.getMd5().isEmpty()) {
            detailOneRow.setVisibility(View.VISIBLE);
            holder.detailOneText.setText(file.getMd5());
        } else {
            detailOneRow.setVisibility(View.GONE);
        }

        if (file.getSha256() != null && !file.getSha256().isEmpty()) {
            detailTwoRow.setVisibility(View.VISIBLE);
            detailTwoText.setText(file.getSha256());
        } else {
            detailTwoRow.setVisibility(View.GONE);
        }

        // Only the last visible row can show the overflow note. Example: with 9 files the count is
        // 6, so row 5 shows the note with 9 - 6 = 3; with 4 files the count is 4 and the note is
        // hidden.
        if (position == getItemCount() - 1) {
            if (files.size() > getItemCount()) {
                holder.moreDivider.setVisibility(View.VISIBLE);
                moreText.setVisibility(View.VISIBLE);
                moreText.setText(String.format(context.getString(NPFog.d(2102216169)), String.valueOf(files.size() - getItemCount())));
            } else {
                holder.moreDivider.setVisibility(View.GONE);
                moreText.setVisibility(View.GONE);
            }
        } else {
            // Hidden explicitly here because recycled rows may have shown the note at a previous
            // position.
            holder.moreDivider.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the visible rows at six; the full list size is still used to work out how many were
        // left out.
        return Math.min(6, this.files.size());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout detailOneRow;
        public final RelativeLayout detailTwoRow;
        public final TextView nameText;
        public final TextView detailOneText;
        public final TextView detailTwoText;
        public final View moreDivider;
        public final TextView moreText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(NPFog.d(2102804943));
            this.detailOneText = itemView.findViewById(NPFog.d(2102806337));
            this.detailTwoText = itemView.findViewById(NPFog.d(2102806338));
            this.detailOneRow = itemView.findViewById(NPFog.d(2102805522));
            this.detailTwoRow = itemView.findViewById(NPFog.d(2102805520));
            this.moreDivider = itemView.findViewById(NPFog.d(2102805842));
            this.moreText = itemView.findViewById(NPFog.d(2102806374));
        }
    }
}
