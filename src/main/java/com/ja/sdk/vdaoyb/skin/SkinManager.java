/*
 * Holds the one skin the SDK currently serves and answers color, string, drawable and dimension
 * lookups by app resource id. loadSkin must follow init, because it reads the stored context; it
 * builds a Resources object over a skin APK copied into the files directory. Each getter maps the
 * app id to its entry name and type, finds the same name in the skin package and falls back to the
 * app's own value when the skin lacks it.
 */
package com.ja.sdk.vdaoyb.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;

import com.ja.sdk.util.FileUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 加载皮肤包中的资源
 */

public class SkinManager {

    public Context context;
    public Resources skinResources;
    public String skinPackage;
    public String skinName = "";

    /**
     * Created lazily by getInstance under a class lock, so all callers share one skin state.
     */
    public static SkinManager instance;

    public static  SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context){
        this.context = context;
    }

    public void loadSkin(String skinName) {
        try {
            // A repeated name returns at once; the name is stored before loading, so a failed load
            // still records it while the resources fall back to the app's own.
            if (this.skinName.equals(skinName)) {
                return;
            }
            this.skinName = skinName;

            if ("default".equals(skinName)) {
                skinResources = context.getResources();
            } else {
                String skinPath = context.getFilesDir().getAbsolutePath() + File.separator + skinName;
                File skinFile = new File(context.getFilesDir(), skinName);
                // The skin APK is copied from the asset of the same file name only when the file
                // is absent; an existing file is reused as is.
                if (!skinFile.exists()) {
                    FileUtils.copyFromAssets(context, skinName, skinPath);
                }
                // The package name read from the archive is what the getters pass to
                // getIdentifier; if the archive cannot be read the resulting exception is caught
                // and the app's resources are used.
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(skinPath, PackageManager.GET_ACTIVITIES);
                this.skinPackage = info.packageName;

                AssetManager assetManager = AssetManager.class.newInstance();
                Method addAssetPath = assetManager.getClass().getDeclaredMethod("addAssetPath", String.class);
                addAssetPath.invoke(assetManager, skinPath);

                // The app's display metrics and configuration are reused so skin dimensions and
                // qualifiers resolve for the same screen as the app.
                skinResources = new Resources(assetManager, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
            }
        }catch (Exception e){
            skinResources = context.getResources();
        }
    }

    public String getString(int resId) {
        if (resId == 0) {
            return "";
        }
        // 默认皮肤
        if (isDefaultSkin()) {
            return context.getResources().getString(resId);
        }

        String resName = context.getResources().getResourceEntryName(resId);
        String resType = context.getResources().getResourceTypeName(resId);

        int skinId = skinResources.getIdentifier(resName, resType, skinPackage);
        if (skinId == 0) {
            // 有可能要加载的皮肤包中没有对应的资源，使用默认的资源
            return context.getResources().getString(resId);
        }

        return skinResources.getString(skinId);
    }

    public boolean isSkinChanged(String skinName) {
        return !skinName.equals(this.skinName);
    }

    public String getSkinName() {
        return skinName;
    }

    public int getColor(int colorId) {
        if (colorId == 0) {
            return 0;
        }
        // 默认皮肤
        if (isDefaultSkin()) {
            return ContextCompat.getColor(context, colorId);
        }

        String resName = context.getResources().getResourceEntryName(colorId);
        String resType = context.getResources().getResourceTypeName(colorId);

        // For example, an app id whose entry is color/jasdk_x is looked up as name jasdk_x, type
        // color in skinPackage; a result of 0 means the skin has no such entry.
        int skinId = skinResources.getIdentifier(resName, resType, skinPackage);
        if (skinId == 0) {
            // 有可能要加载的皮肤包中没有对应的资源，使用默认的资源
            return ContextCompat.getColor(context, colorId);
        }

        return ResourcesCompat.getColor(skinResources, skinId, null);
    }

    public Drawable getDrawable(int resId) {
        if (resId == 0) {
            return null;
        }
        // 默认皮肤
        if (isDefaultSkin()) {
            return ContextCompat.getDrawable(context, resId);
        }

        String resName = context.getResources().getResourceEntryName(resId);
        String resType = context.getResources().getResourceTypeName(resId);

        int skinId = skinResources.getIdentifier(resName, resType, skinPackage);
        if (skinId == 0) {
            // 有可能要加载的皮肤包中没有对应的资源，使用默认的资源
            return ContextCompat.getDrawable(context, resId);
        }

        return ResourcesCompat.getDrawable(skinResources, skinId, null);
    }

    public int getDimension(int resId) {
        if (resId == 0) {
            return 0;
        }

        if (isDefaultSkin()) {
            // The value is converted to a whole pixel count by getDimensionPixelSize, matching the
            // pixel units the layout and text size setters use.
            return context.getResources().getDimensionPixelSize(resId);
        }

        String resName = context.getResources().getResourceEntryName(resId);
        String resType = context.getResources().getResourceTypeName(resId);

        int skinId = skinResources.getIdentifier(resName, resType, skinPackage);
        if (skinId == 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }

        //返回的是像素值
        return skinResources.getDimensionPixelSize(skinId);
    }

    /**
     * True only while no loadSkin call has assigned skinResources; after any load that passes the
     * same-name check, including default or a failed one, lookups go through the name mapping.
     */
    public final boolean isDefaultSkin() {
        return skinResources == null;
    }

}
