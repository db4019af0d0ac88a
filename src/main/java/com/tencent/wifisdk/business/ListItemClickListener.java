package com.tencent.wifisdk.business;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the clicked item to the controller's handler as message 1, so the connect runs as a posted
 * message rather than inside the click callback.
 */
class ListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final WifiListController mHost;

  ListItemClickListener(WifiListController paramWifiListController)
  {
    this.mHost = paramWifiListController;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Object localObject = paramAdapterView.getItemAtPosition(paramInt);
    this.mHost.mHandler.obtainMessage(1, localObject).sendToTarget();
  }
}
