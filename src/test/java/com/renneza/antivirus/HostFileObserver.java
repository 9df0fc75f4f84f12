package com.renneza.antivirus;

import android.os.FileObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kernel's file notification (inotify) under Robolectric (robolectric.properties): a FileObserver that watches is
 * known here by its directories, and AppHost hands it the events that a change makes, as the kernel does. Robolectric's
 * own shadow opens a Java WatchService per FileObserver, an inotify instance that it never closes; real-time protection
 * watches every folder, and a test run would use up the system's inotify instances.
 */
@Implements(FileObserver.class)
public class HostFileObserver {
    /** The observers that watch now. A new process (each test) starts with none. */
    static final Set<FileObserver> watching = ConcurrentHashMap.newKeySet();

    @RealObject
    private FileObserver realObserver;
    private List<File> files = new ArrayList<>();
    private int mask;

    @Implementation
    protected void __constructor__(List<File> files, int mask) {
        this.files = new ArrayList<>(files);
        this.mask = mask;
    }

    @Implementation
    protected void startWatching() {
        watching.add(realObserver);
    }

    @Implementation
    protected void stopWatching() {
        watching.remove(realObserver);
    }

    /** The event of an entry of a directory, to each observer that watches the directory for it. */
    static void deliver(File entry, int event) {
        for (FileObserver observer : watching) {
            HostFileObserver shadow = Shadow.extract(observer);
            if ((shadow.mask & event & FileObserver.ALL_EVENTS) != 0 && shadow.files.contains(entry.getParentFile())) {
                observer.onEvent(event, entry.getName());
            }
        }
    }
}
