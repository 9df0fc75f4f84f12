/*
 * Background task that registers observers for one directory, and for its subdirectories when
 * recursive, through the owner's watchTree, stopping the walk early once cancelled. It then
 * removes its path from the owner's pending tasks so that path can be scheduled again.
 */
package com.renneza.antivirus.modules.realtime;

import needle.UiRelatedTask;

class DirectoryWatchTask extends UiRelatedTask<String> {
    public final String path;
    public final boolean recursive;
    public final RecursiveFileObserver owner;

    public DirectoryWatchTask(RecursiveFileObserver owner, String path, boolean recursive) {
        this.path = path;
        this.recursive = recursive;
        this.owner = owner;
    }

    @Override
    public final String doWork() {
        final RealTimeListenerAdapter cancelListener = new RealTimeListenerAdapter(this);
        owner.watchTree(path, recursive, cancelListener);
        return path;
    }

    @Override
    public final void thenDoUiRelatedWork(String s) {
        synchronized (owner.pendingTasks) {
            owner.pendingTasks.remove(s);
        }
    }
}
