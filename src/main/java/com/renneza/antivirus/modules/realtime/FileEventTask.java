/*
 * Delivers one recorded file event to the listener held by a RecursiveFileObserver, packaged as a
 * Runnable so it can be handed to a thread or executor.
 */
package com.renneza.antivirus.modules.realtime;

import java.io.File;

public final class FileEventTask implements Runnable {

    public final RecursiveFileObserver observer;
    public final int event;
    public final File file;

    public FileEventTask(RecursiveFileObserver observer, int event, File file) {
        this.observer = observer;
        this.event = event;
        this.file = file;
    }

    @Override
    public final void run() {
        // Keeps only the low twelve bits of the event code and drops any higher flag bits; for
        // example 0x40000100 becomes 0x100.
        int cleanEvent = this.event & 4095;
        observer.listener.onFileEvent(cleanEvent, this.file);
    }
}
