package com.beldetro.pro.rtc;

/** Call events from the JS call screen, passed on by BeldeTroRTCView. */
public interface BeldeTroRTCViewListener {

  void onCallEnded();

  void onCallEndButtonPressed();

  void onUserJoined(String uid);

  void onUserLeft(String uid);
}
