package com.tencent.wifisdk.business;

import android.view.View;
import android.widget.AdapterView;

/**
 * Posts the long-pressed item as message 2, which opens the AP popup menu.
 */
class ListItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final WifiListController mHost;

  ListItemLongClickListener(WifiListController paramWifiListController)
  {
    this.mHost = paramWifiListController;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Object localObject = paramAdapterView.getItemAtPosition(paramInt);
    this.mHost.mHandler.obtainMessage(2, localObject).sendToTarget();
    // True consumes the long click, so no ordinary click follows it.
    return true;
  }
}
