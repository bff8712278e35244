/*
 * Opens the CalcTimes screen under Robolectric and runs its walk timer. It checks the speed the
 * screen derives from the elapsed time, kept in the shared preferences as calcElapsedTime, and
 * from either a station's distance or a typed one. The helpers idle the main looper after each
 * start or click, so posted work has run before any view text is read. A test can preload the
 * elapsed time before opening the screen, and the screen then computes from it.
 */
package it.jalmetro.metrocitta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import it.jalmetro.metrocitta.helpers.Hell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalcTimesTest {

    private ActivityController<CalcTimes> controller;

    private CalcTimes open() {
        // Kept in the field so that text and click act on the latest activity, including after
        // recreate.
        controller = Robolectric.buildActivity(CalcTimes.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        controller.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Written before open, so the new screen takes it as the timer's elapsed milliseconds; for
     * example, 180000 ms is 3 minutes.
     */
    private void storeElapsed(long ms) {
        Hell.getSharedPreference(RuntimeEnvironment.getApplication()).edit().putLong("calcElapsedTime", ms).apply();
    }

    @Test
    public void timesAWalkBetweenStationsAndGivesItsSpeed() throws InterruptedException {
        CalcTimes activity = open();
        Spinner stations = activity.findViewById(R.id.calc_times_first_station);
        // There are five stations, and the second station label shows the one after the first,
        // formatted as M<id>: name.
        assertEquals(5, stations.getCount());
        assertEquals("M2: Piazza Duomo", text(R.id.calc_times_second_station));

        click(R.id.calc_times_timer_btn_start);
        assertEquals(activity.getString(R.string.stop), text(R.id.calc_times_timer_btn_start));
        assertTrue(activity.findViewById(R.id.calc_times_timer_btn_start).isSelected());
        // Real time must pass for the timer to move past 00:00, since idling the looper only runs
        // what is already due.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("00:00", text(R.id.calc_times_timer_time_view));

        click(R.id.calc_times_timer_btn_start);
        assertEquals(activity.getString(R.string.start), text(R.id.calc_times_timer_btn_start));
        long elapsed = Hell.getSharedPreference(activity).getLong("calcElapsedTime", 0);
        assertTrue(elapsed >= 1300);
        // The expected speed is 0.45 km over the elapsed hours. For 1300 ms that is about 0.000361
        // h, giving about 1246.2 km/h, written with one decimal and km/h as the screen writes it.
        click(R.id.calc_times_btn_calc);
        // 450 m to Piazza Duomo
        assertEquals(String.format("%.1f km/h", 0.45f / ((float) elapsed / 1000 / 60 / 60)), text(R.id.calc_times_speed));

        click(R.id.calc_times_timer_btn_reset);
        assertEquals("00:00", text(R.id.calc_times_timer_time_view));
        assertEquals(activity.getString(R.string.calc_times_empty_speed), text(R.id.calc_times_speed));

        click(R.id.top_bar_right_image);
        assertEquals("04-calcola.html", shadowOf(activity).getNextStartedActivity().getStringExtra("filename"));
    }

    @Test
    public void typedDistanceTakesPriority() {
        storeElapsed(180000);
        CalcTimes activity = open();
        ((EditText) activity.findViewById(R.id.calc_times_custom_station)).setText("1200");
        click(R.id.calc_times_btn_calc);
        // 1200 m over 180000 ms: 1.2 km / 0.05 h = 24.0 km/h.
        assertEquals("24.0 km/h", text(R.id.calc_times_speed));
        // text that is not a number keeps the last number
        ((EditText) activity.findViewById(R.id.calc_times_custom_station)).setText("12a");
        click(R.id.calc_times_btn_calc);
        assertEquals("24.0 km/h", text(R.id.calc_times_speed));
    }

    @Test
    public void underOneSecondShowsTheHint() {
        // 999 ms is under the one second the test name gives, so the screen shows its
        // start-the-timer hint and leaves the speed empty.
        storeElapsed(999);
        CalcTimes activity = open();
        click(R.id.calc_times_btn_calc);
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.calc_times_start_timer), shadowOf(hint).getMessage().toString());
        assertEquals(activity.getString(R.string.calc_times_empty_speed), text(R.id.calc_times_speed));
    }

    @Test
    public void lastStationWrapsToFirstAndIsChosenAgainOnReopen() {
        CalcTimes activity = open();
        ((Spinner) activity.findViewById(R.id.calc_times_first_station)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("M1: Municipio", text(R.id.calc_times_second_station));

        // Opening again restores position 4, so the choice outlives the activity, and the wrapped
        // second station comes back with it.
        open();
        assertEquals(4, ((Spinner) controller.get().findViewById(R.id.calc_times_first_station)).getSelectedItemPosition());
        assertEquals("M1: Municipio", text(R.id.calc_times_second_station));
    }

    @Test
    public void runningTimerKeepsCountingAcrossPauseAndRecreate() throws InterruptedException {
        open();
        ((EditText) controller.get().findViewById(R.id.calc_times_custom_station)).setText("800");
        // Starting the timer with a typed distance swaps the field text for a walk prompt with
        // that distance.
        click(R.id.calc_times_timer_btn_start);
        assertEquals("Percorri 800 metri", text(R.id.calc_times_custom_station));
        // After pause, stop, a wait of over a second and recreate, the new activity still shows
        // Stop, a running time and the prompt. It also keeps the station spinner disabled.
        controller.pause().stop();
        Thread.sleep(1100);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Button start = controller.get().findViewById(R.id.calc_times_timer_btn_start);
        assertEquals(controller.get().getString(R.string.stop), start.getText().toString());
        assertNotEquals("00:00", text(R.id.calc_times_timer_time_view));
        assertEquals("Percorri 800 metri", text(R.id.calc_times_custom_station));
        assertFalse(controller.get().findViewById(R.id.calc_times_first_station).isEnabled());
    }
}
