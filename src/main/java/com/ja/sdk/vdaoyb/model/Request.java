package com.ja.sdk.vdaoyb.model;

/**
 * Signed parameters built by RequestSigner: the "key=value&...&sign=..." text sent as the body.
 */
public class Request {

    public final String content;

    public Request(String content) {
        this.content = content;
    }
}
