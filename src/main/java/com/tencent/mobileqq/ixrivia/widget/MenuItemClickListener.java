/*
 * Stores the clicked view's id as the menu's selection, then calls the menu's animated dismiss,
 * which runs that selection once the exit animation ends.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener {

  final FeatureMenuPopup menu;

  MenuItemClickListener(FeatureMenuPopup menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(View view) {
    menu.selectedItemId = view.getId();
    menu.dismiss();
  }

}
