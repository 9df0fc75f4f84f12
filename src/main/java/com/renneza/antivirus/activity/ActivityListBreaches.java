/*
 * Shows the stored breach records for one email address and lets the user flag them, writing any
 * change back on exit. onCreate reads the address from the intent. A background Needle task then
 * loads the list from tinyDB under that address, optionally sorts it by date, and builds
 * ListBreachesAdapter; its UI half hides the loading view and attaches the adapter. The adapter
 * reports changes through onDataChanged, which only sets dataChanged. finish then saves the
 * adapter's items back under the same key and returns the address in the result intent.
 */
package com.renneza.antivirus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.breaches.Breach;
import com.renneza.antivirus.modules.breaches.BreachesAdapter;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.utils.ToastUtility;
import com.renneza.antivirus.utility.dialog.CustomDialog;
import com.renneza.antivirus.utility.language.Language;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import needle.Needle;
import needle.UiRelatedTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListBreaches extends BaseActivity implements BreachesAdapter.DataChanger {

    /**
     * Kept so onDestroy can cancel the load; it stays null unless onCreate received a usable
     * address.
     */
    public UiRelatedTask<Void> loadTask;

    /**
     * Set by onDataChanged; while it is false, finish neither saves nor sets a result.
     */
    public boolean dataChanged = false;
    public String mail;
    /**
     * Built on the background thread in doWork; it stays null if the task was canceled first,
     * which also makes finish skip the save.
     */
    public ListBreachesAdapter adapter;

    @Override
    public final void finish() {
        // Each condition guards the save: mail is null when onCreate rejected the intent, and
        // adapter is null when loading never completed. The saved list is the adapter's reordered
        // copy, so flagged breaches are stored at the end.
        if (dataChanged && mail != null && adapter != null) {
            tinyDB.putObjectList(mail, adapter.items);

            Intent intent = new Intent();
            intent.putExtra("mail", mail);
            setResult(RESULT_OK, intent);
        }

        super.finish();
        // Runs after super.finish() and sets the exit animation to a slide to the right.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    @Override
    public final void onDataChanged() {
        dataChanged = true;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_breaches);
        animateOnFinish = false;

        mail = getIntent().getStringExtra("mail");
        // An absent or empty address ends the activity at once; because dataChanged is still
        // false, finish stores nothing.
        if (mail == null || mail.isEmpty()) {
            ToastUtility.showToast(this, getString(R.string.error_train));
            finish();
        } else {
            Utility.ToolbarUtility.setupToolbar(this, getString(R.string.txt_breaches), mail);
            findViewById(R.id.load).setVisibility(View.VISIBLE);

            RecyclerView recyclerView = findViewById(R.id.list);
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            Utility.AnimUtility.autoHideScroller(recyclerView, (FastScroller) findViewById(R.id.scroller));

            loadTask = new UiRelatedTask<Void>() {
                @Override
                public final Void doWork() {
                    ArrayList<Breach> breaches = tinyDB.getObjectList(Breach.class, mail);
                    // Sorting happens only when there are two or more breaches and the first one
                    // is not marked seen; otherwise the stored order is kept. The comparator gets
                    // the same year-month-day pattern the adapter uses to parse breach dates.
                    if (breaches.size() > 1 && !breaches.get(0).seen) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Language.getAppLocale());
                        Collections.sort(breaches, new BreachDateComparator(format));
                    }

                    // isCanceled turns true after onDestroy calls cancel, so a destroyed activity
                    // gets no adapter.
                    if (!isCanceled()) adapter = new ListBreachesAdapter(ActivityListBreaches.this, breaches, ActivityListBreaches.this);
                    return null;
                }

                @Override
                public final void thenDoUiRelatedWork(Void nothing) {
                    // Runs on the UI thread after doWork, so the adapter is fully built when it is
                    // attached.
                    findViewById(R.id.load).setVisibility(View.GONE);
                    recyclerView.setAdapter(adapter);
                }
            };
            Needle.onBackgroundThread().execute(loadTask);
        }
    }

    @Override
    public final void handleIntent(Intent intent) {
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_help, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home goes through finish, so changes are saved the same way as on any other call
        // to finish.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.help) {
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.setTitleText(getString(R.string.txt_solove));
            customDialog.setMessageText(getString(R.string.explain_solove));
            customDialog.showPositiveButton(android.R.string.ok, null);
            customDialog.show();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Canceling lets the isCanceled check in doWork skip building the adapter if loading is
        // still running.
        if (loadTask != null) loadTask.cancel();
    }

    /**
     * Adapter over a filtered, reordered copy of the breach list. Its items list is also what
     * finish persists, so the order built here becomes the saved order.
     */
    public static class ListBreachesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final ArrayList<Object> items;
        public final Context context;
        public final LayoutInflater inflater;

        public final SimpleDateFormat sourceDateFormat;
        public final SimpleDateFormat dateFormat;
        public final BreachesAdapter.DataChanger dataChanger;

        /**
         * items is a raw list and non-Breach objects in it are dropped. Example: [A flagged, B, C
         * flagged, D] becomes [B, D, A, C], with relative order kept inside each group.
         */
        public ListBreachesAdapter(ActivityListBreaches activity, ArrayList items, ActivityListBreaches dataChanger) {
            context = activity;
            inflater = LayoutInflater.from(context);
            this.dataChanger = dataChanger;

            ArrayList<Object> unflagged = new ArrayList<>();
            ArrayList<Object> flagged = new ArrayList<>();

            // Flagged breaches are moved to the end of the list
            for (Object object : items) {
                if (object instanceof Breach) {
                    Breach breach = (Breach) object;
                    if (breach.flagged) {
                        flagged.add(breach);
                    } else {
                        unflagged.add(breach);
                    }
                }
            }

            unflagged.addAll(flagged);
            this.items = unflagged;

            // Both formats use the app locale and are reused for every row in onBindViewHolder.
            dateFormat = new SimpleDateFormat("EEE, d MMM yyyy", Language.getAppLocale());
            sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd", Language.getAppLocale());
        }

        /**
         * Looks up the row's views once per inflated layout, so binding a recycled row needs no
         * further lookups.
         */
        public static class RowViewHolder extends RecyclerView.ViewHolder {
            public final AppCompatImageView logoImage;
            public final TextView domainView;
            public final TextView titleView;
            public final TextView descriptionView;
            public final CardView cardView;
            public final TextView dataClassesView;
            public final TextView dateView;
            public final TextView pwnCountView;

            public RowViewHolder(View view) {
                super(view);

                AppCompatImageView logo = view.findViewById(R.id.logo_app);
                logoImage = view.findViewById(R.id.logo);
                domainView = view.findViewById(R.id.domain);
                titleView = view.findViewById(R.id.title);
                descriptionView = view.findViewById(R.id.description);
                cardView = view.findViewById(R.id.card_breach_description);
                dataClassesView = view.findViewById(R.id.data_classes);
                dateView = view.findViewById(R.id.date);
                pwnCountView = view.findViewById(R.id.count);
            }
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull RecyclerView parent, int viewType) {
            return new RowViewHolder(inflater.inflate(R.layout.fragment_dashboard_security_item, null));
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RowViewHolder viewHolder = (RowViewHolder) holder;
            ArrayList<Object> items = this.items;
            // The cast holds because the constructor keeps only Breach objects.
            Breach breach = (Breach) items.get(position);
            JSONObject json = breach.json;

            // Each JSON field falls back to a default when missing, so one absent key does not
            // stop the rest of the row from binding.
            String title = "";
            try {
                title = json.getString("Title");
            } catch (JSONException ignored) {
            }
            viewHolder.titleView.setText(title);

            String domain = "";
            try {
                domain = json.getString("Domain");
            } catch (JSONException ignored) {
            }
            viewHolder.domainView.setText(domain);
            // Visibility is set in both directions because rows are recycled; an empty domain
            // hides the view.
            viewHolder.domainView.setVisibility(viewHolder.domainView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

            // Replace mentions of the data source with the app's own name
            String description = "";
            try {
                // Order matters: spelling variants are first unified into one token, then phrases
                // around that token are removed, then leftover spacing is tidied, and only at the
                // end is the token renamed. Example: "were contributed to Hibp." becomes "were
                // contributed to HIBP.", then "were contributed .", then "were contributed.".
                description = json.getString("Description")
                        .replace("hibp", "HIBP")
                        .replace("Hibp", "HIBP")
                        .replace("Have I Been Pwned", "HIBP")
                        .replace("to HIBP", "")
                        .replace("to \"HIBP\"", "")
                        .replace("to &quot;HIBP&quot;", "")
                        .replace("in HIBP", "")
                        .replace("by HIBP subscribers", "")
                        .replace("HIBP subscribers", "")
                        .replace("contacted HIBP", "contacted")
                        .replace("initial HIBP", "initial")
                        .replace("impacted HIBP", "impacted")
                        .replace("HIBP identified", "Identified")
                        .replace("  ", " ")
                        .replace(" .", ".")
                        .replace(" ,", ",")
                        .replace("HIBP", "Renneza");
            } catch (JSONException ignored) {
            }
            // The description is HTML, which is why the quoted form above is also matched as
            // &quot; entities.
            viewHolder.descriptionView.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
            // Makes links inside the HTML description respond to taps.
            viewHolder.descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

            try {
                // Turns the year-month-day string into weekday, day, abbreviated month and year;
                // if parsing fails, the raw string is shown instead.
                viewHolder.dateView.setText(dateFormat.format(sourceDateFormat.parse(breach.getBreachDate())));
            } catch (ParseException e) {
                viewHolder.dateView.setText(breach.getBreachDate());
            }

            // A missing PwnCount leaves -1, and that value is displayed as it is.
            int pwnCount = -1;
            try {
                pwnCount = json.getInt("PwnCount");
            } catch (JSONException ignored) {
            }
            viewHolder.pwnCountView.setText(String.valueOf(pwnCount));
            viewHolder.dataClassesView.setText(TextUtils.join(", ", breach.getDataClassNames(context)));

            viewHolder.logoImage.setImageResource(breach.flagged ? R.drawable.ic_solove_gray : R.drawable.ic_solove_full);
            // The listener receives the adapter, the breach and its bound position for handling
            // flag taps.
            viewHolder.logoImage.setOnClickListener(new BreachFlagClickListener(this, breach, position));

            float alpha = 1.0f;
            if (breach.flagged) {
                alpha = 0.6f;
            }
            // Flagged cards are dimmed to 0.6 opacity. Unflagged rows get 1.0 explicitly, because
            // a recycled view may have shown a flagged row before.
            viewHolder.cardView.setAlpha(alpha);

            // The first row gets 10dp of top padding and the last row 40dp of bottom padding;
            // other rows get zero so recycled views lose stale padding. A one-row list gets both.
            viewHolder.itemView.setPadding(0,
                    position == 0 ? Utility.dpToPx(context, 10.0) : 0,
                    0,
                    position == items.size() - 1 ? Utility.dpToPx(context, 40.0) : 0);
        }
    }
}
