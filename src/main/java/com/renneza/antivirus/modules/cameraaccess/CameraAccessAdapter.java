/*
 * Shows the stored camera-use history as a RecyclerView list, reading the entries and the set of
 * ignored package names from TinyDB once, at construction. Each row shows one entry's app icon and
 * name, its time, and the time of the entry after it. It also has an icon whose click listener
 * adds or removes that package in the shared ignoredApps set, and ignored rows are drawn faded.
 * The list is capped at 60 rows, and the first and last rows get their own markers and padding.
 */
package com.renneza.antivirus.modules.cameraaccess;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.security.ActivityCameraAccess;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.language.Language;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import np.NPFog;

public class CameraAccessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ActivityCameraAccess activity;
    public final TinyDB tinyDb;
    public final LayoutInflater inflater;
    public final PackageManager packageManager;
    public final SimpleDateFormat dateFormat;
    /**
     * Replaced in the constructor by the list loaded from TinyDB; the row at position i is
     * historyList.get(i), and only the first 60 entries are ever shown.
     */
    public ArrayList<CameraAccessHistory> historyList = new ArrayList<>();
    /**
     * Shared with ToggleIgnoreListener, which edits this same set in place and then saves it, so
     * the adapter sees each change without reloading from TinyDB.
     */
    public HashSet<String> ignoredApps = new HashSet<>();

    public CameraAccessAdapter(ActivityCameraAccess activity) {
        this.activity = activity;
        this.tinyDb = new TinyDB(activity);
        this.inflater = LayoutInflater.from(activity);
        this.packageManager = activity.getPackageManager();
        this.historyList = tinyDb.getObjectList(CameraAccessHistory.class, "camera_usage_history_list");
        this.ignoredApps = tinyDb.getStringSet("camera_usage_ignored_apps");

        // Follows the device's 12/24-hour setting: with 24-hour off, a time of 14:05:09 is printed
        // as 02:05:09 followed by the locale's PM marker.
        String timePattern = android.text.format.DateFormat.is24HourFormat(activity) ? "HH:mm:ss" : "hh:mm:ss a";
        this.dateFormat = new SimpleDateFormat("EEE, d MMM yyyy " + timePattern, Language.getAppLocale());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView ignoreToggle, appIcon;
        public final TextView appName, timeText, nextTimeText, packageLabel;
        public final LinearLayout row, firstMarker, lastMarker;
        public final View divider;

        public ViewHolder(View itemView) {
            super(itemView);

            appIcon = itemView.findViewById(NPFog.d(2102805584));
            appName = itemView.findViewById(NPFog.d(2102804943));
            packageLabel = itemView.findViewById(NPFog.d(2102806046));
            ignoreToggle = itemView.findViewById(NPFog.d(2102806239));
            row = itemView.findViewById(NPFog.d(2102805580));
            timeText = itemView.findViewById(NPFog.d(2102805812));
            firstMarker = itemView.findViewById(NPFog.d(2102804976));
            nextTimeText = itemView.findViewById(NPFog.d(2102805813));
            lastMarker = itemView.findViewById(NPFog.d(2102804977));
            divider = itemView.findViewById(NPFog.d(2102805507));

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_camera_access, parent, false);
        return new CameraAccessAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        ViewHolder holder = ((ViewHolder) holder0);
        PackageManager pm = packageManager;
        CameraAccessHistory model = historyList.get(position);

        TextView timeText = holder.timeText;
        TextView nextTimeText = holder.nextTimeText;
        ImageView ignoreToggle = holder.ignoreToggle;
        TextView appName = holder.appName;
        TextView packageLabel = holder.packageLabel;

        // Each row shows its own entry's time and, below it, the following entry's time.
        timeText.setText(formatTime(position));
        timeText.setTypeface(timeText.getTypeface(), Typeface.ITALIC);

        holder.firstMarker.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The last marker is shown on every row, while the first marker appears only on position
        // 0.
        holder.lastMarker.setVisibility(View.VISIBLE);

        // The last shown row has no following entry, so a fixed string resource replaces the next
        // time; with 75 stored entries this is position 59, because getItemCount caps at 60.
        if (position == getItemCount() - 1) {
            nextTimeText.setText(activity.getString(NPFog.d(2102215973)));
            nextTimeText.setTypeface(nextTimeText.getTypeface(), Typeface.NORMAL);
        } else {
            nextTimeText.setText(formatTime(position + 1));
            nextTimeText.setTypeface(nextTimeText.getTypeface(), Typeface.ITALIC);
        }

        // The divider is hidden only under the last shown row.
        holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        // Looking up the package can fail, for example when the app has since been uninstalled;
        // the catch then shows the default activity icon and the raw package name.
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(model.packageName, PackageManager.GET_META_DATA);
            holder.appIcon.setImageDrawable(pm.getApplicationIcon(appInfo));
            String label = appInfo.loadLabel(pm).toString();
            // When the loaded label is just the package name, ignoring case, it is shown once in
            // appName and the second line is hidden.
            if (label.equalsIgnoreCase(appInfo.packageName)) {
                appName.setText(appInfo.packageName);
                packageLabel.setVisibility(View.GONE);
            } else {
                appName.setText(label);
                packageLabel.setText(appInfo.packageName);
                packageLabel.setVisibility(View.VISIBLE);
            }
        } catch (Throwable ignore) {
            holder.appIcon.setImageDrawable(pm.getDefaultActivityIcon());
            appName.setText(model.packageName);
            packageLabel.setVisibility(View.GONE);
        }

        // The icon and the 0.6 alpha are recomputed on every bind, which is how
        // ToggleIgnoreListener's rebind of all rows makes a toggle visible.
        ignoreToggle.setImageResource(ignoredApps.contains(model.packageName) ? R.drawable.ic_camera_ignored : R.drawable.ic_camera_watched);
        // A new listener is made on each bind so the click acts on this row's current model and
        // holder.
        ignoreToggle.setOnClickListener(new ToggleIgnoreListener(this, model, holder));
        holder.row.setAlpha(ignoredApps.contains(model.packageName) ? 0.6f : 1.0f);

        // Left and right padding are constant; only the first row gets 10dp on top and only the
        // last gets 40dp below, giving the list margins at both ends.
        holder.itemView.setPadding(
                Utility.dpToPx(activity, 5),
                position == 0 ? Utility.dpToPx(activity, 10) : 0,
                Utility.dpToPx(activity, 4.5),
                position == getItemCount() - 1 ? Utility.dpToPx(activity, 40) : 0
        );
    }

    @Override
    public int getItemCount() {
        // Caps the list at 60 rows: 12 stored entries give 12, 200 give 60, and every last-row
        // check in onBindViewHolder uses this value.
        return Math.min(historyList.size(), 60);
    }

    /**
     * Called for position and position + 1; position + 1 is only passed when it is below
     * getItemCount, so the get stays in range.
     */
    public String formatTime(int position) {
        CameraAccessHistory model = historyList.get(position);
        try {
            return dateFormat.format(new Date(model.timestamp));
        } catch (Throwable ignored) {
        }
        // Reached only when formatting throws; the raw millisecond value is shown instead of
        // leaving the text empty.
        return String.valueOf(model.timestamp);
    }
}
