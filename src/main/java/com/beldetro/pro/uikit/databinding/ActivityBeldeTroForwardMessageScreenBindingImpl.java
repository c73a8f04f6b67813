package com.beldetro.pro.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of activity_comet_chat_forward_message_screen: the layout has no variables or bound views, so only its root is bound. */
public class ActivityBeldeTroForwardMessageScreenBindingImpl extends RootBindingImpl {

    public ActivityBeldeTroForwardMessageScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
