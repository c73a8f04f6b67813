package com.beldetro.pro.uikit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.beldetro.pro.models.Conversation;
import com.beldetro.pro.uikit.Avatar;
import com.beldetro.pro.uikit.BR;
import com.beldetro.pro.uikit.BadgeCount;
import com.beldetro.pro.uikit.R;

public class ConversationListRowBindingImpl extends ConversationListRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to their index in the bindings array. Indexes 0 (root) and 1
        // (messageCount) have no entry here; their tags are cleared in the constructor instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.conversationView, 2);
        sViewsWithIds.put(R.id.av_user, 3);
        sViewsWithIds.put(R.id.txt_user_name, 4);
        sViewsWithIds.put(R.id.txt_user_message, 5);
        sViewsWithIds.put(R.id.tvSeprator, 6);
        sViewsWithIds.put(R.id.messageTime, 7);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * All bits start set, so a binding is pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public ConversationListRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, covering indexes 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ConversationListRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index matches the map above: 3 av_user, 2 conversationView, 7 messageTime, 6
        // tvSeprator, 5 txt_user_message, 4 txt_user_name. The local field count is 0, which is
        // why onFieldChange always returns false.
        super(bindingComponent, root, 0, (Avatar) bindings[3]
            , (RelativeLayout) bindings[2]
            , (BadgeCount) bindings[1]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messageCount.setTag(null);
        setRootTag(root);
        // The first pass then runs with no conversation, so messageCount starts at 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x2 is the invalidate-all bit. executeBindings masks with 3, so either this bit
                // or the conversation bit triggers an update.
                mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the conversation id is accepted. Any other id returns false and changes nothing.
        if (BR.conversation == variableId) {
            setConversation((Conversation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConversation(@Nullable Conversation Conversation) {
        this.mConversation = Conversation;
        synchronized (this) {
            // OR keeps an invalidate-all bit that is still pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.conversation);
        super.requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared under the lock. A concurrent setter's bit therefore lands
            // either in this pass or in the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Conversation conversation = mConversation;

        long dirtyFlagsParsed = (dirtyFlags & 3);

        int count = 0;

        if (dirtyFlagsParsed != 0) {

             // A null conversation leaves count at 0. For example, after setConversation(null) the
             // badge shows 0.
             if (conversation != null) {
               count =  conversation.getUnreadMessageCount();
            }
        }
        if (dirtyFlagsParsed != 0) {
            messageCount.setCount(count );
        }
    }
    /* flag mapping
        flag 0 (0x1L): conversation
        flag 1 (0x2L): null
    flag mapping end*/
}
