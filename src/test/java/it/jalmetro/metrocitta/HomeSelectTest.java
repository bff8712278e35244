/*
 * Tests the HomeSelect start screen. Its section images open their screens, or an info page named
 * by the filename extra. Its sponsor ViewPager turns by itself, and a sponsor with a link opens
 * that link when clicked.
 */
package it.jalmetro.metrocitta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeSelectTest {

    private HomeSelect activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(HomeSelect.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view and returns the intent it started, or null when none was started.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sectionsAndInfoPagesOpen() {
        assertEquals(Home.class.getName(), click(R.id.move_alarms_wrapper).getComponent().getClassName());
        assertEquals(MetroTimesheet.class.getName(), click(R.id.percorso_wrapper).getComponent().getClassName());
        assertEquals(MoveMore.class.getName(), click(R.id.muovi_image).getComponent().getClassName());
        assertEquals("03-cura.html", click(R.id.cura_image).getStringExtra("filename"));

        Intent info = click(R.id.top_bar_right_image);
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // The info intent is fed to InfoActivity to check the asset it loads and that its back
        // image closes it.
        InfoActivity page = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        WebView html = page.findViewById(R.id.info_html);
        assertEquals("file:///android_asset/01-homeIT.html", shadowOf(html).getLastLoadedUrl());
        page.findViewById(R.id.top_bar_left_image).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Polls up to 80 times every 100 ms, about 8 s, idling the looper each time so the pager's
     * posted page change can run.
     */
    private void waitForPage(ViewPager pager, int page) throws InterruptedException {
        for (int i = 0; i < 80 && pager.getCurrentItem() != page; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void sponsorPagerAdvancesEverySixSecondsAndWraps() throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.home_sponsor_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // After 5 s the pager has not moved. Waiting until page 1 and then page 0 shows that it
        // steps after six seconds and wraps from the last page to the first.
        Thread.sleep(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        waitForPage(pager, 1);
        waitForPage(pager, 0);
    }

    @Test
    public void sponsorWithLinkOpensItAndOneWithoutLinkDoesNothing() {
        // Each sponsor fragment is clicked in turn. The one whose resId argument is 0 sends a view
        // intent to its link; any other starts nothing.
        for (Fragment sponsor : activity.getSupportFragmentManager().getFragments()) {
            sponsor.getView().performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            if (sponsor.getArguments().getInt("resId") == 0) {
                assertEquals(Intent.ACTION_VIEW, sent.getAction());
                assertEquals("https://example.org/", sent.getDataString());
            } else {
                assertNull(sent);
            }
        }
        // Clicking neither adds nor removes fragments.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }
}
