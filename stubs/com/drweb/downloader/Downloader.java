// Stand-in for the com.drweb engine's database downloader: fetches one URL into a file.
package com.drweb.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class Downloader {
    private static final Set<HttpURLConnection> running = Collections.newSetFromMap(new WeakHashMap<>());

    public final String url;
    public final File target;

    public Downloader(String url, File target) {
        this.url = url;
        this.target = target;
    }

    /** Runs the download; the file on success, null on failure. */
    public static Object a(Downloader downloader) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloader.url).openConnection();
            synchronized (running) { running.add(connection); }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(downloader.target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            return downloader.target;
        } catch (IOException e) {
            downloader.target.delete();
            return null;
        } finally {
            if (connection != null) {
                synchronized (running) { running.remove(connection); }
                connection.disconnect();
            }
        }
    }

    /** Stops every download that is running. */
    public static void b() {
        synchronized (running) {
            for (HttpURLConnection c : running) c.disconnect();
            running.clear();
        }
    }
}
