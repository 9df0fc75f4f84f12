package com.renneza.antivirus.modules.scanner.report.app;

import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

import java.util.ArrayList;

/*
 * Helper class for providers requested by an APK
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Provider {

	public final ArrayList<String> providers = new ArrayList<>();
	public String providersText;

    /*
     * Parse the metadata "PackageInfo" for data
     */
	public Provider(PackageInfo packageInfo){
		if(packageInfo.providers != null) {
			for(ProviderInfo provider : packageInfo.providers) {
				// The contains check skips duplicate names and keeps first-seen order. Each check
				// is a linear scan.
				if(!providers.contains(provider.name)) {
					providers.add(provider.name);
				}
			}
		}
		// providersText stays null when there are no providers. In that case getProvidersText
		// returns "" and containsProvidersText returns false.
		if(!providers.isEmpty()){
			providersText = TextUtils.join(" ", providers);
		}
	}

	/*
	 * Check for a specific provider
	 */
	public final boolean hasProvider(String provider){
		return providers.contains(provider);
	}

	/*
	 * Check for keywords within the generated provider String
	 */
	public final boolean containsProvidersText(String subString, boolean caseInsensitive){
		if (providersText == null) {
			return false;
		}
		return caseInsensitive ? providersText.toLowerCase().contains(subString.toLowerCase()) : providersText.contains(subString);
	}

	/*
	 * Returns providers as a String
	 */
	public final String getProvidersText(){
		return (providersText != null) ? providersText : "";
	}
}
