/*
 * Trampoline activity for the scan launcher shortcut. It opens Home with the boolean extra
 * run_scan set to true, then finishes at once, so it never stays in the back stack.
 */
package com.renneza.antivirus.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renneza.antivirus.activity.Home;

public class ShortcutScan extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startScan = new Intent(this, Home.class);
        startScan.putExtra("run_scan", true);
        startActivity(startScan);
        finish();
    }
}
