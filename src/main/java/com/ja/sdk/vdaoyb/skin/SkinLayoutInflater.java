/*
 * Acts as a LayoutInflater factory that builds views by reflection and records which of their
 * attributes point at resources whose entry name starts with "jasdk". Each inflated view goes
 * through onCreateView and then collectSkinAttrs, which turns matching attributes into SkinAttr
 * records and keeps the view with them as a SkinnedView in skinViews. switchSkin later walks that
 * list and has each SkinnedView re-read its resources through the SkinManager singleton, which
 * must have been given a context by init before views are re-skinned.
 */
package com.ja.sdk.vdaoyb.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ja.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的LayoutInflaterFactory2，加载换肤的View
 */

public class SkinLayoutInflater implements LayoutInflater.Factory2 {
    /**
     * Tags without a dot are framework views, so the class name is tried under each prefix in
     * order; TextView loads as android.widget.TextView, while View fails under android.widget and
     * succeeds under android.view. A null result is still returned, in which case LayoutInflater
     * creates the view itself and that view is not tracked.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        //类名
        //如果是系统的则name只是类名
        //如果是自定义的则携带包名
        View view;
        if (!name.contains(".")) {
            view = null;
            for (String prefix : VIEW_PACKAGE_PREFIXES) {
                view = onCreateView(prefix + name, context, attrs);
                if (view != null) {
                    break;
                }
            }
        } else {
            //自定义view
            view = onCreateView(name, context, attrs);
        }
        // Runs after creation so attribute ids can be named through the new view's resources; with
        // a null view every reference lookup fails inside the per-attribute catch and nothing is
        // recorded.
        collectSkinAttrs(view, name, attrs);
        return view;
    }

    /**
     * Search order for unqualified tags; the first prefix whose class loads and has a (Context,
     * AttributeSet) constructor wins.
     */
    public static final String[] VIEW_PACKAGE_PREFIXES = { "android.widget.", "android.view.", "android.webkit."  };

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        try {
            // Needs a public constructor taking (Context, AttributeSet); a missing class, a
            // missing constructor or a throwing constructor all end in the empty catch and a null
            // return.
            view = (View) context.getClassLoader().loadClass(name)
                    .getConstructor(Context.class, AttributeSet.class)
                    .newInstance(context, attrs);
        } catch (Exception e) {

        }
        return view;
    }

    /**
     * Holds every view inflated through this factory that had at least one skinnable attribute,
     * keeping a reference to the view itself; nothing in this class removes entries, so the list
     * grows with each inflation.
     */
    public List<SkinnedView> skinViews=new ArrayList<>();

    /**
     * 需要换肤的View
     */
    public class SkinnedView{

        /**
         * The view, the tag name it was inflated from (used only in the debug log lines), and its
         * non-empty list of skinnable attributes.
         */
        public View view;
        public String viewName;
        public List<SkinAttr> attrs;

        public SkinnedView(View view, String viewName, List<SkinAttr> attrs) {
            this.view = view;
            this.viewName = viewName;
            this.attrs = attrs;
        }

        /**
         * 调用该方法，将属性进行换肤
         */
        public void apply(){
            for (SkinAttr attr : attrs) {
                // Dispatches on the attribute's local name as read from XML; names other than
                // these seven are skipped without a log.
                switch (attr.getAttrName()){
                    case "textColor":
                        applyTextColor(attr);
                        break;
                    case "textSize":
                        applyTextSize(attr);
                        break;
                    case "text":
                        applyText(attr);
                        break;
                    case "src":
                        applyImageSrc(attr);
                        break;
                    case "layout_width":
                        applyLayoutWidth(attr);
                        break;
                    case "layout_height":
                        applyLayoutHeight(attr);
                        break;
                    case "background":
                        applyBackground(attr);
                        break;
                }
            }
        }

        /**
         * Only a dimen reference can be applied; the pixel size from SkinManager replaces the
         * height and setLayoutParams is called again so the view requests a new layout. The view
         * must already have layout params, since they are read and changed in place.
         */
        public final void applyLayoutHeight(SkinAttr attr) {
            if("dimen".equals(attr.getTypeName())){
                ViewGroup.LayoutParams param = view.getLayoutParams();
                //获取值
                int pxValue = SkinManager.getInstance().getDimension(SkinAttr.resourceIdOf(attr));
                param.height = pxValue;
                view.setLayoutParams(param);
            }else{
                LogUtil.logDebug("这个你忘记替换啦~==============  name = "+viewName
                        + "   TypeName = "+attr.getTypeName()
                        + "   EntryName = "+attr.getEntryName());
            }
        }

        public final void applyLayoutWidth(SkinAttr attr) {
            if("dimen".equals(attr.getTypeName())){
                ViewGroup.LayoutParams param = view.getLayoutParams();
                //获取值
                int pxValue = SkinManager.getInstance().getDimension(SkinAttr.resourceIdOf(attr));
                param.width = pxValue;
                view.setLayoutParams(param);
            }else{
                LogUtil.logDebug("这个你忘记替换啦~==============  name = "+viewName
                        + "   TypeName = "+attr.getTypeName()
                        + "   EntryName = "+attr.getEntryName());
            }
        }

        /**
         * Replaces the image only when the reference is a drawable or mipmap and the view is an
         * ImageView; every other combination only writes a debug log.
         */
        public final void applyImageSrc(SkinAttr attr) {
            if("drawable".equals(attr.getTypeName())||"mipmap".equals(attr.getTypeName())){
                if(view instanceof ImageView){
                    ((ImageView) view).setImageDrawable(
                            SkinManager.getInstance().getDrawable(SkinAttr.resourceIdOf(attr)));
                }else{
                    LogUtil.logDebug("这个你忘记替换啦~==============  name = "+viewName
                            + "   TypeName = "+attr.getTypeName()
                            + "   EntryName = "+attr.getEntryName());
                }
            }else{
                LogUtil.logDebug("这个你忘记替换啦~==============  name = "+viewName
                        + "   TypeName = "+attr.getTypeName()
                        + "   EntryName = "+attr.getEntryName());
            }
        }

        public final void applyText(SkinAttr attr) {
            if("string".equals(attr.getTypeName())){
                // Button and EditText are both TextView subclasses, so each branch ends in
                // TextView.setText; a view outside that hierarchy only gets the log line.
                if(view instanceof Button){
                    ((Button) view).setText(
                            SkinManager.getInstance().getString(SkinAttr.resourceIdOf(attr)));
                }else if(view instanceof EditText){
                    ((EditText) view).setText(
                            SkinManager.getInstance().getString(SkinAttr.resourceIdOf(attr)));
                }else if(view instanceof TextView){
                    ((TextView) view).setText(
                            SkinManager.getInstance().getString(SkinAttr.resourceIdOf(attr)));
                }else{
                    LogUtil.logDebug("这个你忘记替换啦~==============  name = "+viewName
                            + "   TypeName = "+attr.getTypeName()
                            + "   EntryName = "+attr.getEntryName());
                }
            }else{
                LogUtil.logDebug("这个你忘记替换啦~==============  name = "+viewName
                        + "   TypeName = "+attr.getTypeName()
                        + "   EntryName = "+attr.getEntryName());
            }
        }

        /**
         * SkinManager falls back to the app's color when the skin has no entry with the same name
         * and type; non-color references and non-text views are only logged.
         */
        public final void applyTextColor(SkinAttr attr){
            if("color".equals(attr.getTypeName())){
                if(view instanceof Button){
                    ((Button) view).setTextColor(
                            SkinManager.getInstance().getColor(SkinAttr.resourceIdOf(attr)));
                }else if(view instanceof EditText){
                    ((EditText) view).setTextColor(
                            SkinManager.getInstance().getColor(SkinAttr.resourceIdOf(attr)));
                }else if(view instanceof TextView){
                    ((TextView) view).setTextColor(
                            SkinManager.getInstance().getColor(SkinAttr.resourceIdOf(attr)));
                }else{
                    LogUtil.logDebug("这个你忘记替换啦~==============  name = "+viewName
                            + "   TypeName = "+attr.getTypeName()
                            + "   EntryName = "+attr.getEntryName());
                }
            }else{
                LogUtil.logDebug("这个你忘记替换啦~==============  name = "+viewName
                        + "   TypeName = "+attr.getTypeName()
                        + "   EntryName = "+attr.getEntryName());
            }

        }

        /**
         * SkinManager.getDimension returns whole pixels, so the size is set with COMPLEX_UNIT_PX;
         * without that unit the pixel count would be read as sp and scaled a second time by the
         * display density.
         */
        public final void applyTextSize(SkinAttr attr) {
            if("dimen".equals(attr.getTypeName())){
                if(view instanceof Button){
                    ((Button) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,SkinManager.getInstance().getDimension(SkinAttr.resourceIdOf(attr)));
                }else if(view instanceof EditText){
                    ((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,SkinManager.getInstance().getDimension(SkinAttr.resourceIdOf(attr)));
                }else if(view instanceof TextView){
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,SkinManager.getInstance().getDimension(SkinAttr.resourceIdOf(attr)));
                }else{
                    LogUtil.logDebug("这个你忘记替换啦~==============  name = "+viewName
                            + "   TypeName = "+attr.getTypeName()
                            + "   EntryName = "+attr.getEntryName());
                }
            }else{
                LogUtil.logDebug("这个你忘记替换啦~==============  name = "+viewName
                        + "   TypeName = "+attr.getTypeName()
                        + "   EntryName = "+attr.getEntryName());
            }

        }

        /**
         * A color reference becomes a plain background color and a drawable or mipmap reference a
         * background drawable; both pass the recorded app id, which SkinManager maps to the skin's
         * entry of the same name.
         */
        public final void applyBackground(SkinAttr attr) {
            if("color".equals(attr.getTypeName())){
                //背景设置颜色
                view.setBackgroundColor(SkinManager.getInstance().getColor(SkinAttr.resourceIdOf(attr)));
            }else if("drawable".equals(attr.getTypeName())||"mipmap".equals(attr.getTypeName())){
                //背景设置图片
                Drawable drawable = SkinManager.getInstance().getDrawable(attr.getResId());
                view.setBackground(drawable);
            }else{
                LogUtil.logDebug("这个你忘记替换啦~==============  name = "+viewName
                        + "   TypeName = "+attr.getTypeName()
                        + "   EntryName = "+attr.getEntryName());
            }
        }
    }

    /**
     * 换肤的属性
     */
    public static class SkinAttr{
        public String attrName;
        /**
         * Resource type of the referenced entry, such as color or dimen; each apply method checks
         * it before touching the view.
         */
        public String typeName;
        public String entryName;
        /**
         * Id of the resource in the app's own package, not in the skin; SkinManager converts it by
         * entry name and type when a skin is loaded.
         */
        public int resId;

        public SkinAttr(String attrName,String typeName,String entryName,int resId){
            this.attrName = attrName;
            this.typeName = typeName;
            this.entryName = entryName;
            this.resId = resId;
        }

        public String getAttrName() {
            return attrName;
        }

        public int getResId() {
            return resId;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getEntryName() {
            return entryName;
        }

        public static int resourceIdOf(SkinAttr attr){
            return attr.resId;
        }
    }

    /**
     * Views are reapplied only when skinName differs from the name SkinManager currently holds.
     * This method does not load a skin itself. It returns the name SkinManager holds afterwards.
     */
    public String switchSkin(String skinName) {
        // A plain string comparison with SkinManager's current name; when they differ every
        // recorded view is reapplied against whatever resources SkinManager holds at that moment.
        boolean isChanged = SkinManager.getInstance().isSkinChanged(skinName);
        if (isChanged) {
            for (SkinnedView skinView : skinViews) {
                skinView.apply();
            }
        }
        return SkinManager.getInstance().getSkinName();
    }

    /**
     * 解析View的属性,判断哪些属性需要换肤
     * @param view
     * @param viewName
     * @param attrs
     */
    public final void collectSkinAttrs(View view, String viewName, AttributeSet attrs) {
        List<SkinAttr> skinAttrs=new ArrayList<>();
        // Each attribute is handled inside its own try, so a null value, a reference that is not a
        // plain number or an id the view's resources cannot name skips only that attribute.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            //获取属性毛坯
            try {
                String attributeName = attrs.getAttributeName(i);
                //引用资源的属性值形如 @2131034112，@后面是资源id
                String attributeValue = attrs.getAttributeValue(i);

                //只有引用资源的属性才需要判断是否能够进行换肤
                if(attributeValue.contains("@")) {
                    // Drops the leading @ so the remainder parses as a decimal id; theme
                    // references written with ? do not contain @ and never reach this point.
                    String id = attributeValue.substring(1);
                    //反查资源的名称和类型
                    //找到：R.color.xxx
                    int resId = Integer.parseInt(id);
                    String name = view.getResources().getResourceEntryName(resId);//jasdk_ic_bg
                    String typeName = view.getResources().getResourceTypeName(resId);//获取对应的资源类型。如：color
                    // Only entries named with the jasdk prefix take part in skinning; references
                    // to other app or framework resources stay as inflated.
                    if (name.startsWith("jasdk")) {
                        SkinAttr skinAttr =new SkinAttr(attributeName, typeName, name, resId);
                        skinAttrs.add(skinAttr);
                    }
                }
            } catch (Exception e) {

            }
        }
        // Views without a qualifying attribute are not stored, so later skin switches leave them
        // unchanged.
        if(skinAttrs.size()>0){
            SkinnedView skinnedView = new SkinnedView(view, viewName, skinAttrs);
            skinViews.add(skinnedView);//加入到换肤集合当中
        }

    }

}
