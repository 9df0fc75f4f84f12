/*
 * Handles a tap on one file entry in the selector list. If the file still exists, it calls the
 * adapter listener's onClosed and queues a task on Needle's background thread that carries the
 * adapter, storage and view holder. If the file is gone, it recolors the row's title, subtitle and
 * icon and hides its indicator. Each row needs its own instance, because the adapter, file,
 * storage and holder are fixed at construction.
 */
package com.renneza.antivirus.modules.fileselector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.renneza.antivirus.modules.scanner.utility.Storage;

import java.io.File;

import needle.Needle;

public final class FileItemClickListener implements View.OnClickListener {
    public final FileSelectorAdapter adapter;
    public final FileSelectorAdapter.FileSelectorViewHolder holder;
    public final File file;
    public final Storage storage;

    public FileItemClickListener(FileSelectorAdapter adapter, File file, Storage storage, FileSelectorAdapter.FileSelectorViewHolder holder) {
        this.adapter = adapter;
        this.file = file;
        this.storage = storage;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        boolean exists = file.exists();
        if (exists) {
            // onClosed runs on the click thread, before the background task is even queued.
            adapter.listener.onClosed();
            Needle.onBackgroundThread().execute(new FileSelectorAdapter$2(adapter, storage, holder));
        } else {
            // The file is gone: redraw the entry in the "missing" colors
            TextView title = holder.title;
            // exists() is checked again for each color, so a file that reappears after the first
            // check gets white; otherwise title, subtitle and icon tint all use the fixed color id
            // 2131034142.
            int titleColor = file.exists() ? android.R.color.white : 2131034142;
            Context context = adapter.context;
            title.setTextColor(ContextCompat.getColor(context, titleColor));
            int subtitleColor = ContextCompat.getColor(context, file.exists() ? android.R.color.white : 2131034142);
            holder.subtitle.setTextColor(subtitleColor);
            // GONE rather than INVISIBLE, so the indicator gives up its space in the row.
            int visibility = file.exists() ? View.VISIBLE : View.GONE;
            holder.indicator.setVisibility(visibility);
            ColorStateList tint = ColorStateList.valueOf(ContextCompat.getColor(context,
                    file.exists() ? android.R.color.white : 2131034142));
            ImageViewCompat.setImageTintList(holder.icon, tint);
        }
    }
}
