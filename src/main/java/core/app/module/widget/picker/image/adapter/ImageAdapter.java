/*
 * Binds a grid of images and videos chosen from the picker. getItemViewType picks type 3 for items
 * with a positive duration and type 2 for all others. onCreateViewHolder maps type 1 to a plain
 * camera row, type 2 to a GifHolder and type 3 to a VideoHolder. Each bind reads the shared
 * SelectionManager to darken selected items and set the check icon. It also shows a gif badge by
 * file extension, or a duration label for videos. When listener is set, a row tap opens the
 * preview through PreviewClickListener and a check tap toggles selection through
 * CheckClickListener.
 */
package core.app.module.widget.picker.image.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.trading.R;
import com.hy.trading.view.widget.imagepicker.view.SquareImageView;
import com.hy.trading.view.widget.imagepicker.view.SquareRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import core.app.module.widget.picker.image.bean.ImageItem;
import core.app.module.widget.picker.image.manager.ImagePickerConfig;
import core.app.module.widget.picker.image.manager.SelectionManager;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ItemHolder> {

    public Context context;
    public List<ImageItem> items;

    /**
     * When null, no click handlers are attached; when set, it must be an ImagePickerActivity,
     * because both click listeners cast it to that type.
     */
    public OnImageSelectListener listener;

    public interface OnImageSelectListener {}

    public ImageAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
        ImagePickerConfig.getInstance();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ImageItem item = items.get(position);
        //视频
        if(item.duration > 0) {
            return 3;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        int type = getItemViewType(position);
        ImageItem item = getItem(position);
        // Both types this adapter returns use holders that extend ImageHolder, so this cast holds
        // for them.
        if(type == 2 || type == 3) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // Selection is matched by path, so two items with the same path show the same state.
            if(SelectionManager.getInstance().selectedPaths.contains(item.path)) {
                imageHolder.imageView.setColorFilter(Color.parseColor("#77000000"));
                imageHolder.checkView.setImageResource(R.mipmap.icon_image_checked);
            }else {
                // The filter and icon are reset for unselected items so that a recycled holder
                // does not keep a previous item's selected look.
                imageHolder.imageView.setColorFilter(null);
                imageHolder.checkView.setImageResource(R.mipmap.icon_image_check);
            }
            //加载图片
            try {
                ImagePickerConfig.getInstance().getImageLoader();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(imageHolder instanceof GifHolder) {
                // The extension check ignores case in any locale, so "a.gif" gives "gif" and
                // matches. A path with no "." yields the whole path as the extension.
                String ex = item.path.substring(item.path.lastIndexOf(".") + 1);
                if(ex.equalsIgnoreCase("GIF")) {
                    ((GifHolder) imageHolder).gifView.setVisibility(View.VISIBLE);
                }else {
                    ((GifHolder) imageHolder).gifView.setVisibility(View.GONE);
                }
            }
            if(imageHolder instanceof VideoHolder) {
                String duration;
                // Durations from 0 to 999 ms show "00:01" rather than rounding down to "00:00".
                if(item.duration < 1000) {
                    duration = "00:01";
                }else {
                    Date date = new Date(item.duration);
                    // The duration in ms is formatted as minutes:seconds in UTC, so no time zone
                    // offset is added, e.g. 75000 gives "01:15". There is no hour field, so
                    // 3700000 gives "01:40".
                    SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    duration = format.format(date);
                }
                ((VideoHolder) imageHolder).durationView.setText(duration);
            }
        }
        //预览
        if(listener != null) {
            // New listener objects are made on every bind, each capturing the position at bind
            // time.
            holder.itemLayout.setOnClickListener(new PreviewClickListener(this, position));
            if(holder instanceof ImageHolder) {
                ((ImageHolder) holder).checkView.setOnClickListener(
                        new CheckClickListener(this, position));
            }
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = null;

        // Type 1 uses a plain ItemHolder with no image or check view, so it gets only the row
        // click.
        if(viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_camera, null);
            holder = new ItemHolder(itemView);
        }else if(viewType == 2) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_image, null);
            holder = new GifHolder(itemView);
        }else if(viewType == 3){
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_video, null);
            holder = new VideoHolder(itemView);
        }
        return holder;
    }
    /**
     * A negative position gives null; a non-negative one goes straight to List.get, which throws
     * if it is past the end.
     */
    public ImageItem getItem(int position) {
        ImageItem item = null;
        if(position >= 0) {
            item = items.get(position);
        }
        return item;
    }

    //ItemHolder
    public class ItemHolder extends RecyclerView.ViewHolder {

        /**
         * The square row layout that receives the preview click.
         */
        public SquareRelativeLayout itemLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.srl_item);
        }
    }

    //ImageHolder
    public class ImageHolder extends ItemHolder {

        public SquareImageView imageView;
        public ImageView checkView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_item_image);
            checkView = itemView.findViewById(R.id.iv_item_check);
        }
    }

    //GifHolder
    public class GifHolder extends ImageHolder {

        public ImageView gifView;

        public GifHolder(View itemView) {
            super(itemView);
            gifView = itemView.findViewById(R.id.iv_item_gif);
        }
    }

    //VideoHolder
    public class VideoHolder extends ImageHolder {

        public TextView durationView;

        public VideoHolder(View itemView) {
            super(itemView);
            durationView = itemView.findViewById(R.id.tv_item_videoDuration);
        }
    }
}
