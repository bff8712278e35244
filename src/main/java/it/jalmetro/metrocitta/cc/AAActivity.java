package it.jalmetro.metrocitta.cc;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: a FragmentActivity, so the screens can hold fragment pagers.
 */
public class AAActivity extends FragmentActivity {
}
