package com.drabedex.legacystb.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Hand-written binding for res/layout/activity_initialize.xml: its views by id.
 */
public class ActivityInitializeBinding extends ViewDataBinding {

    public ActivityInitializeBinding(View root) {
        super(root);
    }
}
