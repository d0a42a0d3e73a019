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
        assertEquals(serverAddress() + "/page/agreement", JASDK.getAgreementUrl());
        assertEquals(serverAddress() + "/page/privacy", JASDK.getPrivacyUrl());
    }
}
