/*
 * Backs a RecyclerView that browses storage: at the top level it lists storage roots with used and
 * total space, and below that the entries of the directory opened last. A stack of FileHistory
 * snapshots holds each opened level. Its size is the depth, an empty stack means the roots are
 * showing, and the top snapshot, filtered by the current query, supplies the rows. Directory
 * listings and the storage scan run on a Needle background thread. The stack, the storages and the
 * listener change only in the UI half of each task, followed by a full refresh.
 */
package com.renneza.antivirus.modules.fileselector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.scanner.utility.Storage;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.language.Language;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import needle.Needle;
import needle.UiRelatedTask;

import np.NPFog;

public class FileSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * When true, the last row gets 60 dp of bottom padding when it is bound.
     */
    public boolean withBottomPadding = false;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Roots shown while the history is empty; a finished load replaces the whole list.
     */
    public ArrayList<Storage> storages;
    public final FileSelectorListener listener;
    public final SimpleDateFormat dateFormat;
    /**
     * Lowercased query set by the filter; the empty string shows every entry.
     */
    public String filterQuery = "";

    public static class FileSelectorViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon, arrowIcon;
        public final LinearLayout container;
        public final TextView nameText, detailText;
        public final View divider;

        public FileSelectorViewHolder(View v) {
            super(v);
            icon = v.findViewById(NPFog.d(2102805584));
            arrowIcon = v.findViewById(NPFog.d(2102805928));
            nameText = v.findViewById(NPFog.d(2102804943));
            detailText = v.findViewById(NPFog.d(2102806046));
            container = v.findViewById(NPFog.d(2102805791));
            divider = v.findViewById(NPFog.d(2102805842));
        }
    }

    public FileSelectorAdapter(Context context, boolean hideSystem, boolean withBottomPadding, FileSelectorListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.withBottomPadding = withBottomPadding;
        this.listener = listener;

        // With a 24-hour clock the pattern "d MMM HH:mm" gives for example "5 Mar 14:07".
        // Otherwise "hh:mm a" gives "02:07 PM".
        this.dateFormat = new SimpleDateFormat("d MMM " + (DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a"), Language.getAppLocale());

        // Starts empty so getItemCount works before the first load finishes, and the list shows
        // nothing until then.
        this.storages = new ArrayList<>();

        load(hideSystem);
    }

    /**
     * Index 0 is the level opened from a storage root, and the last entry is the current
     * directory. A level is pushed only after its listing finishes, and levels are removed by the
     * breadcrumb and clear listeners.
     */
    public final ArrayList<FileHistory> history = new ArrayList<>();

    /**
     * One opened directory: its path and the listing taken when it was opened, which is not reread
     * later.
     */
    public static class FileHistory {
        public final String path;
        public final File[] files;
        public String lastFilter = "";
        /**
         * Null until filter first runs with a non-empty query.
         */
        public File[] filteredFiles;

        public FileHistory(String path, File[] files) {
            this.path = path;
            this.files = files;
        }

        // Filtered result is cached until the query changes
        public File[] filter(String query) {
            // An empty query returns the full listing and leaves the cache alone.
            if (query.isEmpty())
                return files;
            // The comparison ignores case, so "DOC" after "doc" reuses the cached array. Matching
            // is a substring test on lowercased names: with a.txt, Docs and notes, the query "do"
            // keeps only Docs.
            if (!query.equalsIgnoreCase(lastFilter)) {
                lastFilter = query;
                ArrayList<File> filtered = new ArrayList<>();
                for (File file : files)
                    if (file.getName().toLowerCase().contains(query.toLowerCase()))
                        filtered.add(file);
                filteredFiles = filtered.toArray(new File[0]);
            }
            return filteredFiles;
        }
    }

    /**
     * Makes a second load call while a scan is running do nothing; the UI half of the task clears
     * it.
     */
    public boolean loading = false;
    public UiRelatedTask<Void> loadTask;

    /**
     * With hideSystem false, /system/ and /vendor/ are added after the scanned storages. The
     * listener is cast for resetHint, so it must be a FileSelectorViewUpdater.
     */
    public void load(boolean hideSystem) {
        if (!loading) {
            loading = true;
            ((FileSelectorViewUpdater) listener).resetHint();
            loadTask = new UiRelatedTask<Void>() {
                // Built off the UI thread and assigned to storages only in the UI half, so binding
                // never reads a list that is still being filled.
                private ArrayList<Storage> loaded;

                @Override
                protected Void doWork() {
                    loaded = new ArrayList<>(Arrays.asList(Storage.listStorages(context)));
                    if (!hideSystem) {
                        loaded.add(new Storage("/system/", false, false));
                        loaded.add(new Storage("/vendor/", false, false));
                    }
                    return null;
                }

                @Override
                protected void thenDoUiRelatedWork(Void result) {
                    storages = loaded;
                    listener.onItemsChanged(history.size(), 0, null, true);

                    // The storages were just replaced, so the roots need a refresh whenever they are
                    // showing. Inside a directory the list is not showing storages.
                    if (history.isEmpty())
                        notifyDataSetChanged();

                    loading = false;
                }
            };
            Needle.onBackgroundThread().execute(loadTask);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FileSelectorViewHolder(inflater.inflate(R.layout.list_item_file_selector, viewGroup, false));
    }

    // 0: storage roots, 1: entries of the current directory
    @Override
    public int getItemViewType(int position) {
        // The type depends only on the history, so every row in one refresh has the same type.
        if (history.isEmpty())
            return 0;
        else return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        if (type == 0) {
            FileSelectorViewHolder vh = (FileSelectorViewHolder) holder;
            Storage storage = storages.get(position);
            File file = new File(storage.path);

            // The internal flag wins first, then the /system and /vendor prefixes. Any other root
            // shows a third label plus its path without "/storage/" in brackets, so
            // "/storage/ABCD-1234" shows "(ABCD-1234)".
            vh.nameText.setText(storage.internal ? context.getString(NPFog.d(2102216201)) : (storage.path).toLowerCase().startsWith("/system") ? context.getString(NPFog.d(2102216203)) : (storage.path).toLowerCase().startsWith("/vendor") ? "Vendor" : context.getString(NPFog.d(2102216200)) + " (" + (storage.path).replace("/storage/", "") + ")");
            long total = 0, size = 0;
            if (file.exists()) {
                try {
                    StatFs stat = new StatFs((storage.path));
                    // Used space is total minus free bytes. A StatFs failure marks the storage
                    // unavailable and leaves the value at 0. With 64 GB total and 20 GB free, the
                    // text is the formatted 44 GB, a slash, then the formatted 64 GB.
                    size = stat.getTotalBytes() - stat.getFreeBytes();
                } catch (Exception e) {
                    storage.available = false;
                }
                String sizeStr = Utility.formatFileSize(size);
                try {
                    StatFs stat = new StatFs((storage.path));
                    total = stat.getTotalBytes();
                } catch (Exception e) {
                    storage.available = false;
                }
                String totalStr = Utility.formatFileSize(total);
                vh.detailText.setText(sizeStr + " / " + totalStr);
            } else {
                // A root that no longer exists shows a fixed message instead of sizes.
                vh.detailText.setText(context.getString(NPFog.d(2102216416)));
            }

            vh.icon.setImageResource(storage.internal ? R.drawable.ic_storage_internal : (storage.path).toLowerCase().startsWith("/system") ? R.drawable.ic_storage_system : (storage.path).toLowerCase().startsWith("/vendor") ? R.drawable.ic_storage_vendor : R.drawable.ic_storage_sd);
            vh.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            // A missing root is drawn red, with the arrow hidden.
            vh.nameText.setTextColor(ContextCompat.getColor(context, (file.exists()) ? android.R.color.white : R.color.red));
            vh.detailText.setTextColor(ContextCompat.getColor(context, (file.exists()) ? android.R.color.white : R.color.red));
            vh.arrowIcon.setVisibility(file.exists() ? View.VISIBLE : View.GONE);
            ImageViewCompat.setImageTintList(vh.icon, ColorStateList.valueOf(ContextCompat.getColor(context, (file.exists()) ? android.R.color.white : R.color.red)));
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // The existence check runs again at tap time. If the root vanished after binding,
                // the tap only repaints this row red.
                if (file.exists()) {
                    ((FileSelectorViewUpdater) listener).resetHint();
                    Needle.onBackgroundThread().execute(new UiRelatedTask<FileHistory>() {
                        @Override
                        protected FileHistory doWork() {
                            File storageFile = new File(storage.path);
                            return new FileHistory(storage.path, listDirectoryFiles(storageFile));
                        }

                        @Override
                        protected void thenDoUiRelatedWork(FileHistory result) {
                            history.add(result);
                            // The breadcrumb label is the name shown on the tapped row, not its
                            // path.
                            listener.onItemsChanged(history.size(), result.filter(filterQuery).length, vh.nameText.getText().toString(), true);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    vh.nameText.setTextColor(ContextCompat.getColor(context, (file.exists()) ? android.R.color.white : R.color.red));
                    vh.detailText.setTextColor(ContextCompat.getColor(context, (file.exists()) ? android.R.color.white : R.color.red));
                    vh.arrowIcon.setVisibility(file.exists() ? View.VISIBLE : View.GONE);
                    ImageViewCompat.setImageTintList(vh.icon, ColorStateList.valueOf(ContextCompat.getColor(context, (file.exists()) ? android.R.color.white : R.color.red)));
                }
                }
            });
        } else if (type == 1) {
            FileSelectorViewHolder vh = (FileSelectorViewHolder) holder;
            // position indexes the filtered listing of the top level, the same array getItemCount
            // counted.
            File file = history.get(history.size() - 1).filter(filterQuery)[position];
            String fileName = file.getName();
            SpannableString title = new SpannableString(fileName);
            // Only the first match is coloured. filterQuery is already lowercased, so the query
            // "rep" in "Report.pdf" colours characters 0 to 3.
            if (!filterQuery.isEmpty()) {
                if (fileName.toLowerCase().contains(filterQuery)) {
                    int startPos = fileName.toLowerCase().indexOf(filterQuery);
                    int endPos = startPos + filterQuery.length();
                    ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent_blue));
                    title.setSpan(fcs, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            vh.nameText.setText(title);
            vh.detailText.setText(dateFormat.format(new Date(file.lastModified())));
            vh.icon.setImageResource(file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
            vh.arrowIcon.setVisibility(file.isDirectory() ? View.VISIBLE : View.GONE);
            vh.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            // Files are half transparent and get no ripple or click; only directories open.
            vh.container.setAlpha(file.isDirectory() ? 1F : 0.5F);
            // 0 removes a ripple left over from a recycled directory row.
            int backgroundResource = 0;
            if (file.isDirectory()) {
                TypedValue outValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                backgroundResource = outValue.resourceId;
            }
            vh.container.setBackgroundResource(backgroundResource);
            // Passing null for a file clears a listener that a recycled directory row may still
            // carry.
            vh.container.setOnClickListener(file.isDirectory() ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FileSelectorViewUpdater) listener).resetHint();
                    Needle.onBackgroundThread().execute(new UiRelatedTask<FileHistory>() {
                        @Override
                        protected FileHistory doWork() {
                            return new FileHistory(file.getAbsolutePath(), listDirectoryFiles(file));
                        }

                        @Override
                        protected void thenDoUiRelatedWork(FileHistory result) {
                            history.add(result);
                            listener.onItemsChanged(history.size(), result.filter(filterQuery).length, file.getName(), true);
                            notifyDataSetChanged();
                        }
                    });
                }
            } : null);
        }

        // The first directory row gets 10 dp of top padding. Every other case sets 0, because
        // recycled holders keep old padding.
        holder.itemView.setPadding(0, position == 0 && type == 1 ? Utility.dpToPx(context, 10) : 0, 0,
                withBottomPadding && position == getItemCount() - 1 ? Utility.dpToPx(context, 60) : 0);
    }

    @Override
    public int getItemCount() {
        // At the roots the storages are counted unfiltered; below them, the filtered top listing
        // is counted.
        if (history.isEmpty())
            return storages.size();
        return history.get(history.size() - 1).filter(filterQuery).length;
    }

    /**
     * Returns directories first, then files, each in case-insensitive name order. Sorting before
     * the split keeps both groups ordered: b.txt, Music, a.txt and docs (folders Music and docs)
     * come out as docs, Music, a.txt, b.txt. A missing, unreadable or non-directory path, or a
     * null from listFiles, gives an empty array.
     */
    public static File[] listDirectoryFiles(File dir) {
        if (dir.exists() && dir.canRead() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return a.getName().compareToIgnoreCase(b.getName());
                    }
                });
                ArrayList<File> dirs = new ArrayList<>();
                ArrayList<File> fileList = new ArrayList<>();
                for (File file : files) {
                    if (file.isDirectory()) {
                        dirs.add(file);
                    } else {
                        fileList.add(file);
                    }
                }
                dirs.addAll(fileList);
                return dirs.toArray(new File[0]);
            }
        }
        return new File[0];
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Lowercasing here lets binding search the lowercased file name for filterQuery
                // directly.
                String query = charSequence.toString().toLowerCase();
                FilterResults filterResults = new FilterResults();
                // The query is applied in publishResults, on the UI thread, which then reads the
                // listing through filter.
                filterResults.values = query;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filterQuery = (String) results.values;
                // At the roots the reported count is 0, since storages are never filtered.
                listener.onItemsChanged(history.size(), history.isEmpty() ? 0 : history.get(history.size() - 1).filter(filterQuery).length, null, false);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Empty at the roots; otherwise the top level's stored path, which is the storage path for a
     * root and the absolute path for a subfolder.
     */
    public String getCurrentPath() {
        return history.isEmpty() ? "" : history.get(history.size() - 1).path;
    }

}
