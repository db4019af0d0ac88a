/*
 * Reads the attributes into fields in the constructor, then initViews adds the Switch before the
 * title, because the title's layout rule refers to the switch's id. getSwitch and
 * setOnCheckedChangeListener give callers the switch, setContentDescription sends descriptions to
 * it once it exists, and onMeasure fixes the row height. Title icons follow the same sizing rules
 * as FormSimpleItem.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.mobileqq.ixrivia.StyleableIds;

/**
 * A fixed-height row with a title on the left and a Switch on the right. The title is read from
 * index 13 and the checked state from index 14 of StyleableIds.attrIdsFirst.
 */
public class FormSwitchItem extends RelativeLayout
{
	private int backgroundStyle;
	private boolean checked;
	private int itemHeight;
	/**
	 * This is assigned after the base constructor returns and before the constructor body runs, so
	 * initViews can use it.
	 */
	private int margin = getResources().getDimensionPixelSize(R.dimen.form_item_margin);
	private CharSequence title;
	private Drawable titleIcon;
	private int titleIconHeight;
	private int titleIconWidth;
	private TextView titleView;
	private Switch switchView;

	public FormSwitchItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		int defaultHeight = getResources().getDimensionPixelSize(R.dimen.form_item_height);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrIdsFirst);
		// Index 3 gives the row height; the icon height from index 2 is clamped to it, e.g. 120
		// becomes 90 in a 90-pixel row.
		this.itemHeight = typedArray.getDimensionPixelSize(3, defaultHeight);
		this.title = typedArray.getString(13);
		this.titleIcon = typedArray.getDrawable(5);
		this.titleIconWidth = typedArray.getDimensionPixelSize(1, 0);
		this.titleIconHeight = typedArray.getDimensionPixelSize(2, 0);
		this.titleIconHeight = Math.min(this.itemHeight, this.titleIconHeight);
		// Index 14 is the initial checked state, off by default; initViews applies it to the
		// switch.
		this.checked = typedArray.getBoolean(14, false);
		this.backgroundStyle = typedArray.getInt(0, 0);
		typedArray.recycle();
		initViews();
	}

	/**
	 * Styles 1 and 2 give the top and middle strips; 0, 3 and any other value give the plain
	 * strip.
	 */
	public static Drawable getBackgroundDrawable(Resources resources, int style)
	{
		Drawable drawable;
		switch (style)
		{
		case 0:
			drawable = resources.getDrawable(R.drawable.skin_setting_strip_bg_unpressed);
			break;
		case 1:
			drawable = resources.getDrawable(R.drawable.skin_setting_strip_top_unpressed);
			break;
		case 2:
			drawable = resources.getDrawable(R.drawable.skin_setting_strip_middle_unpressed);
			break;
		case 3:
			drawable = resources.getDrawable(R.drawable.skin_setting_strip_bg_unpressed);
			break;
		default:
			drawable = resources.getDrawable(R.drawable.skin_setting_strip_bg_unpressed);
			break;
		}
		return drawable;
	}

	private void initViews()
	{
		this.switchView = new Switch(getContext());
		this.switchView.setChecked(this.checked);
		// The id has to be set before the title's LEFT_OF rule reads it through getId, or that
		// rule would have no anchor.
		this.switchView.setId(R.id.switch_view);
		RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(-2, -2);
		switchParams.rightMargin = this.margin;
		switchParams.addRule(11);
		switchParams.addRule(15);
		addView(this.switchView, switchParams);
		this.titleView = new TextView(getContext());
		if (!TextUtils.isEmpty(this.title))
		{
			this.titleView.setText(this.title);
			this.titleView.setContentDescription(this.title);
		}
		this.titleView.setSingleLine(true);
		this.titleView.setEllipsize(TextUtils.TruncateAt.END);
		this.titleView.setTextSize(2, 16.0F);
		this.titleView.setTextColor(getResources().getColor(R.color.skin_black));
		// Gravity 16 centers the text vertically, and text size unit 2 is sp.
		this.titleView.setGravity(16);
		setTitleIconWithSize(this.titleIcon, this.titleIconWidth, this.titleIconHeight);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
		titleParams.leftMargin = this.margin;
		// The right margin keeps a gap between the ellipsized title and the switch.
		titleParams.rightMargin = this.margin;
		titleParams.addRule(9);
		titleParams.addRule(15);
		// The title sits to the left of the switch
		titleParams.addRule(0, this.switchView.getId());
		addView(this.titleView, titleParams);
		setBackgroundDrawable(getBackgroundDrawable(getResources(), this.backgroundStyle));
	}

	public Switch getSwitch()
	{
		return this.switchView;
	}

	// The description goes to the switch, followed by a word for its state. During inflation the
	// base constructor calls this before the switch exists, and the row keeps the description.
	@Override
	public void setContentDescription(CharSequence description)
	{
		if (this.switchView == null)
		{
			super.setContentDescription(description);
			return;
		}
		// The state word is chosen when the description is set, so it does not follow later
		// toggles unless this method is called again.
		String str;
		if (this.switchView.isChecked())
			str = "开";
		else
			str = "关";
		this.switchView.setContentDescription(description + str);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// EXACTLY mode (1073741824) measures the switch and title against itemHeight, and then the
		// row's own height is set to it.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.itemHeight, 1073741824));
		setMeasuredDimension(getMeasuredWidth(), this.itemHeight);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
	{
		// The listener goes straight to the switch and is dropped if the switch does not exist
		// yet.
		if (this.switchView != null)
			this.switchView.setOnCheckedChangeListener(listener);
	}

	/**
	 * A null drawable clears the title's drawables; a drawable taller than itemHeight keeps its
	 * width and is cut to the row height.
	 */
	public void setTitleIcon(Drawable drawable)
	{
		if (this.titleView == null)
			return;
		this.titleIcon = drawable;
		if (drawable == null)
		{
			this.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		else
		{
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
	}

	/**
	 * Negative sizes are ignored, and two positive sizes give explicit bounds with the height
	 * clamped to itemHeight. A zero in either size falls back to setTitleIcon's intrinsic sizing.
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
			drawable.setBounds(0, 0, this.titleIconWidth, this.titleIconHeight);
			this.titleView.setCompoundDrawables(drawable, null, null, null);
			this.titleView.setCompoundDrawablePadding(this.margin);
		}
		else
		{
			if ((width == 0) || (height == 0))
				setTitleIcon(drawable);
		}
	}
}
