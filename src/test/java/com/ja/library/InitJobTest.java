package com.ja.library;

import static org.junit.Assert.assertEquals;

import com.ja.sdk.core.entry.SdkManager;

import org.junit.Test;

/** Job 1: init fetches the config; the agreement and privacy URLs come from it. */
public class InitJobTest extends SdkTestBase {

    @Test
    public void initFetchesConfigUrls() {
        SdkManager.instance = null;
        assertEquals("", JASDK.getAgreementUrl());
        JASDK.init(app, "1001", "test");
        String base = "http://127.0.0.1:" + server.getPort();
        assertEquals(base + "/page/agreement", JASDK.getAgreementUrl());
        assertEquals(base + "/page/privacy", JASDK.getPrivacyUrl());
    }
}
