/*
 * Pages through images in a ViewPager using PinchImageView pages that are reused. destroyItem
 * removes a page from the container and appends it to recycledViews. instantiateItem takes the
 * oldest recycled view and resets its zoom and pan state, or builds a new one if none is spare.
 * isViewFromObject compares by identity, because the page view itself is the key object.
 */
package core.app.module.widget.picker.image.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.hy.trading.view.widget.imagepicker.view.PinchImageView;

import java.util.LinkedList;
import java.util.List;

import core.app.module.widget.picker.image.bean.ImageItem;
import core.app.module.widget.picker.image.manager.ImagePickerConfig;

public class PreviewPagerAdapter extends PagerAdapter {

    public Context context;
    public List<ImageItem> items;
    /**
     * Views removed from the pager and waiting to be reused; add puts them at the tail and remove
     * takes them from the head.
     */
    public LinkedList<PinchImageView> recycledViews = new LinkedList<>();

    public PreviewPagerAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PinchImageView imageView = (PinchImageView) object;
        container.removeView(imageView);
        recycledViews.add(imageView);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        PinchImageView convertView = null;
        if(recycledViews.size() > 0) {
            convertView = recycledViews.remove();
            // 重置状态
            convertView.transformMatrix.reset();
            convertView.cancelAnimators();
            convertView.pinchMode = 0;
            convertView.lastMovePoint.set(0,0);
            convertView.scaleCenter.set(0,0);
            convertView.scaleBase = 0;
            // The matrix change is announced before invalidate, so the redraw uses the reset
            // matrix.
            convertView.notifyMatrixChanged();
            convertView.invalidate();
        }else {
            convertView = new PinchImageView(context);
        }
        try {
            ImagePickerConfig.getInstance().getImageLoader();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PagerAdapter requires instantiateItem to add its page to the container itself.
        container.addView(convertView);

        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
