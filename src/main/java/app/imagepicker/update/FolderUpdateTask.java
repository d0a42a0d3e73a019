/*
 * Runs on the UI thread after a load task has built folders. It fills the activity's grid from the
 * first folder, builds and shows the folder popup, and then cancels the activity's load task. The
 * activity's images list, adapter, folder list and popup are all shared state, changed in place
 * here.
 */
package app.imagepicker.update;

import android.os.Build;
import android.widget.PopupWindow;

import com.hy.trading.R;
import com.hy.trading.view.widget.imagepicker.activity.ImagePickerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.imagepicker.library.media.gallery.picker.model.ImageFolder;
import app.imagepicker.library.media.gallery.picker.model.ImageItem;
import app.imagepicker.popup.FolderPopupWindow;

public class FolderUpdateTask implements Runnable {
    public final List folders;
    public final ImagePickerActivity.MediaLoadCallback activityCallback;

    public FolderUpdateTask(ImagePickerActivity.MediaLoadCallback activityCallback, List folders) {
        this.activityCallback = activityCallback;
        this.folders = folders;
    }

    @Override
    public void run() {
        // With no folders, the grid and popup are left untouched and only the load task is
        // cancelled.
        if (!folders.isEmpty()) {
            // Only the first folder's items feed the grid; the other folders reach the user only
            // through the popup.
            ArrayList<ImageItem> images = ((ImageFolder) folders.get(0)).images;
            // The duration filter applies only when video is enabled and the picker is not
            // image-only; otherwise every item is added.
            if (!activityCallback.activity.imageOnly && activityCallback.activity.videoEnabled) {
                Iterator iterator = images.iterator();

                while (iterator.hasNext()) {
                    ImageItem image = (ImageItem) iterator.next();
                    // Only videos between 5 and 90 seconds are offered
                    if (image.duration >= 5000L && image.duration <= 90000L) {
                        // Items are appended, so anything already in the activity's list stays
                        // there.
                        activityCallback.activity.images.add(image);
                    }
                }
            } else {
                activityCallback.activity.images.addAll(images);
            }

            // The adapter is told after all items are added, so the grid redraws once.
            activityCallback.activity.imageAdapter.notifyDataSetChanged();
            // The popup gets a fresh ArrayList copy of the folders, so it does not share this
            // task's list object.
            activityCallback.activity.folderList = new ArrayList(this.folders);
            activityCallback.activity.folderPopup = new FolderPopupWindow(activityCallback.activity, activityCallback.activity.folderList);
            activityCallback.activity.folderPopup.setAnimationStyle(R.style.imageFolderAnimator);
            // The activity receives folder choices through the adapter's listener.
            activityCallback.activity.folderPopup.adapter.folderListener = activityCallback.activity;
            activityCallback.activity.folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    // Dismissing resets the window alpha to 1, restoring full opacity.
                    ImagePickerActivity.setWindowAlpha(activityCallback.activity, 1);
                }
            });
            activityCallback.activity.showFolderPopup();
        }

        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activityCallback.activity.isFinishing() && !activityCallback.activity.isDestroyed()) {
                try {
                    // Any exception from cancelling is swallowed, so a failed cancel never stops
                    // this update.
                    activityCallback.activity.loadTask.cancel();
                } catch (Exception ignored) {
                    ;
                }
            }
        } else if (!activityCallback.activity.isFinishing()) {
            try {
                activityCallback.activity.loadTask.cancel();
            } catch (Exception ignored) {
                ;
            }
        }

    }
}
