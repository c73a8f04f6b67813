package com.beldetro.pro.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The dot that shows a user's or group's status next to its avatar. */
public class StatusIndicator extends View {

  public StatusIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
