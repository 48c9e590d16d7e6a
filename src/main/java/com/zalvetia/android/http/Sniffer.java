package com.zalvetia.android.http;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpMessage;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;

/**
 * Class Sniffer is used to fix http traffic to files.
 * It is useful for debugging client server traffic.
 *
 */
class Sniffer {

    /**
     * Root directory for all sniffing data. Null means sniffing is disabled. It is written only
     * under the object's lock.
     */
    private volatile File snifferRootDirectory;
    /**
     * Session directory inside the root. It is created lazily on the first dump and reset to null
     * whenever the root changes, so the next dump starts a new session.
     */
    private volatile File snifferDirectory;

    /**
     * Wraps http entity for saving its content into the file and reading it by InputStream.
     * Fills the file by the content of the http entity and creates another http entity wrapping the file.
     *
     * @param entity    Original http entity.
     * @param entityFile File where entity content should be saved. */
    private static HttpEntity convertToSavedHttpEntity(HttpEntity entity, File entityFile) throws IOException {
        // A message without an entity, such as a 204 reply or a bodiless POST, has nothing to save.
        if (entity == null) {
            return null;
        }
        OutputStream out = null;
        InputStream in = null;
        try {
            out = new FileOutputStream(entityFile);
            // This consumes the original entity's content, which is why a file-backed replacement
            // entity is returned instead.
            entity.writeTo(out);
            in = new FileInputStream(entityFile);
            // FileOutputStream does not buffer, so the length already counts every written byte
            // even though out closes only in finally. in is not closed here because the returned
            // entity reads from it. It keeps the original's Content-Type and Content-Encoding.
            InputStreamEntity savedEntity = new InputStreamEntity(in, entityFile.length());
            savedEntity.setContentType(entity.getContentType());
            savedEntity.setContentEncoding(entity.getContentEncoding());
            return savedEntity;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Writes to the file http headers including request line and status line.
     *
     * @param httpMessage    to dump into the file.
     * @param headerFile Where header should be stored. */
    private static void dumpHttpHeader(HttpMessage httpMessage, File headerFile) throws IOException {
        FileWriter out = null;
        try {
            // This does not append, so dumping the same flowId again overwrites the header file.
            out = new FileWriter(headerFile);
            // The request line or status line comes first, followed by one "Name: Value" line per
            // header in stored order.
            if (httpMessage instanceof HttpRequest) {
                out.write(Utils.toString((HttpRequest) httpMessage) + '\n');
            }
            if (httpMessage instanceof HttpResponse) {
                out.write(Utils.toString((HttpResponse) httpMessage) + '\n');
            }
            for (Header header : httpMessage.getAllHeaders()) {
                out.write(String.format("%s: %s\n", header.getName(), header.getValue()));
            }
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Deletes content of the {@code dir} recursively.
     * No one file will be deleted, only its content.
     *
     * @param dir Directory to delete content from. */
    private static void deleteContent(File dir) throws IOException {
        // listFiles returns null for a non-directory or on an I/O error, and then nothing is
        // deleted.
        final File[] files = dir.listFiles();
        if (files != null) {
            for (final File f : files) {
                deleteRecursively(f);
            }
        }
    }

    /**
     * Deletes file or directory recursively.
     * If {@code target} is a directory then its content and itself will be deleted.
     *
     * @param target File or directory to delete. */
    private static void deleteRecursively(File target) throws IOException {
        // Children must go first because File.delete fails on a non-empty directory.
        if (target.isDirectory()) {
            deleteContent(target);
        }
        // The first failure aborts the walk, and entries already deleted stay deleted.
        if (!target.delete()) {
            throw new IOException("cannot delete file: " + target);
        }
    }

    /**
     * Checks root directory and creates it if it doesn't exist.
     *
     * @param snifferRootDirectory Root directory where sniffer session directories create. */
    private static void initSnifferDirectory(File snifferRootDirectory) throws IOException {
        // An existing plain file with this name cannot serve as the root.
        if (snifferRootDirectory.isFile()) {
            throw new IOException("cannot create sniffer root directory: " + snifferRootDirectory +
                    " already exists and it is a file");
        }
        // Checking exists first matters because mkdirs also returns false for a directory that
        // already exists.
        if (!snifferRootDirectory.exists()) {
            if (!snifferRootDirectory.mkdirs()) {
                throw new IOException("cannot create sniffer root directory: " +
                        snifferRootDirectory);
            }
        }
    }

    /**
     * Creates sniffer directory inside of root directory.
     *
     * @param snifferRootDirectory Root directory where sniffer session directories create.
     * @return Directory where content of http requests and responses will be dumped into. */
    private static File createSnifferDirectory(File snifferRootDirectory) throws IOException {
        try {
            // Each session directory is named by the current time plus a unique part from
            // File.createTempFile, so sessions never share a directory.
            return Utils.createTempFile(true, "", "", snifferRootDirectory);
        } catch (IOException cause) {
            final IOException exception = new IOException("cannot create sniffer directory in " +
                    "the root directory: " + snifferRootDirectory);
            // Keeps the original failure attached as the cause.
            exception.initCause(cause);
            throw exception;
        }
    }

    /**
     * Writes request header and replaces its entity by saved instance wrapping file.
     *
     * @param request         Request to dump.
     * @param snifferDirectory Directory, where entity content will be saved.
     * @return The same request instance with replaced entity.
     */
    private static HttpUriRequest dumpHttpRequest(String flowId, HttpUriRequest request, File snifferDirectory) throws IOException {
        if (request != null) {
            // Files are prefixed by flowId, so the request and response of one flow sit side by
            // side.
            File requestHeaderFile = new File(snifferDirectory, String.format("%s-request-header", flowId));
            dumpHttpHeader(request, requestHeaderFile);
            // Only entity-enclosing requests such as POST with an entity get a body file. Others
            // get only the header file.
            if (request instanceof HttpEntityEnclosingRequest) {
                HttpEntityEnclosingRequest entityRequest = (HttpEntityEnclosingRequest) request;
                File entityFile = new File(snifferDirectory, String.format("%s-request-body", flowId));
                // The entity is replaced on the same request instance that is returned.
                entityRequest.setEntity(convertToSavedHttpEntity(entityRequest.getEntity(), entityFile));
            }
        }
        return request;
    }

    /**
     * Writes response header and replaces its entity by saved instance wrapping file.
     * If there was something in the old instance of the entity, it is lost.
     *
     * @param response        Response to dump.
     * @param snifferDirectory Directory, where entity content will be saved.
     * @return The same response instance with replaced entity.
     */
    private static HttpResponse dumpHttpResponse(String flowId, HttpResponse response, File snifferDirectory) throws IOException {
        if (response != null) {
            File responseHeaderFile = new File(snifferDirectory, String.format("%s-response-header", flowId));
            dumpHttpHeader(response, responseHeaderFile);
            // Unlike the request, any response with an entity has its body converted.
            File entityFile = new File(snifferDirectory, String.format("%s-response-body", flowId));
            response.setEntity(convertToSavedHttpEntity(response.getEntity(), entityFile));
        }
        return response;
    }

    private static void dumpThrowable(String flowId, Throwable throwable, File snifferDirectory) throws IOException {
        if (throwable != null) {
            File throwableFile = new File(snifferDirectory, String.format("%s-throwable", flowId));
            FileWriter out = null;
            try {
                // Opened in append mode, so several throwables for one flowId collect in one file,
                // unlike the header files.
                out = new FileWriter(throwableFile, true);
                out.write(Utils.toString(throwable));
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    public Sniffer() {}

    /**
     * Gets root directory for storing all temporary data related to sniffing.
     *
     * @return Current root directory for storing all temporary data related to sniffing.
     *         If it is null then sniffer is disabled and does not work.
     */
    public final synchronized File getSnifferRootDirectory() {
        return snifferRootDirectory;
    }

    /**
     * Sets root directory for storing all temporary data related to sniffing.
     * If new directory is null, sniffer stops working. In other case, even if http sniffer
     * is already working, sniffer changes directory and after this point all sniffing
     * information is stored with new directory as top level.
     *
     * @param newRootDirectory New root directory. If it is null, sniffer is disabled. */
    public final synchronized void setSnifferRootDirectory(File newRootDirectory) {
        // Any change of root drops the current session directory. Any failure disables sniffing
        // instead of throwing to the caller.
        try {
            snifferRootDirectory = newRootDirectory;
            snifferDirectory = null;
            if (newRootDirectory != null) {
                initSnifferDirectory(newRootDirectory);
            }
        } catch (Throwable error) {
            Log.e("ZalvetiaHttpEngine", "cannot initialize sniffer root directory", error);
            snifferRootDirectory = null;
            snifferDirectory = null;
        }
    }

    /**
     * Creates sniffer session directory.
     *
     * @return Directory where content of http requests and responses will be dumped into. */
    private synchronized File getSnifferDirectory() {
        // Synchronized so that concurrent dumps share one lazily created session directory.
        if (snifferRootDirectory != null) {
            if (snifferDirectory == null) {
                try {
                    snifferDirectory = createSnifferDirectory(snifferRootDirectory);
                } catch (Throwable error) {
                    Log.e("ZalvetiaHttpEngine", "cannot create sniffer directory", error);
                    // This re-enters the same lock and clears both fields, so null is returned
                    // below.
                    setSnifferRootDirectory(null);
                }
            }
            return snifferDirectory;
        } else {
            return null;
        }
    }

    /**
     * The dump methods never throw. Any failure is logged and disables sniffing for all later
     * calls until a root is set again.
     */
    public HttpUriRequest dump(String flowId, HttpUriRequest request) {
        try {
            File snifferDirectory = getSnifferDirectory();
            if (snifferDirectory != null) {
                request = dumpHttpRequest(flowId, request, snifferDirectory);
            }
        } catch (Throwable error) {
            Log.e("ZalvetiaHttpEngine", "cannot dump http request", error);
            setSnifferRootDirectory(null);
        }
        return request;
    }

    /**
     * The returned response is the same instance, with its entity replaced when dumping succeeded.
     */
    public HttpResponse dump(String flowId, HttpResponse response) {
        try {
            File snifferDirectory = getSnifferDirectory();
            if (snifferDirectory != null) {
                response = dumpHttpResponse(flowId, response, snifferDirectory);
            }
        } catch (Throwable error) {
            Log.e("ZalvetiaHttpEngine", "cannot dump http response", error);
            setSnifferRootDirectory(null);
        }
        return response;
    }

    /**
     * A null throwable writes nothing.
     */
    public void dump(String flowId, Throwable throwable) {
        try {
            File snifferDirectory = getSnifferDirectory();
            if (snifferDirectory != null) {
                dumpThrowable(flowId, throwable, snifferDirectory);
            }
        } catch (Throwable error) {
            Log.e("ZalvetiaHttpEngine", "cannot dump throwable", error);
            setSnifferRootDirectory(null);
        }
    }
}
