/*
 * Queries both the image store and the video store, merges them into one folder list, and posts
 * that list to the picker screen's UI thread for display. Both queries and folder building run on
 * the thread that calls run, so a slow store delays the UI update but does not block the screen.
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
import app.imagepicker.library.media.gallery.picker.source.ImageStoreSource;
import app.imagepicker.library.media.gallery.picker.source.VideoStoreSource;
import app.imagepicker.update.FolderUpdateTask;

public class MediaLoadTask implements Runnable {
    public Context context;
    public LoadCallback callback;
    public ImageStoreSource imageSource;
    public VideoStoreSource videoSource;

    public MediaLoadTask(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.imageSource = new ImageStoreSource(context);
        this.videoSource = new VideoStoreSource(context);
    }

    @Override
    public void run() {
        // Both lists start empty so buildFolders gets non-null inputs even when a source field is
        // null.
        ArrayList<ImageItem> images = new ArrayList<>();
        ArrayList<ImageItem> videos = new ArrayList<>();
        if (this.imageSource != null) {
            // Images are queried before videos; each query finishes before the next starts, since
            // both run in sequence on this thread.
            images = this.imageSource.queryMedia();
        }

        if (this.videoSource != null) {
            videos = this.videoSource.queryMedia();
        }

        if (this.callback != null) {
            // Unlike the image-only and video-only tasks, this passes both lists, so the folders
            // mix images and videos.
            List<ImageFolder> folders = ImageUtils.buildFolders(this.context, images, videos);
            // The cast requires the callback to be ImagePickerActivity's MediaLoadCallback backed
            // by an AppCompatActivity; otherwise it throws ClassCastException.
            ImagePickerActivity.MediaLoadCallback activityCallback = (ImagePickerActivity.MediaLoadCallback) this.callback;
            ((AppCompatActivity) activityCallback.activity).runOnUiThread(new FolderUpdateTask(activityCallback, folders));
        }

    }
}
