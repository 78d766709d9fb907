/*
 * Converts a Serializable object to one-line Base64 text by writing it with Java object
 * serialization into an in-memory byte array, and deserialize reverses the steps, reporting a
 * missing class as IOException too.
 */
package com.elvoto.notely;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a Serializable object into Base64 text that fits in SharedPreferences, and back.
 */
public class HandleSerialize {

    public static String serialize(Object o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        // Closing flushes the stream's buffered data into bytes before they are read.
        out.close();
        // NO_WRAP keeps line breaks out of the text.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String s) throws IOException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // A stored class that cannot be found when reading surfaces as IOException.
            throw new IOException(e);
        } finally {
            in.close();
        }
    }
}
