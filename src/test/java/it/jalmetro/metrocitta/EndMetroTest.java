/*
 * Opens the EndMetro summary screen with a ride start stored in the shared preferences as
 * metroStartTime and an intent carrying the current time, delay, speed, penalty and game mode. It
 * checks the shown time and pill count, the spoken summary, and which score GIF is drawn. In game
 * mode it also checks that the report button saves a GameEntry that GameReport lists.
 */
package it.jalmetro.metrocitta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import it.jalmetro.metrocitta.data.GameEntry;
import it.jalmetro.metrocitta.helpers.Hell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EndMetroTest {

    /**
     * A fixed current time, so the stored start lies exactly rideMs before it.
     */
    private static final long NOW = 1_800_000_000_000L;

    private EndMetro end(long rideMs, boolean gameMode, int penalty) {
        // Written before the activity is built, so the screen sees it as it starts.
        Hell.getSharedPreference(RuntimeEnvironment.getApplication()).edit().putLong("metroStartTime", NOW - rideMs).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndMetro.class)
                .putExtra("current_time", NOW).putExtra("total_delay", 5000L)
                .putExtra("selected_speed", "5").putExtra("speed", "5 km/h")
                .putExtra("total_penalty", penalty).putExtra("game_mode", gameMode);
        EndMetro activity = Robolectric.buildActivity(EndMetro.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(EndMetro activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void summarySaysTimeAndPills() {
        // 125400 ms minus the 5000 ms delay leaves 120400 ms, shown in whole minutes and seconds
        // as 2'0''. Outside game mode the report button and the GIF are hidden.
        EndMetro activity = end(125400, false, 0);
        assertEquals("2'0''", text(activity, R.id.end_metro_end_time_label));
        assertEquals("0", text(activity, R.id.end_metro_pill_number_label));
        assertEquals(View.GONE, activity.findViewById(R.id.end_metro_report_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gif1).getVisibility());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init callback is fired by hand so that the screen speaks its summary now.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Hai terminato in 2 minuti e 0 secondi e hai assunto 0 pillole da 10 minuti di esercizio fisico.",
                shadowOf(tts).getLastSpokenText());

        activity.findViewById(R.id.end_metro_close_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longRidesShowPillsAndHours() {
        // 25 minutes net of the delay gives 2 ten-minute pills, and 3725000 ms net is 1 h 2 min 5
        // s.
        assertEquals("2", text(end(25 * 60_000 + 5000, false, 0), R.id.end_metro_pill_number_label));
        assertEquals("1h2'5''", text(end(3725_000 + 5000, false, 0), R.id.end_metro_end_time_label));
    }

    /**
     * Renders the GIF view into a bitmap and reads its centre pixel, so tests can tell by colour
     * which GIF was chosen.
     */
    private static int gifColour(EndMetro activity) {
        View gif = activity.findViewById(R.id.gif1);
        Bitmap drawn = Bitmap.createBitmap(gif.getWidth(), gif.getHeight(), Bitmap.Config.ARGB_8888);
        gif.draw(new Canvas(drawn));
        return drawn.getPixel(gif.getWidth() / 2, gif.getHeight() / 2);
    }

    @Test
    public void penaltyPicksTheScoreGif() {
        int high = 0xFF7CB342, medium = 0xFFFBC02D;
        // 35 penalty seconds still gives the high GIF and 36 gives the medium one, so the boundary
        // lies between them. In game mode the pill label shows the penalty seconds.
        assertEquals(high, gifColour(end(60_000, true, 35)));
        EndMetro activity = end(60_000, true, 36);
        assertEquals(medium, gifColour(activity));
        assertEquals("36", text(activity, R.id.end_metro_pill_number_label));
        assertEquals("Secondi di penalità!", text(activity, R.id.end_metro_pill_desc));
    }

    @Test
    public void reportSavesTheGameAndListsIt() {
        EndMetro activity = end(125400, true, 12);
        activity.findViewById(R.id.end_metro_report_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, GameEntry.count(GameEntry.class));
        Intent report = shadowOf(activity).getNextStartedActivity();
        // The started intent is replayed into GameReport, whose content view's only child is the
        // ListView it builds in code.
        ViewGroup content = Robolectric.buildActivity(GameReport.class, report).setup().get().findViewById(android.R.id.content);
        ListView list = (ListView) content.getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        // The row joins the date, the duration 2'0'', the speed and the penalty 12 with two spaces
        // between each.
        assertTrue(list.getAdapter().getItem(0).toString().contains("2'0''  5 km/h  12"));
    }
}
