/*
 * Shows and hides a view that is inflated from a ViewStub only when it is first shown.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.view.View;
import android.view.ViewStub;

/**
 * The "no network in range" view, inflated from its stub the first time it shows.
 */
public class EmptyViewHelper {

    private final ViewStub stub;
    private View emptyView;

    public EmptyViewHelper(ViewStub stub) {
        this.stub = stub;
    }

    public void showEmptyView() {
        if (emptyView == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept and reused.
            emptyView = stub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        // Before the first show there is nothing to hide.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
