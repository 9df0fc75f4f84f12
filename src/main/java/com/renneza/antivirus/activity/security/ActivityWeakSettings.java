/*
 * Audits device security settings (screen lock, storage encryption, root indicators and developer
 * options) and shows each one as a card that is either marked fine or shows warning actions. Each
 * refresh method reads one system state and passes it to updateItem. updateItem sets the card's
 * icon, text and action row, keeps unsafeSecs and the stored ignore set in step, and may move the
 * card within container. onCreate refreshes with layoutChanged true to place every card, and
 * onResume refreshes with false so a card moves only when its state changed. The untrusted-sources
 * card is always hidden and kept out of unsafeSecs.
 */
package com.renneza.antivirus.activity.security;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.utility.Utility;

import java.io.File;
import java.util.HashSet;

import np.NPFog;


public class ActivityWeakSettings extends BaseActivity {

    public static final int DEFAULT_CODE = 0;

    /**
     * Holds the names of ignored Sec values as produced by Sec.toString(). It is loaded from
     * "sec_audit_ignored" in onCreate and written back there each time it changes.
     */
    public HashSet ignoredSecs = new HashSet();
    /**
     * Holds the types that currently fail and are not ignored. A type is dropped when it passes,
     * is ignored or its card is hidden.
     */
    public final HashSet<Sec> unsafeSecs = new HashSet<>();

    /**
     * When this is non-null, updatePeekHeight keeps its peek height at 60% of the screen height.
     */
    public BottomSheetBehavior bottomSheet;

    /**
     * The parent whose child order updateItem rearranges: failing cards go first, then passing
     * cards, then ignored cards.
     */
    public LinearLayout container;

    public CardView untrustedCard;
    public AppCompatImageView passcodeIcon, encryptionIcon, rootedIcon, devModeIcon;
    public TextView passcodeText, encryptionText, rootedText, devModeText;
    public LinearLayout passcodeLayout, encryptionLayout, rootedLayout, devModeLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2102609176));
        BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));

        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102215127)), null);

        // Loaded before any refresh runs, because updateItem decides placement and dimming from
        // this set.
        ignoredSecs = tinyDB.getStringSet("sec_audit_ignored");

        container = findViewById(NPFog.d(2102806108));

        passcodeIcon = findViewById(NPFog.d(2102806158));
        passcodeText = findViewById(NPFog.d(2102806159));
        passcodeLayout = findViewById(NPFog.d(2102806156));

        // Each card has two buttons. The locally defined WeakSettingsClickListener gets the index
        // that toggleIgnore maps to this card's Sec (0 is Passcode), and the second button goes to
        // unnamed.WeakSettingsClickListener.
        findViewById(NPFog.d(2102806153)).setOnClickListener(new WeakSettingsClickListener(this, 0));
        findViewById(NPFog.d(2102806152)).setOnClickListener(new unnamed.WeakSettingsClickListener(this, 4));

        untrustedCard = findViewById(NPFog.d(2102804972));
        AppCompatImageView untrustedIcon = findViewById(NPFog.d(2102804969));
        TextView untrustedText = findViewById(NPFog.d(2102804974));
        LinearLayout untrustedLayout = findViewById(NPFog.d(2102804975));

        findViewById(NPFog.d(2102804968)).setOnClickListener(new WeakSettingsClickListener(this, 1));
        findViewById(NPFog.d(2102804971)).setOnClickListener(new unnamed.WeakSettingsClickListener(this, 5));

        encryptionIcon = findViewById(NPFog.d(2102805756));
        encryptionText = findViewById(NPFog.d(2102805757));
        encryptionLayout = findViewById(NPFog.d(2102805746));

        findViewById(NPFog.d(2102805759)).setOnClickListener(new WeakSettingsClickListener(this, 2));
        findViewById(NPFog.d(2102805758)).setOnClickListener(new unnamed.WeakSettingsClickListener(this, 6));

        rootedIcon = findViewById(NPFog.d(2102806194));
        rootedText = findViewById(NPFog.d(2102806195));
        rootedLayout = findViewById(NPFog.d(2102806192));

        findViewById(NPFog.d(2102806205)).setOnClickListener(new WeakSettingsClickListener(this, 3));
        findViewById(NPFog.d(2102806204)).setOnClickListener(new unnamed.WeakSettingsClickListener(this, 7));

        devModeIcon = findViewById(NPFog.d(2102805706));
        devModeText = findViewById(NPFog.d(2102805707));
        devModeLayout = findViewById(NPFog.d(2102805704));

        findViewById(NPFog.d(2102805717)).setOnClickListener(new WeakSettingsClickListener(this, 4));
        findViewById(NPFog.d(2102805716)).setOnClickListener(new unnamed.WeakSettingsClickListener(this, 8));

        // Failing cards are inserted at index 0, so a card refreshed later lands above ones
        // refreshed earlier. Refreshing the passcode last puts it at the top when it fails.
        refreshDevMode(true);
        refreshRooted(true);
        refreshEncryption(true);

        // The untrusted-sources card is hidden regardless of device state.
        untrustedCard.setVisibility(View.GONE);
        unsafeSecs.remove(Sec.UntrustedSources);

        refreshPasscode(true);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // With layoutChanged false, a card is only moved if updateItem detects a change in its
        // state.
        refreshDevMode(false);
        refreshRooted(false);
        refreshEncryption(false);

        untrustedCard.setVisibility(View.GONE);
        unsafeSecs.remove(Sec.UntrustedSources);

        refreshPasscode(false);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen height changes on rotation, so the peek height is computed again.
        updatePeekHeight();
    }

    public final void updatePeekHeight() {
        if (bottomSheet != null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Example: a screen height of 2000 px gives a peek height of 1200 px.
            bottomSheet.setPeekHeight((int) (displayMetrics.heightPixels * 0.6));
        }
    }

    public final void refreshRooted(boolean layoutChanged) {
        // A rooted device is the failing case, so the value is inverted to get isOkay.
        boolean isRooted = isRooted();
        updateItem(Sec.Rooted, !isRooted, layoutChanged, findViewById(NPFog.d(2102806193)), rootedIcon, rootedText, rootedLayout,
                findViewById(NPFog.d(2102806205)), getString(NPFog.d(2102216441)), getString(NPFog.d(2102216440)));
    }

    public final void refreshEncryption(boolean layoutChanged) {
        // If anything in this block throws IllegalStateException, the encryption card is hidden
        // and Encryption is dropped from unsafeSecs, so it counts neither way.
        try {
            DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            int encryptionStatus = dpm.getStorageEncryptionStatus();
            // Any of the three active statuses counts as encrypted. Every other status, such as
            // inactive or unsupported, counts as failing.
            boolean isEncrypted = encryptionStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE ||
                    encryptionStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY ||
                    encryptionStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER;
            // The card is made visible again in case an earlier failed check hid it.
            findViewById(R.id.card_encryption).setVisibility(View.VISIBLE);
            updateItem(Sec.Encryption, isEncrypted, layoutChanged, findViewById(R.id.card_encryption), encryptionIcon, encryptionText, encryptionLayout,
                    findViewById(NPFog.d(2102805759)), getString(NPFog.d(2102215961)), getString(NPFog.d(2102215960)));
        } catch (IllegalStateException e) {
            findViewById(R.id.card_encryption).setVisibility(View.GONE);
            unsafeSecs.remove(Sec.Encryption);
        }
    }

    /**
     * Returns true as soon as any listed path exists, and false if none do. Errors on a single
     * path are swallowed so the remaining paths are still checked.
     */
    private boolean isRooted() {
        for (String path : new String[]{
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su",
                "/system/bin/.ext/su"
        }) {
            try {
                if (new File(path).exists()) return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    public final void refreshPasscode(boolean layoutChanged) {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // isDeviceSecure is true when the device is protected by a PIN, pattern or password, or a
        // locked SIM.
        boolean isSecure = keyguardManager.isDeviceSecure();
        updateItem(Sec.Passcode, isSecure, layoutChanged, findViewById(NPFog.d(2102806157)), passcodeIcon, passcodeText, passcodeLayout,
                findViewById(NPFog.d(2102806153)), getString(NPFog.d(2102216528)), getString(NPFog.d(2102216531)));
    }

    public final void refreshDevMode(boolean layoutChanged) {
        boolean isEnabled;

        // The setting is read with a default of 0, so a missing value counts as off. Only a stored
        // 1 counts as enabled.
        isEnabled = android.provider.Settings.Secure.getInt(getContentResolver(),
                android.provider.Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;

        updateItem(Sec.DevMode, !isEnabled, layoutChanged, findViewById(NPFog.d(2102805705)), devModeIcon, devModeText, devModeLayout,
                findViewById(NPFog.d(2102805717)), getString(NPFog.d(2102216062)), getString(NPFog.d(2102216057)));
    }

    /**
     * isOkay is true for a passing check. ignoreButton may be null, in which case relabelling is
     * skipped. securitysecurity is the card that gets dimmed and moved.
     */
    public final void updateItem(Sec type, boolean isOkay, boolean layoutChanged, CardView securitysecurity, AppCompatImageView icon, TextView mTextView,
                    LinearLayout actionContainer, Button ignoreButton, String okayText, String warningText) {
        float oldAlpha = icon.getAlpha();

        icon.setImageResource(!isOkay ? R.drawable.ic_threat : R.drawable.ic_state_ok);
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(ContextCompat.getColor(this, !isOkay ? R.color.yellow : R.color.state_safe)));

        float newAlpha = icon.getAlpha();

        // changed is true when the action row is about to flip (visible while isOkay is true, or
        // hidden while isOkay is false), or when the icon alpha differs before and after the image
        // update.
        boolean changed = oldAlpha != newAlpha || (actionContainer.getVisibility() == View.VISIBLE) == isOkay;

        mTextView.setText(isOkay ? okayText : warningText);
        // The 12dp bottom padding is applied only when the action row is hidden.
        mTextView.setPadding(0, 0, 0, !isOkay ? 0 : Utility.dpToPx(this, 12.0));
        actionContainer.setVisibility(!isOkay ? View.VISIBLE : View.GONE);

        // A passing type is also removed from the ignore set, and the set is stored only if
        // something was removed, so a later failure warns again. A failing type counts as unsafe
        // only when it is not ignored.
        if (isOkay) {
            unsafeSecs.remove(type);
            if (ignoredSecs.remove(type.toString())) tinyDB.putStringCollection("sec_audit_ignored", ignoredSecs);
        } else if (!ignoredSecs.contains(type.toString())) unsafeSecs.add(type);

        if (ignoreButton != null)
            ignoreButton.setText(getString(ignoredSecs.contains(type.toString()) ? R.string.action_unignore : NPFog.d(2102215898)));
        // Ignored cards are dimmed to 60% opacity, and all other cards are fully opaque.
        securitysecurity.setAlpha(ignoredSecs.contains(type.toString()) ? 0.6f : 1f);

        // Ignored cards go to the end, fine ones before the ignored block, failing ones to the top
        if (changed || layoutChanged) {
            container.removeViewInLayout(securitysecurity);
            if (ignoredSecs.contains(type.toString())) {
                container.addView(securitysecurity);
            } else {
                // A passing card goes just before the ignored block. Example: with 4 children and
                // 1 ignored type, removing this card leaves 3 children, so it is inserted at index
                // 3 - 1 = 2, ahead of the single ignored card at the end.
                container.addView(securitysecurity, isOkay ? container.getChildCount() - ignoredSecs.size() : 0);
            }
        }
    }

    /**
     * Toggles the ignore state: un-ignoring removes the name, and ignoring adds it and drops the
     * type from unsafeSecs. Either way the set is stored, and the card is then refreshed with
     * layoutChanged true so it moves to its new place.
     */
    public final void toggleIgnore(Sec type) {
        if (ignoredSecs.contains(type.toString())) {
            if (ignoredSecs.remove(type.toString())) tinyDB.putStringCollection("sec_audit_ignored", ignoredSecs);
        } else {
            unsafeSecs.remove(type);
            if (ignoredSecs.add(type.toString())) tinyDB.putStringCollection("sec_audit_ignored", ignoredSecs);
        }
        switch (type) {
            case Passcode:
                refreshPasscode(true);
                break;
            case Encryption:
                refreshEncryption(true);
                break;
            case Rooted:
                refreshRooted(true);
                break;
            case DevMode:
                refreshDevMode(true);
                break;
            case UntrustedSources:
                untrustedCard.setVisibility(View.GONE);
                unsafeSecs.remove(Sec.UntrustedSources);
        }
    }

    /**
     * The constant names are what gets stored in "sec_audit_ignored", so renaming a constant drops
     * any stored ignore for it.
     */
    public enum Sec {
        Passcode,
        Encryption,
        Rooted,
        DevMode,
        UntrustedSources
    }
}
