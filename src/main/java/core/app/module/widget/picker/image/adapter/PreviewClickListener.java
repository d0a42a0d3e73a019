/*
 * Opens the full-screen preview at the tapped position. The activity's mediaList is shared by
 * reference through the PreviewDataHolder singleton, not copied into the Intent. Only the index
 * travels as "imagePosition", and ImagePreActivity is started for a result with request code 1.
 */
package core.app.module.widget.picker.image.adapter;

import android.content.Intent;
import android.view.View;

import com.hy.trading.view.widget.imagepicker.activity.ImagePickerActivity;
import com.hy.trading.view.widget.imagepicker.activity.ImagePreActivity;

import core.app.module.widget.picker.image.holder.PreviewDataHolder;

public class PreviewClickListener implements View.OnClickListener {

    public final int position;
    public final ImageAdapter adapter;

    public PreviewClickListener(ImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ImageAdapter.OnImageSelectListener listener = adapter.listener;
        ImagePickerActivity activity = (ImagePickerActivity) listener;
        // With no media list, the tap does nothing.
        if (activity.mediaList != null) {
            PreviewDataHolder.getInstance().mediaList = activity.mediaList;
            Intent intent = new Intent(activity, ImagePreActivity.class);
            intent.putExtra("imagePosition", position);
            activity.startActivityForResult(intent, 1);
        }
    }
}
