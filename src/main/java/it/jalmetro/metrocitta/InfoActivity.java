/*
 * Opens an info page. The top bar's left image closes the screen. A WebView loads the asset file
 * named in the intent's filename extra, at the app's configured text zoom.
 */
package it.jalmetro.metrocitta;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import it.jalmetro.metrocitta.cc.AAActivity;
import it.jalmetro.metrocitta.cc.TopBar;

/**
 * Shows the HTML asset named by the "filename" extra.
 */
public class InfoActivity extends AAActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		TopBar topBar = findViewById(R.id.info_topbar);
		topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Runs after finish so that this close uses the slide-out-to-the-right animation
				// instead of the default one.
				overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
			}
		});

		WebView htmlView = findViewById(R.id.info_html);
		htmlView.getSettings().setTextZoom(getResources().getInteger(R.integer.html_zoom_size));
		htmlView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("filename"));
	}
}
