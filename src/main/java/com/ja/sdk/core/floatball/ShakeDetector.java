/*
 * Listens to the accelerometer and, on a strong shake, clears the hidden-ball preference and asks
 * FloatBallHelper to show the floating ball. register attaches the shared sensorListener, which
 * forwards readings to handleSensorEvent using the activity held by SdkManager rather than the
 * context passed to register.
 */
package com.ja.sdk.core.floatball;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.util.PrefsCache;

public class ShakeDetector {
    public Sensor accelerometer;
    public SensorManager sensorManager;
    public long lastShakeTime;
    public static ShakeDetector instance;

    public static ShakeDetector getInstance() {
        if (null == instance) {
            instance = new ShakeDetector();
        }
        return instance;
    }

    /**
     * 注册
     */
    public void register(final Context context) {
        // Skipped below Android 6.0 or when AppConfig.shakeDisabled is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || AppConfig.shakeDisabled) {
            return;
        }
        // A previous registration is removed first, so the listener is never registered twice.
        if (sensorManager != null && accelerometer != null) {
            // 注销
            sensorManager.unregisterListener(sensorListener);
            sensorManager = null;
            accelerometer = null;
        }
        //摇动
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings are dropped while SdkManager holds no activity.
            if (SdkManager.getInstance().activity == null) {
                return;
            }
            ShakeDetector.this.handleSensorEvent(SdkManager.getInstance().activity, event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public final void handleSensorEvent(final Activity activity, SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // A shake is an absolute x or y reading above 27 m/s², with the cooldown below also
            // passing.
            if ((Math.abs(x) > 27.0F || Math.abs(y) > 27.0F) && this.isShakeCooldownElapsed(2000L).booleanValue()) {
                try {
                    //取消隐藏悬浮球
                    PrefsCache.setHideFloat(activity, false);
                    //是否显示悬浮球
                    FloatBallHelper.showFloatBallIfAllowed(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every call stamps lastShakeTime, even when it returns false, so continuous shaking keeps
     * restarting the window; only a reading more than cooldownMs after the previous one passes, so
     * strong readings 1.5 s apart never pass with a 2000 ms cooldown.
     */
    public final Boolean isShakeCooldownElapsed(long cooldownMs) {
        long now = System.currentTimeMillis();
        if (now - this.lastShakeTime > cooldownMs) {
            this.lastShakeTime = now;
            return true;
        } else {
            this.lastShakeTime = now;
            return false;
        }
    }
}
