package com.beldetro.pro.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.beldetro.pro.models.User;
import com.beldetro.pro.uikit.Avatar;
import com.beldetro.pro.uikit.R;

/**
 * Abstract binding for the fragment_more_info_screen layout. It covers the user header (avatar,
 * container, title) and the preference rows with their icons. A subclass supplies setUser.
 */
public abstract class FragmentMoreInfoScreenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivChats;

  @NonNull
  public final ImageView ivNotification;

  @NonNull
  public final ImageView ivSecurity;

  @NonNull
  public final Avatar ivUser;

  @NonNull
  public final LinearLayout preferenceLayout;

  @NonNull
  public final RelativeLayout privacyAndSecurity;

  @NonNull
  public final TextView tvSeprator;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RelativeLayout userContainer;

  /**
   * Written only through setUser and read by getUser. It is null until a user is set.
   */
  @Bindable
  protected User mUser;

  protected FragmentMoreInfoScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivChats, ImageView ivNotification, ImageView ivSecurity, Avatar ivUser,
      LinearLayout preferenceLayout, RelativeLayout privacyAndSecurity, TextView tvSeprator,
      TextView tvTitle, RelativeLayout userContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivChats = ivChats;
    this.ivNotification = ivNotification;
    this.ivSecurity = ivSecurity;
    this.ivUser = ivUser;
    this.preferenceLayout = preferenceLayout;
    this.privacyAndSecurity = privacyAndSecurity;
    this.tvSeprator = tvSeprator;
    this.tvTitle = tvTitle;
    this.userContainer = userContainer;
  }

  /**
   * Accepts null. Implementations store the value in mUser so that getUser returns it.
   */
  public abstract void setUser(@Nullable User user);

  @Nullable
  public User getUser() {
    return mUser;
  }

  @NonNull
  public static FragmentMoreInfoScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreInfoScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component argument goes to inflateInternal unchanged. Passing attachToRoot true adds the
    // screen to root.
    return ViewDataBinding.<FragmentMoreInfoScreenBinding>inflateInternal(inflater, R.layout.fragment_more_info_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMoreInfoScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreInfoScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<FragmentMoreInfoScreenBinding>inflateInternal(inflater, R.layout.fragment_more_info_screen, null, false, component);
  }

  @NonNull
  public static FragmentMoreInfoScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreInfoScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_more_info_screen layout for this cast to hold.
    return (FragmentMoreInfoScreenBinding)bind(component, view, R.layout.fragment_more_info_screen);
  }
}
