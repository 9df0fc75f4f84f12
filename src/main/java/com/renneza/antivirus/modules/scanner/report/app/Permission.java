/*
 * Gathers permission names from a PackageInfo, both those the package declares and those it
 * requests, into one list without duplicates, then joins them with spaces into permissionsText.
 */
package com.renneza.antivirus.modules.scanner.report.app;

import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/*
 * Helper class for permissions requested by an APK
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Permission {

	public ArrayList<String> permissions = new ArrayList<>();
	public String permissionsText;

    /*
     * Parse the metadata "PackageInfo" for data
     */
	public Permission(PackageInfo packageInfo){
		if(packageInfo.permissions != null) {
			for(PermissionInfo p : packageInfo.permissions) {
				permissions.add(p.name);
			}
		}
		// A null requestedPermissions makes Arrays.asList throw NullPointerException, which is
		// caught so the list keeps only the declared permissions.
		try {
			permissions.addAll(Arrays.asList(packageInfo.requestedPermissions));
		}catch (NullPointerException exception){
			//Ignore
		}
		//Remove any duplicates
		if(!permissions.isEmpty()) {
			// Going through a HashSet drops duplicates but does not keep the original order.
			HashSet<String> tempList = new HashSet<>(permissions);
			permissions = new ArrayList<>(tempList);
		}
		// permissionsText stays null when no permission was found.
		if(!permissions.isEmpty()){
			permissionsText = TextUtils.join(" ", permissions);
		}
	}

	@Override
	public final String toString(){
		return Arrays.toString(permissions.toArray());
	}
}
