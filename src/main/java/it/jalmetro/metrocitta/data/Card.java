package it.jalmetro.metrocitta.data;

import com.orm.SugarRecord;

/**
 * A metro station; station_distance is the walk in metres from the station before it.
 */
public class Card extends SugarRecord {

	private String card_id;
	private String metrostation;
	/**
	 * Kept as the CSV text, not a number.
	 */
	private String station_distance;

	/**
	 * Sugar needs the empty constructor to build the rows it loads.
	 */
	public Card() {
	}

	public Card(String card_id, String metrostation, String station_distance) {
		this.card_id = card_id;
		this.metrostation = metrostation;
		this.station_distance = station_distance;
	}

	public String getCard_id() {
		return card_id;
	}

	public String getMetro_station() {
		return metrostation;
	}

	public String getStation_distance() {
		return station_distance;
	}
}
