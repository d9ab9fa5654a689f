/*
 * Receives activity-launch requests through the ITsmActivityCallback binder stub and relays each
 * one to a callback held by the UPTsmAddon, found under request id 1000 and the addon's current
 * key.
 */
package com.unionpay.tsmservice.mi;

import android.os.Bundle;

public final class ActivityCallback2 extends ITsmActivityCallback.Stub
{
  final UPTsmAddon addon;
  private int requestId;

  public ActivityCallback2(UPTsmAddon addon)
  {
    // Never reassigned, so every lookup uses the table for id 1000.
    this.requestId = 1000;
    this.addon = addon;
  }

  @Override
  public final void startActivity(String prompt1, String prompt2, int isPin, Bundle data)
  {
    // Forward to the callback registered for the current key, then drop it
    ITsmActivityCallback callback = (ITsmActivityCallback)UPTsmAddon.callbacksOf(this.addon, this.requestId).get(UPTsmAddon.currentKey(this.addon));
    UPTsmAddon.startActivity(callback, prompt1, prompt2, isPin, data);
    UPTsmAddon.callbacksOf(this.addon, this.requestId).remove(UPTsmAddon.currentKey(this.addon));
  }
}
