package com.ja.library.adapter;

import com.ja.sdk.core.json.JsonParser;
import com.ja.sdk.core.stream.JsonReader;
import com.ja.sdk.core.stream.JsonWriter;
import com.thirdparty.shaded.gson.TypeAdapter;

import java.io.IOException;

/**
 * Lets a String field take any JSON value. On read, the parsed tree is turned back into text with
 * toString(), so an object or array result arrives as its JSON text.
 */
public class RawStringJsonAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.a(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        return new JsonParser().parse(in).toString();
    }
}
