/*
 * Dispatches clicks on the scan settings screen through a selector fixed at construction.
 * Selectors 0 and 3 to 8 toggle Monday through Sunday in the shared LiveTime of the SettingsScan,
 * recolour that day's button, then save and reschedule. Selector 1 always opens the SettingsInApp
 * activity, and 2 and 9 open it only for non-premium users, with 9 forwarding premium clicks to
 * the schedule switch. Any other value opens a time picker, for premium users only.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.activity.settings.SettingsScan;
import com.renneza.antivirus.modules.scheduler.LiveTime;

public final class ScanSettingsClickListener implements android.view.View.OnClickListener {
    public final int selector;
    /**
     * Activity whose liveTime, day buttons, premium flag and switches the branches read and
     * change; every write goes to this one shared object.
     */
    public final com.renneza.antivirus.activity.settings.SettingsScan scan;

    public ScanSettingsClickListener(com.renneza.antivirus.activity.settings.SettingsScan settingsScan, int n) {
        this.selector = n;
        this.scan = settingsScan;
    }

    @Override
    public final void onClick(android.view.View unused) {
        switch (this.selector) {
            case 9: {
                // Premium users get the switch's own click handling; if the switch is not yet
                // bound, the click is dropped rather than opening the in-app screen.
                if (this.scan.isPremium) {
                    if (this.scan.scheduleSwitch != null) {
                        this.scan.scheduleSwitch.performClick();
                        return;
                    } else {
                        return;
                    }
                }
                this.scan.startActivityWithTransition(new Intent(this.scan, SettingsInApp.class));
                return;
            }
            case 8: {
                LiveTime liveTime11 = this.scan.liveTime;
                // The colour follows the old value. A day turning on gets R.color.accent_blue and a day
                // turning off gets 2131034197.
                boolean wasEnabled = liveTime11.sunday;
                liveTime11.sunday = !wasEnabled;
                TextView textView8 = this.scan.seventhDayButton;
                int n8 = !wasEnabled ? R.color.accent_blue : R.color.text_secondary;
                textView8.setTextColor(ContextCompat.getColor(this.scan, n8));
                // Every day toggle calls saveLiveTimeAndReschedule after changing the flag and the
                // colour, so the stored schedule matches what the button shows.
                this.scan.saveLiveTimeAndReschedule();
                return;
            }
            case 7: {
                LiveTime liveTime10 = this.scan.liveTime;
                // Same toggle as case 8, for Saturday: saturday false becomes true and the sixth
                // button turns accent_blue, and a second click reverts both.
                boolean wasEnabled = liveTime10.saturday;
                liveTime10.saturday = !wasEnabled;
                TextView textView7 = this.scan.sixthDayButton;
                int n7 = !wasEnabled ? R.color.accent_blue : R.color.text_secondary;
                textView7.setTextColor(ContextCompat.getColor(this.scan, n7));
                this.scan.saveLiveTimeAndReschedule();
                return;
            }
            case 6: {
                LiveTime liveTime9 = this.scan.liveTime;
                boolean wasEnabled = liveTime9.friday;
                liveTime9.friday = !wasEnabled;
                TextView textView6 = this.scan.fifthDayButton;
                int n6 = !wasEnabled ? R.color.accent_blue : R.color.text_secondary;
                textView6.setTextColor(ContextCompat.getColor(this.scan, n6));
                this.scan.saveLiveTimeAndReschedule();
                return;
            }
            case 5: {
                LiveTime liveTime8 = this.scan.liveTime;
                boolean wasEnabled = liveTime8.thursday;
                liveTime8.thursday = !wasEnabled;
                TextView textView5 = this.scan.fourthDayButton;
                int n5 = !wasEnabled ? R.color.accent_blue : R.color.text_secondary;
                textView5.setTextColor(ContextCompat.getColor(this.scan, n5));
                this.scan.saveLiveTimeAndReschedule();
                return;
            }
            case 4: {
                LiveTime liveTime7 = this.scan.liveTime;
                boolean wasEnabled = liveTime7.wednesday;
                liveTime7.wednesday = !wasEnabled;
                TextView textView4 = this.scan.thirdDayButton;
                int n4 = !wasEnabled ? R.color.accent_blue : R.color.text_secondary;
                textView4.setTextColor(ContextCompat.getColor(this.scan, n4));
                this.scan.saveLiveTimeAndReschedule();
                return;
            }
            case 3: {
                LiveTime liveTime6 = this.scan.liveTime;
                boolean wasEnabled = liveTime6.tuesday;
                liveTime6.tuesday = !wasEnabled;
                TextView textView3 = this.scan.secondDayButton;
                int n3 = !wasEnabled ? R.color.accent_blue : R.color.text_secondary;
                textView3.setTextColor(ContextCompat.getColor(this.scan, n3));
                this.scan.saveLiveTimeAndReschedule();
                return;
            }
            case 2: {
                // A premium user's click in this case does nothing; only the non-premium path
                // acts.
                if (!this.scan.isPremium) {
                    this.scan.startActivityWithTransition(new Intent(this.scan, SettingsInApp.class));
                    return;
                }
                return;
            }
            case 1: {
                // Case 1 has no premium test, so every click opens SettingsInApp.
                this.scan.startActivityWithTransition(new Intent(this.scan, SettingsInApp.class));
                return;
            }
            case 0: {
                // Monday uses selector 0 and firstDayButton, while Tuesday to Sunday use 3 to 8,
                // with 1 and 2 taken by the in-app cases.
                LiveTime liveTime5 = this.scan.liveTime;
                boolean wasEnabled = liveTime5.monday;
                liveTime5.monday = !wasEnabled;
                TextView textView2 = this.scan.firstDayButton;
                int n2 = !wasEnabled ? R.color.accent_blue : R.color.text_secondary;
                textView2.setTextColor(ContextCompat.getColor(this.scan, n2));
                this.scan.saveLiveTimeAndReschedule();
                return;
            }
            // Any selector not listed, such as 10, lands here; a non-premium user gets no
            // response.
            default: {
                SettingsScan settingsScan = this.scan;
                if (settingsScan.isPremium) {
                    // Seeds the picker with the stored hour and minute and the is24Hour flag;
                    // TimeSetListener is built with the activity and receives the chosen time.
                    new TimePickerDialog(settingsScan, R.style.TimePickerTheme, new TimeSetListener(settingsScan), this.scan.liveTime.hour, this.scan.liveTime.minute, this.scan.is24Hour).show();
                    return;
                }
                return;
            }
        }
    }
}
