/*
 * Sends a long press on a Wi-Fi list row to the controller's handler as message 2 with the row's
 * item. It returns true, so the long press is consumed.
 */
package com.tencent.wifisdk.business;

import android.view.View;
import android.widget.AdapterView;

class ListItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final WifiListController mHost;

  ListItemLongClickListener(WifiListController host)
  {
    this.mHost = host;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    Object item = parent.getItemAtPosition(position);
    this.mHost.mHandler.obtainMessage(2, item).sendToTarget();
    return true;
  }
}
