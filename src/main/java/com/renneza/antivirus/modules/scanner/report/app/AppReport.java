/*
 * Gathers report data for one Android app, which is either installed, built from an
 * ApplicationInfo through PackageManager, or a package file, built from a PackageInfo and its
 * FileReport. Most getters build their value on first call from packageInfo or applicationInfo and
 * cache it in a public field, so later calls return the same object. The type decides where
 * hashes, the label, the installer and the launcher class come from. Component holders such as
 * Activity, Permission and Service are built the same way for both types.
 */
package com.renneza.antivirus.modules.scanner.report.app;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.renneza.antivirus.modules.scanner.report.file.APK;
import com.renneza.antivirus.modules.scanner.report.file.FileReport;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import net.dongliu.apk.parser.bean.ApkMeta;

import unnamed.ImageAndAccessibilityApi;

public class AppReport {
    public long cachedVersionCode = -1;

    public enum Type {
        INSTALLED, FILE
    }

    /**
     * Set to INSTALLED by the two ApplicationInfo constructors and to FILE by the PackageInfo one,
     * and never changed afterwards.
     */
    public final Type type;

    public APK apk;
    public Service service;
    public Provider provider;
    public Receiver receiver;
    public Activity activity;
    public Permission permission;
    public Certificate certificate;
    public Libraries libraries;
    public Features features;
    /**
     * For installed apps this is taken from ScanUtils.PackageUtils.isOlderThanReference; it is
     * always false for file reports.
     */
    public final boolean isSystemApp;

    public final PackageInfo packageInfo;
    public final PackageManager packageManager;

    public final ApplicationInfo applicationInfo;

    public FileReport fileReport;

    /**
     * These stay null until computed. getMd5 and getSha256 fill theirs on first call and store ""
     * when computeHashes returns no entry for the algorithm.
     */
    public String sha1;
    public String sha256;
    public String sha512;
    public String md5;

    // APK size; -1 until read
    public long fileSize = -1L;

    public String label;
    public String packageName;
    public String launcherClassName;
    public String installerPackageName;

    /**
     * Fetches component, permission, signature, shared-library and intent-filter data in one
     * getPackageInfo call, so the getters read packageInfo without another lookup. On API 28 and
     * later the signing-certificate flag is added, which getCertificate needs. Throws
     * NameNotFoundException if the package is not installed.
     */
    public AppReport(PackageManager pm, ApplicationInfo info) throws PackageManager.NameNotFoundException {
        this.type = Type.INSTALLED;
        this.applicationInfo = info;
        this.packageInfo = pm.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS | PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES | PackageManager.GET_SERVICES | PackageManager.GET_CONFIGURATIONS | PackageManager.GET_URI_PERMISSION_PATTERNS | PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_INTENT_FILTERS | (Build.VERSION.SDK_INT >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES));
        this.packageManager = pm;
        this.isSystemApp = ScanUtils.PackageUtils.isOlderThanReference(pm, info);
    }

    /**
     * Adds eager SHA-256 and MD5 hashes of the installed APK on top of the base constructor,
     * requested together in one computeHashes call.
     */
    public AppReport(PackageManager pm, ApplicationInfo info, int ignored) throws PackageManager.NameNotFoundException {
        this(pm, info);

        HashMap<String, String> fileHashes = computeHashes(new String[]{"SHA-256", "MD5"});
        this.sha256 = fileHashes.getOrDefault("SHA-256", "");
        this.md5 = fileHashes.getOrDefault("MD5", "");
    }

    /**
     * getPackageName and the SDK getters read info.applicationInfo, so it must be non-null for
     * them.
     */
    public AppReport(PackageManager pm, PackageInfo info, FileReport fileReport) {
        this.type = Type.FILE;
        this.applicationInfo = info.applicationInfo;
        this.packageInfo = info;
        this.packageManager = pm;
        this.fileReport = fileReport;
        this.isSystemApp = false;
    }

    public final Activity getActivity() {
        if (activity == null) {
            if (type == Type.INSTALLED)
                activity = new Activity(packageManager, packageInfo, type);
            else if (type == Type.FILE)
                activity = new Activity(packageManager, packageInfo, type);
        }
        return activity;
    }

    /**
     * Installed apps take the label from PackageManager. File reports parse fileReport.file once
     * into apk and use its manifest label, or "" when parsing produced no ApkMeta.
     */
    public final String getLabel() {
        if (label == null) {
            if (type == Type.INSTALLED)
                label = applicationInfo.loadLabel(packageManager).toString();
            else if (type == Type.FILE) {
                if (apk == null) {
                    if (type == Type.INSTALLED)
                        apk = new APK(new File(applicationInfo.publicSourceDir));
                    else if (type == Type.FILE)
                        apk = new APK(fileReport.file);
                }
                ApkMeta meta = apk.apkMeta;
                label = meta == null ? "" : meta.getLabel();
            }
        }
        return label;
    }

    /**
     * Installed apps hash the APK at publicSourceDir. File reports reuse MD5 and SHA-256 from
     * fileReport and compute SHA-512 only once, caching it back into fileReport.sha512. For files
     * only these three names get a key; any other name is left out, and callers turn the missing
     * key into "" through getOrDefault.
     */
    public final HashMap<String, String> computeHashes(String[] algorithms) {
        if (type == Type.INSTALLED)
            return ScanUtils.computeFileHashes(algorithms, new File(applicationInfo.publicSourceDir));
        if (type == Type.FILE) {
            HashMap<String, String> result = new HashMap<>();
            if (ScanUtils.arrayContains("MD5", algorithms)) {
                result.put("MD5", fileReport.getMd5());
            }
            if (ScanUtils.arrayContains("SHA-256", algorithms)) {
                result.put("SHA-256", fileReport.getSha256());
            }
            if (ScanUtils.arrayContains("SHA-512", algorithms)) {
                String sha512 = fileReport.sha512;
                if (sha512 == null) {
                    HashMap<String, String> sha512Result =
                            ScanUtils.computeReportHashes(new String[]{"SHA-512"}, fileReport);
                    sha512 = sha512Result.getOrDefault("SHA-512", "");
                    fileReport.sha512 = sha512;
                }
                result.put("SHA-512", sha512);
            }
            return result;
        }
        return new HashMap<>();
    }

    /**
     * On API 28 and later, the signature array comes from one of two ImageAndAccessibilityApi
     * accessors on the signing info, chosen by hasMultipleSigners. Older releases read
     * packageInfo.signatures.
     */
    public final Certificate getCertificate() {
        if (certificate == null) {
            certificate = new Certificate();

            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= 28) {
                signatures = ImageAndAccessibilityApi.hasMultipleSigners(ImageAndAccessibilityApi.getSigningInfo(packageInfo)) ?
                        ImageAndAccessibilityApi.getContentSigners(ImageAndAccessibilityApi.getSigningInfo(packageInfo)) :
                        ImageAndAccessibilityApi.getCertificateHistory(ImageAndAccessibilityApi.getSigningInfo(packageInfo));
            } else {
                //noinspection deprecation
                signatures = packageInfo.signatures;
            }

            // Only the first signature is parsed. A null or empty array or a parse failure is
            // caught and printed, and the partly filled Certificate is still cached, so later
            // calls do not retry. Its getters turn the null fields into "" or the current time.
            try {
                certificate.signature = signatures[0];
                certificate.x509Certificate = (X509Certificate) CertificateFactory
                        .getInstance("X.509").generateCertificate(new ByteArrayInputStream(
                                certificate.signature.toByteArray()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return certificate;
    }

    public final Features getFeatures() {
        if (features == null) {
            if (type == Type.INSTALLED)
                features = new Features(packageInfo);
            else if (type == Type.FILE)
                features = new Features(packageInfo);
        }
        return features;
    }

    /**
     * Only installed apps query PackageManager. A file report, a null answer or an exception all
     * cache "", so the lookup runs at most once per report.
     */
    public final String getInstallerPackageName() {
        if (installerPackageName == null) {
            try {
                if (type == Type.INSTALLED)
                    installerPackageName = packageManager.getInstallerPackageName(applicationInfo.packageName);
            } catch (Exception ignored) {
            }
            if (installerPackageName == null)
                installerPackageName = "";
        }
        return installerPackageName;
    }

    public final Libraries getLibraries() {
        if (this.libraries == null)
            this.libraries = new Libraries(applicationInfo);
        return libraries;
    }

    /**
     * A missing launch intent makes getComponent throw on null, and the catch stores "". File
     * reports always get "".
     */
    public final String getLauncherClassName() {
        if (launcherClassName == null) {
            if (type == Type.INSTALLED) {
                try {
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(applicationInfo.packageName);
                    launcherClassName = launchIntent.getComponent().getClassName();
                } catch (Throwable ignored) {
                    launcherClassName = "";
                }
            } else if (type == Type.FILE)
                launcherClassName = "";
        }
        return launcherClassName;
    }

    /**
     * Cached after the first call. For installed apps that first call hashes the whole APK file,
     * while file reports take the value from fileReport.
     */
    public final String getMd5() {
        if (md5 == null) {
            HashMap<String, String> hashes = computeHashes(new String[]{"MD5"});
            md5 = hashes.getOrDefault("MD5", "");
        }
        return md5;
    }

    /**
     * Both types read the value straight from applicationInfo, as getTargetSdkVersion and
     * getPackageName also do.
     */
    public final int getMinSdkVersion() {
        if (type == Type.INSTALLED)
            return applicationInfo.minSdkVersion;
        else if (type == Type.FILE)
            return applicationInfo.minSdkVersion;
        return -1;
    }

    public final String getPackageName() {
        if (packageName == null) {
            if (type == Type.INSTALLED)
                packageName = applicationInfo.packageName;
            else if (type == Type.FILE)
                packageName = applicationInfo.packageName;
        }
        return packageName;
    }

    public final Permission getPermission() {
        if (this.permission == null) {
            if (type == Type.INSTALLED)
                this.permission = new Permission(packageInfo);
            else if (type == Type.FILE)
                this.permission = new Permission(packageInfo);
        }
        return this.permission;
    }

    public final Provider getProvider() {
        if (this.provider == null) {
            if (type == Type.INSTALLED)
                this.provider = new Provider(packageInfo);
            else if (type == Type.FILE)
                this.provider = new Provider(packageInfo);
        }
        return this.provider;
    }

    public final Receiver getReceiver() {
        if (this.receiver == null) {
            if (type == Type.INSTALLED)
                this.receiver = new Receiver(packageInfo);
            else if (type == Type.FILE)
                this.receiver = new Receiver(packageInfo);
        }
        return this.receiver;
    }

    public final Service getService() {
        if (this.service == null) {
            if (type == Type.INSTALLED)
                this.service = new Service(packageInfo);
            else if (type == Type.FILE)
                this.service = new Service(packageInfo);
        }
        return this.service;
    }

    public final String getSha256() {
        if (sha256 == null) {
            HashMap<String, String> hashes = computeHashes(new String[]{"SHA-256"});
            sha256 = hashes.getOrDefault("SHA-256", "");
        }
        return sha256;
    }

    public final int getTargetSdkVersion() {
        if (type == Type.INSTALLED)
            return applicationInfo.targetSdkVersion;
        else if (type == Type.FILE)
            return applicationInfo.targetSdkVersion;
        return -1;
    }

    /**
     * Nothing is cached here, so each call reads packageInfo again. API 28 and later go through
     * getVersionCodeLong, while older releases widen the int versionCode.
     */
    public final long getVersionCode() {
        if (this.type == Type.INSTALLED) {
            if (Build.VERSION.SDK_INT >= 28) {
                return ImageAndAccessibilityApi.getVersionCodeLong(packageInfo);
            } else {
                //noinspection deprecation
                return packageInfo.versionCode;
            }
        } else if (this.type == Type.FILE) {
            if (Build.VERSION.SDK_INT >= 28) {
                return ImageAndAccessibilityApi.getVersionCodeLong(packageInfo);
            } else {
                //noinspection deprecation
                return packageInfo.versionCode;
            }
        }
        return -1;
    }

    /**
     * Returns packageInfo.versionName as is, which can be null when the manifest declares none.
     */
    public final String getVersionName() {
        if (this.type == Type.INSTALLED)
            return packageInfo.versionName;
        else if (this.type == Type.FILE)
            return packageInfo.versionName;
        return "";
    }
}
