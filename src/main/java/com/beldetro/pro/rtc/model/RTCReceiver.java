package com.beldetro.pro.rtc.model;

import android.os.Bundle;

/** The called party: a user or a group. */
public class RTCReceiver extends RTCUser {

  private final String receiverType;

  public RTCReceiver(String uid, String name, String avatar, String receiverType) {
    super(uid, name, avatar);
    this.receiverType = receiverType;
  }

  /** The props of the user plus "receiverType". */
  @Override
  public Bundle asBundle() {
    Bundle bundle = super.asBundle();
    bundle.putString("receiverType", receiverType);
    return bundle;
  }
}
