/*
 * Adapts a list of Card stations for a Spinner. Both the closed view and each drop-down row come
 * from ArrayAdapter's stock text layouts and are then relabelled with the card id and station
 * name.
 */
package it.jalmetro.metrocitta.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.jalmetro.metrocitta.data.Card;

import java.util.List;
import java.util.Locale;

/**
 * Lists the stations as "M<card_id>: <metro_station>".
 */
public class TimesheetSpinnerAdapter extends ArrayAdapter<Card> {

	public TimesheetSpinnerAdapter(Context context, List<Card> cards) {
		super(context, android.R.layout.simple_spinner_item, cards);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return label(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return label(super.getDropDownView(position, convertView, parent), position);
	}

	/**
	 * Relies on the stock layouts being a bare TextView and overwrites the text the superclass
	 * set. For example, card id 2 and Piazza Duomo become "M2: Piazza Duomo".
	 */
	private View label(View view, int position) {
		Card card = getItem(position);
		((TextView) view).setText(String.format(Locale.getDefault(), "M%s: %s", card.getCard_id(), card.getMetro_station()));
		return view;
	}
}
