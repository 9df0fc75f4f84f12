/*
 * Screen with an email field, a toggle button, a checkbox and a confirm button. The confirm button
 * starts disabled and faded. Checkbox changes go to a CheckedChangeListener, and a tap on a label
 * is forwarded to the checkbox. The toggle and the confirm button each get an ActionClickListener
 * from a different package, both given the email field.
 */
package com.renneza.module.myps.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.renneza.module.myps.utils.Utility;

import np.NPFog;

import unnamed.ActionClickListener;
import unnamed.CheckBoxClickForwarder;
import unnamed.CheckedChangeListener;

public class MYPSDelete extends BaseActivity {
    public ImageView toggleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(NPFog.d(2102609259));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102215734)));
        ((TextView) findViewById(NPFog.d(2102805700))).setText(getString(NPFog.d(2102215731)));
        final EditText emailInput = findViewById(NPFog.d(2102806150));
        toggleButton = findViewById(NPFog.d(2102806145));
        final View confirmButton = findViewById(NPFog.d(2102805701));
        // Starts disabled at 0.6 alpha, and onCreate itself never re-enables it.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.6f);
        final AppCompatCheckBox checkBox = findViewById(NPFog.d(2102805882));
        checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        ((TextView) findViewById(NPFog.d(2102805761))).setOnClickListener(new CheckBoxClickForwarder(checkBox, 2));
        // Two classes share the name ActionClickListener: the toggle uses the one from package
        // unnamed and the confirm button the one in this package. That is why the next line spells
        // out the full name.
        toggleButton.setOnClickListener(new ActionClickListener(this, 4, emailInput));
        confirmButton.setOnClickListener(new com.renneza.module.myps.activity.ActionClickListener(this, 1, emailInput));
    }

    @Override
    public void onPause() {
        super.onPause();

        // A selected toggle is clicked once more on pause, so its click listener runs again before
        // the screen goes to the background.
        if (toggleButton.isSelected()) {
            toggleButton.performClick();
        }
    }
}
