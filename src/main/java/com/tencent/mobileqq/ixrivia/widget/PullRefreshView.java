/*
 * Header view for pull-to-refresh lists: a bottom-gravity LinearLayout whose inflated content
 * starts at height 0 and is grown by the caller through setContentHeight. setState switches
 * between state 0 normal, 1 pulled and 2 refreshing. It rotates the arrow or swaps it for a
 * progress bar, and updates the status text. setUpdateTime fills the time label.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqwifi.R;

public class PullRefreshView extends LinearLayout {
    private Context context;
    private RotateAnimation rotateDownAnimation;
    private RotateAnimation rotateUpAnimation;
    private int state;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private ImageView arrowImage;
    private TextView statusText;
    private TextView timeText;

    public PullRefreshView(Context context) {
        super(context);
        this.context = context;

        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so both animations turn the arrow about its
        // center; fill-after keeps the final angle.
        rotateUpAnimation = new RotateAnimation(0, -180, 1, 0.5f, 1, 0.5f); //ROTATE_INDICATING_ARROW_UP
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180, 0, 1, 0.5f, 1, 0.5f); //ROTATE_INDICATING_ARROW_DOWN
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);

        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_refresh, null);
        progressBar = (ProgressBar) contentLayout.findViewById(R.id.pull_refresh_progressbar);
        arrowImage = (ImageView) contentLayout.findViewById(R.id.pull_refresh_arrow);
        statusText = (TextView) contentLayout.findViewById(R.id.pull_refresh_status);
        timeText = (TextView) contentLayout.findViewById(R.id.pull_refresh_time);

        addView(contentLayout, new LayoutParams(LayoutParams.FILL_PARENT, 0));
        // Bottom gravity keeps the content pinned to the bottom edge while its height changes.
        setGravity(Gravity.BOTTOM);
    }

    public int getContentHeight() {
        return contentLayout.getLayoutParams().height;
    }

    public void setContentHeight(int height) {
        // Negative heights clamp to 0, so -15 gives 0 and the content is fully hidden.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

    public void setState(int state) {
        // A repeated state returns early, so animations are not restarted. Since the field starts
        // at 0, a first call with 0 also returns early and leaves the layout's own texts.
        if (state == this.state) return;

        if (state == 2) { // STATE_REFRESH
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        switch (state) {
            case 0: // STATE_NORMAL
                // Going from pulled back to normal rotates the arrow down. Coming from refreshing,
                // the arrow was hidden, so its animation is only cleared.
                if (this.state == 1) { // STATE_PULL
                    arrowImage.startAnimation(rotateDownAnimation);
                } else if (this.state == 2) { // STATE_REFRESH
                    arrowImage.clearAnimation();
                }
                statusText.setText(context.getString(R.string.pull_refresh_normal));
                break;
            case 1: // STATE_PULL
                if (this.state != 1) { // STATE_PULL
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnimation);
                    statusText.setText(context.getString(R.string.pull_refresh_pull));
                }
                break;
            case 2: // STATE_REFRESH
                statusText.setText(context.getString(R.string.pull_refresh_refresh));
                break;
        }
        this.state = state;
    }

    public void setUpdateTime(long time) {
        // Zero or negative times show only the label; otherwise the label is followed by
        // CommUtil.formatTime's text for the time.
        if (time <= 0) {
            timeText.setText(context.getString(R.string.pull_refresh_update_time));
        } else {
            timeText.setText(String.format("%s%s", context.getString(R.string.pull_refresh_update_time),
                    com.tencent.wifisdk.util.CommUtil.formatTime(context, time, true, "yyyy-MM-dd")));
        }
    }

}
