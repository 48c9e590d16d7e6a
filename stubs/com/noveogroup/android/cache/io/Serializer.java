/*
 * Replacement for the Noveo cache library's serializer contract: turns a cached value into bytes
 * on a stream and back.
 */
package com.noveogroup.android.cache.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Serializer {

    void write(OutputStream out, Object value) throws IOException;

    Object read(InputStream in) throws IOException, ClassNotFoundException;
}
