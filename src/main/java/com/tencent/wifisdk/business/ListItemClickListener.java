/*
 * Sends a tap on a Wi-Fi list row to the controller's handler as message 1 with the row's item,
 * which handleMessage then acts on.
 */
package com.tencent.wifisdk.business;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final WifiListController mHost;

  ListItemClickListener(WifiListController host)
  {
    this.mHost = host;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Object item = parent.getItemAtPosition(position);
    this.mHost.mHandler.obtainMessage(1, item).sendToTarget();
  }
}
