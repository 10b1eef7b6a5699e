package com.pelririx.gotravel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelririx.gotravel.sliders.FragmentSlider;
import com.pelririx.gotravel.sliders.SliderIndicator;
import com.pelririx.gotravel.sliders.SliderPagerAdapter;
import com.pelririx.gotravel.sliders.SliderView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen with an image slider and six menu tiles. Tile 1 opens TicketActivity directly; tiles
 * 2 to 6 may show an interstitial ad first and then open BrowserActivity with a link taken from
 * string resources.
 */
public class HomeFragment extends Fragment {

    //Sliders
    private SliderView sliderView;
    /**
     * Holds the indicator dots that SliderIndicator draws for the slider pages.
     */
    private LinearLayout mPagesContainer;
    private SliderPagerAdapter mAdapter;
    private SliderIndicator mIndicator;

    /**
     * One clickable tile per menu entry, looked up from fragment_home in onCreateView.
     */
    private RelativeLayout menu1, menu2,menu3,menu4,menu5,menu6;

    // Prosedure Interstitial Ads
    private InterstitialAd interstitialAd;    public static AdRequest adRequest;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process restart.
     */
    public HomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the view unattached, because the fragment manager adds the returned
        // view to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        sliderView = rootView.findViewById(R.id.sliderView);
        mPagesContainer = rootView.findViewById(R.id.pagesContainer);

        // Each create call assigns a new InterstitialAd to the same field, so after these five
        // calls interstitialAd refers to the instance from createInterstitial6. Every
        // showInterstitialN then checks and shows that one instance. These calls use
        // requireActivity, so they must run while the fragment is attached.
        createInterstitial2();
        createInterstitial3();
        createInterstitial4();
        createInterstitial5();
        createInterstitial6();

        // Menu 1
        menu1 = rootView.findViewById(R.id.menu1);
        // Tile 1 shows no ad and starts TicketActivity straight away.
        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), TicketActivity.class);
                startActivity(intent);
            }
        });

        // Menu 2
        menu2 = rootView.findViewById(R.id.menu2);
        // Tiles 2 to 6 delegate to their showInterstitialN, which decides between showing an ad
        // and opening the link immediately.
        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial2();
            }
        });

        // Menu 3
        menu3 = rootView.findViewById(R.id.menu3);
        menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial3();
            }
        });


        // Menu 4
        menu4 = rootView.findViewById(R.id.menu4);
        menu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial4();
            }
        });

        // Menu 5
        menu5 = rootView.findViewById(R.id.menu5);
        menu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial5();
            }
        });

        // Menu 6
        menu6 = rootView.findViewById(R.id.menu6);
        menu6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial6();
            }
        });


        // The slider is set up after the views are looked up, because setupSlider uses sliderView
        // and mPagesContainer.
        setupSlider();
        return rootView;

    }

    /**
     * Prosedure Sliders image
     */
    private void setupSlider() {
        // Sets the page scroll animation to 800 time units per change.
        sliderView.setDurationScroll(800);
        // These four pages act only as argument holders. SliderPagerAdapter reads their "params"
        // string and builds fresh FragmentSlider instances, so these objects are never shown
        // themselves.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FragmentSlider.newInstance(
                getString(R.string.link_sliders1)));
        fragments.add(FragmentSlider.newInstance(
                getString(R.string.link_sliders2)));
        fragments.add(FragmentSlider.newInstance(
                getString(R.string.link_sliders3)));
        fragments.add(FragmentSlider.newInstance(
                        getString(R.string.link_sliders4)));
        // The adapter reports Integer.MAX_VALUE pages and wraps them over these four. The
        // indicator is therefore given fragments.size(), the real page count.
        mAdapter = new SliderPagerAdapter(getChildFragmentManager(), fragments);
        sliderView.setAdapter(mAdapter);
        mIndicator = new SliderIndicator(getActivity(), mPagesContainer, sliderView, R.drawable.indicator_circle);
        mIndicator.setPageCount(fragments.size());
        mIndicator.show();
    }

    /**
     * Prosedure Interstitial Menu 2
     */

    // Create an ad.
    public void createInterstitial2(){
        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(requireActivity());
        // All five create methods use the same ad unit id from R.string.inter_id.
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));
        loadInterstitial2();
    }

    /**
     * Each call builds a new request and starts a fresh load on the current interstitialAd
     * instance.
     */
    public void loadInterstitial2(){
        // Request an ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Show the ad, then open the menu link
    public void showInterstitial2(){
        // If Loaded show an ad
        if (interstitialAd.isLoaded()){
            // The listener is attached after show(), so it replaces any earlier listener. The link
            // opens only when the user closes the ad.
            interstitialAd.show();
            // Load a new ad if it closed
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    // Starts loading the next ad before leaving, so a later tap can show one.
                    loadInterstitial2();
                    Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    // BrowserActivity receives the page address under the extra key "url".
                    intent.putExtra("url", getResources().getString(R.string.link_menu2));
                    startActivity(intent);
                }
            });

        }

        // If not loaded, request a new ad
        else {
            // If no ad is ready, the link opens at once, so the user is never blocked waiting for
            // an ad. A load is started for the next tap.
            loadInterstitial2();
            Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", getResources().getString(R.string.link_menu2));
            startActivity(intent);
        }
    }

    /**
     * Prosedure Interstitial Menu 3
     */

    // Create an ad.
    public void createInterstitial3(){
        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(requireActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));
        loadInterstitial3();
    }

    public void loadInterstitial3(){
        // Request an ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Show the ad, then open the menu link
    public void showInterstitial3(){
        // If Loaded show an ad
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
            // Load a new ad if it closed
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    loadInterstitial3();
                    Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", getResources().getString(R.string.link_menu3));
                    startActivity(intent);
                }
            });

        }

        // If not loaded, request a new ad
        else {
            loadInterstitial3();
            Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", getResources().getString(R.string.link_menu3));
            startActivity(intent);
        }
    }

    /**
     * Prosedure Interstitial Menu 4
     */

    // Create an ad.
    public void createInterstitial4(){
        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(requireActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));
        loadInterstitial4();
    }

    public void loadInterstitial4(){
        // Request an ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Show the ad, then open the menu link
    public void showInterstitial4(){
        // If Loaded show an ad
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
            // Load a new ad if it closed
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    loadInterstitial4();
                    Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", getResources().getString(R.string.link_menu4));
                    startActivity(intent);
                }
            });

        }

        // If not loaded, request a new ad
        else {
            loadInterstitial4();
            Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", getResources().getString(R.string.link_menu4));
            startActivity(intent);
        }
    }

    /**
     * Prosedure Interstitial Menu 5
     */

    // Create an ad.
    public void createInterstitial5(){
        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(requireActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));
        loadInterstitial5();
    }

    public void loadInterstitial5(){
        // Request an ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Show the ad, then open the menu link
    public void showInterstitial5(){
        // If Loaded show an ad
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
            // Load a new ad if it closed
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    loadInterstitial5();
                    Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", getResources().getString(R.string.link_menu5));
                    startActivity(intent);
                }
            });

        }

        // If not loaded, request a new ad
        else {
            loadInterstitial5();
            Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", getResources().getString(R.string.link_menu5));
            startActivity(intent);
        }
    }

    /**
     * Prosedure Interstitial Menu 6
     */

    // Create an ad.
    public void createInterstitial6(){
        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(requireActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));
        loadInterstitial6();
    }

    public void loadInterstitial6(){
        // Request an ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Show the ad, then open the menu link
    public void showInterstitial6(){
        // If Loaded show an ad
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
            // Load a new ad if it closed
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    loadInterstitial6();
                    Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", getResources().getString(R.string.link_menu6));
                    startActivity(intent);
                }
            });

        }

        // If not loaded, request a new ad
        else {
            loadInterstitial6();
            Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", getResources().getString(R.string.link_menu6));
            startActivity(intent);
        }
    }



}
