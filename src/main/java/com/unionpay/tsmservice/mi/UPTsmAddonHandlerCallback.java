/*
 * Handles addon messages: what 0 runs UPTsmAddon's connected hook and what 1 its disconnected
 * hook.
 */
package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Message;

final class UPTsmAddonHandlerCallback implements Handler.Callback
{
  final UPTsmAddon addon;

  UPTsmAddonHandlerCallback(UPTsmAddon addon)
  {
    this.addon = addon;
  }

  @Override
  public final synchronized boolean handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      UPTsmAddon.onConnected();
      return true;
    case 1:
      UPTsmAddon.onDisconnected();
      return true;
    }

    // Returning false lets the Handler fall back to its own handleMessage for other codes.
    return false;
  }
}
