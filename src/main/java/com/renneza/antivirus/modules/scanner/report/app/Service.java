package com.renneza.antivirus.modules.scanner.report.app;

import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;

/*
 * Helper class for services in an APK
 * Services run in the background, performing tasks when the app is not in the foreground.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Service {

	public final ArrayList<String> services = new ArrayList<>();
    // This is a set, so servicePermissionsText joins its entries in no fixed order. services, by
    // contrast, keeps manifest order.
    public final HashSet<String> servicePermissions = new HashSet<>();
	public String servicesText,
            servicePermissionsText;

    /*
     * Parse the metadata "PackageInfo" for data
     */
	public Service(PackageInfo packageInfo){
		if(packageInfo.services != null) {
			for(ServiceInfo service : packageInfo.services) {
                // Only services guarded by a non-empty permission add to servicePermissions. Every
                // service name is still recorded once, in first-seen order.
                if (service.permission != null && !service.permission.isEmpty()) {
                    servicePermissions.add(service.permission);
                }
				if(!services.contains(service.name)) {
					services.add(service.name);
				}
			}
		}
		// Each text field is built only when its collection has entries. Otherwise it stays null
		// and its getter returns "".
		if(!services.isEmpty()){
			servicesText = TextUtils.join(" ", services);
		}
        if (!servicePermissions.isEmpty()) {
            servicePermissionsText = TextUtils.join(" ", servicePermissions);
        }
	}

	/*
	 * Check for a specific service
	 */
	public final boolean hasService(String service){
		return services.contains(service);
	}

	/*
	 * Check for keywords within the generated service String
	 */
	public final boolean containsServicesText(String subString, boolean caseInsensitive) {
		if (servicesText == null) {
			return false;
		}
		return caseInsensitive ? servicesText.toLowerCase().contains(subString.toLowerCase()) : servicesText.contains(subString);
	}

    /*
	 * Check for keywords within the generated servicePermission String
	 */
    public final boolean containsServicePermissionsText(String subString, boolean caseInsensitive) {
        // A null text means no service declared a permission, so the search reports no match.
        if (servicePermissionsText == null) {
            return false;
        }
        return caseInsensitive ? servicePermissionsText.toLowerCase().contains(subString.toLowerCase()) : servicePermissionsText.contains(subString);
    }

	/*
	 * Check for a specific servicePermission
	 */
	public final boolean hasServicePermission(String servicePermission){
		return servicePermissions.contains(servicePermission);
	}

	/*
	 * Returns services as a String
	 */
	public final String getServicesText() {
		return (servicesText != null) ? servicesText : "";
	}

    /*
     * Returns service permissions as a String
     */
    public final String getServicePermissionsText() {
        return (servicePermissionsText != null) ? servicePermissionsText : "";
    }
}
