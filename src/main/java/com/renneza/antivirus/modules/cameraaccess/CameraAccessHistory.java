/*
 * One camera-use record: a package name and its epoch-millisecond time, fixed at construction.
 */
package com.renneza.antivirus.modules.cameraaccess;

public class CameraAccessHistory {

    public final String packageName;
    public final long timestamp;

    public CameraAccessHistory(String packageName, long timestamp) {
        this.packageName = packageName;
        this.timestamp = timestamp;
    }
}
