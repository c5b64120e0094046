/*
 * A single tab that holds two prepared layouts, one for the checked look and one for the unchecked
 * look. It shows the layout that matches mChecked and keeps the other invisible. Text, icons and
 * colors for both looks come from XML attributes in the constructor, or later from remote URLs
 * loaded with Glide through setUrlDrawable. A tap is turned into a boolean and passed to the
 * single registered NavigationViewClickCallBacks. NavigationViewBar installs one that calls
 * setChecked to switch the look.
 */
package com.valvavan.khaosapp.widget.tabview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valvavan.khaosapp.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 底部导航栏item
 * @see NavigationViewBar
 */
public class NavigationViewItem extends LinearLayout implements View.OnClickListener {

    /**控制默认状态*/
    private boolean mChecked;
    private LinearLayout item_true_layout;
    private LinearLayout item_false_layout;
    private TextView item_true_text;
    private TextView item_false_text;
    private ImageView item_true_img;
    private ImageView item_false_img;

    private NavigationViewClickCallBacks clickCallBacks;

    /**使用图片的url*/
    private String imgTrueUrl;
    private String imgFalseUrl;

    /**
     * Updates the visible layout right away through refresh.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        refresh();
    }

    public boolean getChecked() {
        return mChecked;
    }

    public void setClickCallBacks(NavigationViewClickCallBacks clickCallBacks) {
        this.clickCallBacks = clickCallBacks;
    }


    public NavigationViewItem(@NonNull Context context) {
        this(context, null);
    }

    public NavigationViewItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationViewItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initView, because initView looks up
        // the child views by id.
        LayoutInflater.from(context).inflate(R.layout.navigation_view, this);
        setGravity(Gravity.CENTER);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        item_false_layout = findViewById(R.id.item_false_layout);
        item_true_layout = findViewById(R.id.item_true_layout);
        item_false_layout.setOnClickListener(this);
        item_true_layout.setOnClickListener(this);
        item_true_text = findViewById(R.id.item_true_text);
        item_false_text = findViewById(R.id.item_false_text);
        item_true_img = findViewById(R.id.item_true_img);
        item_false_img = findViewById(R.id.item_false_img);

        // Without attributes, as for views created in code, the child views keep their layout
        // defaults and mChecked stays false.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationViewItem);
            String tText = typedArray.getString(R.styleable.NavigationViewItem_nvi_checked_text);
            String fText = typedArray.getString(R.styleable.NavigationViewItem_nvi_unchecked_text);
            Drawable tImg = typedArray.getDrawable(R.styleable.NavigationViewItem_nvi_checked_img);
            Drawable fImg = typedArray.getDrawable(R.styleable.NavigationViewItem_nvi_unchecked_img);
            // -1 is used when a color attribute is missing, and it reaches getColor below, which
            // throws Resources.NotFoundException for an id that names no resource. So when
            // attributes are given, both color attributes need to be set.
            int tColor = typedArray.getResourceId(R.styleable.NavigationViewItem_nvi_checked_color, -1);
            int fColor = typedArray.getResourceId(R.styleable.NavigationViewItem_nvi_unchecked_color, -1);
            mChecked = typedArray.getBoolean(R.styleable.NavigationViewItem_nvi_checked, false);
            // All values are copied out before recycle, because the TypedArray must not be read
            // after it has been returned.
            typedArray.recycle();

            item_false_img.setImageDrawable(fImg);
            item_true_img.setImageDrawable(tImg);
            item_false_text.setText(fText);
            item_true_text.setText(tText);
            item_true_text.setTextColor(getResources().getColor(tColor));
            item_false_text.setTextColor(getResources().getColor(fColor));
        }

        // Applies the starting checked state, from XML or false, to the two layouts.
        refresh();
    }

    /**
     * Shows the checked look. If the checked image came from a GIF URL, it is loaded again so its
     * one-loop animation replays on each selection.
     */
    private void chosen() {
        item_true_layout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(item_true_layout, View.VISIBLE);
        item_false_layout.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(item_false_layout, View.INVISIBLE);
        if (!TextUtils.isEmpty(imgTrueUrl) && imgTrueUrl.endsWith(".gif")) {
            loadGif(imgTrueUrl, item_true_img);
        }
    }

    private void unChosen() {
        item_false_layout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(item_false_layout, View.VISIBLE);
        item_true_layout.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(item_true_layout, View.INVISIBLE);
    }

    private void refresh() {
        if (mChecked) {
            chosen();
        } else {
            unChosen();
        }
    }


    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Taps reach only the layout that is currently VISIBLE. A tap on the unchecked look
        // therefore yields false, and a tap on the checked look yields true. refresh is not called
        // here; NavigationViewBar's callback then calls setChecked(true), which swaps the layouts.
        int id = v.getId();
        if (id == R.id.item_true_layout) {
            mChecked = true;
        } else if (id == R.id.item_false_layout) {
            mChecked = false;
        }
        if (clickCallBacks != null) {
            clickCallBacks.callBacks(mChecked);
        }
    }

    public interface NavigationViewClickCallBacks {
        void callBacks(boolean result);
    }

    /**
     * 使用网络drawable
     */
    public void setUrlDrawable(String imgTrueUrl, String img_falseUrl, String text1, String text2, String textColor) {
        // The .gif suffix decides the loader: GIFs go through loadGif so they play once, and other
        // images are loaded straight into the ImageView. Both URLs must be non-null, since
        // endsWith is called on them. The stored checked URL lets chosen replay the GIF later.
        this.imgTrueUrl = imgTrueUrl;
        this.imgFalseUrl = img_falseUrl;
        if (imgTrueUrl.endsWith(".gif")) {
            loadGif(imgTrueUrl, item_true_img);
        } else {
            loadPng(imgTrueUrl, item_true_img);
        }
        if (img_falseUrl.endsWith(".gif")) {
            loadGif(img_falseUrl, item_false_img);
        } else {
            loadPng(img_falseUrl, item_false_img);
        }
        this.item_true_text.setText(text1);
        this.item_false_text.setText(text2);
    }

    /**
     * 使用gif时
     */
    private void loadGif(String url, ImageView view) {
        // DATA keeps the downloaded source data in Glide's disk cache, so the repeated loads from
        // chosen can be served from disk.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
        SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Only a decoded GifDrawable is shown; any other result leaves the ImageView as it
                // was.
                if (resource instanceof GifDrawable) {
                    GifDrawable gif = (GifDrawable) resource;
                    // A loop count of 1 plays the animation once per load.
                    gif.setLoopCount(1);
                    view.setImageDrawable(resource);
                    // 开始动画
                    gif.start();
                }
            }
        };

        Glide.with(getContext())
                .load(url)
                .apply(requestOptions)
                .into(simpleTarget);
    }

    /**
     * 使用png时
     */
    private void loadPng(String url, ImageView view) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
        // Glide binds the request to the ImageView target, which replaces any earlier request on
        // that view.
        Glide.with(getContext())
                .load(url)
                .apply(requestOptions)
                .into(view);
    }
}
