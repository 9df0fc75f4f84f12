package com.renneza.antivirus.service.worker;

/**
 * Download outcome flags. All start false and are set independently, so any combination can be
 * true.
 */
public class DownloadResult {
    public boolean downloaded = false;
    public boolean updated = false;
    public boolean failed = false;
    public boolean skipped = false;
}
