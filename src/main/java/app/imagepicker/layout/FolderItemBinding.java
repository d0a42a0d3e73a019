/*
 * Holds direct references to a folder row's root LinearLayout, its ImageView and its TextView, so
 * code can reach them without repeated lookups; getRoot returns the same root layout passed to the
 * constructor.
 */
package app.imagepicker.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FolderItemBinding implements ViewBinding {
@NonNull
public final LinearLayout rootView;
@NonNull
public final ImageView imageView;
@NonNull
public final TextView textView;

public FolderItemBinding(@NonNull LinearLayout rootView,@NonNull ImageView imageView,@NonNull TextView textView) {
this.rootView = rootView;
this.imageView = imageView;
this.textView = textView;
}

@NonNull
@Override
public View getRoot() {
        return rootView;
        }

}
