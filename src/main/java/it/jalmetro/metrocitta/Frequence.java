/*
 * Estimates a target heart rate and a range from age, weight and gender, beside an HTML
 * explanation loaded from the app assets. Gender is held only as the selected state of two toggle
 * views, male at start and switched by toggleGender. The evaluate button validates both fields,
 * stopping with a dialog or silently on bad input, then applies one weighted formula with four
 * extra beats for men, floors each result into the labels and hides the keyboard.
 */
package it.jalmetro.metrocitta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import it.jalmetro.metrocitta.cc.AAActivity;
import it.jalmetro.metrocitta.cc.TopBar;

import java.util.Locale;

public class Frequence extends AAActivity {

    private static final String TAG = "Gender & Weight formula";
    private TopBar topBar;
    private TextView descView;
    private WebView htmlView;
    private EditText ageView;
    private EditText weightView;
    private TextView toggleMale;
    private TextView toggleFemale;
    private Button evaluate;
    private TextView heartView;
    private TextView intervalView;
    private TextView intervalMin;
    private TextView intervalMax;


    /**
     * A field initializer runs during construction, so this already refers to the activity;
     * listeners use it as the dialog and Intent context.
     */
    private Activity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frequence);

        initViews();
    }

    private void initViews() {

        topBar = findViewById(R.id.calc_times_topbar);
        // The left image closes the screen with the same slide-out animation as the back key.
        topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Frequence.this.finish();
                overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });
        // The right image opens InfoActivity, passing the asset file to show in the filename
        // extra; this screen stays underneath.
        topBar.setOnClickListener(TopBar.Item.RightImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, InfoActivity.class);
                i.putExtra("filename", "16-frequenza-info.html");
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        descView = findViewById(R.id.gender_weight_formula_desc_view);
        htmlView = findViewById(R.id.gender_weight_formula_html);
        ageView = findViewById(R.id.gender_weight_formula_age);
        weightView = findViewById(R.id.gender_weight_formula_weight);
        toggleMale = findViewById(R.id.gender_weight_formula_male);
        toggleFemale = findViewById(R.id.gender_weight_formula_female);
        evaluate = findViewById(R.id.gender_weight_formula_calculate);
        heartView = findViewById(R.id.gender_weight_heart_rate);
        intervalView = findViewById(R.id.gender_weight_interval);
        intervalMin = findViewById(R.id.gender_weight_formula_min);
        intervalMax = findViewById(R.id.gender_weight_formula_max);

        // Text zoom comes from an integer resource, and the page is read from the assets folder by
        // a name held in a string resource.
        htmlView.getSettings().setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
        htmlView.loadUrl("file:///android_asset/" + getString(R.string.document_name_i_gender_weight));

        // Male is selected by default, so a result can be computed without touching either toggle.
        toggleGender(toggleMale);

        toggleMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGender(v);
            }
        });

        toggleFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGender(v);
            }
        });

        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int age;
                int weight;

                {
                    // Text that is not a number at all also fails parsing and so reaches the range
                    // dialog.
                    String ageString = ageView.getText().toString();
                    // Empty age silently aborts. A number beyond int range counts as out of range.
                    if (ageString.length() > 0) {
                        try {
                            age = Integer.parseInt(ageString);
                        } catch (NumberFormatException e) {
                            age = Integer.MAX_VALUE;
                        }
                        // Accepted ages are 15 through 80 inclusive; otherwise the dialog is shown
                        // and the click ends without touching the result labels.
                        if (age < 15 || age > 80) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Frequence.this.mActivity);
                            builder.setMessage(getString(R.string.age_error_message));
                            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            return;
                        }
                    } else {
                        // error
                        return;
                    }
                }

                {
                    String weightString = weightView.getText().toString();
                    if (weightString.length() > 0) {
                        try {
                            weight = Integer.parseInt(weightString);
                        } catch (NumberFormatException e) {
                            // A number beyond int range aborts like an empty field.
                            return;
                        }
                        // Weight has only a lower bound: zero or negative shows a dialog, and any
                        // positive value is accepted.
                        if (weight <= 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Frequence.this.mActivity);
                            builder.setMessage(getString(R.string.weight_error_message));
                            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            return;
                        }
                    } else {
                        // error
                        return;
                    }
                }

                int heartRateMax;
                int min;
                int max;

                // Both branches share the base 210 - A/2 - 0.11 P, halving age as a double so odd
                // ages keep their .5; only the male branch adds 4.
                if (toggleMale.isSelected()) {

                    // F = (210 - A/2 - P X 0,11 + 4) X 0,7
                    // f = (210 - A/2 - P X 0,11 + 4) X (0,6-0,8)

                    double functionOfAge = 210 - age/2.0;
                    double weightBy = weight * 0.11;

                    double fPowerMin = 0.60;
                    double fPowerMax = 0.70;

                    double result;
                    result = functionOfAge - weightBy + 4;

                    // Male example, age 40, weight 80: 210 - 20 - 8.8 + 4 = 185.2, which floors to
                    // 129 at 0.7, 111 at 0.6 and 148 at 0.8.
                    heartRateMax = (int)Math.floor(result * fPowerMax);
                    min  = (int)Math.floor(result * fPowerMin);
                    // The range spans 0.6 to 0.8 of the base while the single value uses 0.7, so
                    // for a positive base it lies between min and max.
                    max  = (int)Math.floor(result * 0.8);

                } else {

                    // F = (210 - A/2 - P X 0,11) X 0,7
                    // f = (210 - A/2 - P X 0,11) X (0,6-0,8)

                    double functionOfAge = 210 - age/2.0;
                    double weightBy = weight * 0.11;

                    double fPowerMin = 0.60;
                    double fPowerMax = 0.70;

                    double result;
                    // Female example, age 40, weight 80: a base of 181.2 gives 126, 108 and 144.
                    result = functionOfAge - weightBy;

                    heartRateMax = (int)Math.floor(result * fPowerMax);
                    min  = (int)Math.floor(result * fPowerMin);
                    max  = (int)Math.floor(result * 0.8);

                }

                // heart_rate_unit is a format string that receives the value as text.
                heartView.setText(String.format(getString(R.string.heart_rate_unit),
                        Integer.toString(heartRateMax)));
                intervalMin.setText(String.format(Locale.getDefault(), "%s", Integer.toString(min)));
                intervalMax.setText(String.format(Locale.getDefault(), "%s", Integer.toString(max)));

                // Hides the soft keyboard so it does not cover the results; the button's window
                // token is the same window the inputs live in.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(evaluate.getWindowToken(), 0, null);
            }
        });
    }

    /**
     * Clears both toggles before selecting the tapped one, so exactly one of the two is selected
     * afterwards.
     */
    private void toggleGender(View v) {

        toggleMale.setSelected(false);
        toggleFemale.setSelected(false);

        v.setSelected(true);
    }

    /**
     * The back key plays the same exit animation as the top bar's left image.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
    }
}
