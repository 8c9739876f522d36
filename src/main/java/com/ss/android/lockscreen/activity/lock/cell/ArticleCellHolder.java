/*
 * Builds and fills one article card for the lock screen feed. createView inflates the layout,
 * caches its child views in fields and sizes the wallpaper image from the screen height. bind then
 * writes a ScreenCell's title, info text, user name, relative post time, avatar and main image
 * into those cached views. createView must run before bind, getView or any click, because every
 * field it sets is null until then. A click on the card root is passed, with the bound cell, to
 * the listener given by setListener.
 */
package com.ss.android.lockscreen.activity.lock.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;
import com.ss.android.lockscreen.activity.lock.cell.base.LockCell;
import com.ss.android.lockscreen.activity.lock.FeedAdapter.CellClickListener;
import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.LockScreenConfig;
import com.ss.android.lockscreen.utils.StringUtil;
import com.ss.android.lockscreen.utils.TimeUtil;
import com.ss.android.lockscreen.http.data.ScreenCell;
import com.ss.android.lockscreen.views.MultiLineTextView;

public class ArticleCellHolder implements LockCell<ScreenCell> {
    /**
     * Public, and set in createView from the mask id; it is null before createView runs.
     */
    public View mask;
    private View rootView;
    private View cellRoot;
    private ImageView wallpaperImage;
    private TextView titleView;
    private MultiLineTextView infoView;
    private TextView userNameView;
    private ImageView userImage;
    private TextView postTimeView;
    public Context context;

    /**
     * Read when the click happens, not when bind runs, so a listener set after bind still gets
     * clicks; while it is null, clicks are ignored.
     */
    CellClickListener listener;

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent,
                           Context context) {
        rootView = layoutInflater.inflate(
                R.layout.lockscreen_cell_article_info_mutiline, parent, false);
        cellRoot = rootView.findViewById(R.id.cell_root);
        wallpaperImage = rootView.findViewById(R.id.img_wallpaper_standard);
        titleView = rootView.findViewById(R.id.title);
        infoView = rootView.findViewById(R.id.info);
        userNameView = rootView.findViewById(R.id.user_name);
        postTimeView = rootView.findViewById(R.id.article_post_time);
        mask = rootView.findViewById(R.id.mask);
        userImage = rootView.findViewById(R.id.img_user);

        // 按屏幕高度调整壁纸高度
        this.context = context;
        ViewGroup.LayoutParams layoutParams = wallpaperImage.getLayoutParams();
        // The wallpaper height is 136/640 of the screen height. The multiply comes before the
        // divide so integer math keeps precision: a 1920 px screen gives 1920 * 136 / 640 = 408
        // px.
        int height = this.context.getResources().getDisplayMetrics().heightPixels * 136 / 640;
        // If the inflated image has no layout params, full-width params are created so that the
        // computed height still applies.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        wallpaperImage.setLayoutParams(layoutParams);

        return rootView;
    }

    @Override
    public void bind(final ScreenCell cell, int position) {
        // A null cell leaves every view as it was and sets no click listener.
        if (cell == null) {
            return;
        }

        titleView.setText(cell.title);
        infoView.setContent(StringUtil.formatContent(cell.info));

        userNameView.setText(cell.userName);

        long postTime = cell.postTime;
        // Time text is written only for a positive post time that is earlier than now. In any
        // other case, or if formatting gives empty text, postTimeView keeps its previous text.
        if (postTime > 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - postTime > 0) {
                // The value is compared with System.currentTimeMillis above, then divided by 1000
                // before TimeUtil.format; for example, 90000 becomes 90.
                postTime = postTime / 1000;
                // TimeUtil.init gets the context saved in createView before every format call.
                TimeUtil.init(context);
                String postTimeStr = TimeUtil.format(postTime);
                if (!TextUtils.isEmpty(postTimeStr)) {
                    postTimeView.setText(" · " + postTimeStr);
                }
            }
        }

        // 头像
        if (!StringUtil.isEmpty(cell.avatarUrl)) {
            LockScreenConfig.ImageLoader imageLoader = LockScreenManager.getInstance().getImageLoader();
            if (imageLoader != null) {
                imageLoader.loadImage(userImage.getContext(), userImage, cell.avatarUrl);
            }
        }

        // Each bind replaces the previous listener, so a click reports the cell from the latest
        // bind.
        cellRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCellClick(v, cell);
                }
            }
        });
        // 重设属性
        cellRoot.setAlpha(1.0f);
        // Alpha, scale X and scale Y are all set back to 1, so a reused view does not keep values
        // it was given earlier.
        cellRoot.setScaleX(1.0f);
        cellRoot.setScaleY(1.0f);


        // 图片
        if (!StringUtil.isEmpty(cell.imageUrl)) {
            // As with the avatar, the main image is skipped when its URL is empty or no loader is
            // configured; the view then keeps the image it already had.
            LockScreenConfig.ImageLoader imageLoader = LockScreenManager.getInstance().getImageLoader();
            if (imageLoader != null) {
                imageLoader.loadImage(wallpaperImage.getContext(), wallpaperImage, cell.imageUrl);
            }
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setListener(CellClickListener cellClickListener) {
        this.listener = cellClickListener;
    }
}
