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

    // As DownloadSignWorker sets them: the server answered with success, a file download or the
    // new database failed, something new was stored, the version changed.
    public boolean flagOne = false;
    public boolean flagTwo = false;
    public boolean flagThree = false;
    public boolean flagFour = false;
}
