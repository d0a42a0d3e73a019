/*
 * Builds a popup that lists media folders in a vertical RecyclerView and sizes it from the
 * screen's metrics. The constructor stores the context and folders, then calls initView, which
 * inflates the layout, wires the adapter and sets size, background and touch handling. Callers
 * reach the adapter through the public field to attach listeners after construction.
 */
package app.imagepicker.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hy.trading.R;

import java.util.List;

import core.app.module.widget.picker.image.adapter.FolderAdapter;
import app.imagepicker.library.media.gallery.picker.model.ImageFolder;

public class FolderPopupWindow extends PopupWindow {
    public Context context;
    public RecyclerView recyclerView;
    public List<ImageFolder> folders;
    public FolderAdapter adapter;

    public FolderPopupWindow(Context context, List<ImageFolder> folders) {
        this.context = context;
        // Folders must be assigned before initView runs, because the adapter is created from this
        // field inside it.
        this.folders = folders;
        initView();
    }

    public final void initView() {
        @SuppressLint("InflateParams") View contentView = LayoutInflater
                .from(context)
                .inflate(R.layout.window_image_folders, null);

        recyclerView = contentView.findViewById(R.id.rv_main_imageFolders);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter keeps the same list reference, so later changes to that list show up only
        // after the adapter is told of them.
        adapter = new FolderAdapter(context, folders, 0);
        recyclerView.setAdapter(adapter);

        setContentView(contentView);

        //获得屏幕宽高
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Metrics come from the default display, so the size reflects the screen and not the
        // parent view.
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // 设置弹出窗体的宽和高
        setWidth(screenWidth);
        // Height is 60 percent of the screen, cut down to an int; a 1920-pixel-high screen gives
        // 1152.
        setHeight((int) (screenHeight * 0.6));

        // A background is set together with outside-touchable and focusable, so the popup receives
        // taps outside its bounds and takes focus.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        // Touches pass through this interceptor, which is given the popup itself, before normal
        // handling.
        setTouchInterceptor(new FolderTouchInterceptor(this));

    }
}
