/*
 * Resolves resource names in the app's own package to ids and hands those ids to the SkinManager
 * singleton, which answers from the loaded skin or from the app. A name that is not found resolves
 * to id 0, and the SkinManager getters then return 0 or null without any lookup.
 */
package com.ja.sdk.vdaoyb.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

@SuppressWarnings("unused")
public class ResourceUtils {


    /**
     * Android's getIdentifier yields 0 for an unknown name or type, so each *Id helper here
     * returns 0 for a missing name.
     */
    public static int getResourceId(Context context,String type,String name){
//        在当前应用包中按类型和名称查找资源id
        return context.getResources().getIdentifier(name,type,context.getPackageName());
    }

    public static int getColorId(Context context,String name){
        return getResourceId(context,"color",name);
    }

    public static int getColor(Context context,String name){
        int colorId = getColorId(context,name);
        return SkinManager.getInstance().getColor(colorId);
    }

    public static int getDimenId(Context context,String name){
        return getResourceId(context,"dimen",name);
    }

    public static int getDimension(Context context,String name){
        int dimenId = getDimenId(context,name);
        return SkinManager.getInstance().getDimension(dimenId);
    }

    public static int getDrawableId(Context context,String name){
        return getResourceId(context,"drawable",name);
    }

    public static Drawable getDrawable(Context context,String name){
        int drawableId = getDrawableId(context,name);
        return SkinManager.getInstance().getDrawable(drawableId);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getIdId(Context context, String name) {
        return getResourceId(context, "id", name);
    }
}
