/*
 * Screen listing the observed email addresses through a BreachesAdapter, with a count label and an
 * empty-state view that are both refreshed whenever the adapter reports a data change. Non-premium
 * users see an extra view wired to ClickActionListener and a disabled search field; the search
 * button hands the premium flag and the list to BreachesClickListener. Rows are rebound from two
 * sources: an EventBus message and a result from a launched screen that carries a "mail" extra,
 * such as the one ActivityBreachesList.finish sets. A static helper counts addresses that still
 * have unchecked breaches.
 */
package com.renneza.antivirus.activity.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.activity.ActivitySecurity;
import com.renneza.antivirus.modules.breaches.Breach;
import com.renneza.antivirus.modules.breaches.BreachCheckWorker;
import com.renneza.antivirus.modules.breaches.BreachesAdapter;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.TinyDB;

import java.util.ArrayList;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BreachesClickListener;
import unnamed.ClickActionListener;
import unnamed.ImeDoneClickListener;

public class ActivityBreaches extends BaseActivity implements BreachesAdapter.DataChanger {
	public EditText searchField;
	public static final int INITIAL_POSITION = 0;

	public BreachesAdapter adapter;
	public OnBackPressedCallback backCallback;

	public final ActivityResultLauncher<Intent> mailResultLauncher;

	public ActivityBreaches() {
		// The launcher is registered at construction because the Activity Result API requires
		// registration before the activity is started. On RESULT_OK with a "mail" extra, only that
		// address's row is rebound; an address not in the adapter's list (indexOf gives -1) is
		// ignored.
		this.mailResultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (activityResult) -> {
			if (activityResult.getResultCode() == RESULT_OK) {
				Intent data = activityResult.getData();
				if (data != null) {
					final String mail = data.getStringExtra("mail");
					if (mail != null && adapter != null) {
						int index = adapter.emails.indexOf(mail);
						if (index >= 0) {
							adapter.notifyItemChanged(index);
						}
					}
				}
			}
		});
	}

	public final void updateBreachCount() {
		try {
			TextView breachCount = findViewById(NPFog.d(2102805926));
			// Fills the format string with the number of emails and the fixed value 2. Any
			// failure, such as a missing view or a null adapter, is swallowed so the screen still
			// works.
			breachCount.setText(String.format(getString(NPFog.d(2102216172)), String.valueOf(adapter.emails.size()), String.valueOf(2)));
		} catch (Throwable ignore) {
		}
	}

	@Override
	public final void onDataChanged() {
		updateBreachCount();
		try {
			// The view looked up here is shown only when the adapter holds no emails, and hidden
			// otherwise.
			findViewById(NPFog.d(2102806495)).setVisibility(adapter.emails.size() == 0 ? View.VISIBLE : View.GONE);
		} catch (Throwable ignore) {
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(NPFog.d(2102609170));
		BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));
		Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216039)), null);
		// Registration must be matched by the unregister in onDestroy, or EventBus keeps a
		// reference to the destroyed activity.
		EventBus.getDefault().register(this);

		// The premium flag drives three things below: whether the extra view is shown, whether the
		// search field is enabled, and what BreachesClickListener receives.
		boolean advancedMode = CheckActivity.isPremium(this);

		findViewById(NPFog.d(2102806401)).setVisibility(advancedMode ? View.GONE : View.VISIBLE);
		findViewById(NPFog.d(2102806401)).setOnClickListener(new ClickActionListener(0, this));

		adapter = new BreachesAdapter(ActivityBreaches.this, ActivityBreaches.this);
		RecyclerView recyclerView = findViewById(NPFog.d(2102806433));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);

		searchField = findViewById(NPFog.d(2102805751));
		ImageButton searchBtn = findViewById(NPFog.d(2102805917));
		searchBtn.setOnClickListener(new BreachesClickListener(this, advancedMode, recyclerView, 0));

		searchField.setText("");
		searchField.setEnabled(advancedMode);
		searchField.setOnEditorActionListener(new ImeDoneClickListener(searchBtn));

		updateBreachCount();
		try {
			// Same empty-state rule as onDataChanged, applied once on first layout.
			findViewById(NPFog.d(2102806495)).setVisibility(adapter.emails.size() == 0 ? View.VISIBLE : View.GONE);
		} catch (Throwable ignore) {
		}

		// While the search field has focus, Back only hides the keyboard and clears focus, and the
		// event is consumed. Otherwise the callback disables itself, re-dispatches Back so the
		// next handler or the default finish runs, then re-enables itself so it works again next
		// time.
		this.backCallback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				if (searchField != null && searchField.hasFocus()) {
					// Hide the soft keyboard
					try {
						View currentFocus = ActivityBreaches.this.getCurrentFocus();
						if (currentFocus != null) {
							((InputMethodManager) ActivityBreaches.this.getSystemService("input_method"))
									.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
						}
					} catch (Throwable ignore) {
					}
					searchField.clearFocus();
					return;
				}

				this.setEnabled(false);
				ActivityBreaches.this.getOnBackPressedDispatcher().onBackPressed();
				this.setEnabled(true);
			}
		};
		getOnBackPressedDispatcher().addCallback(this, backCallback);
	}

	@Override
	public final void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();

		// Runs after the screen closes so that the breach check schedule picks up any changes made
		// here.
		BreachCheckWorker.refreshSchedule(this);
	}

	/**
	 * MAIN_ORDERED delivers on the main thread through a queue, so the poster is not blocked. Only
	 * the "event_update_data_breaches" message rebinds every row.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void onMessageEvent(MessageEvent event) {
		if (event.message.equals("event_update_data_breaches")) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// If this screen is the task root, ActivitySecurity is opened first so that pressing
			// Up does not leave the task empty.
			if (this.isTaskRoot()) startActivityWithTransition(new Intent(this, ActivitySecurity.class));
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Counts the observed addresses that have at least one breach with checked false. Breaches are
	 * read from the list stored under each address's own key. Example: A holds [checked,
	 * unchecked] and B holds [checked], giving 1. An empty address list gives 0.
	 */
	public static int countMailsWithBreaches(BaseActivity activity) {
		TinyDB db = new com.renneza.antivirus.TinyDB(activity);
		ArrayList<String> emails = db.getSecureStringList("observed_mails");

		int count = 0;
		for (String email : emails) {
			boolean hasUnchecked = false;
			ArrayList<Breach> breaches = db.getObjectList(Breach.class, email);
			final ArrayList<Breach> unchecked = new ArrayList<>();

			for (Object object : breaches) {
				if (!(object instanceof Breach)) continue;
				final Breach breach = (Breach) object;

				if (!breach.checked) unchecked.add(breach);
			}

			if (!unchecked.isEmpty()) hasUnchecked = true;
			if (hasUnchecked) count++;
		}
		return count;
	}
}
