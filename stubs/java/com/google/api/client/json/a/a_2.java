// Stand-in for google-http-client's JSON factory under the obfuscated name the caller uses: delegates to the served JacksonFactory.
package com.google.api.client.json.a;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonGenerator;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public class a_2 extends JsonFactory {
    private final JacksonFactory delegate = JacksonFactory.getDefaultInstance();

    @Override
    public JsonParser createJsonParser(InputStream in) throws IOException {
        return delegate.createJsonParser(in);
    }

    @Override
    public JsonParser createJsonParser(InputStream in, Charset charset) throws IOException {
        return delegate.createJsonParser(in, charset);
    }

    @Override
    public JsonParser createJsonParser(String value) throws IOException {
        return delegate.createJsonParser(value);
    }

    @Override
    public JsonParser createJsonParser(Reader reader) throws IOException {
        return delegate.createJsonParser(reader);
    }

    @Override
    public JsonGenerator createJsonGenerator(OutputStream out, Charset enc) throws IOException {
        return delegate.createJsonGenerator(out, enc);
    }

    @Override
    public JsonGenerator createJsonGenerator(Writer writer) throws IOException {
        return delegate.createJsonGenerator(writer);
    }
}
