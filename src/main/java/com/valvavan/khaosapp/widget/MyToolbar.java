/*
 * An AndroidX Toolbar subclass whose constructors all chain into the three-argument form, which
 * hands the context and attributes on to Toolbar.
 */
package com.valvavan.khaosapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class MyToolbar extends Toolbar {
    public MyToolbar(Context context) {
        this(context, null);
    }

    public MyToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
    }
}
