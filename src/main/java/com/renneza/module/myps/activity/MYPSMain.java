/*
 * Hosts the account screen. onCreate binds the license header views and builds a two-tab pager of
 * Licenses and Settings fragments that keep a back-reference to this activity. updateLicenseViews
 * fills the header from the session's activation. onResume sets the welcome text and asks MYPS to
 * refresh user details. The pager fragments reach this activity through
 * MYPSPagerAdapter.Listener.showGroupLicenses, which opens a bottom sheet listing a group's
 * activations with an expired-only filter.
 */
package com.renneza.module.myps.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.R;
import com.renneza.module.myps.model.basic.CheckActivation;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import np.NPFog;

import unnamed.BottomSheetShowListener;
import unnamed.ClickActionListener;
import unnamed.NavigationClickListener;

public class MYPSMain extends BaseActivity implements MYPSPagerAdapter.Listener {

    public static final int DEFAULT = 0;

    public MYPS myps;
    public TextView welcomeText, statusText, activationCodeText, activationDetailText, expiryDateText, actionLabel, subtitleText;
    public LinearLayout activationLayout, detailsLayout, noticeLayout, actionLayout;
    public BottomSheetBehavior<?> bottomSheetBehavior;

    public MYPSPagerAdapter.Licenses licensesFragment;
    public MYPSPagerAdapter.Settings settingsFragment;

    /**
     * Creates the MYPS helper lazily, so callers work even before onCreate has assigned it; later
     * calls reuse the same instance.
     */
    public final MYPS getMyps() {
        if (myps == null) {
            myps = new MYPS(this);
        }
        return myps;
    }

    /**
     * With allowEmpty true, a missing or free license leaves the views in their current state.
     * With false, those views are collapsed. A NullPointerException anywhere in reading the
     * session's activation is treated the same as a free edition: no license.
     */
    public final void updateLicenseViews(boolean allowEmpty) {
        boolean licenseAvailable = true;
        CheckActivation activation;
        try {
            activation = getMyps().sessionManager.getActivation();
            if (activation.getEditionIsFree()) {
                licenseAvailable = false;
            }
        } catch (NullPointerException e) {
            activation = null;
            licenseAvailable = false;
        }

        if (licenseAvailable) {
            activationCodeText.setText(activation.getEditionName());
            ((View) activationCodeText.getParent()).setVisibility((activation.getEditionName() != null && !activation.getEditionsIsGoogle()) ? View.VISIBLE : View.GONE);

            activationDetailText.setText(activation.getShortKey());
            ((View) activationDetailText.getParent()).setVisibility(activation.getEditionsIsGoogle() ? View.GONE : View.VISIBLE);

            statusText.setText(activation.getEditionsIsGoogle() ? getString(NPFog.d(2102216676)) : getString(R.string.myps_status_licence));
            activationLayout.setVisibility(View.VISIBLE);

            subtitleText.setText(getString(activation.getEditionsIsGoogle() ? R.string.myps_subtitle_google : NPFog.d(2102216609)));

            // Stores whether the edition is Google-billed as a Boolean tag on the action layout,
            // beside the click listener set in onCreate.
            actionLayout.setTag(activation.getEditionsIsGoogle());
            actionLayout.setVisibility(View.VISIBLE);
            // Adds a 20dp top margin, converted to pixels for this display, above the action row.
            Utility.setViewMargins(actionLayout, 0, Utility.dpToPx(this, 20.0), 0, 0);
            actionLabel.setText(getString(activation.getEditionsIsGoogle() ? R.string.myps_action_manage_subscription : NPFog.d(2102215718)));
            noticeLayout.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);

            // Free or unlimited editions show fixed text instead of a date, so no parsing is
            // attempted for them.
            if (activation.isFreeOrUnlimited()) {
                expiryDateText.setText(getString(NPFog.d(2102216689)));
                expiryDateText.setTextColor(ContextCompat.getColor(this, R.color.text_secondary));
                ((View) expiryDateText.getParent()).setVisibility(activation.getEditionsIsGoogle() ? View.GONE : View.VISIBLE);
            } else {
                try {
                    DateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault());
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
                    // An expiration string of exactly 8 characters is read as compact yyyyMMdd.
                    // Any other length must match the full timestamp pattern, or parse throws and
                    // is caught below.
                    if (activation.getExpirationDate().length() == 8) {
                        df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    }

                    Date date = df.parse(activation.getExpirationDate());
                    long epoch = date.getTime();
                    long currentTime = System.currentTimeMillis();
                    // Integer division truncates toward zero, so 36 hours left gives 129600000 /
                    // 86400000 = 1 day. Any time already past gives zero or a negative value,
                    // which the next lines colour red.
                    long days = (epoch - currentTime) / 86400000L;

                    expiryDateText.setText(sdf.format(epoch));
                    expiryDateText.setTextColor(ContextCompat.getColor(this, days <= 10 ? R.color.red : R.color.text_secondary));

                    // Once expired, the action row is hidden and the formatted date is replaced by
                    // a fixed expired message.
                    if (currentTime >= epoch) {
                        actionLayout.setVisibility(View.GONE);
                        actionLabel.setText(getString(NPFog.d(2102216582)));
                        expiryDateText.setText(getString(NPFog.d(2102216662)));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else if (!allowEmpty) {
            actionLayout.setVisibility(View.GONE);
            actionLabel.setText(getString(NPFog.d(2102215716)));
            detailsLayout.setVisibility(View.GONE);
            statusText.setText(getString(R.string.myps_status_licence));
            activationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bottomSheetBehavior != null) {
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // The peek height is 60% of the current screen height, e.g. 2000 px gives 1200 px. It
            // is recomputed on rotation and only when a sheet behaviour has been stored.
            int sheetHeight = (int) (screenHeight * 0.6);
            bottomSheetBehavior.setPeekHeight(sheetHeight);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2102609269));
        BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));

        Utility.ToolbarUtility.setupToolbar(this, "ACME PORTAL");

        // Created here eagerly because onResume reads myps.sessionManager directly, without going
        // through getMyps.
        myps = new MYPS(this);

        welcomeText = findViewById(NPFog.d(2102805582));
        statusText = findViewById(NPFog.d(2102805627));
        activationCodeText = findViewById(NPFog.d(2102804980));
        activationDetailText = findViewById(NPFog.d(2102805625));
        expiryDateText = findViewById(NPFog.d(2102805635));
        activationLayout = findViewById(NPFog.d(2102805509));
        // The activation and details blocks start hidden; updateLicenseViews shows them only when
        // a paid license is found.
        activationLayout.setVisibility(View.GONE);

        noticeLayout = findViewById(NPFog.d(2102805898));
        actionLabel = findViewById(NPFog.d(2102805908));
        actionLayout = findViewById(NPFog.d(2102804962));
        subtitleText = findViewById(NPFog.d(2102804973));
        detailsLayout = findViewById(NPFog.d(2102805909));

        detailsLayout.setVisibility(View.GONE);
        noticeLayout.setOnClickListener(new NavigationClickListener(this, 1));
        actionLayout.setOnClickListener(new ClickActionListener(5, this));

        // Passing true means a missing license does not touch the just-initialised hidden state.
        updateLicenseViews(true);

        /* Pager Adapter */
        licensesFragment = new MYPSPagerAdapter.Licenses();
        settingsFragment = new MYPSPagerAdapter.Settings();
        // Both fragments need this back-reference to call getMyps and showGroupLicenses; it is set
        // before the pager can create their views.
        licensesFragment.mainActivity = this;
        settingsFragment.mainActivity = this;

        MYPSPagerAdapter pagerAdapter = new MYPSPagerAdapter(this);
        String licensesTitle = getString(NPFog.d(2102216674));
        // Fragments and titles are appended in pairs so index i of one list matches index i of the
        // other for the tab titles.
        pagerAdapter.fragments.add(licensesFragment);
        pagerAdapter.titles.add(licensesTitle);
        String settingsTitle = getString(NPFog.d(2102216599));
        pagerAdapter.fragments.add(settingsFragment);
        pagerAdapter.titles.add(settingsTitle);

        ViewPager2 viewPager = findViewById(NPFog.d(2102805806));
        // Swiping between pages is disabled, so pages change only through the tabs.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        // ViewPager2 rejects an offscreen limit of 0, hence the guard. With two pages, both stay
        // alive, so the licenses fragment can be reloaded while Settings is shown.
        if (pagerAdapter.getItemCount() > 0) {
            viewPager.setOffscreenPageLimit(pagerAdapter.getItemCount());
        }
        viewPager.setCurrentItem(0);

        TabLayout tabs = findViewById(NPFog.d(2102806463));
        new TabLayoutMediator(tabs, viewPager, new TabTitleStrategy(pagerAdapter)).attach();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_myps_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_info) {
            // Availability is read once when the menu item is chosen and handed to the logout
            // listener, not re-checked when the button is pressed.
            boolean isWixAvailable = MYPS.isAvailable(this);

            CustomDialog customDialog = new CustomDialog(this);
            customDialog.setMessageText(getString(NPFog.d(2102216683)));
            customDialog.setTitleText(getString(NPFog.d(2102216693)));
            customDialog.showCloseButton(R.string.myps_close);
            customDialog.setNegativeButtonRes(R.string.myps_logout, new MainDialogListener(this, isWixAvailable));
            customDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // If no user or name is stored, the resulting NullPointerException switches to the generic
        // welcome text.
        try {
            String name = myps.sessionManager.getUser().getName();
            welcomeText.setText(String.format(getString(NPFog.d(2102216671)), name));
        } catch (NullPointerException e) {
            welcomeText.setText(getString(NPFog.d(2102216670)));
        }

        // User details are refreshed on every resume, not only on first creation.
        getMyps().getUserDetails(true, new UserDetailsRefreshListener(this));
    }

    @Override
    public final void showGroupLicenses(String label, ArrayList activations) {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        dialog.setContentView(NPFog.d(2102609268));
        dialog.setOnShowListener(new BottomSheetShowListener(2, this));

        TextView title = dialog.findViewById(NPFog.d(2102806133));
        title.setText(label);

        GroupLicenseAdapter adapter = new GroupLicenseAdapter(this, activations, this);

        MaterialCheckBox expiredCheckBox = dialog.findViewById(NPFog.d(2102806049));
        int expiredCount = adapter.expiredCount;
        expiredCheckBox.setVisibility(expiredCount > 0 ? View.VISIBLE : View.GONE);
        expiredCheckBox.setText(String.format(getString(NPFog.d(2102216598)), expiredCount));
        expiredCheckBox.setOnCheckedChangeListener(new ExpiredFilterListener(adapter));

        // Syncs the adapter's filter set with the checkbox's initial state; the contains check
        // keeps EXPIRED from being added twice.
        if (expiredCheckBox.isChecked()) {
            GroupLicenseAdapter.LicenseFilter filter = GroupLicenseAdapter.LicenseFilter.EXPIRED;
            if (!adapter.activeFilters.contains(filter)) {
                adapter.activeFilters.add(filter);
            }
        }

        RecyclerView listView = dialog.findViewById(NPFog.d(2102805688));
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Item animations are turned off so filtered rows appear without transition effects.
        listView.setItemAnimator(null);
        listView.setAdapter(adapter);
        // Runs an initial filter pass with an empty query after the adapter is attached.
        new GroupLicenseAdapter$1(adapter).filter("");

        dialog.show();
    }
}
