/*
 * Maps each permission category to a numeric id, a string resource for its display name and a
 * drawable resource for its icon. The group adapter reads the name and icon to draw each group
 * header.
 */
package com.renneza.antivirus.modules.permission;

import com.renneza.antivirus.R;

public enum PermissionCategory {
    LOCATION(0, R.string.location, R.drawable.location),
    CONTACT(1, R.string.contacts, R.drawable.ic_people),
    PHONE(2, R.string.phone, R.drawable.ic_phone),
    CALLLOGS(3, R.string.call_logs, R.drawable.ic_call_log),
    MESSAGES(4, R.string.messages, R.drawable.ic_sms),
    CAMERA(5, R.string.camera, R.drawable.ic_camera),
    MICROPHONE(6, R.string.microphone, R.drawable.ic_mic),
    AUDIO(7, R.string.audio, R.drawable.audio),
    STORAGE(8, R.string.storage, R.drawable.ic_storage),
    CALENDAR(9, R.string.calendar, R.drawable.ic_calendar),
    CONNECTIVITY(10, R.string.connectivity, R.drawable.ic_wifi),
    INTERNET(11, R.string.internet, R.drawable.internet),
    ACTIVITY(12, R.string.activity, R.drawable.activity),
    APPS(13, R.string.apps, R.drawable.apps),
    ADMIN(14, R.string.admin, R.drawable.admin),
    READ_NOTIFICATIONS(15, R.string.notifications, R.drawable.baseline_notifications_active_24),
    ACCESSIBILITY(16, R.string.access, R.drawable.access),
    IGNORE_BATTERY(17, R.string.battery, R.drawable.battery),
    /**
     * OTHER breaks the run of ids. getId() matches ordinal() for the first eighteen constants (0
     * to 17), but OTHER has ordinal 18 and id 300, so ids can't be used as positions.
     */
    OTHER(300, R.string.others, R.drawable.ic_deleted);

    private final int id;
    /**
     * Holds a string resource id, not text; callers resolve it with getString, as the group
     * adapter does.
     */
    private final int groupName;
    private final int groupIcon;

    PermissionCategory(int id, int groupName, int groupIcon) {
        this.id = id;
        this.groupName = groupName;
        this.groupIcon = groupIcon;
    }

    public int getIcon() {
        return groupIcon;
    }

    public int getId() {
        return id;
    }

    public int getReadableName() {
        return groupName;
    }
}
