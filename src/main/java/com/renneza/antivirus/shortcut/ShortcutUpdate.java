package com.renneza.antivirus.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renneza.antivirus.activity.ActivityImmunity;

/**
 * Trampoline activity for the update launcher shortcut. It opens ActivityImmunity with the same
 * run_scan extra that ShortcutScan sends to Home, then finishes at once.
 */
public class ShortcutUpdate extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startUpdate = new Intent(this, ActivityImmunity.class);
        startUpdate.putExtra("run_scan", true);
        startActivity(startUpdate);
        finish();
    }
}
