/*
 * An on/off switch drawn to the right of the button's text. A track drawable holds a thumb
 * drawable that slides inside it, with an on or off label centered on the thumb. onMeasure builds
 * the label layouts and sizes the thumb and track, onLayout places the track against the right
 * padding and sets the thumb from the checked state, and onDraw paints the track, the clipped
 * thumb and the label. Touches move through touchMode 0 (idle), 1 (down on the thumb) and 2
 * (dragging). A release while dragging picks the new state from fling velocity or thumb position.
 * thumbOffset, from 0 (off) to getThumbScrollRange() (on), is the position all of these methods
 * share.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.tencent.mobileqq.ixrivia.StyleableIds;

public class Switch extends CompoundButton
{
    private static final int[] CHECKED_STATE_SET = {16842912};    //16842912 state checked

    /**
     * Typeface indices as read from the text appearance; any other value, including the -1
     * default, leaves the typeface null.
     */
    private static final int MONOSPACE = 3;
    private static final int SANS = 1;
    private static final int SERIF = 2;
    /**
     * 0 idle, 1 finger down on the thumb but not yet past touch slop, 2 dragging the thumb.
     */
    private int touchMode;
    private int touchSlop;
    /**
     * During a drag this is moved to the last applied x, so each move event adds only the delta
     * since the previous one.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Fed every touch event; cleared on an up or cancel that ends a gesture other than a drag.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int minFlingVelocity;
    /**
     * Pixel offset of the thumb from the track's inner left edge; drags clamp it to
     * 0..getThumbScrollRange().
     */
    private float thumbOffset;
    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    /**
     * Track rectangle in view coordinates, set by onLayout and used for drawing and for thumb hit
     * testing.
     */
    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;
    private int switchWidth;
    private int switchHeight;
    /**
     * Set by onMeasure to the widest label or thumb intrinsic width, plus switchPadding on each
     * side.
     */
    private int thumbWidth;
    private int switchPadding;
    private int minWidth;
    private int switchTextPadding;
    private CharSequence onText;
    private CharSequence offText;
    private TextTransformationMethod transformationMethod;
    private ColorStateList textColors;
    /**
     * Scratch rect refilled from the track's or the thumb's getPadding before each use, so its
     * contents depend on the most recent call.
     */
    private final Rect padding = new Rect();
    /**
     * Flag 1 is ANTI_ALIAS_FLAG.
     */
    private TextPaint textPaint = new TextPaint(1);
    /**
     * Built by onMeasure only while still null, then reused on later measure passes.
     */
    private Layout onLayoutText;
    private Layout offLayout;

    public Switch(Context context)
    {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, R.attr.checkboxStyle);
    }

    public Switch(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
        this.textPaint.density = getResources().getDisplayMetrics().density;
        // The code reads attrIdsSecond by index: 0 thumb, 1 track, 2 and 3 on and off text, 4
        // switch padding, 5 text appearance, 6 min width, 7 text padding.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableIds.attrIdsSecond, defStyle, R.style.layout_vertical_gravity_center_style);

        thumbDrawable = typedArray.getDrawable(0);
        trackDrawable = typedArray.getDrawable(1);
        onText = typedArray.getText(2);
        offText = typedArray.getText(3);
        switchPadding = typedArray.getDimensionPixelSize(4, 0);
        minWidth = typedArray.getDimensionPixelSize(6, 0);
        switchTextPadding = typedArray.getDimensionPixelSize(7,0);

        int appearance = typedArray.getResourceId(5, 0);
        if (appearance != 0)
        {
            setSwitchTextAppearance(context, appearance);
        }
        typedArray.recycle();

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        refreshDrawableState();
        // Goes through the overridden setChecked so the thumb offset matches the initial state.
        setChecked(isChecked());

        setOnClickListener(new SwitchClickListener(this));
    }

    /**
     * Distance the thumb can travel: track width minus thumb width minus the track's horizontal
     * padding, e.g. 120-50-5-5=60. It is 0 without a track drawable, and the widths are still 0
     * until onMeasure runs.
     */
    private int getThumbScrollRange()
    {
        if (this.trackDrawable == null)
        {
            return 0;
        }

        this.trackDrawable.getPadding(this.padding);

        return this.switchWidth - this.thumbWidth - this.padding.left - this.padding.right;
    }

    /**
     * Applies the optional transformation, then lays the label out in one StaticLayout exactly as
     * wide as its desired width, rounded up.
     */
    private Layout makeLayout(CharSequence text)
    {
        CharSequence t;
        if (this.transformationMethod != null)
        {
            t = this.transformationMethod.getTransformation(text, this);
        }
        else
        {
            t = text;
        }

        return new StaticLayout(t, this.textPaint, (int)Math.ceil(Layout.getDesiredWidth(t, this.textPaint)), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
    }

    /**
     * Any index other than 1, 2 or 3 passes a null typeface on; setTypefaceStyle then uses the
     * default typeface for the style, or null when style ≤ 0.
     */
    private void setSwitchTypefaceByIndex(int typefaceIndex, int style)
    {
        Typeface tf = null;
        switch (typefaceIndex)
        {
            case SANS:
                tf = Typeface.SANS_SERIF;
                break;
            case SERIF:
                tf = Typeface.SERIF;
                break;
            case MONOSPACE:
                tf = Typeface.MONOSPACE;
                break;
        }
        setTypefaceStyle(tf,style);
    }

    /**
     * Sends a copy of the event as ACTION_CANCEL so the base class clears its pressed state
     * without treating the gesture as a click. Only the copy is recycled.
     */
    private void cancelTouch(MotionEvent motionEvent)
    {
        MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    private void setCheckedInternal(boolean checked)
    {
        setChecked(checked);
    }

    private boolean isThumbPastCenter()
    {
        // Integer division: with a range of 61 the midpoint is 30, so an offset of 30 already
        // counts as on.
        return this.thumbOffset >= getThumbScrollRange() / 2;
    }

    /**
     * The hit box spans from touchSlop left of the thumb to its right edge, and from touchSlop
     * above to touchSlop below the track. Example: switchLeft 200, thumbOffset 40.4 (rounds to
     * 40), slop 8, thumbWidth 50, no padding gives x strictly between 232 and 290.
     */
    private boolean isTouchOnThumb(float x, float y)
    {
        this.thumbDrawable.getPadding(this.padding);
        int vEnd = this.switchTop - this.touchSlop;
        int hStart = this.switchLeft + (int)(0.5F + this.thumbOffset) - this.touchSlop;
        int hEnd = hStart + this.thumbWidth + this.padding.left + this.padding.right + this.touchSlop;
        int vStart = this.switchBottom + this.touchSlop;

        return (x > hStart) && (x < hEnd) && (y > vEnd) && (y < vStart);
    }

    /**
     * Ends a drag. Only an ACTION_UP on an enabled switch commits: a fling faster than
     * minFlingVelocity checks on a rightward move and unchecks otherwise, and a slower release
     * uses isThumbPastCenter. Any other case re-applies the current state, which snaps the thumb
     * back to its resting end.
     */
    private void handleTouchRelease(MotionEvent motionEvent)
    {
        boolean flag = true;
        this.touchMode = 0;

        int action = motionEvent.getAction();

        boolean commitChange = (action == MotionEvent.ACTION_UP) && (isEnabled());

        // Must run before the state change so the base class does not also process this gesture as
        // a click.
        cancelTouch(motionEvent);
        if(commitChange)
        {
            // Units of 1000 give pixels per second, the same unit as the scaled minimum fling
            // velocity.
            this.velocityTracker.computeCurrentVelocity(1000);
            float velocity = this.velocityTracker.getXVelocity();

            if(Math.abs(velocity) > this.minFlingVelocity)
            {

                if(!(velocity > 0.0F))
                {
                    flag = false;
                }
            }
            else
            {
                flag = isThumbPastCenter();
            }
            setCheckedInternal(flag);
        }
        else
        {
            setCheckedInternal(isChecked());
        }
    }

    private void setThumbPosition(boolean checked)
    {
        thumbOffset = (checked ? getThumbScrollRange() : 0);
    }

    /**
     * The code reads attrIdsThird by index: 0 text color, falling back to the button's own colors;
     * 1 text size, applied and relaid out only when nonzero and changed; 2 style; 3 typeface
     * index; 8 a flag that turns on SwitchTextTransformation.
     */
    public void setSwitchTextAppearance(Context context, int appearance)
    {
        TypedArray colorStateSet = context.obtainStyledAttributes(appearance, StyleableIds.attrIdsThird);

        ColorStateList colorStateList = colorStateSet.getColorStateList(0);
        if (colorStateList != null)
        {
            textColors = colorStateList;
        }
        else
        {
            textColors = getTextColors();
        }

        int textSize = colorStateSet.getDimensionPixelSize(1, 0);
        if ((textSize != 0) && (textSize != this.textPaint.getTextSize()))
        {
            this.textPaint.setTextSize(textSize);
            requestLayout();
        }

        setSwitchTypefaceByIndex(colorStateSet.getInt(3, -1), colorStateSet.getInt(2, -1));

        if (colorStateSet.getBoolean(8, false))
        {
            this.transformationMethod = new SwitchTextTransformation(getContext());
            this.transformationMethod.setEnabled(true);
        }
        else
        {
            this.transformationMethod = null;
        }
        colorStateSet.recycle();
    }

    public void setSwitchTypeface(Typeface typeface)
    {
        // Reference comparison; only a different typeface triggers relayout and redraw.
        if (this.textPaint.getTypeface() != typeface)
        {
            this.textPaint.setTypeface(typeface);

            requestLayout();
            invalidate();
        }
    }

    /**
     * For style > 0, it builds a typeface with that style, then fakes the bits the typeface lacks:
     * need = style & ~actual. E.g. BOLD_ITALIC (3) on a typeface that only provides BOLD (1) gives
     * need 2, so only a -0.25 skew is added. style ≤ 0 clears both fakes.
     */
    public void setTypefaceStyle(Typeface typeface, int style)
    {
        if (style > 0)
        {
            if (typeface == null)
            {
                typeface = Typeface.defaultFromStyle(style);
            }
            else
            {
                typeface = Typeface.create(typeface, style);
            }
            setSwitchTypeface(typeface);

            int typefaceStyle;
            if (typeface != null)
            {
                typefaceStyle = typeface.getStyle();
            }
            else
            {
                typefaceStyle = 0;
            }
            int need = style & (typefaceStyle ^ 0xFFFFFFFF);
            this.textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            this.textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25F : 0.0F);
        }
        else
        {
            this.textPaint.setFakeBoldText(false);
            this.textPaint.setTextSkewX(0.0F);
            setSwitchTypeface(typeface);
        }
    }

    @Override
    protected void drawableStateChanged()
    {//当检测到控件状态发生改变时被调用
        super.drawableStateChanged();

        //为每个drawable对象设置新的状态
        int[] drawableState = getDrawableState();
        if (this.thumbDrawable != null)
        {
            this.thumbDrawable.setState(drawableState);
        }
        if (this.trackDrawable != null)
        {
            this.trackDrawable.setState(drawableState);
        }
        invalidate();
    }

    /**
     * Reserves the switch width on the right so the base class lays the text out to its left;
     * switchTextPadding is added only when there is text.
     */
    @Override
    public int getCompoundPaddingRight()
    {
        int padding = super.getCompoundPaddingRight() + this.switchWidth;
        if (!TextUtils.isEmpty(getText()))
        {
            padding += this.switchTextPadding;
        }
        return padding;
    }

    /**
     * Asks for one extra slot so the checked state can be merged in without overflowing the array.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked())
        {
            mergeDrawableStates(states, CHECKED_STATE_SET);
        }
        return states;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        //获取开关轨道边界
        int left = this.switchLeft;
        int top = this.switchTop;
        int right = this.switchRight;
        int bottom = this.switchBottom;

        //绘制轨道
        this.trackDrawable.setBounds(left, top, right, bottom);
        this.trackDrawable.draw(canvas);

        canvas.save();

        this.trackDrawable.getPadding(this.padding);

        //根据轨道的padding计算滑块可移动的区域
        left += this.padding.left;
        int innerTop = top + this.padding.top;
        right -= this.padding.right;
        int innerBottom = bottom - this.padding.bottom;
        // Clips the thumb and label to the track's inner horizontal span; the restore at the end
        // undoes both this clip and the label translation.
        canvas.clipRect(left, top, right, bottom);

        this.thumbDrawable.getPadding(this.padding);

        // The thumb bounds include the thumb drawable's padding on each side. E.g. inner left 210,
        // offset 60, thumbWidth 50, padding 4/4 gives 266..324.
        int thumbLeft = left - this.padding.left + (int)this.thumbOffset;
        int thumbRight = left + (int)this.thumbOffset + this.thumbWidth + this.padding.right;

        this.thumbDrawable.setBounds(thumbLeft, top, thumbRight, bottom);
        this.thumbDrawable.draw(canvas);

        if (this.textColors != null)
        {
            this.textPaint.setColor(this.textColors.getColorForState(getDrawableState(), this.textColors.getDefaultColor()));
        }

        this.textPaint.drawableState = getDrawableState();

        // The label follows the thumb position, not the checked state, so it flips mid-drag once
        // the thumb passes center.
        Layout switchText = isThumbPastCenter() ? this.onLayoutText : this.offLayout;
        if (switchText != null)
        {
            // Centers the label horizontally on the thumb and vertically within the track's padded
            // area.
            int x = (thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2;
            int y = (innerTop + innerBottom) / 2 - switchText.getHeight() / 2;
            canvas.translate(x, y);
            switchText.draw(canvas);
        }

        canvas.restore();
    }

    /**
     * Resets the thumb from the checked state on every layout, then right-aligns the track inside
     * the padding. Vertical placement follows the gravity: centered, bottom, or top for anything
     * else. E.g. height 100, padding 10/10, switchHeight 40, CENTER_VERTICAL gives top
     * (10+100-10)/2-20=30 and bottom 70.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        setThumbPosition(isChecked());

        int cLeft;
        int cTop;
        int cBottom;
        int cRight = getWidth() - getPaddingRight();
        cLeft = cRight - this.switchWidth;

        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK)
        {
            case Gravity.CENTER_VERTICAL:
                cTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - this.switchHeight / 2;
                cBottom = cTop + this.switchHeight;
                break;
            case Gravity.BOTTOM:
                cBottom = getHeight() - getPaddingBottom();
                cTop = cBottom - this.switchHeight;
                break;
            default:
                cTop = getPaddingTop();
                cBottom = cTop + this.switchHeight;
        }
        this.switchLeft = cLeft;
        this.switchTop = cTop;
        this.switchBottom = cBottom;
        this.switchRight = cRight;
    }

    /**
     * Example: labels 30 and 40, thumb intrinsic 36, switchPadding 6, track padding 4/4, minWidth
     * 0, track intrinsic 60. textWidth is 40, thumbWidth 40+12=52, switchWidth max(60,
     * 8+40+24)=72. These sizes are set before super.onMeasure because the base class reads
     * switchWidth through getCompoundPaddingRight.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (this.onLayoutText == null)
        {
            this.onLayoutText = makeLayout(this.onText);
        }

        if (this.offLayout == null)
        {
            this.offLayout = makeLayout(this.offText);
        }

        this.trackDrawable.getPadding(this.padding);

        int textWidth =  Math.max(this.onLayoutText.getWidth(), this.offLayout.getWidth());
        textWidth = Math.max(textWidth, this.thumbDrawable.getIntrinsicWidth());
        int dWidth = Math.max(this.minWidth, this.trackDrawable.getIntrinsicWidth());
        dWidth = Math.max(dWidth, this.padding.left + this.padding.right + textWidth + this.switchPadding * 4);
        int dHeight = this.trackDrawable.getIntrinsicHeight();

        this.thumbWidth = (textWidth + this.switchPadding * 2);
        this.switchWidth = dWidth;
        this.switchHeight = dHeight;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Grows the measured height to the track's intrinsic height if the text alone is shorter.
        if (getMeasuredHeight() < dHeight)
        {
            setMeasuredDimension(getMeasuredWidth(), dHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        this.velocityTracker.addMovement(event);
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                float x1 = event.getX();
                float y1 = event.getY();
                if ((isEnabled()) && (isTouchOnThumb(x1, y1)))
                {
                    this.touchMode = 1;
                    this.touchDownX = x1;
                    this.touchDownY = y1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a drag is consumed here; a plain tap falls through to the base class, which
                // handles it as a click.
                if (this.touchMode == 2)
                {
                    handleTouchRelease(event);

                    return true;
                }
                this.touchMode = 0;
                this.velocityTracker.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                switch (this.touchMode)
                {
                    case 1:
                        float x = event.getX();
                        float y = event.getY();
                        // Leaving the touch-slop square on either axis starts a drag. The parent
                        // is told not to intercept, and the reference point resets so the thumb
                        // does not jump by the slop distance.
                        if ((Math.abs(x - this.touchDownX) > this.touchSlop) || (Math.abs(y - this.touchDownY) > this.touchSlop))
                        {
                            this.touchMode = 2;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            this.touchDownX = x;
                            this.touchDownY = y;

                            return true;
                        }
                        break;
                    case 2:
                        float dx = event.getX();
                        // Moves the thumb by the x delta since the last applied event, clamped to
                        // 0..range; e.g. offset 50, range 60, delta +15 gives 60. The event is
                        // consumed even when the position does not change.
                        float newPos = Math.max(0.0F, Math.min(dx - this.touchDownX + thumbOffset, getThumbScrollRange()));
                        if (newPos != this.thumbOffset)
                        {
                            this.thumbOffset = newPos;
                            this.touchDownX = dx;
                            invalidate();
                        }
                        return true;
                }

                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Reads isChecked() back after the base update and sets the thumb to 0 or the full range.
     */
    @Override
    public void setChecked(boolean checked)
    {
        super.setChecked(checked);
        setThumbPosition(isChecked());
        invalidate();
    }

    /**
     * Lets the thumb and track drawables invalidate and schedule through this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable drawable)
    {
        return (super.verifyDrawable(drawable)) || (drawable == this.thumbDrawable) || (drawable == this.trackDrawable);
    }
}
