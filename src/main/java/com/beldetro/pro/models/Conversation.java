package com.beldetro.pro.models;

/** A chat conversation, as its list row shows it. */
public class Conversation {

  private final int unreadMessageCount;

  public Conversation(int unreadMessageCount) {
    this.unreadMessageCount = unreadMessageCount;
  }

  public int getUnreadMessageCount() {
    return unreadMessageCount;
  }
}
