/*
 * Data binding mapper for this module that binds no layouts of its own. Its flag table and
 * tag-to-layout map are empty, so every lookup returns 0 or null, and real bindings come from the
 * two dependency mappers it hands to the framework. It also translates binding variable ids 0 to 7
 * into their names.
 */
package com.quaribex.video.livechat;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray idFlags;
  static {
    idFlags = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added. The framework also consults these, so layouts from
    // the base adapters library and the uikit module resolve through them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.beldetro.pro.uikit.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // With idFlags empty, get returns its default 0 for every layout id, so the tag check is
    // skipped and null is returned.
    int localizedFlags = idFlags.get(layoutId);
    if(localizedFlags > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same rule as the single-view overload: no layout has flags, so after the empty-array guard
    // the result is always null.
    int localizedFlags = idFlags.get(layoutId);
    if(localizedFlags > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0. Since layoutIdMap is empty, every tag does.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for ids outside 0 to 7. For example, 3 gives conversation and 9
    // gives null.
    String tmpVal = BrIdNames.brIdToName.get(localId);
    return tmpVal;
  }

  private static class BrIdNames {
    static final SparseArray<String> brIdToName = new SparseArray<String>(8);
    static {
      brIdToName.put(0, "_all");
      brIdToName.put(1, "ItemClicklistener");
      brIdToName.put(2, "call");
      brIdToName.put(3, "conversation");
      brIdToName.put(4, "conversationList");
      brIdToName.put(5, "group");
      brIdToName.put(6, "user");
      brIdToName.put(7, "userList");
    }
  }

  private static class LayoutIds {
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
  }
}
