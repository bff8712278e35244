/*
 * Home menu screen whose tiles either start other activities or open a full-screen pager of
 * zoomable map images with a row of dot indicators. onCreate reads both page counts from integer
 * resources before initViews installs the click handlers. The two map tiles rebuild the dots in
 * mDotsText, create a fresh adapter and show imgPager, and DetailOnPageChangeListener then moves
 * the red highlight as pages change. onBackPressed hides the pager and dots before it will finish
 * the activity, and a tap on a map page goes through onBackPressed too, so both exits share one
 * path.
 */
package it.jalmetro.metrocitta;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import it.jalmetro.metrocitta.cc.AAActivity;
import it.jalmetro.metrocitta.cc.TopBar;
import it.jalmetro.metrocitta.helpers.Hell;

public class Home extends AAActivity {

    private final static String TAG = "Home";

    private Activity mActivity = this;
    private LinearLayout paceSpeedWrapper;
    private LinearLayout metroMapWrapper;
    private LinearLayout metroTimeWrapper;
    private LinearLayout blisterWrapper;
    private LinearLayout mapWrapper;
    private LinearLayout reportWrapper;
    private LinearLayout mDotsLayout;
    private TopBar topBar;
    private SubsamplingScaleImageView homeZoom;
    private ViewPager imgPager;
    /**
     * Page count of the main map pager and of the dots built for it, read from a resource in
     * onCreate.
     */
    private int   NUM_PAGES;
    /**
     * Page count of the extra map pager and of its dots, read from a resource in onCreate.
     */
    private int   NUM_EXTRA_PAGES;
    /**
     * Number of dots now in mDotsText, set to NUM_PAGES or NUM_EXTRA_PAGES by whichever tile
     * opened the pager; every loop over mDotsText is bounded by it, so it must match that array's
     * length.
     */
    private int   mDotsCount;
    /**
     * One indicator view per page, where index i stands for pager position i.
     */
    private TextView[] mDotsText;
    private int       mExtraDotsCount;
    private PagerAdapter mPagerAdapter;
    private LinearLayout extraWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Both counts are read before initViews so that the handlers it installs can size the dot
        // arrays and adapters from them.
        NUM_PAGES       = getResources().getInteger(R.integer.num_pages);
        NUM_EXTRA_PAGES = getResources().getInteger(R.integer.num_extra_pages);
        createNotificationChannel();
        initViews();
    }

    /**
     * Registers a channel with id "Main" on Android 8.0 and later, and does nothing on older
     * versions.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("Main", "Main", importance);
            channel.setDescription("Notifiche principali");
            // Register the channel with the system; you can"t change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void initViews(){

        topBar = findViewById(R.id.home_topbar);
        // The right icon opens the info screen on the named HTML document, sliding in from the
        // right.
        topBar.setOnClickListener(TopBar.Item.RightImage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent info = new Intent(mActivity, InfoActivity.class);
                info.putExtra("filename", "02-metrocomune.html");
                startActivity(info);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        // The left icon closes this screen with the matching slide-out animation.
        topBar.setOnClickListener(TopBar.Item.LeftImage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.exit_from_right);
            }
        });

        mDotsLayout = findViewById(R.id.image_count);
        paceSpeedWrapper = findViewById(R.id.move_alarms_wrapper);
        metroMapWrapper = findViewById(R.id.move_fast_walk_wrapper);
        metroTimeWrapper = findViewById(R.id.move_strength_wrapper);
        blisterWrapper = findViewById(R.id.diary_wrapper);
        mapWrapper = findViewById(R.id.maps_wrapper);
        reportWrapper = findViewById(R.id.report_wrapper);

        extraWrapper = findViewById(R.id.extra_maps_wrapper);
        // Opens the extra maps: rebuilds the dot row with NUM_EXTRA_PAGES dots, first one
        // highlighted, then installs a new extra-map adapter, whose constructor makes the dot row
        // visible again, and shows the pager.
        extraWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDotsCount = NUM_EXTRA_PAGES;
                // Old dots are removed first so that reopening does not append a second row, and
                // the array is replaced to match the new count.
                mDotsLayout.removeAllViews();
                mDotsText = new TextView[mDotsCount];

                for (int i = 0; i < mDotsCount; i++) {
                    mDotsText[i] = new TextView(getBaseContext());
                    // Position 0 starts selected because a newly set adapter shows its first page,
                    // so dot 0 is red and larger, 15 against 12 for the rest.
                    if (i == 0) {
                        mDotsText[i].setTextSize(15);
                        mDotsText[i].setTextColor(Color.RED);
                    } else {
                        mDotsText[i].setTextSize(12);
                        mDotsText[i].setTextColor(Color.WHITE);
                    }
                    // The same glyph, bold and centred, is reapplied by DetailOnPageChangeListener
                    // on every page change.
                    mDotsText[i].setText(" " + (char) 0x25CF + " ");
                    mDotsText[i].setTypeface(null, Typeface.BOLD);
                    mDotsText[i].setGravity(Gravity.CENTER);

                    mDotsLayout.addView(mDotsText[i]);
                }

                imgPager = findViewById(R.id.pager);
                mPagerAdapter = new ExtraScreenSlidePagerAdapter(getSupportFragmentManager());
                // Keeps up to seven pages on either side of the current one alive, so swiping back
                // does not rebuild their fragments.
                imgPager.setOffscreenPageLimit(7);
                imgPager.setAdapter(mPagerAdapter);
                imgPager.setVisibility(View.VISIBLE);
                // Hooks the listener that recolours the dots on every swipe.
                imgPager.addOnPageChangeListener(new DetailOnPageChangeListener());
            }
        });

        // The remaining tiles only launch another screen; most add the slide-in animation.
        paceSpeedWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, PaceSpeed.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        // Same steps as the extra maps, but with NUM_PAGES dots and ScreenSlidePagerAdapter, so
        // the pages are MapFragment instances.
        metroMapWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDotsCount = NUM_PAGES;
                mDotsLayout.removeAllViews();
                mDotsText = new TextView[mDotsCount];

                for (int i = 0; i < mDotsCount; i++) {
                    mDotsText[i] = new TextView(getBaseContext());
                    if (i == 0) {
                        mDotsText[i].setTextSize(15);
                        mDotsText[i].setTextColor(Color.RED);
                    } else {
                        mDotsText[i].setTextSize(12);
                        mDotsText[i].setTextColor(Color.WHITE);
                    }
                    mDotsText[i].setText(" " + (char) 0x25CF + " ");
                    mDotsText[i].setTypeface(null, Typeface.BOLD);
                    mDotsText[i].setGravity(Gravity.CENTER);

                    mDotsLayout.addView(mDotsText[i]);
                }

                imgPager = findViewById(R.id.pager);
                mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
                imgPager.setOffscreenPageLimit(7);
                imgPager.setAdapter(mPagerAdapter);
                imgPager.setVisibility(View.VISIBLE);
                imgPager.addOnPageChangeListener(new DetailOnPageChangeListener());
            }
        });
        metroTimeWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, MetroTimesheet.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        // Starts with the default transition, since no overridePendingTransition follows.
        blisterWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, BlisterStamina.class);
                startActivity(intent);
            }
        });
        mapWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, MapsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        reportWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ChooseReport.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns true only when a pace speed is stored under "selected_pace_speed" and it is not
     * "SPEED_URBAN_TREKKING"; a missing value reads as empty and gives false.
     */
    private boolean notUrbanTrekking() {
        String speed = Hell.getSharedPreference(mActivity).getString("selected_pace_speed", "");
        if (speed.equals("") || speed.equals("SPEED_URBAN_TREKKING")) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * Back does what the inner comment says while the pager is shown: it hides the pager and the
     * dot row and resets the highlight to dot 0, so after swiping to page 2, dot 0 turns red and
     * dot 2 white. The activity finishes only when imgPager was never set or is already GONE.
     */
    @Override
    public void onBackPressed() {
        // Close the map pager first, if it is showing
        if (imgPager != null && imgPager.getVisibility() != View.GONE) {
            imgPager.setVisibility(View.GONE);
            for (int i = 0; i < mDotsCount; i++) {
                if (i == 0) {
                    mDotsText[i].setTextSize(15);
                    mDotsText[i].setTextColor(Color.RED);
                } else {
                    mDotsText[i].setTextSize(12);
                    mDotsText[i].setTextColor(Color.WHITE);
                }
            }
            mDotsLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Keeps the dot row in step with the pager; both map-opening handlers register one.
     */
    public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener{

        private int currentPage;

        /**
         * Restyles every dot on each selection: the dot at position turns red at size 15 and all
         * others white at 12. With four dots and position 2, dots 0, 1 and 3 go white; a position
         * at or beyond mDotsCount leaves every dot white.
         */
        @Override
        public void onPageSelected(int position) {
            currentPage = position;

            for (int i = 0; i < mDotsCount; i++) {
                mDotsText[i].setText(" " + (char) 0x25CF + " ");
                mDotsText[i].setTypeface(null, Typeface.BOLD);
                mDotsText[i].setGravity(Gravity.CENTER);

                if (i == position) {
                    mDotsText[i].setTextSize(15);
                    mDotsText[i].setTextColor(Color.RED);
                } else {
                    mDotsText[i].setTextSize(12);
                    mDotsText[i].setTextColor(Color.WHITE);
                }
            }
        }

        /**
         * Last selected position, which stays 0 until the first onPageSelected call.
         */
        public final int getCurrentPage() { return currentPage; }
    }

    /**
     * Adapter for the extra maps; making the dot row visible in its constructor undoes the hiding
     * done by onBackPressed each time the pager is reopened.
     */
    private class ExtraScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ExtraScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
            mDotsLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Each position gets a new ExtraMapFragment that carries its own index.
         */
        @Override
        public Fragment getItem(int position) { return ExtraMapFragment.newInstance(position); }

        @Override
        public int getCount() { return NUM_EXTRA_PAGES; }
    }

    /**
     * Adapter for the main maps, which also shows the dot row on construction and builds one
     * MapFragment per position.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
            mDotsLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Fragment getItem(int position) {
            return MapFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    /**
     * Pager adapter of SponsorFragment pages whose count is fixed when it is constructed.
     */
    public static class ImageAdapter extends FragmentStatePagerAdapter {
        private final int mSize;
        public ImageAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            return SponsorFragment.newInstance(position);
        }
    }

    /**
     * Reads its page index from the arguments, or -1 when there are none, and inflates the sponsor
     * image layout.
     */
    public static class SponsorFragment extends Fragment {
        private static final String IMAGE_DATA_EXTRA = "resId";
        private int mImageNum;
        private ImageView mImageView;

        public static SponsorFragment newInstance(int position) {

            final SponsorFragment fragment = new SponsorFragment();
            final Bundle args = new Bundle();

            args.putInt(IMAGE_DATA_EXTRA, position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // inflate and locate the main ImageView
            final View v = inflater.inflate(R.layout.pager_home_sponsors, container, false);
            mImageView = v.findViewById(R.id.pager_home_sponsors_image);
            return v;
        }
    }

    /**
     * Full-screen zoomable page for one extra map, chosen by the index passed in through the
     * newInstance arguments.
     */
    public static class ExtraMapFragment extends Fragment {
        private static final String IMAGE_DATA_EXTRA = "resId";
        private SubsamplingScaleImageView zoomedMap;

        /**
         * The index goes into the arguments bundle instead of a field, so it survives when the
         * state pager adapter recreates the fragment.
         */
        public static ExtraMapFragment newInstance(int position) {

            final ExtraMapFragment fragment = new ExtraMapFragment();
            final Bundle args = new Bundle();

            args.putInt(IMAGE_DATA_EXTRA, position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // inflate and locate the zoomable map view
            final View v = inflater.inflate(R.layout.pager_home_image, container, false);

            final int position = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
            zoomedMap = v.findViewById(R.id.map_zoom);
            // Positions 0 to 3 each load their own drawable; any other value, including -1 when
            // there are no arguments, leaves the view without an image, so an extra-page count
            // above four gives blank pages.
            switch (position) {
                case 0:
                    zoomedMap.setImage(ImageSource.resource(R.drawable.m_extra));
                    break;
                case 1:
                    zoomedMap.setImage(ImageSource.resource(R.drawable.m_extra_2));
                    break;
                case 2:
                    zoomedMap.setImage(ImageSource.resource(R.drawable.m_extra_3));
                    break;
                case 3:
                    zoomedMap.setImage(ImageSource.resource(R.drawable.m_extra_4));
                    break;
            }
            // Tapping the map acts like Back, so the activity hides the pager and its dots.
            zoomedMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            return v;
        }
    }

    /**
     * Full-screen zoomable page for one main map, indexed the same way as ExtraMapFragment.
     */
    public static class MapFragment extends Fragment {
        private static final String IMAGE_DATA_EXTRA = "resId";
        private SubsamplingScaleImageView zoomedMap;

        public static MapFragment newInstance(int position) {

            final MapFragment fragment = new MapFragment();
            final Bundle args = new Bundle();

            args.putInt(IMAGE_DATA_EXTRA, position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // inflate and locate the zoomable map view
            final View v = inflater.inflate(R.layout.pager_home_image, container, false);

            final int position = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
            zoomedMap = v.findViewById(R.id.map_zoom);
            // Only position 0 has an image, so when NUM_PAGES is above one the later pages stay
            // blank.
            switch (position){
                case 0:
                    zoomedMap.setImage(ImageSource.resource(R.drawable.m_image));
                    break;
            }
            zoomedMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            return v;
        }
    }

}
