/*
 * Stand-in for the host app's in-app browser: a screen that shows the address in its "url" extra.
 * No page is fetched or rendered.
 */
package com.tencent.mobileqq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class QQBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView urlView = new TextView(this);
        urlView.setText(getIntent().getStringExtra("url"));
        setContentView(urlView);
    }
}
