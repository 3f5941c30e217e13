package com.drabedex.legacystb.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class LayoutProgressBinding extends ViewDataBinding {

    public final View progressView;

    public LayoutProgressBinding(View root) {
        super(root);
        // The root is the overlay; an <include android:id> replaces its id progress_view
        progressView = root;
    }
}
