/*
 * Groups the picker screen's views (a title, confirm and cancel buttons, and folder and preview
 * containers under a root LinearLayout) into final fields set once in the constructor, with
 * getRoot handing back that root.
 */
package app.imagepicker.layout;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PickerLayoutBinding implements ViewBinding {
/**
 * Every view field is final and annotated non-null, so a binding can only be built once all its
 * views have been found.
 */
@NonNull
public final LinearLayout rootView;
@NonNull
    public final TextView titleView;
@NonNull
    public final Button confirmButton;
@NonNull
    public final LinearLayout folderLayout;
@NonNull
    public final LinearLayout previewLayout;
@NonNull
    public final Button cancelButton;

    public PickerLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView,@NonNull Button confirmButton,@NonNull LinearLayout folderLayout,@NonNull LinearLayout previewLayout,@NonNull Button cancelButton, @NonNull LinearLayout child) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.confirmButton = confirmButton;
        this.folderLayout = folderLayout;
        this.previewLayout = previewLayout;
        this.cancelButton = cancelButton;
    }

    /**
     * Returns the root layout reference given to the constructor, so callers and this binding
     * share one view.
     */
    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
