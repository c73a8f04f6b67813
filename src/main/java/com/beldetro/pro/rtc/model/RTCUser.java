package com.beldetro.pro.rtc.model;

import android.os.Bundle;

/** A party of a call, as the JS call screen shows it. */
public class RTCUser {

  private final String uid;
  private final String name;
  private final String avatar;

  public RTCUser(String uid, String name, String avatar) {
    this.uid = uid;
    this.name = name;
    this.avatar = avatar;
  }

  /** The props of this party: "uid", "name", "avatar". */
  public Bundle asBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("uid", uid);
    bundle.putString("name", name);
    bundle.putString("avatar", avatar);
    return bundle;
  }
}
