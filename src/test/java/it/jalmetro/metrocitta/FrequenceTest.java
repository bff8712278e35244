/*
 * Exercises the Frequence screen, which computes a heart rate and a min-max range from the age and
 * weight fields and the selected gender. It also shows an HTML page and rejects out-of-range ages
 * and weights with a dialog.
 */
package it.jalmetro.metrocitta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FrequenceTest {

    private Frequence activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Frequence.class).setup().get();
    }

    /**
     * Fills both fields and presses calculate; results() then joins the heart rate text with the
     * range as "rate min-max".
     */
    private void calculate(String age, String weight) {
        ((EditText) activity.findViewById(R.id.gender_weight_formula_age)).setText(age);
        ((EditText) activity.findViewById(R.id.gender_weight_formula_weight)).setText(weight);
        activity.findViewById(R.id.gender_weight_formula_calculate).performClick();
    }

    private String results() {
        return ((TextView) activity.findViewById(R.id.gender_weight_heart_rate)).getText() + " "
                + ((TextView) activity.findViewById(R.id.gender_weight_formula_min)).getText() + "-"
                + ((TextView) activity.findViewById(R.id.gender_weight_formula_max)).getText();
    }

    @Test
    public void heartRateFromAgeWeightAndGender() {
        WebView html = activity.findViewById(R.id.gender_weight_formula_html);
        assertEquals("file:///android_asset/15-genere-peso.html", shadowOf(html).getLastLoadedUrl());

        calculate("40", "70");
        // Age 40 and weight 70 give 130 bpm with 111-149; selecting female lowers these to 127 bpm
        // with 109-145.
        assertEquals("130 bpm 111-149", results());
        activity.findViewById(R.id.gender_weight_formula_female).performClick();
        assertTrue(activity.findViewById(R.id.gender_weight_formula_female).isSelected());
        calculate("40", "70");
        assertEquals("127 bpm 109-145", results());

        activity.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals("16-frequenza-info.html", shadowOf(activity).getNextStartedActivity().getStringExtra("filename"));
        activity.findViewById(R.id.top_bar_left_image).performClick();
        assertTrue(activity.isFinishing());
    }

    private void assertDialog(int message) {
        assertEquals(activity.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Reset so that the next check, and the null check later, see only dialogs shown after
        // this one.
        ShadowAlertDialog.reset();
    }

    @Test
    public void wrongInputShowsItsErrorAndKeepsTheResults() {
        calculate("40", "70");
        // Ages 14 and 81 are rejected, while 15 gets past the age check to the weight error. None
        // of these dialogs clears the earlier results.
        calculate("14", "70");
        assertDialog(R.string.age_error_message);
        calculate("81", "70");
        assertDialog(R.string.age_error_message);
        calculate("15", "0");
        assertDialog(R.string.weight_error_message);
        calculate("", "90");
        // An empty field shows no dialog and changes nothing.
        calculate("30", "");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("130 bpm 111-149", results());
    }
}
