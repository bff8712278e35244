package it.jalmetro.metrocitta.cc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.jalmetro.metrocitta.R;

/**
 * The app's bar: an image on the left (back) and one on the right (info).
 */
public class TopBar extends LinearLayout {

	public enum Item {LeftImage, RightImage}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this bar makes the top_bar layout its children.
		LayoutInflater.from(context).inflate(R.layout.top_bar, this, true);
	}

	/**
	 * The listener goes on the chosen image, not the bar; any item but LeftImage means the right
	 * image.
	 */
	public void setOnClickListener(Item item, View.OnClickListener listener) {
		findViewById(item == Item.LeftImage ? R.id.top_bar_left_image : R.id.top_bar_right_image)
				.setOnClickListener(listener);
	}
}
