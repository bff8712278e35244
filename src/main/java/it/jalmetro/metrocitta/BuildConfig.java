package it.jalmetro.metrocitta;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.jalmetro.metrocitta.metronovi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "metronovi";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.0";
}
