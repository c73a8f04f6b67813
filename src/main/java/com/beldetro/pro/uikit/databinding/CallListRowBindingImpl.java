package com.beldetro.pro.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of call_list_row: the layout has no variables or bound views, so only its root is bound. */
public class CallListRowBindingImpl extends RootBindingImpl {

    public CallListRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
