/*
 * Draws a thin gray ring with a thicker blue arc over it. setStartAngle moves the arc and redraws
 * it, so a caller spins the indicator by changing the angle.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形加载指示器，在可设置的起始角度绘制一段固定长度的弧
 */
public class ProgressCircle extends View {
  private Paint paint;
  private RectF arcRect;
  private int strokeWidth;
  /**
   * Degrees clockwise from the 3 o'clock position, the way Canvas.drawArc measures angles.
   */
  private int startAngle = -37;

  public ProgressCircle(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  protected void initPaint() {
    paint = new Paint();
    arcRect = new RectF();
    strokeWidth = 2;
  }

  public void setStartAngle(int angle) {
    startAngle = angle;
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = this.getWidth();
    int height = this.getHeight();
    // Uses the smaller side so the ring stays circular; a 100 by 60 view draws in a 60 by 60
    // square.
    if (width != height) {
      int min = Math.min(width, height);
      width = height = min;
    }
    paint.setAntiAlias(true);
    paint.setColor(-1);
    canvas.drawColor(0);
    // 圆位置
    arcRect.left = strokeWidth / 2;
    arcRect.top = strokeWidth / 2;
    arcRect.right = width - strokeWidth / 2;
    arcRect.bottom = height - strokeWidth / 2;
    // 圆线宽
    paint.setStrokeWidth(strokeWidth);
    paint.setColor(0xFFAAAAAA);
    paint.setStyle(Paint.Style.STROKE);
    // The ring starts at -90, which is the top, and runs a full 360 degrees.
    canvas.drawArc(arcRect, -90, 360, false, paint);
    paint.setColor(0xFF18B4ED);
    paint.setStrokeWidth(strokeWidth * 2);
    // The blue arc is twice as wide, so it is inset by the whole stroke width to stay inside the
    // view; in a 60 px square its bounds run from 2 to 58.
    arcRect.left = strokeWidth;
    arcRect.top = strokeWidth;
    arcRect.right = width - strokeWidth;
    arcRect.bottom = height - strokeWidth;
    canvas.drawArc(arcRect, startAngle, 75, false, paint);
  }
}
