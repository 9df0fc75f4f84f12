/*
 * Applies a time chosen in the picker to the scan settings screen. It refreshes the shown time,
 * puts the hour and minute into the screen's LiveTime, calls saveLiveTimeAndReschedule, then
 * announces the change on the EventBus.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.renneza.antivirus.activity.settings.SettingsScan;
import com.renneza.antivirus.modules.scheduler.LiveTime;
import com.renneza.antivirus.utility.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final SettingsScan settingsScreen;

    public TimeSetListener(SettingsScan settingsScreen) {
        this.settingsScreen = settingsScreen;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        SettingsScan settingsScan = this.settingsScreen;
        settingsScan.updateTimeText(hourOfDay, minute);
        LiveTime liveTime = settingsScan.liveTime;
        // The fields must be set before saveLiveTimeAndReschedule so that the new hour and minute are what gets
        // saved.
        liveTime.hour = hourOfDay;
        liveTime.minute = minute;
        settingsScan.saveLiveTimeAndReschedule();
        EventBus eventBus = EventBus.getDefault();
        // Posted only after saveLiveTimeAndReschedule returns, using the default EventBus.
        eventBus.post(new MessageEvent("event_update_card_scheduler"));
    }
}
