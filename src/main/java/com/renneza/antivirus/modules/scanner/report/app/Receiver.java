package com.renneza.antivirus.modules.scanner.report.app;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;

/*
 * Helper class for receivers requested by an APK
 * Public broadcast receivers listen for broadcasts from other apps.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Receiver {

	public final ArrayList<String> receivers = new ArrayList<>();
	// This is a set, so receiverPermissionsText joins its entries in no fixed order. receivers, by
	// contrast, keeps manifest order.
	public final HashSet<String> receiverPermissions = new HashSet<>();
	public String receiversText,
			receiverPermissionsText;

    /*
     * Parse the metadata "PackageInfo" for data
     */
	public Receiver(PackageInfo packageInfo){
		if(packageInfo.receivers != null) {
			for(ActivityInfo receiver : packageInfo.receivers) {
                // Only receivers guarded by a non-empty permission add to the permission set. An
                // unguarded receiver is still listed by name below.
                if (receiver.permission != null && !receiver.permission.isEmpty()) {
                    receiverPermissions.add(receiver.permission);
                }
				// The contains check keeps each receiver name once, in first-seen order.
				if(!receivers.contains(receiver.name)) {
					receivers.add(receiver.name);
				}
			}
		}
		// Each text field is built only when its collection has entries. Otherwise it stays null
		// and its getter returns "".
		if(!receivers.isEmpty()){
			receiversText = TextUtils.join(" ", receivers);
		}
        if (!receiverPermissions.isEmpty()) {
            receiverPermissionsText = TextUtils.join(" ", receiverPermissions);
        }
	}

	/*
	 * Check for a specific receiver
	 */
	public final boolean hasReceiver(String receiver){
		return receivers.contains(receiver);
	}

	/*
	 * Check for keywords within the generated receiver String
	 */
	public final boolean containsReceiversText(String subString, boolean caseInsensitive) {
		if (receiversText == null) {
			return false;
		}
		return caseInsensitive ? receiversText.toLowerCase().contains(subString.toLowerCase()) : receiversText.contains(subString);
	}

    /*
	 * Check for keywords within the generated receiverPermission String
	 */
    public final boolean containsReceiverPermissionsText(String subString, boolean caseInsensitive) {
        // A null text means no receiver declared a permission, so no substring can match.
        if (receiverPermissionsText == null) {
            return false;
        }
        return caseInsensitive ? receiverPermissionsText.toLowerCase().contains(subString.toLowerCase()) : receiverPermissionsText.contains(subString);
    }

	/*
	 * Check for a specific receiverPermission
	 */
	public final boolean hasReceiverPermission(String receiverPermission){
		return receiverPermissions.contains(receiverPermission);
	}

	/*
	 * Returns receivers as a String
	 */
	public final String getReceiversText() {
		return (receiversText != null) ? receiversText : "";
	}

    /*
     * Returns receiver permissions as a String
     */
    public final String getReceiverPermissionsText() {
        return (receiverPermissionsText != null) ? receiverPermissionsText : "";
    }
}
