/*
 * Keeps a FileObserver on every scannable directory under a root, down to a fixed depth. The
 * constructor walks the tree at once. Afterwards each SingleFileObserver reacts to created or
 * moved-in directories by scheduling a DirectoryWatchTask through scheduleScan, and to deleted or
 * moved-out directories with unwatch. File writes are debounced per file with a main-looper
 * Handler. Three maps hold the state, each guarded by locking the map itself: observers by
 * directory path, pending tasks by path, and handlers by file path.
 */
package com.renneza.antivirus.modules.realtime;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

import needle.BackgroundThreadExecutor;
import needle.Needle;
import needle.UiRelatedTask;

import unnamed.DeferredActionRunnable;
import unnamed.StartsWithPredicate;

public class RecursiveFileObserver {

    /**
     * File path to the Handler that debounces that file's events.
     */
    public final HashMap<String, Handler> handlers = new HashMap<>();
    public final HashMap<String, FileObserver> fileObservers = new HashMap<>();
    /**
     * Directory path to the DirectoryWatchTask scheduled for it. An entry blocks rescheduling the
     * same path until the task removes it or unwatch cancels it.
     */
    public final HashMap<String, UiRelatedTask> pendingTasks = new HashMap<>();
    /**
     * Events each directory observer subscribes to; OPEN, ACCESS and the like are never delivered.
     */
    public final int eventMask = FileObserver.DELETE_SELF | FileObserver.CREATE | FileObserver.MOVED_TO |
            FileObserver.MOVED_FROM | FileObserver.CLOSE_WRITE | FileObserver.MODIFY;
    /**
     * Runs DirectoryWatchTask instances, tagged with the root path as their task type.
     */
    public final BackgroundThreadExecutor executor;
    public final RealTime owner;

    public RecursiveFileObserver(String path, RealTime owner) {
        final BackgroundThreadExecutor executor = Needle.onBackgroundThread();
        executor.withTaskType(path);
        this.executor = executor;
        this.owner = owner;

        // No cancel listener, so the initial walk always runs to completion.
        watchTree(path, true, null);
    }

    /**
     * Only existing, visible directories count. Anything under /Android/obb or /Android/data is
     * left out, and so is its subtree, because the walk never descends into it.
     */
    public static boolean isScannable(final File file) {
        return file.isDirectory() && !file.isHidden()
                && !file.getAbsolutePath().contains("/Android/obb")
                && !file.getAbsolutePath().contains("/Android/data")
                && !file.getName().equals(".") && !file.getName().equals("..");
    }

    /**
     * The task is built before the lock but dropped if the path already has one pending, so
     * repeated events for a directory queue a single walk.
     */
    public final void scheduleScan(final String path, final boolean recursive) {
        final UiRelatedTask task = new DirectoryWatchTask(this, path, recursive);
        synchronized (pendingTasks) {
            if (!pendingTasks.containsKey(path)) {
                pendingTasks.put(path, task);

                // Only schedule the task if it wasn't scheduled yet
                executor.execute(task);
            }
        }
    }

    /**
     * Depth-first walk with an explicit stack; each directory popped gets a fresh observer. A
     * cancel listener, when given, is checked before each directory and each child, so a cancelled
     * task stops quickly; directories already watched by then keep their observers.
     */
    public final void watchTree(final String path, final boolean recursive, final RealTimeListenerAdapter cancelListener) {
        final Stack<String> stack = new Stack<>();
        stack.push(path);
        while (!stack.empty() && (cancelListener == null || !cancelListener.isCancelled())) {
            String currentPath = stack.pop();

            final File file = new File(currentPath);
            File aux = file;
            // Depth is the number of ancestors: /storage/emulated/0 has /storage/emulated,
            // /storage and / above it, giving depth 3.
            int depth = 0;
            while ((aux = aux.getParentFile()) != null) depth++;
            // Directories deeper than 7 are never watched.
            if (depth > 7) continue;

            synchronized (fileObservers) {
                // Any existing observer for the path is stopped first, so re-walking a directory
                // leaves just one observer on it.
                final FileObserver lastFileObserver = fileObservers.remove(currentPath);
                if (lastFileObserver != null) lastFileObserver.stopWatching();

                final FileObserver fileObserver = new SingleFileObserver(currentPath, eventMask);
                fileObserver.startWatching();
                fileObservers.put(currentPath, fileObserver);
            }
            // A directory at depth 7 is watched, but its children are not pushed.
            if (recursive && depth != 7) {
                final File[] files = file.listFiles();
                // listFiles returns null when the path is not a readable directory, which simply
                // ends this branch.
                if (files != null) {
                    for (File child : files) {
                        if (cancelListener != null && cancelListener.isCancelled())
                            break;
                        if (isScannable(child))
                            stack.push(child.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Tears down everything this object started: cancels pending walks, stops every directory
     * observer and removes queued debounce callbacks. StorageWatchTask calls it when a storage
     * disappears.
     */
    public final void stopAll() {
        synchronized (pendingTasks) {
            for (UiRelatedTask task : pendingTasks.values()) {
                task.cancel();
            }
            pendingTasks.clear();
        }

        synchronized (fileObservers) {
            for (FileObserver fileObserver : fileObservers.values()) {
                fileObserver.stopWatching();
            }
            fileObservers.clear();
        }

        synchronized (handlers) {
            for (Handler handler : handlers.values()) {
                handler.removeCallbacksAndMessages(null);
            }
            handlers.clear();
        }
    }

    /**
     * Cancels any pending walk for the path and stops its observer. When recursive, it also stops
     * observers for paths below it.
     */
    public final void unwatch(final String path, final boolean recursive) {
        synchronized (pendingTasks) {
            final UiRelatedTask task = pendingTasks.remove(path);
            if (task != null) task.cancel();
        }
        synchronized (fileObservers) {
            FileObserver lastObserver = fileObservers.remove(path);
            if (lastObserver != null) lastObserver.stopWatching();

            if (recursive) {
                // The predicate gets the path plus a separator. Matching keys are copied into a
                // set before removal, so the map is not modified while its key set is being
                // streamed.
                final Set<String> selectedPaths = (Set<String>) fileObservers.keySet().stream()
                        .filter(new StartsWithPredicate(path + File.separator))
                        .collect(Collectors.toSet());

                for (String selectedPath : selectedPaths) {
                    lastObserver = fileObservers.remove(selectedPath);
                    if (lastObserver != null) lastObserver.stopWatching();
                }
            }
        }
    }

    public interface EventListener {
    }

    public interface CancelListener {
    }

    /**
     * Observer for one directory path; every instance calls back into the enclosing
     * RecursiveFileObserver.
     */
    public class SingleFileObserver extends FileObserver {
        public final String path;

        public SingleFileObserver(String path, int mask) {
            super(path, mask);
            this.path = path;
        }

        @Override
        public final void onEvent(final int event, final String itemPath) {
            File file;
            // A null name means the event concerns the watched directory itself.
            if (itemPath == null) file = new File(path);
            else file = new File(path, itemPath);

            // Masking with ALL_EVENTS strips flag bits FileObserver may add, so the cases match
            // plain event types.
            switch (event & FileObserver.ALL_EVENTS) {
                case FileObserver.CREATE:
                    // A new directory is watched without recursion; anything created inside it
                    // afterwards raises its own events once its observer is running.
                    if (isScannable(file)) scheduleScan(file.getAbsolutePath(), false);
                    break;
                case FileObserver.MOVED_TO:
                    // A moved-in directory may already hold a whole tree, so it is walked
                    // recursively.
                    if (isScannable(file)) scheduleScan(file.getAbsolutePath(), true);
                    break;
                case FileObserver.DELETE_SELF:
                    // The watched directory itself is gone, so only its own observer is dropped.
                    unwatch(path, false);
                    break;
                case FileObserver.MOVED_FROM:
                    // A directory moved away takes its subtree with it, so every observer below it
                    // is dropped too.
                    unwatch(file.getAbsolutePath(), true);
                    break;
            }
            // Only file changes go on to scanning. Directories, and raw events other than MODIFY,
            // CLOSE_WRITE and MOVED_TO, stop here; this test uses the unmasked event, unlike the
            // switch above.
            if (owner == null || file.isDirectory() || (event != FileObserver.MODIFY && event != FileObserver.CLOSE_WRITE && event != FileObserver.MOVED_TO))
                return;

            synchronized (handlers) {
                // Debounce events per file
                if (!handlers.containsKey(file.getAbsolutePath()))
                    handlers.put(file.getAbsolutePath(), new Handler(Looper.getMainLooper()));
                Handler handler = handlers.get(file.getAbsolutePath());

                if (handler != null) {
                    // Removing queued runnables before posting restarts the 500 ms window, so a
                    // burst of writes to one file ends in a single deferred action after the last
                    // write.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new DeferredActionRunnable(RecursiveFileObserver.this, event, file, 3), 500);
                } else owner.onFileEvent(event & FileObserver.ALL_EVENTS, file);
            }
        }
    }
}
