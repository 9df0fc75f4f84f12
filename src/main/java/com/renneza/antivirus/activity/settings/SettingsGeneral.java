/*
 * Builds the general settings screen and refreshes its switches from system state when the screen
 * resumes and when the device-admin prompt returns. onCreate gives each row and each switch its
 * own SettingsGeneralClickListener, each with a different number. It also keeps the policy
 * manager, admin component and language adapter in public fields. updateStates uses the two
 * switches found in onCreate, which always runs before onResume.
 */
package com.renneza.antivirus.activity.settings;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.admin.DeviceAdmin;
import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.adapter.LanguageListAdapter;
import com.renneza.antivirus.utility.language.Language;

import java.util.Locale;

/**
 * General settings: all-files access, device administrator, language. The switches only show the
 * real state; SettingsGeneralClickListener asks the system to change it.
 */
public class SettingsGeneral extends BaseActivity {

    /**
     * Request code of the device-admin prompt (DialogClickListener2 kind 3).
     */
    public static final int REQUEST_ADD_ADMIN = 20;

    public SwitchMaterial allFilesSwitch;
    public SwitchMaterial adminSwitch;
    /**
     * May be null when the service is unavailable; updateStates checks for null before using it.
     */
    public DevicePolicyManager devicePolicyManager;
    /**
     * The admin state shown is whether this DeviceAdmin receiver is active, not whether any admin
     * is active.
     */
    public ComponentName adminComponent;
    public LanguageListAdapter languageAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_general);
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(R.string.settings_general), null);

        // getSystemService can return null, which is why the field is treated as optional.
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, DeviceAdmin.class);

        // All-files access exists from Android 11 on.
        View allFilesRow = findViewById(R.id.settings_general_all_files);
        // Below Android 11 the row is only hidden; it still gets its listener.
        allFilesRow.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? View.VISIBLE : View.GONE);
        allFilesRow.setOnClickListener(new SettingsGeneralClickListener(this, 1));
        allFilesSwitch = findViewById(R.id.settings_general_all_files_switch);
        // The switch gets its own listener with a different number from its row (0 against 1), so
        // tapping the switch and tapping the row are kept apart.
        allFilesSwitch.setOnClickListener(new SettingsGeneralClickListener(this, 0));

        findViewById(R.id.settings_general_admin).setOnClickListener(new SettingsGeneralClickListener(this, 4));
        adminSwitch = findViewById(R.id.settings_general_admin_switch);
        adminSwitch.setOnClickListener(new SettingsGeneralClickListener(this, 3));

        // Only English and German are offered in the picker.
        languageAdapter = new LanguageListAdapter(this, new LanguageListAdapter.Item[]{
                new LanguageListAdapter.Item(Locale.ENGLISH, R.drawable.flag_english),
                new LanguageListAdapter.Item(Locale.GERMAN, R.drawable.flag_german)});
        findViewById(R.id.settings_general_language).setOnClickListener(new SettingsGeneralClickListener(this, 5));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshing here picks up any change the user made in a system screen, such as granting
        // all-files access, on the way back.
        updateStates();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the admin prompt's result refreshes here; other request codes are left to onResume.
        if (requestCode == REQUEST_ADD_ADMIN) {
            updateStates();
        }
    }

    /**
     * Shows the access and admin state the system reports, and the app's language.
     */
    public final void updateStates() {
        allFilesSwitch.setChecked(FileHelper.hasAllFilesAccess());
        // Shows unchecked when the policy manager is null.
        adminSwitch.setChecked(devicePolicyManager != null && devicePolicyManager.isAdminActive(adminComponent));
        // The language is named in its own locale, so German shows as Deutsch; capitalize covers
        // names that a locale writes in lower case.
        Locale locale = Language.getAppLocale();
        ((TextView) findViewById(R.id.settings_general_language_value)).setText(
                Utility.capitalize(locale.getDisplayName(locale)));
    }
}
