/*
 * A title bar made of a back button, a title and a right-hand text button, set up from TitleBar
 * XML attributes with a default for each. By default the back button finds the Activity behind the
 * view's context and calls onBackPressed; setLeftClick replaces that. The public setters change
 * text, visibility, alpha, the right icon and click handlers after construction, and they act
 * directly on the inflated child views.
 */
package com.valvavan.khaosapp.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.valvavan.khaosapp.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 标题栏控件
 */
public class TitleBar extends FrameLayout {
    Context mContext;
    ImageView btnLeft;
    TextView tvTitle;
    TextView tvTextRight;
    private ImageView iv_right;
    DisplayMetrics displayMetrics;
    private int leftImg;
    private String title;
    private int titleColor;
    private String rightText;
    private int rightTextColor;
    private int rightTextSize;
    private int rightBg;
    private int titleSize;
    private int rightDrawable;
    private boolean backVisible;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Setup errors are printed and not rethrown, so the view is still created even if
        // inflation or attribute reading fails.
        try {
            initView(attrs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(AttributeSet attrs) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.title_bar, this, true);
        btnLeft = inflate.findViewById(R.id.btn_tb_left);
        tvTitle = inflate.findViewById(R.id.tv_tb_title);
        tvTextRight = inflate.findViewById(R.id.tv_text_right);
        // Must be read before sp2px is used in the attribute defaults below.
        displayMetrics = getResources().getDisplayMetrics();
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        if (typedArray != null) {
            // Each attribute has a default: the back icon, a fixed title color, white right text,
            // 18sp text sizes, no right icon (0) and a transparent right background.
            leftImg = typedArray.getResourceId(R.styleable.TitleBar_tb_left_img, R.mipmap.icon_back);
            title = typedArray.getString(R.styleable.TitleBar_tb_title);
            titleColor = typedArray.getColor(R.styleable.TitleBar_tb_title_color, Color.parseColor("#FFE8E8E9"));
            titleSize = typedArray.getDimensionPixelSize(R.styleable.TitleBar_tb_title_size, sp2px(18));
            rightText = typedArray.getString(R.styleable.TitleBar_tb_right_text);
            rightTextColor = typedArray.getColor(R.styleable.TitleBar_tb_right_text_color, ContextCompat.getColor(mContext, R.color.white));
            rightTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleBar_tb_right_text_size, sp2px(18));
            rightDrawable = typedArray.getResourceId(R.styleable.TitleBar_tb_right_drawable, 0);
            rightBg = typedArray.getResourceId(R.styleable.TitleBar_tb_right_bg, R.color.transparent);
            backVisible = typedArray.getBoolean(R.styleable.TitleBar_tb_back_visible, true);
            typedArray.recycle();
        }
        btnLeft.setImageResource(leftImg);
        tvTitle.setText(title);
        tvTitle.setTextColor(titleColor);
        tvTextRight.setText(rightText);
        tvTextRight.setTextColor(rightTextColor);

        // Both sizes are in pixels, as getDimensionPixelSize gives them.
        tvTextRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        // 0 means no icon was given, since that is the default passed to getResourceId.
        if (rightDrawable != 0) {
            setRightDrawable(rightDrawable);
        }
        // The background is applied only when there is right text. The transparent default id is
        // non-zero, so this test passes whenever text is present.
        if (rightBg != 0 && !TextUtils.isEmpty(rightText)) {
            tvTextRight.setBackgroundResource(rightBg);
        }
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Walks from the view's context to its Activity, which must exist for the back
                // press to run.
                scanForActivity(mContext).onBackPressed();
            }
        });

        if (backVisible) {
            btnLeft.setVisibility(VISIBLE);
        } else {
            btnLeft.setVisibility(GONE);
        }

    }

    /**
     * 设置右侧图片按钮
     *
     * @param rightDrawable 右侧图片按钮
     */
    public void setRightDrawable(final int rightDrawable) {
        // The icon goes on the left side of the right-hand text view and replaces any compound
        // drawables already set there.
        this.rightDrawable = rightDrawable;
        Drawable drawable = ContextCompat.getDrawable(mContext, rightDrawable);
        /// 必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvTextRight.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * Replaces any earlier listener on the right text view.
     */
    public void setRightClick(View.OnClickListener onClickListener) {
        tvTextRight.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Rounds to the nearest pixel. With scaledDensity 2.75, 18sp gives 49.5 + 0.5 = 50.0, so 50
     * px. With 3.0 it gives 54 + 0.5 = 54.5, which truncates to 54.
     */
    private int sp2px(int sp) {
        return (int) (sp * displayMetrics.scaledDensity + 0.5f);
    }

    /**
     * alpha is meant to be in 0..1 and maps linearly to 0..255; for example, 0.5 gives 127.5,
     * which truncates to 127. A background must already be set, because getBackground is used
     * directly.
     */
    public void setBackgroundAlpha(float alpha) {
        int realAlpha = (int) (alpha * 255);//mutate()避免修改与其他控件共享的背景资源
        getBackground().mutate().setAlpha(realAlpha);
    }

    public void setTitleAlpha(float alpha) {
        tvTitle.setAlpha(alpha);
    }

    public void setRightTextEnable(boolean enabled) {
        tvTextRight.setEnabled(enabled);
    }

    public TextView getTitleText() {
        return tvTitle;
    }

    public void setRightText(String rightText) {
        this.tvTextRight.setText(rightText);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes up no space.
     */
    public void setBackVisible(boolean visible) {
        if (visible) {
            btnLeft.setVisibility(VISIBLE);
        } else {
            btnLeft.setVisibility(GONE);
        }
    }

    public void setLeftClick(View.OnClickListener onClickListener) {
        // Replaces the default back-press handler installed in initView.
        btnLeft.setOnClickListener(onClickListener);
    }

    /**
     * 查找上下文中的{@link Activity}类型。
     */
    @Nullable
    private Activity scanForActivity(Context context) {
        // Recurses through the base contexts of wrappers until it reaches an Activity. It returns
        // null for a null context or when the chain ends at a context that is not a wrapper.
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity((((ContextWrapper) context).getBaseContext()));
        }
        return null;
    }
}
