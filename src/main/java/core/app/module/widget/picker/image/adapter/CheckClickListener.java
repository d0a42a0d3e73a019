/*
 * Toggles the selection of one grid item when its check mark is tapped. It reaches the picker
 * screen by casting the adapter's listener to ImagePickerActivity and flips the item's path in the
 * shared SelectionManager. On success it redraws that row; when toggleSelection returns false it
 * shows a toast built from the activity's maxCount.
 */
package core.app.module.widget.picker.image.adapter;

import android.view.View;
import android.widget.Toast;

import com.hy.trading.R;
import com.hy.trading.view.widget.imagepicker.activity.ImagePickerActivity;

import core.app.module.widget.picker.image.bean.ImageItem;
import core.app.module.widget.picker.image.manager.SelectionManager;

public class CheckClickListener implements View.OnClickListener {

    public final int position;
    public final ImageAdapter adapter;

    public CheckClickListener(ImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ImageAdapter.OnImageSelectListener listener = adapter.listener;
        // The listener must be the ImagePickerActivity, or this cast throws.
        ImagePickerActivity activity = (ImagePickerActivity) listener;

        ImageItem item = activity.imageAdapter.getItem(position);
        if (item != null) {
            String path = item.path;
            if (SelectionManager.getInstance().toggleSelection(path)) {
                activity.imageAdapter.notifyItemChanged(position);
            } else {
                Toast.makeText(activity,
                        String.format(activity.getString(R.string.select_image_max), activity.maxCount),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // This runs on every click, even when the item is null or the toggle was refused.
        activity.updateSelectionState();
    }
}
