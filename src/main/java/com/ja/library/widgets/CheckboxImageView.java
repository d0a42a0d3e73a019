/*
 * Makes an ImageView act as a checkbox. Its state is held in the view tag as Integer 1 for checked
 * or 0 for unchecked, and it swaps between two named drawables to match. init sets the unchecked
 * state first, so the tag already holds an Integer when a click calls toggle.
 */
package com.ja.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

/**
 * 自定义多选按钮
 */
public class CheckboxImageView extends ImageView {

    public Context context;

    public CheckboxImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CheckboxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CheckboxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Called from every constructor, so each instance starts unchecked and flips its state through
     * toggle on click.
     */
    public final void init () {
        setChecked(false);

        setOnClickListener(new SafeClickListener() {
            @Override public void onSingleClick(View v) {
                toggle();
            }
        });
    }

    public boolean isChecked() {
        try {
           // A tag that is null or not an Integer throws here, and the catch turns that into
           // false.
           if ((Integer)getTag() == 1) {
               return true;
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean toggle() {
        // Returns the new state: 0 moves to checked and returns true, and any other Integer tag
        // moves to 0 and returns false.
        if ((Integer)getTag() == 0) {
            setImageDrawable(ResourceUtils.getDrawable(context, "jasdk_common_check_press"));
            setTag(1);
            return true;
        } else {
            setImageDrawable(ResourceUtils.getDrawable(context, "jasdk_common_check_unpress"));
            setTag(0);
            return false;
        }
    }

    /**
     * Sets the drawable and the tag together, so isChecked and toggle stay in step with what is
     * shown.
     */
    public void setChecked(boolean check) {
        if (check) {
            setImageDrawable(ResourceUtils.getDrawable(context, "jasdk_common_check_press"));
            setTag(1);
        } else {
            setImageDrawable(ResourceUtils.getDrawable(context, "jasdk_common_check_unpress"));
            setTag(0);
        }
    }

}
