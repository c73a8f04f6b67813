/*
 * Ties a group list row to its binding. The constructor finds the avatar, the status dot, the
 * name, message, time stamp and separator views by id, passes them to the parent binding, and
 * requests a first rebind. The dirty state is kept in mDirtyFlags, which invalidateAll,
 * hasPendingBindings and executeBindings read and write under the object's lock. setVariable
 * accepts only the group id.
 */
package com.beldetro.pro.uikit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.beldetro.pro.models.Group;
import com.beldetro.pro.uikit.Avatar;
import com.beldetro.pro.uikit.BR;
import com.beldetro.pro.uikit.R;
import com.beldetro.pro.uikit.StatusIndicator;

/** The layout binds no expression to group, so setGroup only keeps it. */
public class GroupListRowBindingImpl extends GroupListRowBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The numbers are slots in the bindings array, and the constructor casts each slot to its
        // view type; slot 0 is the RelativeLayout root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.av_group, 1);
        sViewsWithIds.put(R.id.status_indicator, 2);
        sViewsWithIds.put(R.id.txt_user_name, 3);
        sViewsWithIds.put(R.id.txt_user_message, 4);
        sViewsWithIds.put(R.id.tv_time_stamp, 5);
        sViewsWithIds.put(R.id.tvSeprator, 6);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    private long mDirtyFlags = -1;

    public GroupListRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private GroupListRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes the text views in a different order from their slots: separator, time
        // stamp, message, then name.
        super(bindingComponent, root, 0, (Avatar) bindings[1]
            , (StatusIndicator) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the row dirty at creation, so a rebind is scheduled as soon as the row exists.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.group == variableId) {
            setGroup((Group) variable);
            return true;
        }
        // False tells the caller that the id is not a variable of this layout.
        return false;
    }

    @Override
    public void setGroup(@Nullable Group Group) {
        this.mGroup = Group;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
