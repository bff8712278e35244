package it.jalmetro.metrocitta;

import it.jalmetro.metrocitta.cc.AAActivity;

/**
 * A screen the source names but gives no content.
 */
public class BlisterStamina extends AAActivity {
}
