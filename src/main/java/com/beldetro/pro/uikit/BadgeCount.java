package com.beldetro.pro.uikit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A count badge, shown only while the count is above 0. */
public class BadgeCount extends AppCompatTextView {

  public BadgeCount(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCount(int count) {
    setText(String.valueOf(count));
    setVisibility(count > 0 ? VISIBLE : GONE);
  }
}
