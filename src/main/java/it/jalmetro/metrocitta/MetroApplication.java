package it.jalmetro.metrocitta;

import com.orm.SugarApp;

import it.jalmetro.metrocitta.data.Card;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Starts Sugar and, while the card table is empty, loads the stations from assets/stations.csv
 * (card_id;metro_station;station_distance in metres, in line order).
 */
public class MetroApplication extends SugarApp {

	@Override
	public void onCreate() {
		super.onCreate();
		// Only an empty table is filled, so the stations are never loaded twice.
		if (Card.count(Card.class) == 0) {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open("stations.csv"), "UTF-8"))) {
				String line;
				while ((line = in.readLine()) != null) {
					String[] fields = line.split(";");
					// A line with fewer than three fields throws here.
					new Card(fields[0], fields[1], fields[2]).save();
				}
			} catch (IOException e) {
				// A missing or unreadable asset stops the app from starting.
				throw new RuntimeException(e);
			}
		}
	}
}
