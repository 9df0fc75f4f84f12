/*
 * Shows a security audit screen with one card per device check: passcode, storage encryption, root
 * indicators and developer mode, plus an untrusted-sources card that is always kept hidden. Each
 * update method works out whether its check passes and hands that to updateRow, which restyles the
 * card, tracks failing checks and reorders cards in cardContainer. Cards the user marks as ignored
 * are stored by enum name in TinyDB under "sec_audit_ignored", then dimmed and moved to the
 * bottom. onCreateView wires the views and runs every check with a forced reorder, and onResume
 * reruns the checks but moves only cards whose status flipped.
 */
package com.renneza.antivirus.activity.screen;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.dialog.CustomDialog;

import java.io.File;
import java.util.HashSet;

public class ScreenSecurityAudit extends Fragment {

    /**
     * Insertion index for failing, non-ignored cards, which places them at the top of
     * cardContainer.
     */
    private static final int defaultValue = 0;

    private Context context;
    private TinyDB tinyDb;

    private View rootView;
    private CardView untrustedSourcesCard;

    private LinearLayout cardContainer;

    private TextView passcodeTitle, encryptionTitle, rootedTitle, devModeTitle;
    private AppCompatImageView passcodeIcon, encryptionIcon, rootedIcon, devModeIcon;

    private LinearLayout passcodeLayout, encryptionLayout, rootedLayout, devModeLayout;

    /**
     * Names of Sec constants the user chose to ignore; replaced by the stored set in onCreate and
     * written back to TinyDB on every change.
     */
    private HashSet<String> ignoredSecurityItems = new HashSet<>();
    /**
     * Checks that currently fail and are not ignored; updateRow adds and removes entries and
     * toggleIgnored drops an entry once it is ignored.
     */
    private final HashSet<Sec> failingSecurityItems = new HashSet<>();

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // Inflates lazily with no parent, so the hierarchy exists before onCreateView returns and
        // every later call gets the same instance; it uses context, so it must not run before
        // onAttach.
        if (rootView == null)
            rootView = LayoutInflater.from(context).inflate(R.layout.screen_security_audit, null);
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses context from onAttach via getTinyDb; the ignored set must be loaded before
        // onCreateView because updateRow reads it.
        ignoredSecurityItems = getTinyDb().getStringSet("sec_audit_ignored");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        cardContainer = getView().findViewById(R.id.containerCards);

        passcodeIcon = getView().findViewById(R.id.passcodeIcon);
        passcodeTitle = getView().findViewById(R.id.passcodeText);
        passcodeLayout = getView().findViewById(R.id.passcodeLayout);
        getView().findViewById(R.id.passcodeEye).setOnClickListener(v -> toggleIgnored(Sec.Passcode));
        getView().findViewById(R.id.passcodeHelp).setOnClickListener(view -> {
            CustomDialog builder = new CustomDialog(context);
            builder.setTitleText(getString(R.string.passcode));
            builder.setMessageText(getString(R.string.passcode_description));

            builder.showPositiveButton(getString(R.string.settings), (dialogInterface, i) -> {
                // A settings screen may be missing on some devices, so an exception from
                // startActivity is swallowed.
                try {
                    startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                } catch (Exception ignored) {
                }
            });

            builder.setCancelButton(getString(android.R.string.cancel), null);
            builder.show();
        });

        untrustedSourcesCard = getView().findViewById(R.id.cardUntrustedSources);
        AppCompatImageView untrustedSourcesIcon = getView().findViewById(R.id.untrustedSourcesIcon);
        TextView untrustedSourcesTitle = getView().findViewById(R.id.untrustedSourcesText);
        LinearLayout untrustedSourcesLayout = getView().findViewById(R.id.untrustedSourcesLayout);
        getView().findViewById(R.id.untrustedSourcesEye).setOnClickListener(v -> toggleIgnored(Sec.UntrustedSources));
        getView().findViewById(R.id.untrustedSourcesHelp).setOnClickListener(view -> {
            CustomDialog builder = new CustomDialog(context);
            builder.setTitleText(getString(R.string.untrusted_sources));
            builder.setMessageText(getString(R.string.untrusted_sources_description));

            builder.showPositiveButton(getString(R.string.settings), (dialogInterface, i) -> {
                try {
                    startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
                } catch (Exception ignored) {
                }
            });

            builder.setCancelButton(getString(android.R.string.cancel), null);
            builder.show();
        });

        encryptionIcon = getView().findViewById(R.id.encryptionIcon);
        encryptionTitle = getView().findViewById(R.id.encryptionText);
        encryptionLayout = getView().findViewById(R.id.encryptionLayout);
        getView().findViewById(R.id.encryptionEye).setOnClickListener(v -> toggleIgnored(Sec.Encryption));
        getView().findViewById(R.id.encryptionHelp).setOnClickListener(view -> {
            CustomDialog builder = new CustomDialog(context);
            builder.setTitleText(getString(R.string.encryption));
            builder.setMessageText(getString(R.string.encryption_description));

            builder.showPositiveButton(getString(R.string.settings), (dialogInterface, i) -> {
                try {
                    startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                } catch (Exception ignored) {
                }
            });

            builder.setCancelButton(getString(android.R.string.cancel), null);
            builder.show();
        });

        rootedIcon = getView().findViewById(R.id.rootedIcon);
        rootedTitle = getView().findViewById(R.id.rootedText);
        rootedLayout = getView().findViewById(R.id.rootedLayout);
        getView().findViewById(R.id.rootedEye).setOnClickListener(v -> toggleIgnored(Sec.Rooted));
        getView().findViewById(R.id.rootedHelp).setOnClickListener(view -> {
            CustomDialog builder = new CustomDialog(context);
            builder.setTitleText(getString(R.string.rooted));
            builder.setMessageText(getString(R.string.rooted_description));

            // Root status has no settings screen to open, so this dialog offers only an OK button.
            builder.showPositiveButton(getString(android.R.string.ok), null);

            builder.show();
        });

        devModeIcon = getView().findViewById(R.id.devModeIcon);
        devModeTitle = getView().findViewById(R.id.devModeText);
        devModeLayout = getView().findViewById(R.id.devModeLayout);
        getView().findViewById(R.id.devModeEye).setOnClickListener(v -> toggleIgnored(Sec.DevMode));
        getView().findViewById(R.id.devModeHelp).setOnClickListener(view -> {
            CustomDialog builder = new CustomDialog(context);
            builder.setTitleText(getString(R.string.developer_mode));
            builder.setMessageText(getString(R.string.developer_mode_description));

            builder.showPositiveButton(getString(R.string.settings), (dialogInterface, i) -> {
                try {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                } catch (Exception ignored) {
                }
            });

            builder.setCancelButton(getString(android.R.string.cancel), null);
            builder.show();
        });

        // A forced refresh moves every card, and failing cards are inserted at index 0, so the
        // last one updated ends on top; if all four checks fail and none is ignored, the order
        // becomes passcode, encryption, rooted, developer mode.
        updateDevMode(true);
        updateRooted(true);
        updateEncryption(true);
        // The untrusted-sources card is hidden and removed from the failing set here, on resume
        // and on toggle, so it never counts as failing.
        untrustedSourcesCard.setVisibility(View.GONE);
        failingSecurityItems.remove(Sec.UntrustedSources);
        updatePasscode(true);

        return getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without forcing, only cards whose pass or fail state changed since the last run are
        // repositioned.
        updateDevMode(false);
        updateRooted(false);
        updateEncryption(false);
        untrustedSourcesCard.setVisibility(View.GONE);
        failingSecurityItems.remove(Sec.UntrustedSources);
        updatePasscode(false);
    }

    private void updateDevMode(boolean forceRefresh) {
        // The key is read through Settings.Secure with a default of 0, so a missing setting counts
        // as secure; only an exact value of 1 fails the check.
        boolean secure = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 1;

        updateRow(Sec.DevMode, secure, forceRefresh, getView().findViewById(R.id.cardDevMode), devModeIcon, devModeTitle, devModeLayout,
                getView().findViewById(R.id.devModeEye), getString(R.string.developer_mode_disabled),
                getString(R.string.developer_mode_enabled));
    }

    private void updateEncryption(boolean forceRefresh) {
        try {
            DevicePolicyManager dpm = (DevicePolicyManager) context.getApplicationContext()
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);

            int ds = dpm.getStorageEncryptionStatus();

            // Any of the three active encryption statuses passes; every other status value fails.
            boolean secure = ds == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER
                    || ds == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY
                    || ds == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE;

            getView().findViewById(R.id.cardEncryption).setVisibility(View.VISIBLE);
            updateRow(Sec.Encryption, secure, forceRefresh, getView().findViewById(R.id.cardEncryption), encryptionIcon, encryptionTitle, encryptionLayout,
                    getView().findViewById(R.id.encryptionEye), getString(R.string.encryption_enabled),
                    getString(R.string.encryption_disabled));
        } catch (IllegalStateException e) {
            // On IllegalStateException the check is treated as unavailable: the card is hidden and
            // encryption cannot count as failing.
            getView().findViewById(R.id.cardEncryption).setVisibility(View.GONE);
            failingSecurityItems.remove(Sec.Encryption);
        }
    }

    private void updatePasscode(boolean forceRefresh) {
        KeyguardManager km = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        // isDeviceSecure is true when a PIN, pattern or password protects the device.
        boolean secure = km.isDeviceSecure();

        updateRow(Sec.Passcode, secure, forceRefresh, getView().findViewById(R.id.cardPasscode), passcodeIcon, passcodeTitle, passcodeLayout,
                getView().findViewById(R.id.passcodeEye), getString(R.string.passcode_set),
                getString(R.string.passcode_missing));
    }

    private void updateRooted(boolean forceRefresh) {
        // Starts as failing, and the file probe below runs only when CommonUtils.h() returns
        // false; otherwise the check stays failed.
        boolean secure = false;

        if (!CommonUtils.h()) {
            // Known locations of su binaries and superuser apps
            String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su", "/system/bin/.ext/su"};
            secure = true;
            // The first path that exists fails the check; a Throwable from a probe, such as a
            // SecurityException, counts that path as absent.
            for (String path : paths) {
                try {
                    if (new File(path).exists()) {
                        secure = false;
                        break;
                    }
                } catch (Throwable ignored) {
                }
            }
        }

        updateRow(Sec.Rooted, secure, forceRefresh, getView().findViewById(R.id.cardRooted), rootedIcon, rootedTitle, rootedLayout,
                getView().findViewById(R.id.rootedEye), getString(R.string.rooted_false),
                getString(R.string.rooted_true));
    }

    private void updateRow(Sec type, boolean secure, boolean forceRefresh, CardView card, AppCompatImageView icon, TextView title,
                           LinearLayout layout, Button eye, String text, String warnText) {
        // Icon alpha doubles as the stored state: 1.0 means passing and 0.99 failing, so comparing
        // it before and after detects a flip without another field.
        float oldPoint = icon.getAlpha();

        icon.setImageResource(secure ? R.drawable.ic_check_shield : R.drawable.ic_warn_shield);
        icon.setAlpha(secure ? 1.0f : 0.99f);

        // Example: a card last drawn as failing (0.99) that now passes gets 1.0, so changed is
        // true and the card is moved even without forceRefresh.
        boolean changed = (oldPoint != icon.getAlpha());

        title.setText(secure ? text : warnText);
        // A passing row hides the action layout below the title, so the title gets 12dp bottom
        // padding in its place.
        title.setPadding(0, 0, 0, secure ? Utility.dpToPx(context, 12) : 0);

        layout.setVisibility(secure ? View.GONE : View.VISIBLE);

        if (secure) {
            failingSecurityItems.remove(type);

            // A passing check clears any ignore mark and saves the set only if an entry was
            // actually removed, so a later failure shows up un-ignored.
            if (ignoredSecurityItems.remove(type.toString()))
                getTinyDb().putStringSet("sec_audit_ignored", ignoredSecurityItems);
        } else if (!ignoredSecurityItems.contains(type.toString())) {
            failingSecurityItems.add(type);
        }

        // Eye label and card dimming are computed after the ignore set was updated above, so a
        // check that just passed shows Ignore at full opacity.
        eye.setText(getString(!ignoredSecurityItems.contains(type.toString()) ? R.string.ignore : R.string.undo));
        card.setAlpha(!ignoredSecurityItems.contains(type.toString()) ? 1.0f : 0.6f);
        if (changed || forceRefresh) {
            // Ignored cards go to the end; otherwise a failing card goes to index 0 and a passing
            // one to childCount minus the ignored count, just above the ignored block, e.g. with 4
            // remaining children and 1 ignored, a passing card lands at index 3.
            cardContainer.removeViewInLayout(card);

            if (ignoredSecurityItems.contains(type.toString())) {
                cardContainer.addView(card);
            } else {
                cardContainer.addView(card, secure ? cardContainer.getChildCount() - ignoredSecurityItems.size() : defaultValue);
            }
        }
    }

    /**
     * Flips the ignore mark for a check, saving only when the set really changed, then reruns that
     * check with a forced refresh so the card's position, dimming and eye label follow.
     */
    private void toggleIgnored(Sec type) {
        boolean ignored = ignoredSecurityItems.contains(type.toString());
        if (ignored) {
            if (ignoredSecurityItems.remove(type.toString()))
                getTinyDb().putStringSet("sec_audit_ignored", ignoredSecurityItems);
        } else {
            // Ignoring removes the check from the failing set here, because updateRow only adds
            // unignored failures and never removes an ignored one.
            failingSecurityItems.remove(type);
            if (ignoredSecurityItems.add(type.toString()))
                getTinyDb().putStringSet("sec_audit_ignored", ignoredSecurityItems);
        }

        switch (type) {
            case Rooted:
                updateRooted(true);
                break;
            case DevMode:
                updateDevMode(true);
                break;
            case Passcode:
                updatePasscode(true);
                break;
            case Encryption:
                updateEncryption(true);
                break;
            case UntrustedSources:
                // Untrusted sources has no update method; toggling just keeps its card hidden.
                untrustedSourcesCard.setVisibility(View.GONE);
                failingSecurityItems.remove(Sec.UntrustedSources);
                break;
        }
    }

    private TinyDB getTinyDb() {
        // Created on first use because context is only set in onAttach.
        if (tinyDb == null)
            tinyDb = new TinyDB(context);
        return tinyDb;
    }

    /**
     * Constant names are the strings saved in the ignored set, so renaming one orphans stored
     * ignore marks.
     */
    public enum Sec {
        Passcode,
        Encryption,
        Rooted,
        DevMode,
        UntrustedSources
    }
}
