/*
 * Replacement for the Noveo cache library's default serializer: plain Java serialization.
 */
package com.noveogroup.android.cache.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class DefaultSerializer implements Serializer {

    @Override
    public void write(OutputStream out, Object value) throws IOException {
        ObjectOutputStream objectOut = new ObjectOutputStream(out);
        objectOut.writeObject(value);
        objectOut.flush();
    }

    @Override
    public Object read(InputStream in) throws IOException, ClassNotFoundException {
        return new ObjectInputStream(in).readObject();
    }
}
