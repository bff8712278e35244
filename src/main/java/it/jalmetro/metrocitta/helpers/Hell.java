package it.jalmetro.metrocitta.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class Hell {

	/**
	 * The app's one preferences, shared by all screens.
	 */
	public static SharedPreferences getSharedPreference(Context context) {
		return context.getSharedPreferences("metrocitta", Context.MODE_PRIVATE);
	}

	/**
	 * Minutes and seconds as mm:ss; minutes do not wrap at 60 (3725000 gives 62:05).
	 */
	public static String timestampToFormatNoHours(long ms) {
		// Milliseconds under a whole second are dropped, so 999 gives 00:00.
		long seconds = ms / 1000;
		return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
	}
}
