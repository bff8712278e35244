/*
 * A Sugar-persisted record of one game result. Apart from date, every field is kept as display
 * text; date has only a setter and is the column the report sorts on.
 */
package it.jalmetro.metrocitta.data;

import com.orm.SugarRecord;

import java.util.Date;

/**
 * One finished ride in game mode, as the report lists it.
 */
public class GameEntry extends SugarRecord {

	/**
	 * Kept as a Date so rows can be ordered by it, while date_str holds the text that is shown.
	 */
	private Date date;
	private String date_str;
	private String penalty;
	private String duration;
	private String speed;

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDate_str() {
		return date_str;
	}

	public void setDate_str(String date_str) {
		this.date_str = date_str;
	}

	public String getPenalty() {
		return penalty;
	}

	public void setPenalty(String penalty) {
		this.penalty = penalty;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}
}
