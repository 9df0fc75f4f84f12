/*
 * Parses an APK's metadata once, in the constructor, with the apk-parser library; apkMeta stays
 * null if opening or parsing the file throws anything.
 */
package com.renneza.antivirus.modules.scanner.report.file;

import java.io.File;

import net.dongliu.apk.parser.ApkFile;
import net.dongliu.apk.parser.bean.ApkMeta;

/*
 * Class providing apk file data
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class APK {
	public final ApkMeta apkMeta;

	public APK(final File file) {
		ApkMeta meta = null;
		try (ApkFile apkFile = new ApkFile(file)) {
            meta = apkFile.getApkMeta();
		} catch (Throwable ignored) { }
		this.apkMeta = meta;
	}
}
