/*
 * Turns a Serializable object into URL-encoded text and back using Java object serialization;
 * deserialize expects exactly the string that serialize produced.
 */
package app.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SerializationUtils {
    
    public static <T> String serialize(T objectToSerialize)
            throws IOException {

        ByteArrayOutputStream byteArrayInputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;

        objectOutputStream = new ObjectOutputStream(
                byteArrayInputStream);
        objectOutputStream.writeObject(objectToSerialize);
        // ISO-8859-1 maps each byte to one char and back without loss, so the binary stream
        // survives the String round trip; URL-encoding then makes it plain ASCII.
        String serializedObject = byteArrayInputStream.toString("ISO-8859-1");
        serializedObject = URLEncoder.encode(serializedObject, "UTF-8");
        objectOutputStream.close();
        byteArrayInputStream.close();

        return serializedObject;
    }

    @SuppressWarnings("unchecked")
    public static <T> T deserialize(String objectString) throws IOException,
            ClassNotFoundException {
        String objectToDecode = URLDecoder.decode(objectString, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                objectToDecode.getBytes("ISO-8859-1"));

        ObjectInputStream objectInputStream = null;

        objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // The cast is unchecked, so a type mismatch surfaces as a ClassCastException where the
        // caller uses the result, not here.
        T decodedObject = (T) objectInputStream.readObject();

        objectInputStream.close();
        byteArrayInputStream.close();

        return decodedObject;
    }
}
