/*
 * Extends an app-compat text field with a trailing icon that, when tapped, either clears the text
 * or toggles password visibility, and applies per-type input limits. init reads the type, length
 * and phone-format attributes, sets the input type and length, then installs a text watcher and a
 * focus wrapper. Both call checkInputAndShowClear, which shows the icon while the trimmed text is
 * non-empty, while losing focus hides it; selectDrawable then picks which icon to draw. onMeasure
 * and onLayout keep mLeft, the x where the icon area starts, which onTouchEvent compares against
 * to catch taps on the icon.
 */
package com.valvavan.khaosapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.valvavan.khaosapp.R;
import com.valvavan.khaosapp.util.StringFormat;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClearEditText extends AppCompatEditText {


    /**
     * Only read for the password type; selectDrawable maps true to the display icon and false to
     * the hide icon.
     */
    private boolean pwdStatus;//默认：false--隐藏；true--明文
    private static final int DEFAULT_TYPE = 0;
    private static final int PWD_TYPE = 1;
    private static final int PHONE_TYPE = 2;

    private Context mContext;
    private OnTextChangedListener mOnTextChangeListener;
    private boolean isShowClear;
    /**
     * Any value other than PWD_TYPE or PHONE_TYPE gets the plain-text branch in every switch
     * below.
     */
    private int mType;//输入框类型，默认为普通文本输入框（0：文本，1：密码，2：电话）
    private int maxLength = Integer.MAX_VALUE;//最大长度
    /**
     * While false, setShowClear is ignored and isShowClear() reports false whatever the stored
     * flag says.
     */
    private boolean clearEnable; //是否启用清除功能，默认启用
    private boolean phoneFormat;//是否启用电话格式化
    //清除按钮图片
    private static int DEFAULT_CLEAR_ICON = R.mipmap.icon_delete; //清除图标
    //密码显示的图片
    private static int DEFAULT_PWD_DISPLAY = R.mipmap.icon_pwd_display; //显示
    private static int DEFAULT_PWD_HIDE = R.mipmap.icon_pwd_hide; //隐藏
    private Drawable mClearDrawable;
    private Drawable mPwdDisplayDrawable;
    private Drawable mPwdHideDrawable;
    /**
     * Icon currently chosen for the end slot; it keeps its last value while the icon is hidden.
     */
    private Drawable drawable;

    /**
     * Width of the tappable end area: the clear icon's minimum width, or the display icon's for
     * the password type.
     */
    private int mClearWidth;
    /**
     * Touches right of this x hit the icon; for example width 600, icon width 48 and end padding
     * 24 give 528, so a down event at x 540 hits it.
     */
    private float mLeft;


    public ClearEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.mOnTextChangeListener = listener;
    }

    /**
     * Returns early while clearing is disabled; otherwise it stores the flag and redraws the end
     * icon at once.
     */
    private void setShowClear(boolean isShowClear) {
        if (!clearEnable) {
            return;
        }
        this.isShowClear = isShowClear;
        selectDrawable();
    }

    /**
     * Disabling also hides the icon right away; enabling only lifts the gate and leaves showing
     * the icon to the next text or focus change.
     */
    public void setClearEnable(boolean clearEnable) {
        this.clearEnable = clearEnable;
        if (!clearEnable) {
            this.isShowClear = false;
            selectDrawable();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // clearEnable is still false at this point, so this call returns early, and the following
        // setClearEnable(true) opens the gate without drawing anything.
        setShowClear(false);
        setClearEnable(true);
        //获取删除图标
        mClearDrawable = ContextCompat.getDrawable(context, DEFAULT_CLEAR_ICON);
        // Needed before the first layout, since onMeasure and onLayout use it to place mLeft.
        mClearWidth = mClearDrawable.getMinimumWidth();
        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
            mType = ta.getInt(R.styleable.ClearEditText_cet_type, DEFAULT_TYPE);
            //获取输入框最大长度
            maxLength = ta.getInt(R.styleable.ClearEditText_cet_max_length, maxLength);
            //如果是电话，是否启用自动格式化
            phoneFormat = ta.getBoolean(R.styleable.ClearEditText_cet_phone_format, false);
            // Phone and password types override any cet_max_length from the layout; plain text
            // keeps that value, or Integer.MAX_VALUE when the attribute is absent.
            switch (mType) {
                case PHONE_TYPE: {//电话类型
                    setInputType(InputType.TYPE_CLASS_PHONE);
                    if (phoneFormat) {
                        // Formatting allows two characters more than the 11 of the unformatted
                        // number.
                        maxLength = 13;
                    } else {
                        maxLength = 11;
                    }
                }
                break;
                case PWD_TYPE:{//密码类型
                    mPwdDisplayDrawable = ContextCompat.getDrawable(context, DEFAULT_PWD_DISPLAY);
                    // The toggle icon's width replaces the clear icon's for hit testing.
                    mClearWidth = mPwdDisplayDrawable.getMinimumWidth();
                    mPwdHideDrawable = ContextCompat.getDrawable(context, DEFAULT_PWD_HIDE);
                    pwdStatus = false;//默认为密文，不显示
                    setTransformationMethod(PasswordTransformationMethod.getInstance());
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    maxLength=16;
                }
                break;
            }
            ta.recycle();
        }

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Formatting runs during the change and hands StringFormat this field; it only
                // applies for the phone type with cet_phone_format on.
                if (mType == PHONE_TYPE) {
                    if (phoneFormat) {
                        StringFormat.formatPhone(s, start, before, count, ClearEditText.this);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the setText("") from a clear tap, re-evaluates the icon
                // before the outside listener is notified.
                checkInputAndShowClear();
                if (mOnTextChangeListener != null) {
                    mOnTextChangeListener.onTextChanged();
                }
            }
        });
        // Goes through the override below, so the icon-toggling focus wrapper is in place even if
        // no caller sets a listener; a caller's later listener replaces it with a new wrapper.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
            }
        });
        // Runs last so the limit reflects any type-specific value chosen above.
        setMaxLength(maxLength);
    }


    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener outOnFocusChangeListener) {
        // The listener passed in must be non-null, since the wrapper calls it on every focus
        // change; the caller's code runs before the icon is updated.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                //调用外部的回调
                outOnFocusChangeListener.onFocusChange(v, hasFocus);
                //显示和隐藏清除图标
                if (hasFocus) {
                    checkInputAndShowClear();
                } else {
                    setShowClear(false);
                }
            }
        });
    }

    /**
     * 设置最大长度
     *
     * @param maxLength 限制长度
     */
    public void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
        // Rejects an insertion that is exactly one space or one newline, and any insertion
        // starting at offset maxLength, such as typing at the end of a full field; pasted text
        // containing spaces still passes, and LengthFilter then cuts the rest to the limit.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
                String disableClean = "\n";
                if (" ".equals(charSequence.toString()) || charSequence.toString().contentEquals(disableClean)
                        || dstart == maxLength) {// " " and "\n"
                    return "";
                }
                return null;
            }
        };
        setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(maxLength)});
    }

    private void checkInputAndShowClear() {
        // Trimmed, so text made only of spaces counts as empty and hides the icon.
        String input = getText().toString().trim();
        if (!"".equals(input) && input.length() > 0) {
            setShowClear(true);
        } else {
            setShowClear(false);
        }
    }

    public boolean isShowClear() {
        if (!clearEnable) {
            return false;
        }
        return isShowClear;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down event right of mLeft while the icon is shown is consumed; returning
                // true keeps that event from the default EditText handling.
                if (isShowClear() && x > mLeft) {
                    switch (mType) {
                        case PWD_TYPE: {//密码
                            if (pwdStatus) {//明文转密文
                                pwdStatus = false;
                                setTransformationMethod(PasswordTransformationMethod.getInstance());
                            } else {//密文转明文
                                pwdStatus = true;
                                setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            }
                            selectDrawable();
                        }
                        break;
                        default://普通输入框（文本、电话）
                            // Clearing fires afterTextChanged, which hides the icon because the
                            // text is now empty.
                            setText("");
                            break;
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed after both measuring and layout so that a width or padding change moves the
        // hit area along with the icon.
        mLeft = getWidth() - mClearWidth - getPaddingEnd();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mLeft = getWidth() - mClearWidth - getPaddingEnd();
    }

    private void selectDrawable() {
        // When hiding, the chosen drawable is left as it is; setRightDrawable simply passes null
        // for the end slot.
        if (isShowClear) {
            switch (mType) {
                case PWD_TYPE: {
                    if (pwdStatus) {//明文
                        drawable = mPwdDisplayDrawable;
                    } else {
                        drawable = mPwdHideDrawable;
                    }
                }
                break;
                default:
                    drawable = mClearDrawable;
                    break;
            }
        }
        setRightDrawable(isShowClear);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawablesWithIntrinsicBounds为EditText绘制上去
     *
     * @param isVisible
     */
    private void setRightDrawable(boolean isVisible) {//编辑框中控制 编辑框的最后的删除图标的提示出不出现
        if (drawable != null) {
            drawable.setBounds(0, 0, 10, 10);
        }
        // The start, top and bottom drawables are read back and passed through unchanged, so only
        // the end slot changes.
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0],
                getCompoundDrawables()[1], isVisible ? drawable : null, getCompoundDrawables()[3]);
    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel: 5dp at density
     * 1.5 gives 7.5 + 0.5 = 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 返回电话号码，不带空格与换行符
     */
    public String getPhoneNumber() {
        String phone = getText().toString();
        return replaceBlank(phone);
    }

    /**
     * 替换电话中的空格与换行符
     *
     * @param str
     * @return
     */
    private String replaceBlank(String str) {
        // A null input yields an empty string.
        String dest = "";
        if (str != null) {
            // 匹配规则
            String regEx = "\\s*|\t|\r|\n";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            if (m.find()) {
                dest = m.replaceAll("");
            }
        }
        return dest;
    }

    /**
     * Called after every text change, once the icon state has been updated.
     */
    public interface OnTextChangedListener {
        void onTextChanged();
    }

}
