/*
 * Base type for components registered in a ChatContainer, called once registration completes.
 */
package com.selvenor.systems.android.chat;

public abstract class ApplicationClass {
  public abstract void onCreated(ChatContainer chatContainer);
}
