/*
 * A stopwatch screen that times a ride either to the next metro stop after a chosen one or over a
 * typed distance in metres, then computes the average speed in km/h. Timer state lives in shared
 * preferences (calcTimerActive, calcLastUpdate, calcElapsedTime, customDistanceValue), so the
 * stored start stamp and total outlast this activity. checkStartTimer reads that state, locks or
 * unlocks the controls, and, while active, runs a 100 ms Timer that redraws the elapsed time.
 * Start/stop and pauseTimer add the running interval to the stored total, and calcSpeed uses that
 * total only while the timer is stopped.
 */
package it.jalmetro.metrocitta;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import it.jalmetro.metrocitta.adapters.TimesheetSpinnerAdapter;
import it.jalmetro.metrocitta.cc.AAActivity;
import it.jalmetro.metrocitta.cc.TopBar;
import it.jalmetro.metrocitta.data.Card;
import it.jalmetro.metrocitta.helpers.Hell;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CalcTimes extends AAActivity {

	/**
	 * Holds this activity so the anonymous listeners below can pass it as a Context.
	 */
	private CalcTimes mActivity;

	private TopBar topBar;

	private List<Card> mainStopsList;

	private TimesheetSpinnerAdapter adapter;

	private Spinner firstStation;
	private TextView secondStation;
	private EditText customDistance;
	private LinearLayout firstStationContainer;
	private LinearLayout secondStationContainer;
	private LinearLayout customDistanceContainer;
	private TextView orText;
	private Card selectedFirstStation;
	/**
	 * Set by the spinner listener to the stop after the chosen one; calcSpeed reads its distance
	 * when no custom distance is set.
	 */
	private Card selectedSecondStation;

	private Button timerStart;
	private Button timerReset;
	private Button calcBtn;
	private TextView timerView;
	private TextView speedView;

	/**
	 * Non-null only while the display is refreshing; pauseTimer, resetTimer and onPause cancel it
	 * and set it back to null.
	 */
	private Timer mTimer;
	/**
	 * Milliseconds, copied from calcElapsedTime by pauseTimer and checkStartTimer; calcSpeed reads
	 * this field rather than the preference.
	 */
	private long elapsedTime = 0;

	/**
	 * Metres as text; empty means the selected station distance is used instead.
	 */
	private String customDistanceValue = "";

	public CalcTimes() {
		mActivity = this;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calc_times);

		topBar = findViewById(R.id.calc_times_topbar);
		topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
			}
		});
		topBar.setOnClickListener(TopBar.Item.RightImage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent info = new Intent(mActivity, InfoActivity.class);
				info.putExtra("filename", "04-calcola.html");
				startActivity(info);
				overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
			}
		});

		// Must run before initView, because the adapter and the spinner listener read
		// mainStopsList.
		getMetroStops();
		initView();
	}

	/**
	 * Preleva dal DB tutte le fermate di interscambio
	 */
	private void getMetroStops() {
		// Keeps only rows with a non-empty metrostation; spinner positions and the saved
		// calcLastStation index follow this result order.
		mainStopsList = Card.findWithQuery(Card.class, "SELECT * FROM card WHERE metrostation != ''");
	}

	private void initView() {
		firstStation = findViewById(R.id.calc_times_first_station);
		secondStation = findViewById(R.id.calc_times_second_station);
		customDistance = findViewById(R.id.calc_times_custom_station);
		firstStationContainer = findViewById(R.id.calc_times_first_station_container);
		secondStationContainer = findViewById(R.id.calc_times_second_station_container);
		customDistanceContainer = findViewById(R.id.calc_times_custom_distance_container);
		orText = findViewById(R.id.or_label);
		timerStart = findViewById(R.id.calc_times_timer_btn_start);
		timerReset = findViewById(R.id.calc_times_timer_btn_reset);
		timerView = findViewById(R.id.calc_times_timer_time_view);
		calcBtn = findViewById(R.id.calc_times_btn_calc);
		speedView = findViewById(R.id.calc_times_speed);

		adapter = new TimesheetSpinnerAdapter(mActivity, mainStopsList);

		// Restores the distance saved when the timer was last started.
		customDistanceValue = Hell.getSharedPreference(mActivity).getString("customDistanceValue", "");
		customDistance.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					// Only numeric input updates the custom distance
					try {
						// Parsing only validates: text that is not an int, such as "12.5", leaves
						// the previous value in place.
						Integer.parseInt(s.toString());
						customDistanceValue = s.toString();
					} catch(NumberFormatException e) {

					}
				} else {
					customDistanceValue = "";
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Item Spinner
		firstStation.setAdapter(adapter);
		firstStation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Pairs the chosen stop with the next one, wrapping at the end: with 5 stops,
				// position 4 pairs with position 0.
				if (position == mainStopsList.size() - 1) {
					selectedSecondStation = mainStopsList.get(0);
				} else {
					selectedSecondStation = mainStopsList.get(position + 1);
				}

				// Saves the position so the next visit preselects the same stop.
				Hell.getSharedPreference(mActivity).edit().putInt("calcLastStation", position).apply();
				secondStation.setText(String.format(Locale.getDefault(), "M%s: %s", selectedSecondStation.getCard_id(), selectedSecondStation.getMetro_station()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Hell.getSharedPreference(mActivity).edit().putString("customDistanceValue", "").apply();
				customDistance.setText("");
				customDistanceValue = "";
			}
		});

		// Preloads the last station
		int lastStation = Hell.getSharedPreference(mActivity).getInt("calcLastStation", 0);
		// Position 0 is skipped, as the spinner already starts on its first item.
		if (lastStation > 0) {
			firstStation.setSelection(lastStation);
		}

		timerStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The stored flag, not the button's look, decides whether this click stops or
				// starts.
				if (Hell.getSharedPreference(mActivity).getBoolean("calcTimerActive", false)) {
					timerStart.setSelected(false);
					timerStart.setText(getString(R.string.start));
					firstStation.setEnabled(true);
					pauseTimer();
				} else {
					timerStart.setSelected(true);
					timerStart.setText(getString(R.string.stop));
					firstStation.setEnabled(false);
					// Stamps the start time before checkStartTimer, so each tick adds the time
					// since now to the total already stored.
					Hell.getSharedPreference(mActivity).edit()
							.putLong("calcLastUpdate", System.currentTimeMillis())
							.putBoolean("calcTimerActive", true)
							.apply();

					checkStartTimer();
				}
			}
		});

		timerReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTimer();
			}
		});

		calcBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calcSpeed();
			}
		});
	}

	/**
	 * Adds the interval since calcLastUpdate to the stored total, e.g. 30000 ms stored plus 12000
	 * ms run gives 42000, then saves it with the flag cleared and shows the distance and station
	 * inputs again.
	 */
	private void pauseTimer() {
		SharedPreferences shared = Hell.getSharedPreference(mActivity);

		elapsedTime = shared.getLong("calcElapsedTime", 0);
		long lastUpdate = shared.getLong("calcLastUpdate", 0);
		long now = System.currentTimeMillis();

		elapsedTime += now - lastUpdate;

		firstStationContainer.setVisibility(View.VISIBLE);
		secondStationContainer.setVisibility(View.VISIBLE);
		customDistance.setVisibility(View.VISIBLE);
		orText.setVisibility(View.VISIBLE);
		customDistance.setEnabled(true);
		customDistance.setText(customDistanceValue);

		shared.edit()
				.putLong("calcElapsedTime", elapsedTime)
				.putLong("calcLastUpdate", now)
				.putBoolean("calcTimerActive", false)
				.apply();

		// Stops the refresh thread so it no longer writes to timerView.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * Clears the total and the custom distance and marks the timer inactive; checkStartTimer then
	 * shows the zero total and restores the Start button.
	 */
	private void resetTimer() {
		Hell.getSharedPreference(mActivity).edit()
				.putLong("calcLastUpdate", System.currentTimeMillis())
				.putLong("calcElapsedTime", 0)
				.putString("customDistanceValue", "")
				.putBoolean("calcTimerActive", false)
				.apply();

		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}

		firstStationContainer.setVisibility(View.VISIBLE);
		secondStationContainer.setVisibility(View.VISIBLE);
		customDistance.setVisibility(View.VISIBLE);
		orText.setVisibility(View.VISIBLE);
		customDistance.setEnabled(true);
		customDistance.setText("");
		customDistanceValue = "";
		speedView.setText(getString(R.string.calc_times_empty_speed));

		checkStartTimer();
	}

	/**
	 * Syncs the screen with the stored state; called after start, on reset and from onResume.
	 */
	private void checkStartTimer() {
		SharedPreferences shared = Hell.getSharedPreference(mActivity);

		elapsedTime = shared.getLong("calcElapsedTime", 0);
		boolean isTimerActive = shared.getBoolean("calcTimerActive", false);
		timerView
				.setText(Hell.timestampToFormatNoHours(elapsedTime));

		if (isTimerActive) {
			// A custom distance is saved and shown as the target while the station pickers are
			// hidden; without one, the distance field is hidden and the stations stay visible.
			if (customDistanceValue != null && !customDistanceValue.equals("")) {
				shared.edit().putString("customDistanceValue", customDistanceValue).apply();
				customDistance.setText("Percorri " + customDistanceValue + " metri");
				firstStationContainer.setVisibility(View.GONE);
				secondStationContainer.setVisibility(View.GONE);
			} else {
				customDistance.setVisibility(View.GONE);
			}

			orText.setVisibility(View.GONE);
			timerStart.setSelected(true);
			timerStart.setText(getString(R.string.stop));
			customDistance.setEnabled(false);
			firstStation.setEnabled(false);
			mTimer = new Timer();
			// Runs at once and then every 100 ms on the Timer's own thread, so the text is set
			// through runOnUiThread.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					SharedPreferences shared = Hell.getSharedPreference(mActivity);

					// Each tick recomputes from the stored values rather than adding 100 ms, so
					// missed or late ticks cause no drift: 42000 stored and a start 3000 ms ago
					// show 45000.
					long lastUpdate = shared.getLong("calcLastUpdate", System.currentTimeMillis());
					long elapsedTime = shared.getLong("calcElapsedTime", 0);
					long now = System.currentTimeMillis();
					long tempElapsedTime = elapsedTime + (now - lastUpdate);
					final String strTime = Hell.timestampToFormatNoHours(tempElapsedTime);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							timerView.setText(strTime);
						}
					});
				}
			}, 0, 100);
		} else {
			timerStart.setSelected(false);
			timerStart.setText(getString(R.string.start));
			firstStation.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the saved distance before checkStartTimer decides which inputs to hide.
		customDistanceValue = Hell.getSharedPreference(mActivity).getString("customDistanceValue", "");
		checkStartTimer();
	}

	/**
	 * Does nothing while the timer runs; at least one second must be recorded before a speed is
	 * shown.
	 */
	private void calcSpeed() {
		if (!Hell.getSharedPreference(mActivity).getBoolean("calcTimerActive", false)) {
			if (elapsedTime >= 1000) {
				float distance = 0;
				if (customDistanceValue != null && !customDistanceValue.equals("")) {
					distance = Float.parseFloat(customDistanceValue);
				} else {
					distance = Float.parseFloat(selectedSecondStation.getStation_distance());
				}

				// Metres become kilometres and milliseconds become hours: 1500 m over 180000 ms
				// gives 1.5 / 0.05 = 30 km/h.
				distance = distance / 1000;

				float speed = distance / ((float) elapsedTime / 1000 / 60 / 60);
				speedView.setText(String.format(Locale.getDefault(), getString(R.string.speed_unit_calc_speed), speed));
			} else {
				// The reminder dialog closes itself after 1200 ms.
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(getString(R.string.calc_times_start_timer));
				final AlertDialog errorD = builder.create();
				errorD.show();
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (errorD != null) {
									if (errorD.isShowing())
										errorD.dismiss();
								}
							}
						});
					}
				}, 1200);
			}
		}
	}
}
