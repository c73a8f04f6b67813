package com.beldetro.pro.uikit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.beldetro.pro.models.User;
import com.beldetro.pro.uikit.Avatar;
import com.beldetro.pro.uikit.BR;
import com.beldetro.pro.uikit.R;

public class FragmentMoreInfoScreenBindingImpl extends FragmentMoreInfoScreenBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps ids to indexes 3 to 10. Indexes 0 (root), 1 (ivUser) and 2 (the name TextView) have
        // no entry; their tags are cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.user_container, 4);
        sViewsWithIds.put(R.id.preference_layout, 5);
        sViewsWithIds.put(R.id.ivNotification, 6);
        sViewsWithIds.put(R.id.privacyAndSecurity, 7);
        sViewsWithIds.put(R.id.ivSecurity, 8);
        sViewsWithIds.put(R.id.ivChats, 9);
        sViewsWithIds.put(R.id.tvSeprator, 10);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView2;

    /**
     * All bits start set, so a binding is pending before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public FragmentMoreInfoScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the bindings array, covering indexes 0 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FragmentMoreInfoScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the constructor signature, not index order. For example, ivChats
        // is 9 and ivUser is 1.
        super(bindingComponent, root, 0, (ImageView) bindings[9]
            , (ImageView) bindings[6]
            , (ImageView) bindings[8]
            , (Avatar) bindings[1]
            , (LinearLayout) bindings[5]
            , (RelativeLayout) bindings[7]
            , (TextView) bindings[10]
            , (TextView) bindings[3]
            , (RelativeLayout) bindings[4]
        );
        this.ivUser.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // The first pass then runs with no user: the avatar gets null and the name TextView gets a
        // null name.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x2 is the invalidate-all bit. Masking with 3 in executeBindings makes either
                // bit update both views.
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
        // Only the user id is accepted. Any other id returns false and changes nothing.
        if (BR.user == variableId) {
            setUser((User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable User User) {
        this.mUser = User;
        synchronized (this) {
            // OR keeps an invalidate-all bit that is still pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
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
            // Flags are read and cleared under the lock, so a concurrent setUser is picked up
            // either here or on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        User user = mUser;

        long dirtyFlagsParsed = (dirtyFlags & 3);

        String userName = null;

        if (dirtyFlagsParsed != 0) {

             // With a null user, userName stays null.
             if (user != null) {
               userName = user.getName();
            }
        }
        if (dirtyFlagsParsed != 0) {
            // setAvatar is called with the user even when it is null.
            ivUser.setAvatar(user  );
            // mboundView2 (index 2) receives userName, which is null when no user is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, userName );
        }
    }
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): null
    flag mapping end*/
}
