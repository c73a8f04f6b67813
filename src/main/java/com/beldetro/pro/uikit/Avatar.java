package com.beldetro.pro.uikit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.beldetro.pro.models.User;
import com.bumptech.glide.Glide;

/** A user's avatar image, cropped to a circle. */
public class Avatar extends AppCompatImageView {

  public Avatar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Loads the user's avatar url; a null user or url clears the image. */
  public void setAvatar(User user) {
    Glide.with(this).load(user == null ? null : user.getAvatar()).circleCrop().into(this);
  }
}
