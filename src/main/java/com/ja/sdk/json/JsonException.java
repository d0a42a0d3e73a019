/*
 * A final, checked IOException subtype that carries only a message.
 */
package com.ja.sdk.json;

import java.io.IOException;

public final class JsonException extends IOException {

    public static final long serialVersionUID = 1L;

    public JsonException(String message) {
        super(message);
    }
}
