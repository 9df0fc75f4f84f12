/*
 * Closing deletes the wrapped path at once. If Files.delete throws an IOException, including
 * NoSuchFileException, it logs a message and schedules deletion at JVM exit instead, so close
 * throws no IOException.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tika.io.TemporaryResources;

public final class TempFileCloser implements Closeable {
    public final Path path;

    public TempFileCloser(Path path) {
        this.path = path;
    }

    @Override
    public final void close() {
        Path file = this.path;
        try {
            Files.delete(file);
        } catch (IOException unused) {
            TemporaryResources.e.d("delete tmp file fail, will delete it on exit");
            file.toFile().deleteOnExit();
        }
    }
}
