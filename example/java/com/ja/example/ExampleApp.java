package com.ja.example;

import android.app.Application;

import com.ja.library.JASDK;

/** The example game's Application: the SDK is initialised once, as a game does. */
public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JASDK.init(this, "1001", "example");
    }
}
