package com.beldetro.pro.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.beldetro.pro.models.Group;
import com.beldetro.pro.uikit.Avatar;
import com.beldetro.pro.uikit.R;
import com.beldetro.pro.uikit.StatusIndicator;

/**
 * Abstract binding for the group_list_row layout. It exposes the group avatar, status indicator,
 * separator, timestamp and two text lines. A subclass supplies setGroup.
 */
public abstract class GroupListRowBinding extends ViewDataBinding {
  @NonNull
  public final Avatar avGroup;

  @NonNull
  public final StatusIndicator statusIndicator;

  @NonNull
  public final TextView tvSeprator;

  @NonNull
  public final TextView tvTimeStamp;

  @NonNull
  public final TextView txtUserMessage;

  @NonNull
  public final TextView txtUserName;

  /**
   * Written only through setGroup and read by getGroup. It is null until a group is set.
   */
  @Bindable
  protected Group mGroup;

  protected GroupListRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Avatar avGroup, StatusIndicator statusIndicator, TextView tvSeprator, TextView tvTimeStamp,
      TextView txtUserMessage, TextView txtUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avGroup = avGroup;
    this.statusIndicator = statusIndicator;
    this.tvSeprator = tvSeprator;
    this.tvTimeStamp = tvTimeStamp;
    this.txtUserMessage = txtUserMessage;
    this.txtUserName = txtUserName;
  }

  /**
   * Accepts null. Implementations store the value in mGroup so that getGroup returns it.
   */
  public abstract void setGroup(@Nullable Group group);

  @Nullable
  public Group getGroup() {
    return mGroup;
  }

  @NonNull
  public static GroupListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GroupListRowBinding>inflateInternal(inflater, R.layout.group_list_row, root, attachToRoot, component);
  }

  @NonNull
  public static GroupListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<GroupListRowBinding>inflateInternal(inflater, R.layout.group_list_row, null, false, component);
  }

  @NonNull
  public static GroupListRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupListRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a group_list_row layout for this cast to hold.
    return (GroupListRowBinding)bind(component, view, R.layout.group_list_row);
  }
}
