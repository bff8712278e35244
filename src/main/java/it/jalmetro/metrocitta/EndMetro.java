/*
 * Shows the result of a finished metro walk. It reads the finish time, paused time, speeds,
 * penalty and mode from the launching intent, subtracts the start time kept in shared preferences,
 * and formats the elapsed seconds for the label and for speech. In game mode it restyles the
 * labels white on black, picks an animation by penalty, shows the penalty and offers a report
 * button that saves a GameEntry; otherwise it shows earned exercise pills. Speech starts only from
 * the TextToSpeech init callback, so spokenTime and the labels are filled before it fires, and
 * onDestroy shuts the engine down.
 */
package it.jalmetro.metrocitta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;

import it.jalmetro.metrocitta.data.GameEntry;
import it.jalmetro.metrocitta.helpers.Hell;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EndMetro extends Activity {

    private EndMetro mActivity;

    TextView timeElapsedLabel;
    TextView topLabel;
    TextView speedLabel;
    TextView atASpeedLabel;
    TextView youGotLabel;
    TextView pillsLabel;
    TextView pillsDescLabel;
    TextToSpeech tts;
    LinearLayout container;
    /**
     * From the game_mode extra, false when absent; it chooses both the layout styling and which
     * speech text is built.
     */
    Boolean gameMode;
    /**
     * Built in onCreate and, in plain mode, extended once more by speakUp; the init callbacks read
     * it only when the engine is ready.
     */
    String spokenTime = "";
    String selectedSpeed;
    int totalPenalty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        setContentView(R.layout.activity_end_metro);
        Button closeButton = findViewById(R.id.end_metro_close_button);
        Button reportButton = findViewById(R.id.end_metro_report_button);
        timeElapsedLabel = findViewById(R.id.end_metro_end_time_label);
        topLabel = findViewById(R.id.end_metro_top_label);
        speedLabel = findViewById(R.id.end_metro_speed_label);
        atASpeedLabel = findViewById(R.id.end_metro_at_a_speed_label);
        youGotLabel = findViewById(R.id.end_metro_you_got_label);
        pillsDescLabel = findViewById(R.id.end_metro_pill_desc);
        pillsLabel = findViewById(R.id.end_metro_pill_number_label);
        container = findViewById(R.id.end_metro_container);

        // A missing current_time extra falls back to the moment this screen opens.
        long timeFinished = getIntent().getLongExtra("current_time", System.currentTimeMillis());
        long timeGotIn = Hell.getSharedPreference(this).getLong("metroStartTime", 0);
        long delta = timeFinished - timeGotIn;
        long offset = getIntent().getLongExtra("total_delay", 0);
        selectedSpeed = getIntent().getStringExtra("selected_speed");
        String speed = getIntent().getStringExtra("speed");
        speedLabel.setText(speed);
        totalPenalty = getIntent().getIntExtra("total_penalty", 0);
        gameMode = getIntent().getBooleanExtra("game_mode", false);

        // total_delay is removed before the millisecond-to-second division, so paused time is not
        // counted; integer division drops the remainder, e.g. 125400 ms minus 400 ms gives 125 s.
        delta -= offset;
        delta /= 1000;
        // Default format for up to 60 seconds, e.g. 45 gives 45''; exactly 60 stays 60'' because
        // the next check is strictly greater.
        String miniTempo = delta + "''";

        final GifView gif1 = findViewById(R.id.gif1);

        // Set up UI for Score Mode and Clean Mode
        if (!gameMode) {
            reportButton.setVisibility(View.GONE);
            gif1.setVisibility(View.GONE);
        } else {
            atASpeedLabel.setTextSize(25);
            atASpeedLabel.setTextColor(getResources().getColor(R.color.white));
            speedLabel.setTextSize(45);
            speedLabel.setTextColor(getResources().getColor(R.color.white));
            topLabel.setTextSize(25);
            topLabel.setTextColor(getResources().getColor(R.color.white));
            timeElapsedLabel.setTextSize(45);
            timeElapsedLabel.setTextColor(getResources().getColor(R.color.white));
            youGotLabel.setTextSize(25);
            youGotLabel.setTextColor(getResources().getColor(R.color.white));
            pillsLabel.setTextSize(45);
            pillsLabel.setTextColor(getResources().getColor(R.color.white));
            pillsDescLabel.setTextSize(25);
            pillsDescLabel.setTextColor(getResources().getColor(R.color.white));

            container.setBackgroundColor(getResources().getColor(R.color.black));

            // Bands are inclusive upper bounds on penalty seconds: up to 10, 11-35, 36-70, 71-210,
            // above 210; e.g. a penalty of 35 still picks the high-score animation.
            if (totalPenalty <= 10) {
                gif1.setGifResource(R.mipmap.end_metro_very_high_score);
            } else if (totalPenalty <= 35) {
                gif1.setGifResource(R.mipmap.end_metro_high_score);
            } else if (totalPenalty <= 70) {
                gif1.setGifResource(R.mipmap.end_metro_medium_score);
            } else if (totalPenalty <= 210) {
                gif1.setGifResource(R.mipmap.end_metro_low_score);
            } else {
                gif1.setGifResource(R.mipmap.end_metro_very_low_score);
            }
            gif1.setVisibility(View.VISIBLE);
            gif1.play();
        }



        // Set up Text and voice

        spokenTime = "Hai terminato in " + delta + " secondi";

        // Pills are whole blocks of ten minutes, counted only past ten minutes: 700 s is 11
        // minutes and gives 1 pill, while exactly 10 minutes gives 0.
        long pillole = 0;
        if (delta > 60) {
            miniTempo = (delta / 60) + "'" + (delta % 60) + "''";

            spokenTime = "Hai terminato in " + (delta / 60) + " minuti e " + (delta % 60) + " secondi";

            if ((delta / 60) > 10) {
                pillole = (delta / 60) / 10;
            }
            // Past 60 whole minutes the hours are split out: 3725 s is 62 minutes, giving 1h2'5''
            // and 6 pills.
            if ((delta / 60) > 60) {
                miniTempo = (delta / 3600) + "h" + ((delta / 60) % 60) + "'" + (delta % 60) + "''";
                spokenTime = "Hai terminato in " + (delta / 3600) + " ore, " + ((delta / 60) % 60) + " minuti e " + (delta % 60) + " secondi";
            }
        }

        timeElapsedLabel.setText(miniTempo);
        final String finalTempo = miniTempo;
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goReport = new Intent(mActivity, GameReport.class);
                goReport.putExtra("endMetro", true);
                Calendar c = Calendar.getInstance();
                // The date is stored both as a Date and as a dd/MM/yy string, taken from the same
                // Calendar reading.
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
                GameEntry g = new GameEntry();
                g.setDate(c.getTime());
                g.setDate_str(df.format(c.getTime()));
                g.setPenalty(Integer.toString(totalPenalty));
                g.setDuration(finalTempo);
                // Speed uses the selected_speed extra with a km/h suffix, not the displayed speed
                // extra; penalty is stored as text.
                g.setSpeed(selectedSpeed + " km/h");
                g.save();
                // finish() only marks this screen to close after the handler returns, so the
                // following startActivity still runs.
                resumeMetro();
                startActivity(goReport);
            }
        });
        // Game mode speaks time, speed and penalty straight from the callback; plain mode defers
        // to speakUp so the pill count is appended.
        if (gameMode) {
            youGotLabel.setText("Hai accumulato");
            pillsLabel.setText(String.valueOf(totalPenalty));
            pillsDescLabel.setText("Secondi di penalità!");
            spokenTime += " a una velocità di " + speed;
            spokenTime += ". Hai accumulato " + totalPenalty + " secondi di penalità!";
            // The language is set only after a successful init; on failure nothing is spoken and
            // only an error is logged.
            tts=new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status == TextToSpeech.SUCCESS){
                        System.out.println("TTS INITIALIZED");
                        tts.setLanguage(Locale.ITALIAN);
                        tts.speak(spokenTime, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    else{
                        Log.e("error", "Initialization Failed!");
                    }
                }
            });
        } else {
            // Set before the engine is created, which speakUp depends on when it reads this
            // label's text.
            pillsLabel.setText(String.valueOf(pillole));
            tts=new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status == TextToSpeech.SUCCESS){
                        System.out.println("TTS INITIALIZED");
                        tts.setLanguage(Locale.ITALIAN);
                        speakUp();

                    }
                    else{
                        Log.e("error", "Initialization Failed!");
                    }
                }
            });
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeMetro();
            }
        });
    }


    /**
     * Relies on pillsLabel being set before TTS init completes.
     */
    private void speakUp() {
        // Appends to the time sentence; spokenTime is never reset, so each call adds the pill
        // phrase again.
        spokenTime += " e hai assunto " + pillsLabel.getText() + " pillole da 10 minuti di esercizio fisico.";
        tts.speak(spokenTime, TextToSpeech.QUEUE_FLUSH, null);
    }

    private void resumeMetro() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // tts is assigned on both branches of onCreate; shutdown releases the engine even while
        // speech is still queued.
        tts.shutdown();
        super.onDestroy();
    }
}
