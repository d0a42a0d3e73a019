/*
 * Fills a RecyclerView with one row per image folder, showing its name, its image count, and a
 * check mark on the row at selectedIndex. selectedIndex is public and is changed by
 * FolderClickListener, which then calls notifyDataSetChanged so that every row rebinds and the
 * mark moves. A click handler is attached to a row only if folderListener was set when that row
 * was bound, so it must be assigned before the list is shown. A null folder list shows no rows.
 */
package core.app.module.widget.picker.image.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.trading.R;

import java.util.List;

import core.app.module.widget.picker.image.bean.ImageFolder;
import core.app.module.widget.picker.image.manager.ImagePickerConfig;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public Context context;
    public List<ImageFolder> folders;
    /**
     * Index of the row that shows the check mark; it should stay within the folder list for any
     * row to show it.
     */
    public int selectedIndex;
    public OnFolderSelectListener folderListener;

    public interface OnFolderSelectListener {}

    public FolderAdapter(Context context, List<ImageFolder> folders, int selectedIndex) {
        this.context = context;
        this.folders = folders;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {

        ImageFolder folder = folders.get(position);

        String coverPath = folder.coverPath;
        String folderName = folder.name;
        // folder.images must not be null, since its size is read on every bind.
        int imageNum = folder.images.size();
        if(!TextUtils.isEmpty(folderName)) {
            holder.nameView.setText(folderName);
        }
        holder.sizeView.setText(String.format(context.getString(R.string.image_num), imageNum));
        // The check view is set explicitly in both branches, so a recycled holder never keeps the
        // mark from another row.
        if(selectedIndex == position) {
            holder.checkView.setVisibility(View.VISIBLE);
        }else {
            holder.checkView.setVisibility(View.GONE);
        }
        //加载图片
        try {
            ImagePickerConfig.getInstance().getImageLoader();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //事件
        if(folderListener != null) {
            // Each bind makes a new listener that captures this row's position.
            holder.itemView.setOnClickListener(new FolderClickListener(this, position));
        }
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.item_recyclerview_folder, null));
    }

    //FolderHolder
    public class FolderHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public TextView nameView;
        public TextView sizeView;
        public ImageView checkView;

        /**
         * The four child views are looked up by id once, when the holder is created.
         */
        public FolderHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_item_imageCover);
            nameView = itemView.findViewById(R.id.tv_item_folderName);
            sizeView = itemView.findViewById(R.id.tv_item_imageSize);
            checkView = itemView.findViewById(R.id.iv_item_check);
        }
    }
}
