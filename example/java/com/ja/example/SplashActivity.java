package com.ja.example;

import android.content.Intent;

import com.ja.library.ui.JaSplashActivity;

/** The example game's splash screen: the SDK asks for consent on a first run, then the game starts. */
public class SplashActivity extends JaSplashActivity {

    @Override
    public void onSplashEnd() {
        GameActivity.log("onSplashEnd");
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }

    @Override
    public void onQuit() {
        GameActivity.log("onQuit");
    }
}
