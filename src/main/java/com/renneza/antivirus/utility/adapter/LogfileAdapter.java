/*
 * Feeds the log RecyclerView with a flat list that mixes date header rows and event rows. Each
 * element is an Items whose type decides the view type, the holder that is created and how it is
 * bound. Date keys in yyyyMMdd and event stamps in yyyyMMddHHmmss are parsed and reformatted for
 * display, and the raw string is shown whenever parsing fails. The first and last rows get extra
 * top and bottom padding.
 */
package com.renneza.antivirus.utility.adapter;

import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.ActivityLogs;
import com.renneza.antivirus.utility.LogStats;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.language.Language;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import np.NPFog;

public class LogfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list; every element must be an Items, since getItemViewType and onBindViewHolder cast
     * each one.
     */
    public final ArrayList items;
    public final ActivityLogs activity;
    public final LayoutInflater inflater;
    public boolean isLtr = true;

    public final SimpleDateFormat dateKeyFormat;
    public final SimpleDateFormat timeStampFormat;
    public final SimpleDateFormat displayDateFormat;
    public final SimpleDateFormat displayTimeFormat;

    public LogfileAdapter(ActivityLogs activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
        // Layout direction 0 is LAYOUT_DIRECTION_LTR, so a right-to-left configuration sets isLtr
        // to false.
        isLtr = activity.getResources().getConfiguration().getLayoutDirection() == 0;

        // The parsing formats use the default locale, while the displayed date uses the app's
        // chosen locale and shows weekday, day, abbreviated month and year.
        dateKeyFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // The 24-hour setting is read once here, so a change to it only shows once a new adapter
        // is created.
        boolean is24Hour = DateFormat.is24HourFormat(activity);
        displayDateFormat = new SimpleDateFormat("EEE, d MMM yyyy", Language.getAppLocale());
        // A time of 14:25:30 displays as "14:25:30" in 24-hour mode and as "02:25:30 PM" otherwise.
        displayTimeFormat = new SimpleDateFormat(is24Hour ? "HH:mm:ss" : "hh:mm:ss a", Locale.getDefault());
    }

    @Override
    public final int getItemViewType(int position) {
        return ((Items) items.get(position)).type.toInt();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than Date gets an event holder.
        if (viewType == Items.ViewType.Date.toInt()) {
            return new DateViewHolder(inflater.inflate(R.layout.logfile_date, parent, false));
        } else {
            return new EventViewHolder(inflater.inflate(R.layout.logfile_item, parent, false));
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Top padding of 10dp goes only to position 0 and bottom padding of 40dp only to the last
        // position; all other rows are reset to 0 because holders are recycled and could keep old
        // padding. A one-item list gets both.
        holder.itemView.setPadding(0, position == 0 ? Utility.dpToPx(activity, 10.0) : 0, 0, position == items.size() - 1 ? Utility.dpToPx(activity, 40.0) : 0);

        if (getItemViewType(position) != Items.ViewType.Date.toInt()) {
            // Event View
            EventViewHolder eventHolder = (EventViewHolder) holder;
            TextView title = eventHolder.titleText;
            TextView time = eventHolder.timeText;

            title.setText(((Items) items.get(position)).event.getEvent());
            // Left-to-right layouts align both texts to START, and others align them to END.
            int gravity = isLtr ? Gravity.START : Gravity.END;
            title.setGravity(gravity);
            time.setGravity(gravity);

            try {
                // The full stamp is parsed and only the time of day is formatted; a stamp ending
                // in 142530 shows as described for displayTimeFormat.
                String convertedTime = displayTimeFormat.format(timeStampFormat.parse(((Items) items.get(position)).event.getTime()));
                time.setText(convertedTime);
            } catch (ParseException e) {
                // An unparseable stamp is shown exactly as stored.
                time.setText(((Items) items.get(position)).event.getTime());
            }
        } else {
            // Date Header
            DateViewHolder dateHolder = (DateViewHolder) holder;
            TextView dateText = dateHolder.dateText;

            try {
                // The yyyyMMdd key is parsed and redisplayed in the app locale; an unparseable key
                // falls back to the raw string below.
                String convertedDate = displayDateFormat.format(dateKeyFormat.parse(((Items) items.get(position)).date));
                dateText.setText(convertedDate);
            } catch (ParseException e) {
                dateText.setText(((Items) items.get(position)).date);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView timeText;

        public EventViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(NPFog.d(2102806488));
            timeText = itemView.findViewById(NPFog.d(2102806491));
        }
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public final TextView dateText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(NPFog.d(2102806363));
        }
    }

    public static class Items {
        public String date;
        public LogStats.Logfile event;
        public ViewType type;

        /**
         * The int values are the RecyclerView view-type ids, and onCreateViewHolder compares them
         * against Date.toInt().
         */
        public enum ViewType {
            Date(0),
            Event(1);

            private final int value;

            ViewType(int val) {
                this.value = val;
            }

            public int toInt() {
                return value;
            }
        }

        /**
         * A date item leaves event null and an event item leaves date null; binding reads only the
         * field that matches the type.
         */
        public static Items createDateItem(String dateKey) {
            Items item = new Items();
            item.date = dateKey;
            item.type = ViewType.Date;
            return item;
        }

        public static Items createEventItem(LogStats.Logfile logEvent) {
            Items item = new Items();
            item.event = logEvent;
            item.type = ViewType.Event;
            return item;
        }
    }
}
