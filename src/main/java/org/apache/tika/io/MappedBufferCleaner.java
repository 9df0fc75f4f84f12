/*
 * Resolves a BufferCleaner once, during class initialization, by running BufferCleanerAction as a
 * privileged action and keeping its result only when that implements BufferCleaner.
 */
package org.apache.tika.io;

import java.security.AccessController;

import unnamed.BufferCleanerAction;

public class MappedBufferCleaner {

    public static final BufferCleaner a;

    static {
        Object result = AccessController.doPrivileged(new BufferCleanerAction());
        if (result instanceof BufferCleaner) {
            a = (BufferCleaner) result;
        } else {
            // Any other result leaves a null, so code using a must handle a missing cleaner.
            a = null;
            result.toString();
        }
    }

    public interface BufferCleaner { }

}
