/*
 * Shows the breaches stored for one email address, which is passed as the "mail" extra. The list
 * is read and sorted on a Needle background thread, and a ListBreachesAdapter is then attached on
 * the UI thread. Rows are grouped by year: a header appears above the first row, and a separator
 * appears wherever the next row's year differs. The logo click goes to BreachClickListener; a
 * reported change sets hasResult, and finish then writes the adapter's list back under the address
 * key and returns the address as a RESULT_OK result.
 */
package com.renneza.antivirus.activity.security;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.breaches.Breach;
import com.renneza.antivirus.modules.breaches.BreachesAdapter;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.language.Language;
import com.renneza.module.myps.utils.ToastUtility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import needle.Needle;
import needle.UiRelatedTask;

import np.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BottomSheetShowListener;

public class ActivityBreachesList extends BaseActivity implements BreachesAdapter.DataChanger {
	public String mailAddress;
	public ListBreachesAdapter adapter;
	public UiRelatedTask loadTask;
	public BottomSheetBehavior bottomSheet;
	public static final int INITIAL_INDEX = 0; // the first breach to display
	/**
	 * Set only through onDataChanged, and it decides whether finish persists the list and returns
	 * a result.
	 */
	public boolean hasResult = false;

	@Override
	public final void onDataChanged() {
		this.hasResult = true;
	}

	@Override
	public final void finish() {
		// The save is skipped when the screen closed without an address or before loading
		// finished, because adapter is still null then. When it runs, the adapter's list, in its
		// sorted order, replaces the stored list for this address.
		if (hasResult && mailAddress != null && adapter != null) {
			tinyDB.putObjectList(mailAddress, adapter.breaches);
			Intent intent = new Intent();
			intent.putExtra("mail", mailAddress);
			setResult(RESULT_OK, intent);
		}
		super.finish();
		this.overridePendingTransition(R.anim.from_left, R.anim.to_right);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (bottomSheet != null) {
			int screenHeight = getResources().getDisplayMetrics().heightPixels;
			// Acts only once bottomSheet is set. It recomputes the peek height as 60% of the new
			// screen height; a 2400 px tall screen gives 1440 px.
			bottomSheet.setPeekHeight((int) (screenHeight * 0.6));
		}
	}

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(NPFog.d(2102609383));
		BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));
		// finish in this class sets its own from_left/to_right exit transition.
		animateOnFinish = false;

		mailAddress = getIntent().getStringExtra("mail");
		// A missing or empty address shows a toast and closes the screen. The early return skips
		// all list setup, so finish does not save anything.
		if (mailAddress == null || mailAddress.isEmpty()) {
			ToastUtility.showToastSafely(this, getString(NPFog.d(2102215971)));
			finish();
			return;
		}

		Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216039)), mailAddress);
		findViewById(NPFog.d(2102806506)).setVisibility(View.VISIBLE);
		((TextView) findViewById(NPFog.d(2102805751))).setText(R.string.disclaimer);

		int amount = getIntent().getIntExtra("amount", 0);
		TextView breachCount = findViewById(NPFog.d(2102805697));
		// Zero uses a dedicated string and a 300 dp maximum width. Any other value is formatted
		// into a template with a 250 dp maximum width; for example, 3 is formatted as "3".
		breachCount.setText(amount == 0 ? getString(NPFog.d(2102216638)) : String.format(getString(NPFog.d(2102216092)), String.valueOf(amount)));
		breachCount.setMaxWidth(Utility.dpToPx(this, amount == 0 ? 300.0 : 250.0));

		final RecyclerView listView = findViewById(NPFog.d(2102806176));
		// With no item animator, notifyItemChanged rebinds a row in place instead of cross-fading
		// it.
		listView.setItemAnimator(null);
		listView.setLayoutManager(new LinearLayoutManager(this));
		Utility.AnimUtility.autoHideScroller(listView, findViewById(NPFog.d(2102805647)));

		loadTask = new UiRelatedTask<Void>() {
			@Override
			protected Void doWork() {
				// Runs on the background thread. The SimpleDateFormat is created here rather than
				// shared, because SimpleDateFormat is not thread-safe.
				ArrayList<Breach> breaches = tinyDB.getObjectList(Breach.class, mailAddress);

				// Sort breaches
				if (breaches.size() > 1 && !breaches.get(0).hide) {
					final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Language.getAppLocale());
					Collections.sort(breaches, new BreachDateComparator(isoDateFormat));
				}

				// The adapter is not built if onDestroy has already cancelled the task.
				if (!isCanceled())
					adapter = new ListBreachesAdapter(ActivityBreachesList.this, breaches, ActivityBreachesList.this);
				return null;
			}

			@Override
			protected void thenDoUiRelatedWork(Void result) {
				// Runs on the UI thread after doWork, where adapter has been set unless the task
				// was cancelled.
				findViewById(R.id.progress_wheel).setVisibility(View.GONE);
				listView.setAdapter(adapter);
			}
		};
		Needle.onBackgroundThread().execute(loadTask);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Cancelling stops a load that is still running from building an adapter for a destroyed
		// screen.
		if (loadTask != null) loadTask.cancel();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.breach_list, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == R.id.info) {
			// The info item opens a bottom sheet whose three text views are filled from string
			// resources; BottomSheetShowListener receives this activity.
			final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogBackground);
			bottomSheetDialog.setContentView(NPFog.d(2102609326));
			bottomSheetDialog.setOnShowListener(new BottomSheetShowListener(0, this));
			((TextView) bottomSheetDialog.findViewById(NPFog.d(2102805581))).setText(getString(NPFog.d(2102215888)));
			((TextView) bottomSheetDialog.findViewById(NPFog.d(2102804943))).setText(getString(NPFog.d(2102216082)));
			((TextView) bottomSheetDialog.findViewById(NPFog.d(2102805697))).setText(getString(NPFog.d(2102216083)));
			bottomSheetDialog.show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Binds one row per breach. The breaches field is the same list passed in by the load task, so
	 * the list that finish saves includes any changes to its items. Its three date formats are
	 * used only while binding, on the UI thread.
	 */
	public static class ListBreachesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public final Context context;
		public final LayoutInflater inflater;
		public final BreachesAdapter.DataChanger dataChanger;

		public final ArrayList<Breach> breaches;
		public final SimpleDateFormat displayDateFormat;
		public final SimpleDateFormat isoDateFormat;
		public final SimpleDateFormat yearFormat;

		public ListBreachesAdapter(Context context, ArrayList<Breach> breaches, BreachesAdapter.DataChanger dataChanger) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.dataChanger = dataChanger;

			this.breaches = breaches;
			this.displayDateFormat = new SimpleDateFormat("EEE, d MMM yyyy", Language.getAppLocale());
			this.isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Language.getAppLocale());
			this.yearFormat = new SimpleDateFormat("yyyy", Language.getAppLocale());
		}

		@Override
		public final int getItemCount() {
			return breaches.size();
		}

		/**
		 * Looks up every row view once, so binding does not repeat the findViewById calls.
		 */
		public static class RowViewHolder extends RecyclerView.ViewHolder {
			public final AppCompatImageView logoView;
			public final TextView domainView, titleView, descriptionView, dateView, pwnCountView, dataClassesView;
			public final TextView headerYearView, headerDateView;
			public final LinearLayout separatorContainer, headerContainer, contentContainer;
			public final View divider;

			public RowViewHolder(View itemView) {
				super(itemView);

				logoView = itemView.findViewById(NPFog.d(2102806502));
				domainView = itemView.findViewById(NPFog.d(2102806527));
				titleView = itemView.findViewById(NPFog.d(2102806363));
				descriptionView = itemView.findViewById(NPFog.d(2102806341));
				dataClassesView = itemView.findViewById(NPFog.d(2102806342));
				dateView = itemView.findViewById(NPFog.d(2102806348));
				pwnCountView = itemView.findViewById(NPFog.d(2102806340));

				headerDateView = itemView.findViewById(NPFog.d(2102805812));
				headerContainer = itemView.findViewById(NPFog.d(2102804976));
				contentContainer = itemView.findViewById(NPFog.d(2102805580));

				headerYearView = itemView.findViewById(NPFog.d(2102805813));
				separatorContainer = itemView.findViewById(NPFog.d(2102804977));
				divider = itemView.findViewById(NPFog.d(2102805507));
			}
		}

		@NonNull
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new RowViewHolder(inflater.inflate(R.layout.model_breach_row, parent, false));
		}

		@Override
		public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			RowViewHolder rowHolder = (RowViewHolder) holder;
			Breach currentBreach = breaches.get(position);

			TextView headerDateView = rowHolder.headerDateView;
			AppCompatImageView logoView = rowHolder.logoView;
			TextView pwnCountView = rowHolder.pwnCountView;
			TextView descriptionView = rowHolder.descriptionView;
			TextView dateView = rowHolder.dateView;
			TextView domainView = rowHolder.domainView;

			headerDateView.setText(formatYear(position));
			// Each row's header text is its own year, but only the first row shows the header.
			rowHolder.headerContainer.setVisibility(position == INITIAL_INDEX ? View.VISIBLE : View.GONE);

			final String breachDate = currentBreach.getBreachDate();
			final JSONObject breachJson = currentBreach.json;
			boolean isSameYear = false;

			try {
				// Compares the text before the first '-' with the next row's date. On the last
				// row, get(position + 1) throws; the exception is caught and isSameYear stays
				// false. Example: "2019-05-01" followed by "2019-11-20" counts as the same year,
				// so the separator is hidden.
				final Breach nextBreach = breaches.get(position + 1);
				isSameYear = breachDate.split("-")[0].equals(nextBreach.getBreachDate().split("-")[0]);
			} catch (Throwable ignored) {
			}

			if (isSameYear) {
				rowHolder.separatorContainer.setVisibility(View.GONE);
			} else {
				rowHolder.separatorContainer.setVisibility(View.VISIBLE);
				// The last row gets a fixed string label and no divider. Any other row is labelled
				// with the next row's year; for example, a 2019 row followed by a 2016 row shows
				// "2016".
				rowHolder.headerYearView.setText(position == (breaches.size() - 1) ? context.getString(NPFog.d(2102215973)) : formatYear(position + 1));
				rowHolder.divider.setVisibility(position == (breaches.size() - 1) ? View.GONE : View.VISIBLE);
			}

			// Materialize breach data
			String titleText = "";
			try {
				// A missing "Title" or "Domain" key leaves the text empty, and an empty domain
				// hides its view.
				titleText = breachJson.getString("Title");
			} catch (JSONException ignored) {
			}
			rowHolder.titleView.setText(titleText);

			String domainText = "";
			try {
				domainText = breachJson.getString("Domain");
			} catch (JSONException ignored) {
			}
			domainView.setText(domainText);
			domainView.setVisibility(domainText.isEmpty() ? View.GONE : View.VISIBLE);

			// Process description string
			String description = "";
			try {
				// Order matters here. First, case variants and the full service name become
				// "HIBP". Then the phrases around it are removed, doubled spaces and spaces before
				// punctuation are tidied, and any remaining "HIBP" becomes the replacement name.
				// Example: "We contacted Hibp ." becomes "We contacted HIBP .", then "We contacted
				// .", then "We contacted.".
				description = breachJson.getString("Description")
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

			// The description is HTML; LinkMovementMethod makes the links inside it clickable.
			descriptionView.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
			descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

			try {
				// A date that does not parse as yyyy-MM-dd is shown as the raw stored string.
				Date date = isoDateFormat.parse(currentBreach.getBreachDate());
				dateView.setText(displayDateFormat.format(date));
			} catch (ParseException e) {
				dateView.setText(currentBreach.getBreachDate());
			}

			DecimalFormat numberFormat = new DecimalFormat("#,##0");
			numberFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Language.getAppLocale()));
			int pwnCount = -1;
			try {
				// A missing "PwnCount" leaves -1, shown as "-1". Otherwise the count gets the
				// locale's grouping separator; with English symbols, 1234567 shows as "1,234,567".
				pwnCount = breachJson.getInt("PwnCount");
			} catch (JSONException ignored) {
			}
			pwnCountView.setText(numberFormat.format(pwnCount));

			rowHolder.dataClassesView.setText(TextUtils.join(", ", currentBreach.getDataClasses(context)));
			// Checked breaches show the checked icon and dim the content to 60% opacity. The click
			// listener gets the breach and its position so it can act on that row.
			logoView.setImageResource(currentBreach.checked ? R.drawable.checked : R.drawable.x);
			logoView.setOnClickListener(new BreachClickListener(this, currentBreach, position));
			rowHolder.contentContainer.setAlpha(currentBreach.checked ? 0.6f : 1f);
			// The first row gets 10 dp of top padding and the last row 40 dp of bottom padding; a
			// list of one row gets both.
			holder.itemView.setPadding(0, position == INITIAL_INDEX ? Utility.dpToPx(context, 10.0) : 0, 0, (position == (breaches.size() - 1)) ? Utility.dpToPx(context, 40.0) : 0);
		}

		/**
		 * Returns the year of the breach at the position, for example "2017" for "2017-03-09". It
		 * returns an empty string on any failure, including an out-of-range position or an
		 * unparseable date.
		 */
		public final String formatYear(int position) {
			try {
				Breach breach = breaches.get(position);
				Date date = isoDateFormat.parse(breach.getBreachDate());
				return yearFormat.format(date);
			} catch (Throwable ignore) {
				return "";
			}
		}
	}
}
