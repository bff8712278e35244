/*
 * Shows each saved game entry as one text row in a plain ListView built in code, with no layout
 * resource.
 */
package it.jalmetro.metrocitta;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import it.jalmetro.metrocitta.data.GameEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved game entries, newest first.
 */
public class GameReport extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> rows = new ArrayList<>();
		// The order string goes to Sugar as the SQL ordering on the date column, so the newest
		// entry comes first; an empty table gives an empty list.
		for (GameEntry g : GameEntry.listAll(GameEntry.class, "date DESC")) {
			rows.add(g.getDate_str() + "  " + g.getDuration() + "  " + g.getSpeed() + "  "
					+ g.getPenalty() + " s di penalità");
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(list);
	}
}
