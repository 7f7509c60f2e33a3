/*
 * Drives the pull-to-refresh list, the scrollable list, the ratio image view, the wheel and the
 * date picker on real Robolectric activities. showList builds a three-row list whose two refresh
 * listeners count into mRefreshes, attaches it and idles the main looper so layout has run. drag
 * then feeds a down, move, move, up gesture and idles again so release animations and posted work
 * settle before the assertions. Each test builds its own activity and views, so mRefreshes is the
 * only state the tests share, and JUnit gives each test method a fresh instance of it.
 */
package com.telsarel.babyting.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.telsarel.babyting.ui.view.frame.KPScrollableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The paging every list page rests on (pull down to refresh, pull up to load more, each once
 * until finished, rows one position behind the refresh header, a slow pull long-pressing no
 * row), the scrollable list taking its adapter while off the window, the ratio image view
 * taking a new ratio's height, the date wheel keeping its day within a shorter month, and the
 * date picker showing a stored date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshListAndWheelTest {
    /**
     * Slot 0 counts pull-down refreshes and slot 1 counts pull-up loads; the listeners added in
     * showList increment them.
     */
    private final int[] mRefreshes = new int[2];

    private KPRefreshListView showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KPRefreshListView list = new KPRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] { "a", "b", "c" }));
        list.setOnPullDownToRefreshListener(new KPRefreshListView.OnPullDownToRefreshListener() {
            @Override
            public void pullDownToRefresh() {
                mRefreshes[0]++;
            }
        });
        list.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
            @Override
            public void pullUpToRefresh() {
                mRefreshes[1]++;
            }
        });
        activity.setContentView(list);
        // Idling runs the layout pass, so getChildAt, getTop and getHeight in the tests see
        // laid-out rows.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Sends a gesture at x 100 with events 50 ms apart: down at fromY, a first move one tenth of
     * the way, a move to toY, and up at toY. For 5 to 400 the first move lands at 44.5. This small
     * step lets the list see the drag begin before the long jump.
     */
    private static void drag(KPRefreshListView list, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        float[] ys = { fromY, fromY + (toY - fromY) / 10, toY, toY };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP };
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 50, actions[i], 100, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownRefreshesOnceUntilFinishedAndRowsFollowTheHeader() {
        KPRefreshListView list = showList();
        list.setPullDownToRefreshable(true);
        // Child 0 is the header and child 4 is the footer after rows a, b and c, and their heights
        // must sum to zero while idle.
        assertEquals("the idle header and footer take no room", 0,
                list.getChildAt(0).getHeight() + list.getChildAt(4).getHeight());

        // A 55 px pull stays under the refresh threshold, so no listener fires.
        drag(list, 5, 60);
        assertEquals("a short pull springs back", 0, mRefreshes[0]);
        drag(list, 5, 400);
        // This pull arrives while the first refresh is still running, so the count stays at one
        // until setPullDownToRefreshFinish.
        drag(list, 5, 400);
        assertEquals(1, mRefreshes[0]);
        list.setPullDownToRefreshFinish();
        drag(list, 5, 400);
        assertEquals(2, mRefreshes[0]);

        assertEquals(1, list.getHeaderViewsCount());
        // With one header, adapter row a sits at list position 1, so position lookups must allow
        // for the header.
        assertEquals("a", list.getItemAtPosition(1));
    }

    @Test
    public void pullUpLoadsOnceUntilFinishedAndNotWhenDisabled() {
        KPRefreshListView list = showList();
        list.setPullUpToRefreshable(true);

        // Dragging from 300 up to 100 is a pull up, and as with pull-down the repeat is ignored
        // until setPullUpToRefreshFinish.
        drag(list, 300, 100);
        drag(list, 300, 100);
        assertEquals(1, mRefreshes[1]);
        list.setPullUpToRefreshFinish();
        drag(list, 300, 100);
        assertEquals(2, mRefreshes[1]);
        // With pull-up turned off, the same gesture must leave the count at two.
        list.setPullUpToRefreshable(false);
        drag(list, 300, 100);
        assertEquals(2, mRefreshes[1]);
    }

    @Test
    public void slowPullLongPressesNoRowAndLeavesItUnpressed() {
        KPRefreshListView list = showList();
        list.setPullDownToRefreshable(true);
        final int[] longClicks = { 0 };
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                longClicks[0]++;
                return true;
            }
        });
        long time = SystemClock.uptimeMillis();
        // The y value is five pixels into child 1, the first data row below the header, so the
        // down lands on row a.
        float y = list.getChildAt(1).getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        // The 200 ms wait lets a press register before the 300 px move turns the touch into a
        // pull. The one-second idle after it passes the default long-press delay, so any long
        // press still pending would have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_MOVE, 100, y + 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, longClicks[0]);
        assertFalse(list.getChildAt(1).isPressed());
    }

    @Test
    public void scrollableListTakesAnAdapterWhileOffTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KPScrollableListView list = new KPScrollableListView(activity);
        activity.setContentView(list);
        ((ViewGroup) list.getParent()).removeView(list);

        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a" }));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // Looking up the position after any header views means the first data row must be a.
        assertEquals("a", list.getItemAtPosition(list.getHeaderViewsCount()));
    }

    @Test
    public void imageViewTakesTheHeightOfANewRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomHWRateImageView image = new CustomHWRateImageView(activity);
        // The view is 200 px wide with a wrap-content height, so its height has to come from the
        // ratio.
        activity.setContentView(image, new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();

        image.setHWRate(0.5f);
        shadowOf(Looper.getMainLooper()).idle();

        // A ratio of 0.5 times a width of 200 gives a height of 100. The idle after setHWRate lets
        // the relayout it asks for take place.
        assertEquals(100, image.getHeight());
    }

    @Test
    public void shorterMonthMovesTheDayToItsLastAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView days = new WheelView(activity);
        // Day names 1 to 31 go at indices 0 to 30, so setting item 30 selects day 31.
        String[] names = new String[31];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i + 1);
        }
        days.setItems(names, 31);
        days.setCurrentItem(30);
        final int[] finishedAt = { -1 };
        days.setOnWheelScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                finishedAt[0] = wheel.data;
            }
        });

        // The second argument is true because day 31 is past 28, so the selection must drop to
        // index 27, which is day 28. The scroll listener must report that index.
        days.setItemCount(28, days.data + 1 > 28);

        assertEquals(27, days.data);
        assertEquals(27, finishedAt[0]);
        assertEquals(28, days.getCount());
    }

    @Test
    public void datePickerShowsAStoredDateBeforeNetworkTimeIsKnown() {
        DatePickerDialog picker = new DatePickerDialog(Robolectric.buildActivity(Activity.class).setup().get());
        picker.show();
        picker.init("2015_12_31");

        // The years run from 1990 to 2018, which makes 29 entries.
        assertEquals(2018 - 1990 + 1, picker.wheelyearsview.getCount());
        // The stored date uses underscores. 2015_12_31 must select year index 25 counting from
        // 1990, month index 11 and day index 30.
        assertEquals(2015 - 1990, picker.wheelyearsview.data);
        assertEquals(11, picker.wheelmonthview.data);
        assertEquals(30, picker.wheeldaysview.data);
        picker.init("2020_1_1");
        // A year after 2018 is clamped to the last year the wheel holds.
        assertEquals(2018, picker.selectYear);
    }
}
