/*
 * Queries the device video store, groups the videos into folders and posts them to the picker
 * screen's UI thread. Querying and grouping happen on the calling thread, and only
 * FolderUpdateTask touches views, through runOnUiThread.
 */
package app.imagepicker.load;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.hy.trading.view.widget.imagepicker.activity.ImagePickerActivity;

import java.util.ArrayList;
import java.util.List;

import app.imagepicker.library.common.util.ImageUtils;
import app.imagepicker.library.media.gallery.picker.callback.LoadCallback;
import app.imagepicker.library.media.gallery.picker.model.ImageFolder;
import app.imagepicker.library.media.gallery.picker.model.ImageItem;
import app.imagepicker.library.media.gallery.picker.source.VideoStoreSource;
import app.imagepicker.update.FolderUpdateTask;

public class VideoLoadTask implements Runnable {
    public Context context;
    public LoadCallback callback;
    public VideoStoreSource videoSource;

    public VideoLoadTask(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
        // The video source is built here once, so every run reuses the same source.
        this.videoSource = new VideoStoreSource(context);
    }

    @Override
    public void run() {
        // Starting empty keeps buildFolders' video argument non-null if the source field is null.
        ArrayList<ImageItem> videos = new ArrayList<>();
        if (this.videoSource != null) {
            videos = this.videoSource.queryMedia();
        }

        if (this.callback != null) {
            // Null is passed for images, so folders are built from videos alone.
            List<ImageFolder> folders = ImageUtils.buildFolders(this.context, null, videos);
            // The callback must be ImagePickerActivity's MediaLoadCallback with an
            // AppCompatActivity behind it, or this cast throws ClassCastException.
            ImagePickerActivity.MediaLoadCallback activityCallback = (ImagePickerActivity.MediaLoadCallback) this.callback;
            ((AppCompatActivity) activityCallback.activity).runOnUiThread(new FolderUpdateTask(activityCallback, folders));
        }

    }
}
