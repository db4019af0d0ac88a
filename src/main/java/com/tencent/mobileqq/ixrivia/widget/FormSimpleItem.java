/*
 * Builds a settings row from XML attributes. The constructor copies every attribute into fields
 * and converts fixed dp sizes to pixels before calling initViews, because initViews builds the
 * title and value TextViews from those fields. updateValueView then sets the value view's
 * drawables, padding, max width and visibility from three inputs: whether value text is set,
 * whether a value icon exists and whether the arrow is shown. The two static helpers map the
 * integer style attributes to text colors and backgrounds, and onMeasure forces every measurement
 * to the stored item height.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.mobileqq.ixrivia.StyleableIds;

/**
 * A fixed-height form row with a title on the left and value text on the right, plus an optional
 * icon and arrow. The height comes from index 3 of StyleableIds.attrIdsFirst, falling back to a
 * dimension default.
 */
public class FormSimpleItem extends RelativeLayout
{
  private Drawable arrowDrawable;
  private int arrowPadding;
  private int backgroundStyle;
  private int iconWidth;
  private int itemHeight;
  /**
   * Field initializers run after the RelativeLayout constructor returns and before the rest of the
   * constructor body, so margin is ready when initViews uses it for the side margins and the
   * drawable padding.
   */
  private int margin = getResources().getDimensionPixelSize(R.dimen.form_item_margin);
  private int maxTitleWidth;
  private int maxValueWidth;
  private boolean showArrow;
  private CharSequence title;
  private int titleColorStyle;
  private Drawable titleIcon;
  private int titleIconHeight;
  private int titleIconWidth;
  private TextView titleView;
  private CharSequence valueText;
  private int valueColorStyle;
  private Drawable valueIcon;
  private int valueIconHeight;
  private int valueIconWidth;
  private TextView valueView;

  public FormSimpleItem(Context context)
  {
    this(context, null);
  }

  public FormSimpleItem(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    int defaultHeight = getResources().getDimensionPixelSize(R.dimen.form_item_height);
    // Each dp value becomes pixels as density times dp plus 0.5, truncated, which rounds to the
    // nearest pixel; at density 1.5, 200 becomes 300, 35 becomes 53 (52.5 + 0.5) and 15 becomes
    // 23.
    this.maxValueWidth = ((int)(200.0F * getResources().getDisplayMetrics().density + 0.5D));
    this.iconWidth = ((int)(0.5D + 35.0F * getResources().getDisplayMetrics().density));
    this.arrowPadding = ((int)(0.5D + 15.0F * getResources().getDisplayMetrics().density));
    this.maxTitleWidth = ((int)(0.5D + 260.0F * getResources().getDisplayMetrics().density));
    this.arrowDrawable = getResources().getDrawable(R.drawable.common_arrow_right_selector);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrIdsFirst);
    // Index 3 sets the fixed row height, and every icon height read below is clamped to it.
    this.itemHeight = typedArray.getDimensionPixelSize(3, defaultHeight);
    this.title = typedArray.getString(4);
    this.titleColorStyle = typedArray.getInt(6, 0);
    this.titleIcon = typedArray.getDrawable(5);
    this.titleIconWidth = typedArray.getDimensionPixelSize(1, 0);
    this.titleIconHeight = typedArray.getDimensionPixelSize(2, 0);
    // An icon taller than the row is cut to the row height, e.g. itemHeight 90 and an attribute of
    // 120 give 90; the width is not scaled to match.
    this.titleIconHeight = Math.min(this.itemHeight, this.titleIconHeight);
    this.valueText = typedArray.getString(7);
    // Value text defaults to style 2 (skin_gray3) while the title defaults to style 0
    // (skin_black).
    this.valueColorStyle = typedArray.getInt(11, 2);
    this.valueIcon = typedArray.getDrawable(8);
    this.valueIconWidth = typedArray.getDimensionPixelSize(9, 0);
    this.valueIconHeight = typedArray.getDimensionPixelSize(10, 0);
    this.valueIconHeight = Math.min(this.itemHeight, this.valueIconHeight);
    this.showArrow = typedArray.getBoolean(12, false);
    this.backgroundStyle = typedArray.getInt(0, 0);
    // The TypedArray is recycled before initViews, so everything needed later must already be
    // copied into fields.
    typedArray.recycle();
    initViews();
  }

  /**
   * Style 0 gives skin_black and 1 gives skin_blue; 2 falls through the switch to the skin_gray3
   * return after it, and any other value gives skin_black.
   */
  public static ColorStateList getTextColorStateList(Resources resources, int style)
  {
    switch (style)
    {
    default:
      return resources.getColorStateList(R.color.skin_black);
    case 0:
      return resources.getColorStateList(R.color.skin_black);
    case 1:
      return resources.getColorStateList(R.color.skin_blue);
    case 2:
    }
    return resources.getColorStateList(R.color.skin_gray3);
  }

  private void initViews()
  {
    // The row itself takes focus and clicks; the child text views only mirror its state.
    setFocusable(true);
    setClickable(true);
    this.titleView = new TextView(getContext());
    if (!TextUtils.isEmpty(this.title))
    {
      this.titleView.setText(this.title);
      this.titleView.setContentDescription(this.title);
    }
    this.titleView.setSingleLine(true);
    this.titleView.setTextColor(getTextColorStateList(getResources(), this.titleColorStyle));
    this.titleView.setTextSize(2, 16.0F);
    // Gravity 17 is CENTER, and text size unit 2 is sp.
    this.titleView.setGravity(17);
    this.titleView.setEllipsize(TextUtils.TruncateAt.END);
    // With duplicate parent state the text views take the row's pressed and focused states, so
    // their color state lists change along with the row.
    this.titleView.setDuplicateParentStateEnabled(true);
    // Applies the icon from the attributes: a null icon leaves the title bare, and a zero width or
    // height falls back to intrinsic sizing through setTitleIcon.
    setTitleIconWithSize(this.titleIcon, this.titleIconWidth, this.titleIconHeight);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
    titleParams.leftMargin = this.margin;
    // Rules 9 and 15 pin the title to the parent's left edge and center it vertically; the value
    // view below uses 11 for the right edge.
    titleParams.addRule(9);
    titleParams.addRule(15);
    this.titleView.setMaxWidth(this.maxTitleWidth);
    addView(this.titleView, titleParams);
    this.valueView = new TextView(getContext());
    this.valueView.setSingleLine(true);
    this.valueView.setTextColor(getTextColorStateList(getResources(), this.valueColorStyle));
    this.valueView.setTextSize(2, 16.0F);
    this.valueView.setGravity(17);
    this.valueView.setEllipsize(TextUtils.TruncateAt.END);
    this.valueView.setDuplicateParentStateEnabled(true);
    RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(-2, -2);
    valueParams.rightMargin = this.margin;
    valueParams.addRule(11);
    valueParams.addRule(15);
    addView(this.valueView, valueParams);
    // The value view must be added before this call, because updateValueView returns early while
    // valueView is null.
    updateValueView();
    setBackgroundDrawable(getBackgroundDrawable(getResources(), this.backgroundStyle));
  }

  // Lays out the value text with its optional icon and arrow; hides it when there is nothing to show
  private void updateValueView()
  {
    // valueView is null only before initViews creates it.
    if (this.valueView == null)
      return;
    if (!TextUtils.isEmpty(this.valueText))
    {
      this.valueView.setVisibility(0);
      this.valueView.setText(this.valueText);
      this.valueView.setTextColor(getTextColorStateList(getResources(), this.valueColorStyle));
      this.valueView.setContentDescription(this.valueText);
      // With text present, four cases follow; each widens the max width by the room its drawables
      // need, so the text keeps about maxValueWidth.
      if ((this.valueIcon != null) && (this.showArrow))
      {
        if ((this.valueIconWidth > 0) && (this.valueIconHeight > 0))
        {
          // setCompoundDrawables draws at the drawables' current bounds, so both get bounds first:
          // the arrow at its intrinsic size and the icon at the configured size.
          this.arrowDrawable.setBounds(0, 0, this.arrowDrawable.getIntrinsicWidth(), this.arrowDrawable.getIntrinsicHeight());
          this.valueIcon.setBounds(0, 0, this.valueIconWidth, this.valueIconHeight);
          this.valueView.setCompoundDrawables(this.valueIcon, null, this.arrowDrawable, null);
          this.valueView.setCompoundDrawablePadding(this.margin);
          // The width allows for the icon (the fixed iconWidth, not the real icon width), padding,
          // text, padding and arrow; at density 2 that is 70 + 400 + 30 + 2 × margin.
          this.valueView.setMaxWidth(this.iconWidth + this.margin + this.maxValueWidth + this.margin + this.arrowPadding);
          return;
        }
        // Without a configured size, both drawables take their intrinsic bounds.
        this.valueView.setCompoundDrawablesWithIntrinsicBounds(this.valueIcon, null, this.arrowDrawable, null);
        this.valueView.setCompoundDrawablePadding(this.margin);
        this.valueView.setMaxWidth(this.iconWidth + this.margin + this.maxValueWidth + this.margin + this.arrowPadding);
        return;
      }
      if ((this.valueIcon != null) && (!this.showArrow))
      {
        if ((this.valueIconWidth > 0) && (this.valueIconHeight > 0))
        {
          this.valueIcon.setBounds(0, 0, this.valueIconWidth, this.valueIconHeight);
          this.valueView.setCompoundDrawables(this.valueIcon, null, null, null);
          this.valueView.setCompoundDrawablePadding(this.margin);
          // At density 2 this is 70 + margin + 400.
          this.valueView.setMaxWidth(this.iconWidth + this.margin + this.maxValueWidth);
          return;
        }
        this.valueView.setCompoundDrawablesWithIntrinsicBounds(this.valueIcon, null, null, null);
        this.valueView.setCompoundDrawablePadding(this.margin);
        this.valueView.setMaxWidth(this.iconWidth + this.margin + this.maxValueWidth);
        return;
      }
      if ((this.valueIcon == null) && (this.showArrow))
      {
        this.valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.arrowDrawable, null);
        this.valueView.setCompoundDrawablePadding(this.margin);
        // This works out to margin + maxValueWidth + arrowPadding, e.g. 430 + margin at density 2.
        this.valueView.setMaxWidth(-this.margin + (2 * this.margin + this.maxValueWidth + this.arrowPadding));
        return;
      }
      if ((this.valueIcon == null) && (!this.showArrow))
      {
        this.valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.valueView.setCompoundDrawablePadding(0);
        // Plain text has no drawables and no padding, so the limit is maxValueWidth alone.
        this.valueView.setMaxWidth(this.maxValueWidth);
        return;
      }
    }
    else
    {
      // Empty text clears any earlier text and leaves a layout of drawables only; the max width
      // stays as it was.
      this.valueView.setText("");
      if ((this.valueIcon != null) && (this.showArrow))
      {
        this.valueView.setVisibility(0);
        if ((this.valueIconWidth > 0) && (this.valueIconHeight > 0))
        {
          this.valueIcon.setBounds(0, 0, this.valueIconWidth, this.valueIconHeight);
          this.arrowDrawable.setBounds(0, 0, this.arrowDrawable.getIntrinsicWidth(), this.arrowDrawable.getIntrinsicHeight());
          this.valueView.setCompoundDrawables(this.valueIcon, null, this.arrowDrawable, null);
          // Half the margin separates icon and arrow when no text sits between them.
          this.valueView.setCompoundDrawablePadding(this.margin / 2);
          return;
        }
        this.valueView.setCompoundDrawablesWithIntrinsicBounds(this.valueIcon, null, this.arrowDrawable, null);
        this.valueView.setCompoundDrawablePadding(this.margin / 2);
        return;
      }
      if ((this.valueIcon != null) && (!this.showArrow))
      {
        this.valueView.setVisibility(0);
        if ((this.valueIconWidth > 0) && (this.valueIconHeight > 0))
        {
          this.valueIcon.setBounds(0, 0, this.valueIconWidth, this.valueIconHeight);
          this.valueView.setCompoundDrawables(this.valueIcon, null, null, null);
          // Padding is 0 because a single drawable has nothing to be spaced from.
          this.valueView.setCompoundDrawablePadding(0);
          return;
        }
        this.valueView.setCompoundDrawablesWithIntrinsicBounds(this.valueIcon, null, null, null);
        this.valueView.setCompoundDrawablePadding(0);
        return;
      }
      if ((this.valueIcon == null) && (this.showArrow))
      {
        this.valueView.setVisibility(0);
        this.valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.arrowDrawable, null);
        this.valueView.setCompoundDrawablePadding(0);
        return;
      }
      // With nothing to show the view becomes GONE (8) and takes no space.
      if ((this.valueIcon == null) && (!this.showArrow))
        this.valueView.setVisibility(8);
    }
  }

  /**
   * Style 0 and any unknown value give the plain strip, while 1, 2 and 3 give the top, middle and
   * bottom strips.
   */
  public static Drawable getBackgroundDrawable(Resources resources, int style)
  {
	  Drawable drawable;
    switch (style)
    {
    default:
      drawable = resources.getDrawable(R.drawable.common_strip_setting_bg);
      break;
    case 0:
    	drawable = resources.getDrawable(R.drawable.common_strip_setting_bg);
    	break;
    case 1:
    	drawable = resources.getDrawable(R.drawable.common_strip_setting_top);
    	break;
    case 2:
    	drawable = resources.getDrawable(R.drawable.common_strip_setting_middle);
    	break;
    case 3:
    	drawable = resources.getDrawable(R.drawable.common_strip_setting_bottom);
    	break;
    }
	return drawable;
  }

  // The height is always fixed to itemHeight
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // 1073741824 is MeasureSpec.EXACTLY, so the children are measured and centered against
    // itemHeight before the row's own height is set to it.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.itemHeight, 1073741824));
    setMeasuredDimension(getMeasuredWidth(), this.itemHeight);
  }

  /**
   * A null drawable clears the title's drawables; otherwise the icon keeps its intrinsic width and
   * is cut only in height when taller than the row, e.g. a 48×120 icon in a 90-pixel row draws at
   * 48×90.
   */
  public void setTitleIcon(Drawable drawable)
  {
    if (this.titleView == null)
      return;
    this.titleIcon = drawable;
    if (drawable == null)
    {
      this.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      return;
    }
    if (drawable.getIntrinsicHeight() > this.itemHeight)
    {
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), this.itemHeight);
      this.titleView.setCompoundDrawables(drawable, null, null, null);
    }
    else
    {
      this.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
    this.titleView.setCompoundDrawablePadding(this.margin);
  }

  /**
   * A null drawable, a missing title view or a negative size is ignored, and two positive sizes
   * give explicit bounds with the height clamped to itemHeight. If either size is 0,
   * setTitleIcon's intrinsic sizing is used, so width 40 with height 0 drops the 40.
   */
  public void setTitleIconWithSize(Drawable drawable, int width, int height)
  {
    if ((drawable == null) || (this.titleView == null) || (width < 0) || (height < 0))
      return;
    if ((width > 0) && (height > 0))
    {
      this.titleIcon = drawable;
      this.titleIconWidth = width;
      this.titleIconHeight = Math.min(this.itemHeight, height);
      drawable.setBounds(0, 0, width, this.titleIconHeight);
      this.titleView.setCompoundDrawables(drawable, null, null, null);
      this.titleView.setCompoundDrawablePadding(this.margin);
      return;
    }
    if ((width == 0) || (height == 0))
      setTitleIcon(drawable);
  }
}
