/*
 * Collects the features an app requests, without duplicates, into featureNames and a space-joined
 * string. hasFeature tests for an exact name, while containsFeature does a substring test on the
 * joined string, so "camera" also matches "android.hardware.camera.autofocus". Both return false
 * when no features are declared.
 */
package com.renneza.antivirus.modules.scanner.report.app;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.ArrayList;

public class Features {
    public final ArrayList<String> featureNames = new ArrayList<>();

    public String joinedFeatures;

    public Features(PackageInfo packageInfo) {
        if (packageInfo.reqFeatures != null) {
            for (FeatureInfo feature : packageInfo.reqFeatures)
                if (!featureNames.contains(feature.name))
                    featureNames.add(feature.name);
        }

        if (!featureNames.isEmpty())
            joinedFeatures = TextUtils.join(" ", featureNames);
    }

    public final boolean hasFeature(String featureName) {
        return featureNames.contains(featureName);
    }

    public final boolean containsFeature(String featureName, boolean caseInsensitive) {
        if (joinedFeatures == null) return false;
        if (caseInsensitive) return joinedFeatures.toLowerCase().contains(featureName.toLowerCase());
        else return joinedFeatures.contains(featureName);
    }

    public final String getJoinedFeatures() {
        return joinedFeatures == null ? "" : joinedFeatures;
    }
}
