/*
 * Switches the picker to the tapped folder. It stores the position as adapter.selectedIndex and
 * refreshes the folder list. Then, through the ImagePickerActivity cast from folderListener, it
 * shows the folder's name, replaces the contents of mediaList with the folder's images, refreshes
 * the image grid and closes the folder popup.
 */
package core.app.module.widget.picker.image.adapter;

import android.text.TextUtils;
import android.view.View;

import com.hy.trading.view.widget.imagepicker.activity.ImagePickerActivity;

import core.app.module.widget.picker.image.bean.ImageFolder;

public class FolderClickListener implements View.OnClickListener {

    public final int position;
    public final FolderAdapter adapter;

    public FolderClickListener(FolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();

        FolderAdapter.OnFolderSelectListener listener = adapter.folderListener;
        ImagePickerActivity activity = (ImagePickerActivity) listener;
        // The folder is read from activity.folderList, not from adapter.folders, so position must
        // index the same entry in both lists.
        ImageFolder folder = activity.folderList.get(position);
        String folderName = folder.name;
        if (!TextUtils.isEmpty(folderName)) {
            activity.folderNameView.setText(folderName);
        }
        // The list is refilled in place rather than replaced, so anything holding this same
        // mediaList reference sees the new folder.
        activity.mediaList.clear();
        activity.mediaList.addAll(folder.images);
        activity.imageAdapter.notifyDataSetChanged();
        activity.folderPopup.dismiss();
    }
}
