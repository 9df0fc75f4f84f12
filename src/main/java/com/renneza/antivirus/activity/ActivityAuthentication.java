/*
 * A four-digit passcode screen whose job is picked by the integer "auth_key" extra: 0 sets a new
 * passcode entered twice, 1 checks the stored passcode and removes it, 2 checks it and then opens
 * the activity named in "activityName", and any other value shows a toast and closes. Digit
 * buttons append to an EditText, and its TextWatcher calls onInputChanged, which mirrors the
 * length onto the dot rows and digit views and acts once four characters are present. showStatus
 * sets the colours, the dot rows and whether input is processed, while postDelayed schedules each
 * follow-up step on one main-thread handler. The passcode lives in TinyDB under the key "Build",
 * and the screen resets on every resume and on pause unless a success state was shown.
 */
package com.renneza.antivirus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.module.myps.modules.passcode.PasscodeGate;
import com.renneza.module.myps.utils.ToastUtility;

import np.NPFog;

public class ActivityAuthentication extends Activity {
    /**
     * Holds the passcode under "Build" through putSecureString, getSecureString and removeSecure.
     */
    public TinyDB tinyDb;

    /**
     * NORMAL clears the input and shows blue digits with no hint or error dots, GREEN shows green
     * digits and the hint dots, and RED shows red digits and the error dots.
     */
    public enum AuthColor {
        NORMAL,
        GREEN,
        RED
    }

    /**
     * The three dot rows are all checked by the same length rule in onInputChanged, and showStatus
     * makes at most one of the hint or error rows visible.
     */
    public RadioButton dot1, dot2, dot3, dot4;
    public RadioButton hintDot1, hintDot2, hintDot3, hintDot4;
    public RadioButton errorDot1, errorDot2, errorDot3, errorDot4;
    public TextView digit1View, digit2View, digit3View, digit4View;
    public TextView statusText;
    public EditText passcodeInput;
    public TextView toggleLabel;
    public Vibrator vibrator;
    /**
     * Used only by mode 0: null means the first entry is still awaited, and it is cleared again on
     * a mismatch or a reset.
     */
    public String firstPasscode = null;
    /**
     * When false, text changes are ignored by the watcher, though digit buttons still append to
     * the text, so the retry steps clear the field before input is processed again.
     */
    public boolean inputEnabled = true;
    /**
     * Set by the GREEN state so that the pause caused by finishing or starting the next activity
     * does not wipe the success display; onResume clears it.
     */
    public boolean skipResetOnPause = false;

    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2102609369));
        // The try block drops any exception from setting the navigation bar colour, so a failure
        // there does not stop the screen from opening.
        BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));

        try {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.navigation_bar));
        } catch (Exception ignored) {
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        tinyDb = new TinyDB(this);

        dot1 = findViewById(NPFog.d(2102806409));
        dot2 = findViewById(NPFog.d(2102806420));
        dot3 = findViewById(NPFog.d(2102806419));
        dot4 = findViewById(NPFog.d(2102806430));

        hintDot1 = findViewById(NPFog.d(2102806408));
        hintDot2 = findViewById(NPFog.d(2102806423));
        hintDot3 = findViewById(NPFog.d(2102806418));
        hintDot4 = findViewById(NPFog.d(2102806425));

        errorDot1 = findViewById(NPFog.d(2102806411));
        errorDot2 = findViewById(NPFog.d(2102806422));
        errorDot3 = findViewById(NPFog.d(2102806429));
        errorDot4 = findViewById(NPFog.d(2102806424));

        digit1View = findViewById(NPFog.d(2102806410));
        digit2View = findViewById(NPFog.d(2102806417));
        digit3View = findViewById(NPFog.d(2102806428));
        digit4View = findViewById(NPFog.d(2102806427));

        statusText = findViewById(NPFog.d(2102806363));
        passcodeInput = findViewById(NPFog.d(2102806492));
        toggleLabel = findViewById(NPFog.d(2102806450));
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Backspace removes only the last character and does nothing on empty input.
        findViewById(NPFog.d(2102805829)).setOnClickListener(v -> {
            int length = passcodeInput.getText().length();
            if (length > 0)
                passcodeInput.getText().delete(length - 1, length);
        });
        // Each key appends one digit; length is not capped here, and onInputChanged acts on any
        // length of four or more.
        findViewById(NPFog.d(2102805939)).setOnClickListener(v -> passcodeInput.getText().append("0"));
        findViewById(NPFog.d(2102805938)).setOnClickListener(v -> passcodeInput.getText().append("1"));
        findViewById(NPFog.d(2102805949)).setOnClickListener(v -> passcodeInput.getText().append("2"));
        findViewById(NPFog.d(2102805948)).setOnClickListener(v -> passcodeInput.getText().append("3"));
        findViewById(NPFog.d(2102805951)).setOnClickListener(v -> passcodeInput.getText().append("4"));
        findViewById(NPFog.d(2102805950)).setOnClickListener(v -> passcodeInput.getText().append("5"));
        findViewById(NPFog.d(2102805945)).setOnClickListener(v -> passcodeInput.getText().append("6"));
        findViewById(NPFog.d(2102805944)).setOnClickListener(v -> passcodeInput.getText().append("7"));
        findViewById(NPFog.d(2102805947)).setOnClickListener(v -> passcodeInput.getText().append("8"));
        findViewById(NPFog.d(2102805946)).setOnClickListener(v -> passcodeInput.getText().append("9"));

        passcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only this callback is used; it is skipped while a result is being shown so
                // typing during a delay does not start a second check.
                if (inputEnabled) onInputChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // In mode 2 the user is leaving without unlocking, so finishAffinity also closes the
        // activities below this one in the task; other modes just finish, which returns the
        // default cancelled result to the caller.
        findViewById(NPFog.d(2102805828)).setOnClickListener(view -> {
            ToastUtility.cancelToast();
            if (getIntent().getIntExtra("auth_key", -1) == 2)
                finishAffinity();
            else finish();
        });

        toggleLabel.setOnClickListener(view -> {
            // The toggle reads the current digit visibility, flips it, and then reads it again so
            // the label names the next action, for example showing the digits sets the label to
            // Hide.
            setPinVisibility(digit1View.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            toggleLabel.setText(digit1View.getVisibility() == View.GONE ? R.string.Administration_Remote_Passcode_Show : R.string.Administration_Remote_Passcode_Hide);
        });
        boolean pro = CheckActivity.isPro(this);
        boolean lifetime = CheckActivity.isLifetime(this);
        boolean goverment = CheckActivity.isGovernment(this);
        boolean business = CheckActivity.isBusiness(this);

        TextView textPlan = findViewById(NPFog.d(2102805794));
        // Non-pro plans always show "FREE" in blue; among pro flags business wins over lifetime,
        // which wins over government, so pro with business and lifetime shows "BUSINESS" in
        // purple, while lifetime alone uses the safe colour.
        textPlan.setText(pro ? (business ? "BUSINESS" : lifetime ? "LIFETIME" : goverment ? "GOV" : "PRO") : "FREE");
        textPlan.setTextColor(ContextCompat.getColor(this, pro ? (business ? R.color.purple : goverment ? R.color.gold : R.color.state_safe) : R.color.accent_blue));
    }

    /**
     * Text is cleared before firstPasscode is dropped and showStatus runs; if input was disabled
     * the first clear is ignored, but showStatus enables input and clears again, which redraws
     * empty dots through the watcher.
     */
    public final void resetInput() {
        passcodeInput.setText("");
        firstPasscode = null;
        setPinVisibility(View.GONE);
        toggleLabel.setText(digit1View.getVisibility() == View.GONE ? R.string.Administration_Remote_Passcode_Show : R.string.Administration_Remote_Passcode_Hide);
        showStatus(true, AuthColor.NORMAL, getString(NPFog.d(2102216071)));
    }

    /**
     * inputEnabled is set before the text is cleared, so the clear is processed only when input is
     * being enabled; a null text keeps the current message, and both hint and error rows are
     * hidden before the chosen state shows one.
     */
    public final void showStatus(boolean enabled, AuthColor status, String text) {
        passcodeInput.setEnabled(enabled);
        inputEnabled = enabled;
        if (text != null) statusText.setText(text);

        errorDot1.setVisibility(View.GONE);
        errorDot2.setVisibility(View.GONE);
        errorDot3.setVisibility(View.GONE);
        errorDot4.setVisibility(View.GONE);

        hintDot1.setVisibility(View.GONE);
        hintDot2.setVisibility(View.GONE);
        hintDot3.setVisibility(View.GONE);
        hintDot4.setVisibility(View.GONE);

        switch (status) {
            case NORMAL:
                passcodeInput.setText("");

                statusText.setTextColor(ContextCompat.getColor(this, R.color.text_secondary));
                digit1View.setTextColor(ContextCompat.getColor(this, R.color.accent_blue));
                digit2View.setTextColor(ContextCompat.getColor(this, R.color.accent_blue));
                digit3View.setTextColor(ContextCompat.getColor(this, R.color.accent_blue));
                digit4View.setTextColor(ContextCompat.getColor(this, R.color.accent_blue));
                break;
            case GREEN:
                skipResetOnPause = true;
                statusText.setTextColor(ContextCompat.getColor(this, R.color.state_safe));
                digit1View.setTextColor(ContextCompat.getColor(this, R.color.state_safe));
                digit2View.setTextColor(ContextCompat.getColor(this, R.color.state_safe));
                digit3View.setTextColor(ContextCompat.getColor(this, R.color.state_safe));
                digit4View.setTextColor(ContextCompat.getColor(this, R.color.state_safe));

                hintDot1.setVisibility(View.VISIBLE);
                hintDot2.setVisibility(View.VISIBLE);
                hintDot3.setVisibility(View.VISIBLE);
                hintDot4.setVisibility(View.VISIBLE);
                break;
            case RED:
                // An enabled RED is the retry state and clears the field, while a disabled RED is
                // the moment of failure, which keeps the wrong digits visible, vibrates for 200 ms
                // and shakes the message.
                if (enabled)
                    passcodeInput.setText("");
                else {
                    vibrator.vibrate(200);
                    statusText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
                }
                statusText.setTextColor(ContextCompat.getColor(this, R.color.red));
                digit1View.setTextColor(ContextCompat.getColor(this, R.color.red));
                digit2View.setTextColor(ContextCompat.getColor(this, R.color.red));
                digit3View.setTextColor(ContextCompat.getColor(this, R.color.red));
                digit4View.setTextColor(ContextCompat.getColor(this, R.color.red));

                errorDot1.setVisibility(View.VISIBLE);
                errorDot2.setVisibility(View.VISIBLE);
                errorDot3.setVisibility(View.VISIBLE);
                errorDot4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows or hides the four digit views together with four further views fetched by id, so they
     * always share one visibility.
     */
    public final void setPinVisibility(int visibility) {
        digit1View.setVisibility(visibility);
        digit2View.setVisibility(visibility);
        digit3View.setVisibility(visibility);
        digit4View.setVisibility(visibility);

        findViewById(NPFog.d(2102806421)).setVisibility(visibility);
        findViewById(NPFog.d(2102806416)).setVisibility(visibility);
        findViewById(NPFog.d(2102806431)).setVisibility(visibility);
        findViewById(NPFog.d(2102806426)).setVisibility(visibility);
    }

    public final void postDelayed(Runnable runnable, int delay) {
        // Removing every pending callback first means only the latest scheduled step can run, so a
        // new result replaces any step still waiting.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, delay);
    }

    public final void onInputChanged() {
        // Dot and digit views follow the length; for input "73" the first two dots of each row are
        // checked, digit views show "7" and "3", and the rest are empty.
        int length = passcodeInput.length();
        dot1.setChecked(length >= 1);
        dot2.setChecked(length >= 2);
        dot3.setChecked(length >= 3);
        dot4.setChecked(length >= 4);

        errorDot1.setChecked(length >= 1);
        errorDot2.setChecked(length >= 2);
        errorDot3.setChecked(length >= 3);
        errorDot4.setChecked(length >= 4);

        hintDot1.setChecked(length >= 1);
        hintDot2.setChecked(length >= 2);
        hintDot3.setChecked(length >= 3);
        hintDot4.setChecked(length >= 4);

        digit1View.setText(length >= 1 ? String.valueOf(passcodeInput.getText().charAt(0)) : "");
        digit2View.setText(length >= 2 ? String.valueOf(passcodeInput.getText().charAt(1)) : "");
        digit3View.setText(length >= 3 ? String.valueOf(passcodeInput.getText().charAt(2)) : "");
        digit4View.setText(length >= 4 ? String.valueOf(passcodeInput.getText().charAt(3)) : "");

        if (passcodeInput.length() >= 4) {
            switch (getIntent().getIntExtra("auth_key", -1)) {
                // Create a new passcode, entered twice
                case 0:
                    // The first entry is stored and stays visible for 100 ms before the field is
                    // cleared and the repeat prompt shown.
                    if (firstPasscode == null) {
                        firstPasscode = passcodeInput.getText().toString();
                        postDelayed(() ->
                                showStatus(true, AuthColor.NORMAL, getString(R.string.auth_repeat_passcode)), 100);
                    } else {
                        // On a match the passcode is saved, input is disabled in green, and after
                        // 400 ms the activity returns RESULT_OK.
                        if (firstPasscode.equals(passcodeInput.getText().toString())) {
                            tinyDb.putSecureString("Build", firstPasscode);
                            showStatus(false, AuthColor.GREEN, getString(NPFog.d(2102216386)));
                            postDelayed(() -> {
                                Intent returnIntent = new Intent();
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }, 400);
                        } else {
                            // A mismatch restarts from the first entry: after 650 ms the field is
                            // cleared with the first prompt and the dots redrawn for the empty
                            // input.
                            firstPasscode = null;
                            showStatus(false, AuthColor.RED, getString(R.string.toast_advanced_incorrect));
                            postDelayed(() -> {
                                showStatus(true, AuthColor.NORMAL, getString(R.string.auth_enter_passcode));
                                onInputChanged();
                            }, 650);
                        }
                    }
                    break;
                // Confirm the current passcode and remove it
                case 1:
                    // getSecureString defaults to null here, and equals(null) is false, so with no
                    // stored passcode every attempt fails.
                    if (passcodeInput.getText().toString().equals(tinyDb.getSecureString("Build", null))) {
                        tinyDb.removeSecure("Build");
                        showStatus(false, AuthColor.GREEN, getString(NPFog.d(2102216431)));
                        postDelayed(() -> {
                            Intent returnIntent = new Intent();
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }, 400);
                    } else {
                        showStatus(false, AuthColor.RED, getString(R.string.toast_advanced_incorrect));
                        // After 400 ms the field is cleared but the red state and error message
                        // stay, then the dots are redrawn empty.
                        postDelayed(() -> {
                            showStatus(true, AuthColor.RED, null);
                            onInputChanged();
                        }, 400);
                    }
                    break;
                // Verify the passcode, then open the requested activity
                case 2:
                    if (passcodeInput.getText().toString().equals(tinyDb.getSecureString("Build", null))) {
                        showStatus(false, AuthColor.GREEN, getString(NPFog.d(2102216387)));
                        postDelayed(() -> {
                            // A name outside the app's package prefix, a class that cannot be
                            // loaded, or a class that is not an Activity all leave intent null and
                            // fall back to Home.
                            String activityName = getIntent().getStringExtra("activityName");
                            Intent intent = null;
                            // Only activities of this app are opened, anything else falls back to Home
                            if (activityName != null && activityName.startsWith(getPackageName() + ".")) {
                                try {
                                    Class<?> target = Class.forName(activityName);
                                    if (Activity.class.isAssignableFrom(target)) {
                                        intent = new Intent(this, target);
                                        if (target == SettingsInApp.class) {
                                            // Only SettingsInApp receives the forwarded manageMode
                                            // flag, which defaults to false when absent.
                                            intent.putExtra("manageMode", getIntent().getBooleanExtra("manageMode", false));
                                        }
                                    }
                                } catch (ClassNotFoundException ignored) {
                                }
                            }
                            if (intent == null) {
                                intent = new Intent(this, Home.class);
                                activityName = Home.class.getName();
                            }
                            // The granted name is the class actually opened, so on fallback it is
                            // Home's name rather than the requested one.
                            PasscodeGate.grantAccess(intent, activityName);
                            startActivity(intent);
                            finish();
                        }, 400);
                    } else {
                        showStatus(false, AuthColor.RED, getString(R.string.toast_advanced_incorrect));
                        postDelayed(() -> {
                            showStatus(true, AuthColor.RED, null);
                            onInputChanged();
                        }, 400);
                    }
                    break;
                // A missing auth_key reads as -1 and lands here, but only once four digits have
                // been entered.
                default:
                    ToastUtility.showToastSafely(this, getString(NPFog.d(2102215971)));
                    finish();
                    break;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clearing the flag here lets the next pause reset again, and resetting on every resume
        // means returning to the screen always starts empty.
        skipResetOnPause = false;
        resetInput();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later reads of "auth_key" and "activityName" see the
        // new request.
        setIntent(intent);
    }

    @Override
    public final void onPause() {
        // Wipes any partly typed digits when the screen leaves the foreground, except after a
        // success state, which must stay while the activity finishes or hands over.
        if (!skipResetOnPause) resetInput();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Dropping pending steps stops a delayed finish or startActivity from running after
        // destruction, and any vibration still in progress is cancelled.
        handler.removeCallbacksAndMessages(null);
        if (vibrator != null) vibrator.cancel();
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // Behaves like the close button: mode 2 closes the task's activities beneath it too, other
        // modes just finish.
        ToastUtility.cancelToast();
        if (getIntent().getIntExtra("auth_key", -1) == 2)
            finishAffinity();
        else finish();
    }
}
