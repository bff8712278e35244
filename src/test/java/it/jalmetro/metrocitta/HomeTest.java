/*
 * Tests the Home screen. Its buttons open the named screens and info page, and it registers a
 * notification channel named Main. Two buttons show a ViewPager of maps with one dot per page, the
 * current dot red and the others white.
 */
package it.jalmetro.metrocitta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Home activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Home.class).setup().get();
    }

    private String opens(int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // The channel already exists by the time setup finishes.
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("Main"));
        assertEquals(PaceSpeed.class.getName(), opens(R.id.move_alarms_wrapper));
        assertEquals(MetroTimesheet.class.getName(), opens(R.id.move_strength_wrapper));
        assertEquals(BlisterStamina.class.getName(), opens(R.id.diary_wrapper));
        assertEquals(MapsActivity.class.getName(), opens(R.id.maps_wrapper));
        assertEquals(ChooseReport.class.getName(), opens(R.id.report_wrapper));
        activity.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals("02-metrocomune.html", shadowOf(activity).getNextStartedActivity().getStringExtra("filename"));
        activity.findViewById(R.id.top_bar_left_image).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The dot row mirrors the pager: one TextView per page, coloured by which page is current.
     */
    private void assertDots(int red) {
        LinearLayout dots = activity.findViewById(R.id.image_count);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(pager.getAdapter().getCount(), dots.getChildCount());
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals(i == red ? Color.RED : Color.WHITE, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
    }

    @Test
    public void mapPagersShowTheirDotsAndBackHidesThemFirst() {
        // The first map set has one page and the extra maps set has four; each opens on page 0.
        activity.findViewById(R.id.move_fast_walk_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertDots(0);
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.image_count)).getChildCount());

        activity.findViewById(R.id.extra_maps_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.image_count)).getChildCount());
        assertDots(0);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        assertDots(1);

        // The first back press only hides the pager and dots and keeps the screen open; the second
        // press finishes it.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_count).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
