/*
 * Shows the e-mail addresses watched for data breaches through BreachesAdapter, with a search
 * field and button that are disabled if there is no network when the view is created. As the
 * adapter's DataChanger, it opens screens through resultLauncher and refreshes the counter and
 * empty state on data changes. EventBus messages named "event_update_data_breaches" redraw the
 * list, and destroying the fragment enqueues a background breach check via BreachCheckWorker.
 */
package com.renneza.antivirus.activity.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.MultiActionClickListener;
import com.renneza.antivirus.modules.breaches.BreachCheckWorker;
import com.renneza.antivirus.modules.breaches.BreachesAdapter;
import com.renneza.antivirus.utility.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenSecurityBreaches extends Fragment implements BreachesAdapter.DataChanger {
    private View rootView;
    private EditText searchField;

    private BreachesAdapter breachesAdapter;
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created; an OK result carrying a "mail" extra found in observedMails passes its
     * position to breachesAdapter.g, and any other result is ignored.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        String mail = data.getStringExtra("mail");
                        if (mail != null && breachesAdapter != null) {

                            int index = breachesAdapter.observedMails.indexOf(mail);
                            if (index >= 0) {
                                breachesAdapter.g(index);
                            }
                        }
                    }
                }
            });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach this fragment across view
        // recreation.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.screen_security_breaches, null);
        // Connectivity is checked once here; the UI is not re-enabled if the network comes back
        // later.
        boolean connected = CheckActivity.isConnected(getContext());

        breachesAdapter = new BreachesAdapter(getActivity(), this);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(breachesAdapter);

        searchField = rootView.findViewById(R.id.textfield);
        ImageButton search = rootView.findViewById(R.id.search);
        TextView connectionError = rootView.findViewById(R.id.error);

        connectionError.setVisibility(connected ? View.GONE : View.VISIBLE);
        // Tapping the error text replays a click on the search button through action 0.
        connectionError.setOnClickListener(new DispatchingClickListener(0, search));

        // With no connection the button is disabled and its parent is made INVISIBLE, so it still
        // takes up its space in the layout.
        search.setEnabled(connected);
        ((View) search.getParent()).setVisibility(!connected ? View.INVISIBLE : View.VISIBLE);
        search.setOnClickListener(new MultiActionClickListener(this, 1, recyclerView));

        searchField.setText("");
        searchField.setEnabled(connected);
        // Pressing Done on the keyboard triggers the same search click.
        searchField.setOnEditorActionListener(new ImeSearchClickListener(search));

        updateCount();
        updateEmptyState();

        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        // Runs after unregistering, so a background check is scheduled each time the fragment is
        // destroyed.
        BreachCheckWorker.enqueueBreachCheck(getContext());
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(MessageEvent event) {
        // MAIN_ORDERED queues delivery on the main thread; the null check covers events arriving
        // before onCreateView built the adapter.
        if (event.message.equals("event_update_data_breaches") && breachesAdapter != null) {
            breachesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void launchIntent(Intent intent) {
        // The launch is issued first; a failure while overriding the transition, such as with a
        // null activity, is ignored.
        resultLauncher.launch(intent);
        try {
            getActivity().overridePendingTransition(2130771982, 2130771983);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onDataChanged() {
        updateCount();
        updateEmptyState();
    }

    private void updateCount() {
        try {
            TextView count = rootView.findViewById(R.id.count);

            // Example: with one observed address the format arguments are "1" and "2", the second
            // being always 2; any throwable, for instance while rootView is still null, leaves the
            // counter unchanged.
            String countText = String.format(getString(R.string.of), String.valueOf(breachesAdapter.observedMails.size()),
                    String.valueOf(2));
            count.setText(countText);
        } catch (Throwable ignored) {
        }
    }

    private void updateEmptyState() {
        try {
            // The empty view shows only when no address is observed; failures are ignored as in
            // updateCount.
            rootView.findViewById(R.id.empty).setVisibility(breachesAdapter.observedMails.size() == 0 ? View.VISIBLE : View.GONE);
        } catch (Throwable ignored) {
        }
    }
}
