/*
 * Replacement for the Noveo cache library's disk cache: values are serialized into one file per
 * key in a directory, and an entry older than the max age counts as absent (and is deleted).
 */
package com.noveogroup.android.cache.disk;

import android.util.Log;

import com.noveogroup.android.cache.io.Serializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCache<K> {

    private static final String TAG = "DiskCache";
    private static final String SUFFIX = ".dcache";

    private final File directory;
    private final Serializer serializer;
    /** Milliseconds an entry stays valid; 0 or less keeps entries forever. */
    private long maxAge;

    private DiskCache(File directory, Serializer serializer) {
        this.directory = directory;
        this.serializer = serializer;
    }

    public static <K> DiskCache<K> create(File directory, Serializer serializer) {
        return new DiskCache<K>(directory, serializer);
    }

    public synchronized void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    /** The stored value, or null when there is none, it has expired or it cannot be read. */
    public synchronized Object get(K key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        if (maxAge > 0 && System.currentTimeMillis() - file.lastModified() > maxAge) {
            file.delete();
            return null;
        }
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                return serializer.read(in);
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.w(TAG, "unreadable entry dropped: " + key, e);
            file.delete();
            return null;
        }
    }

    /** Writes to a temporary file first, so a failed write leaves no half entry behind. */
    public synchronized void put(K key, Object value) {
        File file = fileOf(key);
        File tmp = new File(directory, file.getName() + ".tmp");
        try {
            directory.mkdirs();
            OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp));
            try {
                serializer.write(out, value);
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp + " to " + file);
            }
        } catch (IOException e) {
            Log.w(TAG, "entry not stored: " + key, e);
            tmp.delete();
        }
    }

    public synchronized void remove(K key) {
        fileOf(key).delete();
    }

    private File fileOf(K key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(directory, name.append(SUFFIX).toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
