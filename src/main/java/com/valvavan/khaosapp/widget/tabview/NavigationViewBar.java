/*
 * Hosts a horizontal row of NavigationViewItem children and tracks which one is selected. After
 * inflation it collects the items in layout order and takes the starting selection from an item
 * that reports itself checked. It also gives each item a click callback. A click, or a call to
 * setChosenIndex, moves the selection: the previous item is unchecked, the new one is checked, and
 * the registered NavigationBarChangeCallBack receives the new item and both positions. Children
 * that are not NavigationViewItem are skipped, so positions count items only.
 */
package com.valvavan.khaosapp.widget.tabview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏
 * @see NavigationViewItem
 */
public class NavigationViewBar extends LinearLayout {

    /**当前选中的位置*/
    private int mPosition = -1;

    /**之前选中的位置*/
    private int lastPosition = -1;

    /**所有子view*/
    private List<NavigationViewItem> childs;

    /**底部导航栏事件监听*/
    private NavigationBarChangeCallBack changeCallBack;

    /**
     * Registering replaces any earlier listener; a null listener just stops notifications.
     */
    public void setChangeCallBack(NavigationBarChangeCallBack changeCallBack) {
        this.changeCallBack = changeCallBack;
    }

    public NavigationViewBar(@NonNull Context context) {
        this(context, null);
    }

    public NavigationViewBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationViewBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        loading();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist, so childs stays null until then and setChosenIndex
        // must not be called before inflation finishes.
        int childCount = getChildCount();
        childs = new ArrayList<>(childCount);

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            if (view instanceof NavigationViewItem) {
                NavigationViewItem item = (NavigationViewItem) view;
                childs.add(item);
                // If several items are declared checked, the last one becomes the start position;
                // lastPosition starts equal to it so the first click unchecks it.
                if (item.getChecked()) {
                    mPosition = childs.size() - 1;
                    lastPosition = childs.size() - 1;
                }

                // The item's position in childs, which the callback and setChosenIndex index;
                // other children of the layout are not counted.
                int position = childs.size() - 1;
                item.setClickCallBacks(new NavigationViewItem.NavigationViewClickCallBacks() {
                    @Override
                    public void callBacks(boolean flag) {
                            // The flag passed by the item is not read, so any click makes this
                            // item the selected one. Example: with item 0 selected, tapping item 2
                            // gives lastPosition 0 and mPosition 2, unchecks 0, checks 2 and
                            // reports (item 2, 2, 0).
                            lastPosition = mPosition;
                            mPosition = position;
                            // lastPosition is -1 while no item has been selected.
                            if (lastPosition >= 0) {
                                childs.get(lastPosition).setChecked(false);
                            }
                            childs.get(mPosition).setChecked(true);
                            if (changeCallBack != null) {
                                changeCallBack.changeCall(childs.get(mPosition), mPosition, lastPosition);
                            }

                    }
                });
            }
        }
    }

    /**
     * Selects from code with the same steps as a click, so the listener fires here too. index must
     * lie in 0..childs.size()-1. Choosing the index that is already selected unchecks and then
     * rechecks that item and reports equal positions.
     */
    public void setChosenIndex(int index) {
        lastPosition = mPosition;
        mPosition = index;
        if (lastPosition >= 0) {
            childs.get(lastPosition).setChecked(false);
        }
        childs.get(mPosition).setChecked(true);
        if (changeCallBack != null) {
            changeCallBack.changeCall(childs.get(mPosition), mPosition, lastPosition);
        }
    }
    /**
     * 设置背景图片
     * @param url
     */
    private void setBackgroundUrl(String url) {
        // A null or empty url leaves the background unchanged. Otherwise Glide fetches the image
        // asynchronously, keeps the source data in its disk cache, and sets the result as this
        // bar's background once it is ready.
        if (!TextUtils.isEmpty(url)) {
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
            SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    setBackground(resource);
                }
            };
            Glide.with(getContext())
                    .load(url)
                    .apply(requestOptions)
                    .into(simpleTarget);
        }
    }

    public void loading() {
    }

    /**
     * 底部导航栏改变回调
     */
    public interface NavigationBarChangeCallBack {
        /**
         * position and lastPosition are indexes into the item list; lastPosition is -1 on the
         * first selection.
         */
        void changeCall(@NonNull NavigationViewItem view, int position, int lastPosition);
    }
}
