package com.beldetro.pro.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetro.pro.models.User;
import com.beldetro.pro.uikit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Abstract binding for the fragment_comet_chat_add_member_screen layout. It exposes the toolbar,
 * the add button, the clear-search icon, the user RecyclerView, the search field and its
 * container. A subclass supplies setUserList.
 */
public abstract class FragmentBeldeTroAddMemberScreenBinding extends ViewDataBinding {
  @NonNull
  public final MaterialToolbar addMemberToolbar;

  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final ImageView clearSearch;

  @NonNull
  public final RecyclerView rvUserList;

  @NonNull
  public final EditText searchBar;

  @NonNull
  public final RelativeLayout searchbarView;

  /**
   * Holds whatever was passed to setUserList. It is null until set, and getUserList returns it
   * unchanged.
   */
  @Bindable
  protected ObservableList<User> mUserList;

  protected FragmentBeldeTroAddMemberScreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialToolbar addMemberToolbar, MaterialButton btnAdd,
      ImageView clearSearch, RecyclerView rvUserList, EditText searchBar,
      RelativeLayout searchbarView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addMemberToolbar = addMemberToolbar;
    this.btnAdd = btnAdd;
    this.clearSearch = clearSearch;
    this.rvUserList = rvUserList;
    this.searchBar = searchBar;
    this.searchbarView = searchbarView;
  }

  /**
   * Accepts null. Implementations store the value in mUserList so that getUserList sees it.
   */
  public abstract void setUserList(@Nullable ObservableList<User> userList);

  @Nullable
  public ObservableList<User> getUserList() {
    return mUserList;
  }

  @NonNull
  public static FragmentBeldeTroAddMemberScreenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBeldeTroAddMemberScreenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The component argument goes to inflateInternal unchanged. Passing attachToRoot true adds the
    // screen to root.
    return ViewDataBinding.<FragmentBeldeTroAddMemberScreenBinding>inflateInternal(inflater, R.layout.fragment_comet_chat_add_member_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBeldeTroAddMemberScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBeldeTroAddMemberScreenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<FragmentBeldeTroAddMemberScreenBinding>inflateInternal(inflater, R.layout.fragment_comet_chat_add_member_screen, null, false, component);
  }

  @NonNull
  public static FragmentBeldeTroAddMemberScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBeldeTroAddMemberScreenBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a fragment_comet_chat_add_member_screen layout for this cast to
    // hold.
    return (FragmentBeldeTroAddMemberScreenBinding)bind(component, view, R.layout.fragment_comet_chat_add_member_screen);
  }
}
