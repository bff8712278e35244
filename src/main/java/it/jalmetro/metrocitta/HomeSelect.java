/*
 * Start screen with a sponsor image pager that turns a page every six seconds while resumed, above
 * tiles that open other screens. initViews fills the static arrays imageNames and imageLinks from
 * resources and resolves each name to a drawable id in imageResList. The static SponsorFragment
 * reads those fields by its page index, so they must be filled before any page is built. The timer
 * is created in onResume, cancelled in onPause, and moves the pager on the UI thread.
 */
package it.jalmetro.metrocitta;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import it.jalmetro.metrocitta.cc.AAActivity;
import it.jalmetro.metrocitta.cc.TopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeSelect extends AAActivity {

    private final static String TAG = "Home";

    private Activity mActivity = this;
    private TopBar topBar;
    private ViewPager mPager;
    private ImageAdapter mAdapter;
    private Timer mTimer;

    //icons
    private ImageView pathImage, bestBestIcon, curaImage, muoviImage;

    private SubsamplingScaleImageView homeZoom;
    private LinearLayout paceSpeedWrapper, orarioWrapper;

    /**
     * Shared with SponsorFragment, which holds no reference to the activity; both arrays are read
     * by the same index, so each sponsor's link must sit at the position of its name.
     */
    public static String[] imageNames;
    public static String[] imageLinks;
    /**
     * Drawable ids resolved by name; getIdentifier returns 0 for a name that has no matching
     * drawable.
     */
    public static List<Integer> imageResList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_select);
        initViews();
    }

    private void initViews(){

        topBar = findViewById(R.id.home_topbar);
        topBar.setOnClickListener(TopBar.Item.RightImage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent info = new Intent(mActivity, InfoActivity.class);
                info.putExtra("filename", "01-homeIT.html");
                startActivity(info);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });

        // The arrays are loaded before the adapter is set, so every page the adapter creates finds
        // them filled.
        imageNames = getResources().getStringArray(R.array.home_sponsor_items);
        imageLinks = getResources().getStringArray(R.array.home_sponsor_links);
        imageResList = new ArrayList<>();
        for(String name : imageNames)
            imageResList.add(getResources().getIdentifier(name,"drawable", getPackageName()));

        mPager = findViewById(R.id.home_sponsor_pager);
        // One page per sponsor name, a count fixed when the adapter is built.
        mAdapter = new ImageAdapter(getSupportFragmentManager(), imageResList.size());
        mPager.setAdapter(mAdapter);

        paceSpeedWrapper = findViewById(R.id.move_alarms_wrapper);
        orarioWrapper = findViewById(R.id.percorso_wrapper);
        curaImage = findViewById(R.id.cura_image);
        muoviImage = findViewById(R.id.muovi_image);

        paceSpeedWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tile opens the Home map menu screen.
                Intent intent = new Intent(mActivity, Home.class);
                startActivity(intent);
            }
        });
        orarioWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, MetroTimesheet.class);
                startActivity(intent);
            }
        });

        // Opens the info screen on the document named by a string resource.
        curaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, InfoActivity.class);
                intent.putExtra("filename", getString(R.string.document_name_i_home_extra));
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }
        });
        muoviImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, MoveMore.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Timer is made on each resume because onPause cancels the previous one, and a
        // cancelled Timer cannot schedule again.
        mTimer = new Timer();
        // The first step comes 6000 ms after resume, then one every 6000 ms.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the pager is moved on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Needs at least two images, then steps one page forward and wraps from
                        // last to first; with three sponsors the order is 0, 1, 2, 0.
                        if (mPager != null && imageResList.size() > 1) {
                            int position = mPager.getCurrentItem();
                            if (position == imageResList.size() - 1) {
                                mPager.setCurrentItem(0);
                            } else {
                                mPager.setCurrentItem(position + 1);
                            }
                        }
                    }
                });
            }
        }, 6000, 6000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null until the first onResume; cancelling stops any further ticks while the screen is
        // paused.
        if(mTimer != null)
            mTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The main adapter that backs the ViewPager. A subclass of FragmentStatePagerAdapter;
     * Android will manage creating the fragments on-demand.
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
     * The fragment that represents each image, by its sponsor index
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
            // Index into the shared lists, or -1 when the fragment has no arguments.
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

        /**
         * Image and tap wiring wait until here, after onCreateView has set mImageView and onCreate
         * has set the index.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // drawable resource of this sponsor
            final int imageId = imageResList.get(mImageNum);

            mImageView.setImageResource(imageId);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty or null link makes the tap do nothing; otherwise the link opens
                    // through an ACTION_VIEW intent.
                    if (imageLinks[mImageNum] != null && imageLinks[mImageNum].length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageLinks[mImageNum]));
                        startActivity(intent);
                    }
                }
            });
        }
    }


}
