package com.beldetro.pro.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.beldetro.pro.models.Conversation;
import com.beldetro.pro.uikit.Avatar;
import com.beldetro.pro.uikit.BadgeCount;
import com.beldetro.pro.uikit.R;

/**
 * Abstract binding for the conversation_list_row layout. The view fields are fixed once in the
 * constructor. A subclass supplies setConversation and decides how the conversation reaches the
 * views.
 */
public abstract class ConversationListRowBinding extends ViewDataBinding {
  @NonNull
  public final Avatar avUser;

  @NonNull
  public final RelativeLayout conversationView;

  @NonNull
  public final BadgeCount messageCount;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final TextView tvSeprator;

  @NonNull
  public final TextView txtUserMessage;

  @NonNull
  public final TextView txtUserName;

  /**
   * Written only by setConversation and read by getConversation. It is null until a conversation
   * is set.
   */
  @Bindable
  protected Conversation mConversation;

  protected ConversationListRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Avatar avUser, RelativeLayout conversationView, BadgeCount messageCount,
      TextView messageTime, TextView tvSeprator, TextView txtUserMessage, TextView txtUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avUser = avUser;
    this.conversationView = conversationView;
    this.messageCount = messageCount;
    this.messageTime = messageTime;
    this.tvSeprator = tvSeprator;
    this.txtUserMessage = txtUserMessage;
    this.txtUserName = txtUserName;
  }

  /**
   * Accepts null. Implementations store the value in mConversation, or getConversation will not
   * return it.
   */
  public abstract void setConversation(@Nullable Conversation conversation);

  @Nullable
  public Conversation getConversation() {
    return mConversation;
  }

  @NonNull
  public static ConversationListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ConversationListRowBinding>inflateInternal(inflater, R.layout.conversation_list_row, root, attachToRoot, component);
  }

  @NonNull
  public static ConversationListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the row is returned unattached.
    return ViewDataBinding.<ConversationListRowBinding>inflateInternal(inflater, R.layout.conversation_list_row, null, false, component);
  }

  @NonNull
  public static ConversationListRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationListRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a conversation_list_row layout for this cast to hold.
    return (ConversationListRowBinding)bind(component, view, R.layout.conversation_list_row);
  }
}
