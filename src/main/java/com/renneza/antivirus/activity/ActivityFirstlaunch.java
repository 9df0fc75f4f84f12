/*
 * Decides whether to skip straight to Home or to run a three-page onboarding pager: intro at index
 * 0, storage permission at 1 and policy at 2. Home opens directly only when the "firstLaunch"
 * preference is false, "policy_accepted" is true and storage access is granted. Otherwise one
 * `MainButton` is driven from four places: the page-change callback, the two fragment listeners,
 * EventBus `UpdateButtonEvent`s and the permission result. The policy listener and the EventBus
 * handler act only while index 2 is showing. EventBus registration happens only on the pager path,
 * and `onDestroy` unregisters.
 */
package com.renneza.antivirus.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.antivirus.utility.UpdateButtonEvent;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.adapter.LaunchPagerAdapter;
import com.renneza.antivirus.utility.view.MainButton;
import com.renneza.module.myps.utils.PagerAdapter2;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AndroidApiHelper;
import unnamed.FirstLaunchClickListener;
import unnamed.TextAnimRunnable;

public class ActivityFirstlaunch extends AppCompatActivity {

    public TinyDB tinyDB;

    public ViewPager2 viewPager;
    public MainButton mainButton;
    public TextView headlineText, subtitleText;
    public LinearLayout indicatorLayout;

    public final Handler handler = new Handler();

    public static final int startPage = 0;

    /**
     * Copies this activity's remaining extras into a new Bundle for Home, optionally swaps the
     * transition animations, then calls finish() so Back does not return to onboarding.
     */
    public final void openHome(boolean showAnimations) {
        Intent startHome = new Intent(ActivityFirstlaunch.this, Home.class);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Bundle oldBundle = new Bundle(bundle);
            startHome.putExtras(oldBundle);
        }
        startActivity(startHome);
        if (showAnimations) {
            overridePendingTransition(2130771980, 2130771981);
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handle auth tokens from intent
        Intent intent = getIntent();
        // The auth extras are stripped before anything else runs, so `openHome` never forwards
        // them to Home.
        if (intent != null) {
            intent.removeExtra("auth_key");
            intent.removeExtra("auth_grant");
        }

        // setup data for validation
        this.tinyDB = new TinyDB(this);
        final boolean firstLaunch = this.tinyDB.prefs.getBoolean("firstLaunch", true);
        final boolean policyAccepted = this.tinyDB.prefs.getBoolean("policy_accepted", false);
        final boolean policyPending = !policyAccepted;

        // check if all permissions are set
        final boolean permissionsGranted;
        // On API 30 and up the all-files check from AndroidApiHelper decides access; older
        // releases use FileHelper's storage-permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionsGranted = AndroidApiHelper.isExternalStorageManager();
        } else {
            permissionsGranted = FileHelper.hasStoragePermission(this);
        }
        final boolean permissionsPending = !permissionsGranted;

        // check if first-launch or if there is data missing
        if (!firstLaunch && policyAccepted && permissionsGranted) {
            openHome(false);
            return;
        }

        // Registered only past the early return, because only a screen that shows the pager needs
        // `UpdateButtonEvent`s.
        EventBus.getDefault().register(this);
        setContentView(NPFog.d(2102609328));
        BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        try {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.navigation_bar));
        } catch (Exception ignore) {
        }

        // write the version code for the current installation
        if (firstLaunch) {
            // Runs only while "firstLaunch" is still true, together with the quarantine seeding
            // below.
            this.tinyDB.putInt2(2501, "first_version_code");

            // add a never-scanned warning entry to the quarantine
            try {
                // Any exception while building or adding the warning match is swallowed, so a
                // quarantine failure cannot stop onboarding from showing.
                final AppMatch easterMatch = new AppMatch("com.renneza.antivirus.never_scanned");
                easterMatch.escalateType(AI.Type.WARNING);
                final LifeRule.RuleTag tag = new LifeRule.RuleTag("NeverScanned", AI.Type.WARNING);
                easterMatch.addTag(tag);
                Device.instance.getQuarantine().addMatch(new Match(easterMatch), true, true, false, false);
            } catch (Exception ignore) {
            }
        }

        final LaunchPagerAdapter.PolicyFragment policyFragment = new LaunchPagerAdapter.PolicyFragment();
        // Ignored unless the policy page (index 2) is current. A non-pending policy turns the
        // button green and enabled; a pending one disables it.
        policyFragment.policyListener = pending -> {
            if (viewPager.getCurrentItem() != 2) return;
            mainButton.setMode(!pending ? MainButton.ButtonMode.Green : MainButton.ButtonMode.Disabled, false);
            mainButton.setText(getString(NPFog.d(2102216158)));
            mainButton.setEnabled(!pending);
        };

        final LaunchPagerAdapter.PermissionFragment permissionFragment = new LaunchPagerAdapter.PermissionFragment();
        // Requests WRITE_EXTERNAL_STORAGE with request code 1111, which
        // `onRequestPermissionsResult` matches; `onPermissionChanged` mirrors the granted flag
        // onto the button.
        permissionFragment.listener = new LaunchPagerAdapter.PermissionFragment.PermissionListener() {
            @Override
            public void onPermissionRequested() {
                final String[] permissions = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(ActivityFirstlaunch.this, permissions, 1111);
            }

            @Override
            public void onPermissionChanged(boolean granted) {
                mainButton.setMode(granted ? MainButton.ButtonMode.Green : MainButton.ButtonMode.Disabled, false);
                mainButton.setText(getString(NPFog.d(2102216325)));
                mainButton.setEnabled(granted);
            }
        };

        // append all fragments to the pager adapter
        PagerAdapter2 pagerAdapter = new PagerAdapter2(this);
        // The order of these three calls fixes the indices 0, 1 and 2 that the switch, the page
        // checks and `pageToLoad` rely on.
        pagerAdapter.addFragment(new LaunchPagerAdapter.FirstLaunchPage1(), "");
        pagerAdapter.addFragment(permissionFragment, "");
        pagerAdapter.addFragment(policyFragment, "");

        // setup initial pager settings
        viewPager = findViewById(NPFog.d(2102806388));
        viewPager.setAdapter(pagerAdapter);
        // Swiping is disabled, so the page changes only through code.
        viewPager.setUserInputEnabled(false);

        // For example, a first launch always starts at 0. A later launch with storage still
        // missing starts at 1, and one with storage granted but the policy unaccepted starts at 2.
        int pageToLoad = firstLaunch ? startPage : (permissionsPending ? 1 : 2);

        viewPager.setCurrentItem(pageToLoad, false);
        viewPager.animate().alpha(1f).setDuration(200);
        ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                boolean show = firstLaunch || policyPending;

                int padding = Utility.dpToPx(ActivityFirstlaunch.this, 3.0);
                // Redraws every dot. The selected one is 20dp wide and the others 7dp, all 7dp
                // high with 3dp side margins; on page 1 the widths come out 7, 20 and 7.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    View v = indicatorLayout.getChildAt(i);
                    v.setBackgroundResource(position == i ? R.drawable.indicator_dot_selected : R.drawable.indicator_dot);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins(padding, 0, padding, 0);
                    params.height = Utility.dpToPx(ActivityFirstlaunch.this, 7f);
                    params.width = Utility.dpToPx(ActivityFirstlaunch.this, position == i ? 20f : 7f);
                    v.setLayoutParams(params);
                }

                switch (position) {
                    case 0:
                        final String headline = getString(NPFog.d(2102215884));
                        Utility.AnimUtility.fadeOut(headlineText, 200, true);
                        // The 200ms delay matches the fade-out duration, so the new text is posted
                        // only after the old text has faded.
                        handler.postDelayed(new TextAnimRunnable(headlineText, headline, 0.87f), 200);

                        final String subtitle = getString(NPFog.d(2102215874));
                        Utility.AnimUtility.fadeOut(subtitleText, 200, true);
                        handler.postDelayed(new TextAnimRunnable(subtitleText, subtitle, 0.6f), 200);

                        mainButton.setMode(MainButton.ButtonMode.Green, false);
                        mainButton.setText(getString(R.string.action_continue));
                        mainButton.setEnabled(true);
                        break;

                    case 1:
                        // Drops any text runnables still pending from page 0, so they cannot bring
                        // the headline back after leaving it.
                        handler.removeCallbacksAndMessages(null);

                        Utility.AnimUtility.fadeOut(headlineText, 200, false);
                        Utility.AnimUtility.fadeOut(subtitleText, 200, false);
                        Utility.AnimUtility.fadeOut(indicatorLayout, 200, false);

                        final boolean permissionStatus;
                        // Storage access is read again on each selection rather than taken from
                        // the value computed in onCreate.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            permissionStatus = AndroidApiHelper.isExternalStorageManager();
                        } else {
                            permissionStatus = FileHelper.hasStoragePermission(ActivityFirstlaunch.this);
                        }

                        mainButton.setMode(permissionStatus ? MainButton.ButtonMode.Green : MainButton.ButtonMode.Disabled, false);
                        mainButton.setText(getString(R.string.action_continue));
                        mainButton.setEnabled(permissionStatus);
                        break;

                    case 2:
                        handler.removeCallbacksAndMessages(null);

                        Utility.AnimUtility.fadeOut(headlineText, 200, false);
                        Utility.AnimUtility.fadeOut(subtitleText, 200, false);
                        Utility.AnimUtility.fadeOut(indicatorLayout, 200, false);

                        // The policy page opens disabled; only the policy listener or an
                        // `UpdateButtonEvent` can enable it.
                        mainButton.setMode(MainButton.ButtonMode.Disabled, false);
                        mainButton.setText(getString(NPFog.d(2102216158)));
                        mainButton.setEnabled(false);
                        break;
                }
            }
        };
        viewPager.registerOnPageChangeCallback(pageListener);

        mainButton = findViewById(NPFog.d(2102806460));
        mainButton.setEnabled(firstLaunch);
        mainButton.view.setOnClickListener(new FirstLaunchClickListener(this, policyPending, 0));

        headlineText = findViewById(NPFog.d(2102806363));
        // The headline is hidden only for a returning user who already has storage access, which
        // is the page-2-start case. The subtitle uses the same condition, negated.
        headlineText.setVisibility(!firstLaunch && permissionsGranted ? View.INVISIBLE : View.VISIBLE);
        subtitleText = findViewById(NPFog.d(2102806480));
        subtitleText.setVisibility(firstLaunch || !permissionsGranted ? View.VISIBLE : View.INVISIBLE);

        // initialize the page indicator with the correct number of dots
        int padding;
        indicatorLayout = findViewById(NPFog.d(2102806406));
        // One dot per fragment, so three here, with dot 0 drawn as selected until the first page
        // callback runs.
        int pageCount = pagerAdapter.fragments.size();
        padding = Utility.dpToPx(ActivityFirstlaunch.this, 3.0);
        for (int i = 0; i < pageCount; i++) {
            View v = new View(this);
            v.setBackgroundResource(i == 0 ? R.drawable.indicator_dot_selected : R.drawable.indicator_dot);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(padding, 0, padding, 0);
            params.height = Utility.dpToPx(ActivityFirstlaunch.this, 7f);
            params.width = Utility.dpToPx(ActivityFirstlaunch.this, i == 0 ? 20f : 7f);
            v.setLayoutParams(params);

            indicatorLayout.addView(v);
        }
        // force initial update of the UI state and attach offscreen page limit
        if (pagerAdapter.fragments.size() > 0) {
            // An offscreen limit equal to the page count keeps all three fragments alive, so their
            // listeners stay attached.
            viewPager.setOffscreenPageLimit(pagerAdapter.fragments.size());
            // The callback was registered after `setCurrentItem`, so no selection event has fired
            // yet. This manual call sets the button, texts and dots, and it runs only now that
            // those views are assigned.
            pageListener.onPageSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers this event on the main thread. It affects only the policy page and sets
     * the button from `event.enabled`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateButtonEvent event) {
        if (viewPager.getCurrentItem() != 2) return;
        mainButton.setMode(event.enabled ? MainButton.ButtonMode.Green : MainButton.ButtonMode.Disabled, false);
        mainButton.setText(this.getString(NPFog.d(2102216158)));
        mainButton.setEnabled(event.enabled);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A value of 0 in `grantResults` is `PERMISSION_GRANTED`; a denial leaves the button
        // untouched. An empty result array, as when the request is interrupted, throws and falls
        // to the catch, which reads the permission state directly instead.
        if (requestCode == 1111) {
            try {
                if (grantResults[0] == 0) {
                    mainButton.setMode(MainButton.ButtonMode.Green, false);
                    mainButton.setText(getString(NPFog.d(2102216325)));
                    mainButton.setEnabled(true);
                }
            } catch (IndexOutOfBoundsException ignore) {
                boolean permissionStatus = FileHelper.hasStoragePermission(this);
                mainButton.setMode(permissionStatus ? MainButton.ButtonMode.Green : MainButton.ButtonMode.Disabled, false);
                mainButton.setEnabled(permissionStatus);
            }
        }
    }
}
