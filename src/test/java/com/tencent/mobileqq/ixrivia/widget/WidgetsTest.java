/*
 * Robolectric tests of the plug-in's widgets in a started BasePluginActivity. The two-button
 * dialog routes clicks and closes, and the password dialog enables its button by trimmed length.
 * The form switch reports and names its state, and the workspace pager reports the pages it moves
 * to and survives having no children.
 */
package com.tencent.mobileqq.ixrivia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mobileqq.pluginsdk.BasePluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * One activity, taken through the full create-start-resume lifecycle, hosts every widget.
     */
    private final BasePluginActivity activity = Robolectric.buildActivity(BasePluginActivity.class).setup().get();

    @Test
    public void twoButtonDialogCallsTheClickedSideAndCloses() {
        final List<String> clicks = new ArrayList<String>();
        DialogClickCallback callback = new DialogClickCallback() {
            public void onLeftClick() { clicks.add("left"); }
            public void onRightClick() { clicks.add("right"); }
        };
        TwoButtonDialog dialog = new TwoButtonDialog(activity);
        // The left button reads No and the right reads Yes, and the callback receives whichever
        // side is clicked.
        dialog.showWithButtons("title", "message", "No", "Yes", callback);
        TextView right = (TextView) dialog.findViewById(R.id.right_button);
        assertEquals("Yes", right.getText().toString());
        right.performClick();
        // Clicking either button dismisses the dialog, so it is shown again before the left side
        // is tested.
        assertFalse(dialog.isShowing());

        dialog.showWithButtons("title", "message", "No", "Yes", callback);
        dialog.findViewById(R.id.left_button).performClick();
        assertFalse(dialog.isShowing());
        // The order shows that each click fired exactly one callback, right first.
        assertEquals(List.of("right", "left"), clicks);
    }

    @Test
    public void passwordDialogAcceptsEightToSixtyThreeTrimmedCharacters() {
        final List<String> submitted = new ArrayList<String>();
        // An anonymous subclass supplies the target name for the title and collects the submitted
        // passwords.
        PasswordInputDialog dialog = new PasswordInputDialog(activity, R.style.dialog) {
            public String getTargetName() { return "Cafe"; }
            public void onPasswordSubmit(String password) { submitted.add(password); }
        };
        dialog.show();
        assertEquals("请输入Cafe的密码", ((TextView) dialog.findViewById(R.id.input_password_title)).getText().toString());
        EditText input = (EditText) dialog.findViewById(R.id.password_input_view);
        View connect = dialog.findViewById(R.id.password_connect_btn);

        // Trimmed, this is 7 characters, one short of the minimum, so the button stays disabled.
        input.setText("  1234567  ");
        assertFalse(connect.isEnabled());
        // 64 characters is one over the maximum of 63.
        input.setText(new String(new char[64]).replace('\0', 'a'));
        assertFalse(connect.isEnabled());
        // Surrounding spaces are ignored, and 8 characters enables the button.
        input.setText("  12345678  ");
        assertTrue(connect.isEnabled());

        connect.performClick();
        // The submitted password is the trimmed text, and submitting closes the dialog.
        assertEquals(List.of("12345678"), submitted);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void formSwitchItemTogglesTellsItsListenerAndNamesItsState() {
        FormSwitchItem item = new FormSwitchItem(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.contentDescription, "自动连接").build());
        final List<Boolean> changes = new ArrayList<Boolean>();
        // The listener records each checked value and should see true, then false.
        item.setOnCheckedChangeListener((button, checked) -> changes.add(checked));
        activity.setContentView(item);

        item.getSwitch().performClick();
        // Setting the item's description after a toggle gives the switch that text with the
        // current state appended: 开 for on, 关 for off.
        item.setContentDescription("自动连接");
        assertEquals("自动连接开", item.getSwitch().getContentDescription().toString());
        item.getSwitch().performClick();
        item.setContentDescription("自动连接");
        assertEquals("自动连接关", item.getSwitch().getContentDescription().toString());
        assertEquals(List.of(true, false), changes);
        // The switch is also reachable by the fixed id the test hard-codes.
        assertEquals(item.getSwitch(), item.findViewById(0x7f050007));
    }

    @Test
    public void workSpaceViewReportsThePageItMovesTo() {
        WorkSpaceView pager = new WorkSpaceView(activity);
        for (int i = 0; i < 3; i++) {
            pager.addView(new View(activity));
        }
        // A 300-pixel-wide layout gives the pager a size before it scrolls.
        pager.layout(0, 0, 300, 100);
        final List<Integer> pages = new ArrayList<Integer>();
        pager.setPageChangeListener(pages::add);

        // Each move needs finishScroll to run out the animation before the page is read.
        pager.smoothScrollToPage(1);
        finishScroll(pager);
        assertEquals(1, pager.getCurrentPage());

        // Page 3 is past the last of the three children. The listener still reports 3, but the
        // current page then reads 0.
        pager.smoothScrollToPage(3);
        finishScroll(pager);
        assertEquals(List.of(1, 3), pages);
        assertEquals(0, pager.getCurrentPage());

        WorkSpaceView empty = new WorkSpaceView(activity);
        empty.layout(0, 0, 300, 100);
        // A pager without children must take a touch and a draw without throwing.
        empty.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        empty.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
    }

    private static void finishScroll(WorkSpaceView pager) {
        // Advances the main looper five seconds so the animation time passes. computeScroll is
        // then called directly, twice, so the pager applies the scroll's end state.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        pager.computeScroll();
        pager.computeScroll();
    }
}
