/*
 * Static helpers for files and storage: recursive delete, a directory listing that falls back to
 * an empty array, a check and a settings shortcut for Android's all-files access, a
 * write-permission check, and a chunked reader. The reader passes a file to a Listener.FileReader
 * one piece at a time. deleteRecursively relies on listFilesSafely, so an unreadable directory
 * looks empty to it.
 */
package com.renneza.antivirus.modules.scanner.utility;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import unnamed.AndroidApiHelper;

public class FileHelper {
    /**
     * Depth-first: children are deleted before their directory, and the first child that fails
     * stops the walk and leaves the rest in place. Null, or a path that is neither a directory nor
     * a file, returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                File[] files = listFilesSafely(file);

                for (File child : files) {
                    boolean success = deleteRecursively(child);
                    if (!success) {
                        return false;
                    }
                }

                return file.delete();
            } else if (file.isFile()) {
                return file.delete();
            }
        }

        return false;
    }

    /**
     * A null, missing or unreadable file, or one that is not a directory, gives an empty array.
     */
    public static File[] listFilesSafely(File file) {
        boolean canRead;
        try {
            canRead = file != null && file.exists() && file.canRead();
        } catch (Throwable ignored) {
            canRead = false;
        }
        if (canRead && file.isDirectory()) {
            try {
                File[] listedFiles = file.listFiles();
                if (listedFiles != null) return listedFiles;
            } catch (Throwable th) {
                // Reached only if listFiles() threw. The name list is read instead; an empty list
                // gives an empty array, and a non-empty one leads to a second listFiles() call.
                String[] listedFileNames = file.list();
                if (listedFileNames != null) {
                    if (listedFileNames.length == 0) return new File[0];
                    else return file.listFiles();
                }
            }
        }
        return new File[0];
    }

    public static boolean hasAllFilesAccess() {
        // All-files access was added in API 30, so below that it counts as granted.
        if (Build.VERSION.SDK_INT >= 30) return AndroidApiHelper.isExternalStorageManager();
        return true;
    }

    public static void openAllFilesAccess(final Context context) {
        try {
            // Below API 30 no settings screen is opened.
            if (Build.VERSION.SDK_INT >= 30) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + context.getPackageName());
                intent.setData(uri);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Error occurred. Please do so manually: System settings -> Apps -> (three dots) Special access -> All files access", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean hasStoragePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the file from start to end in pieces of at most bufferSize bytes and passes each piece
     * to fileReader in order. Any failure is rethrown as a RuntimeException.
     */
    public static void readInChunks(File file, int bufferSize, Listener.FileReader fileReader) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long fileLength = file.length();
            int chunkSize = (int) Math.min(bufferSize, fileLength);
            // Example: a 10-byte file with bufferSize 4 gives chunkSize 4 and 3 chunks, and the
            // last chunk is 10 - 4*2 = 2 bytes. An empty file gives 0/0 = NaN, which casts to 0
            // chunks, so no callback runs.
            int chunks = (int) Math.ceil((double) fileLength / chunkSize);

            for (int i = 0; i < chunks; i++) {
                int currentChunkSize;

                // The i > 0 test keeps a single-chunk file at chunkSize, which is already the full
                // file length.
                if (i > 0 && i == chunks - 1) {
                    currentChunkSize = (int) (fileLength - (long) chunkSize * i);
                } else {
                    currentChunkSize = chunkSize;
                }

                byte[] chunkData = new byte[currentChunkSize];

                // The product is computed as a long, so offsets past the int range do not
                // overflow.
                raf.seek((long) chunkSize * i);
                int offset = 0;

                // read() may return fewer bytes than requested, so it is called again until the
                // chunk is full or the end of the file is reached.
                while (offset < currentChunkSize) {
                    int read = raf.read(chunkData, offset, currentChunkSize - offset);
                    if (read < 0) break;
                    offset += read;
                }

                // Ensure we have read all bytes. If not we'll have to throw an exception.
                if (offset != currentChunkSize) {
                    throw new IOException("Unexpected read size. current: " + offset + ", expected: " + currentChunkSize);
                }

                fileReader.onChunkRead(chunkData);
            }
        } catch (FileNotFoundException fileNotFoundException) {
            throw new RuntimeException(fileNotFoundException);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new RuntimeException(throwable);
        }
    }
}
