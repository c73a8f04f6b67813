/*
 * Maps layout resource ids and view tags to the binding classes for nine layouts, so that binding
 * lookups can build the right binding object for an inflated view. A static table turns each
 * R.layout id into a small local id from 1 to 9. getDataBinder switches on that local id and
 * checks that the root view's tag names the same layout before constructing the binding.
 * getLayoutId goes the other way, from a tag string to the R.layout id. convertBrIdToString names
 * bindable-property ids. All tables are filled once in static initializers and only read
 * afterwards, so these methods need no call order.
 */
package com.beldetro.pro.uikit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.beldetro.pro.uikit.databinding.ActivityBeldeTroForwardMessageScreenBindingImpl;
import com.beldetro.pro.uikit.databinding.ActivityBeldetroUnifiedBindingImpl;
import com.beldetro.pro.uikit.databinding.CallHistoryRowBindingImpl;
import com.beldetro.pro.uikit.databinding.CallListRowBindingImpl;
import com.beldetro.pro.uikit.databinding.ConversationListRowBindingImpl;
import com.beldetro.pro.uikit.databinding.FragmentBeldeTroAddMemberScreenBindingImpl;
import com.beldetro.pro.uikit.databinding.FragmentMoreInfoScreenBindingImpl;
import com.beldetro.pro.uikit.databinding.GroupListRowBindingImpl;
import com.beldetro.pro.uikit.databinding.UserListRowBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must stay
     * free to mean "layout not handled here".
     */
    private static final int LAYOUT_ACTIVITYCOMETCHATFORWARDMESSAGESCREEN = 1;

    private static final int LAYOUT_ACTIVITYCOMETCHATUNIFIED = 2;

    private static final int LAYOUT_CALLHISTORYROW = 3;

    private static final int LAYOUT_CALLLISTROW = 4;

    private static final int LAYOUT_CONVERSATIONLISTROW = 5;

    private static final int LAYOUT_FRAGMENTCOMETCHATADDMEMBERSCREEN = 6;

    private static final int LAYOUT_FRAGMENTMOREINFOSCREEN = 7;

    private static final int LAYOUT_GROUPLISTROW = 8;

    private static final int LAYOUT_USERLISTROW = 9;

    /**
     * Keyed by R.layout id and valued by the local constants above; sized for the nine layouts
     * registered below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

    static {
        // Each layout resource id is paired with its local constant; a layout absent from this
        // block can never reach the switch in either getDataBinder overload.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.beldetro.pro.uikit.R.layout.activity_comet_chat_forward_message_screen, LAYOUT_ACTIVITYCOMETCHATFORWARDMESSAGESCREEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.beldetro.pro.uikit.R.layout.activity_beldetro_unified, LAYOUT_ACTIVITYCOMETCHATUNIFIED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.beldetro.pro.uikit.R.layout.call_history_row, LAYOUT_CALLHISTORYROW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.beldetro.pro.uikit.R.layout.call_list_row, LAYOUT_CALLLISTROW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.beldetro.pro.uikit.R.layout.conversation_list_row, LAYOUT_CONVERSATIONLISTROW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.beldetro.pro.uikit.R.layout.fragment_comet_chat_add_member_screen, LAYOUT_FRAGMENTCOMETCHATADDMEMBERSCREEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.beldetro.pro.uikit.R.layout.fragment_more_info_screen, LAYOUT_FRAGMENTMOREINFOSCREEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.beldetro.pro.uikit.R.layout.group_list_row, LAYOUT_GROUPLISTROW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.beldetro.pro.uikit.R.layout.user_list_row, LAYOUT_USERLISTROW);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Only one dependency mapper is listed, so the list is presized to 1.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Returning the base adapters mapper lets the framework also consult the bindings and
        // property ids that library declares, alongside the ones mapped here.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an absent key, so any id outside 0 to 7 yields null
        // rather than throwing.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For a layout id this class does not know, get returns 0, the branch is skipped and the
        // method returns null without reading the tag.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                // A known layout whose root view carries no tag is an error, reported with
                // RuntimeException rather than IllegalArgumentException.
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYCOMETCHATFORWARDMESSAGESCREEN: {
                    // The tag must be the string "layout/", then the layout name, then "_0". For
                    // example, inflating call_list_row must give the root the tag
                    // "layout/call_list_row_0", or the matching case throws
                    // IllegalArgumentException naming the received tag.
                    if ("layout/activity_comet_chat_forward_message_screen_0".equals(tag)) {
                        return new ActivityBeldeTroForwardMessageScreenBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_comet_chat_forward_message_screen is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCOMETCHATUNIFIED: {
                    if ("layout/activity_beldetro_unified_0".equals(tag)) {
                        return new ActivityBeldetroUnifiedBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_beldetro_unified is invalid. Received: " + tag);
                }
                case  LAYOUT_CALLHISTORYROW: {
                    if ("layout/call_history_row_0".equals(tag)) {
                        return new CallHistoryRowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for call_history_row is invalid. Received: " + tag);
                }
                case  LAYOUT_CALLLISTROW: {
                    if ("layout/call_list_row_0".equals(tag)) {
                        return new CallListRowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for call_list_row is invalid. Received: " + tag);
                }
                case  LAYOUT_CONVERSATIONLISTROW: {
                    if ("layout/conversation_list_row_0".equals(tag)) {
                        return new ConversationListRowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for conversation_list_row is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCOMETCHATADDMEMBERSCREEN: {
                    if ("layout/fragment_comet_chat_add_member_screen_0".equals(tag)) {
                        return new FragmentBeldeTroAddMemberScreenBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_comet_chat_add_member_screen is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMOREINFOSCREEN: {
                    if ("layout/fragment_more_info_screen_0".equals(tag)) {
                        return new FragmentMoreInfoScreenBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_more_info_screen is invalid. Received: " + tag);
                }
                case  LAYOUT_GROUPLISTROW: {
                    if ("layout/group_list_row_0".equals(tag)) {
                        return new GroupListRowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for group_list_row is invalid. Received: " + tag);
                }
                case  LAYOUT_USERLISTROW: {
                    if ("layout/user_list_row_0".equals(tag)) {
                        return new UserListRowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for user_list_row is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP; every known layout
        // either returns a binding or throws above.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same value as an unknown tag, so callers cannot tell the two
        // apart.
        if (tag == null) {
            return 0;
        }
        // Lookup is by exact string. "layout/call_list_row_0" returns R.layout.call_list_row,
        // while "layout/call_list_row_1" is absent and gives 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below is always
        // present.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read; later views in the array are not checked.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No layout has a case here. Once the tag check passes, every layout falls through and
            // the method returns null.
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    private static class InnerBrLookup {
        /**
         * Maps bindable-property ids 0 to 7 to their names. Id 0, "_all", is the entry that stands
         * for every property at once.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(8);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "ItemClicklistener");
            sKeys.put(2, "call");
            sKeys.put(3, "conversation");
            sKeys.put(4, "conversationList");
            sKeys.put(5, "group");
            sKeys.put(6, "user");
            sKeys.put(7, "userList");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Holds the same tag strings that getDataBinder compares against. Adding a layout means
         * updating this map, INTERNAL_LAYOUT_ID_LOOKUP and the switch together, or tag and layout
         * lookups will disagree.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

        static {
            sKeys.put("layout/activity_comet_chat_forward_message_screen_0", com.beldetro.pro.uikit.R.layout.activity_comet_chat_forward_message_screen);
            sKeys.put("layout/activity_beldetro_unified_0", com.beldetro.pro.uikit.R.layout.activity_beldetro_unified);
            sKeys.put("layout/call_history_row_0", com.beldetro.pro.uikit.R.layout.call_history_row);
            sKeys.put("layout/call_list_row_0", com.beldetro.pro.uikit.R.layout.call_list_row);
            sKeys.put("layout/conversation_list_row_0", com.beldetro.pro.uikit.R.layout.conversation_list_row);
            sKeys.put("layout/fragment_comet_chat_add_member_screen_0", com.beldetro.pro.uikit.R.layout.fragment_comet_chat_add_member_screen);
            sKeys.put("layout/fragment_more_info_screen_0", com.beldetro.pro.uikit.R.layout.fragment_more_info_screen);
            sKeys.put("layout/group_list_row_0", com.beldetro.pro.uikit.R.layout.group_list_row);
            sKeys.put("layout/user_list_row_0", com.beldetro.pro.uikit.R.layout.user_list_row);
        }
    }
}
