/*
 * Each test builds a fresh MainActivity and checks it through its views and the intents it starts.
 * The cases are: the slider's pages, dots and wrap-around; the tiles' toast and links; the
 * interstitial ad that holds a link back until it closes; the browser loading the link; and the
 * tab switch. clickTile idles the main looper after a click so posted work runs before the started
 * intent is read. InterstitialAd's availability is a static flag, so it outlives a test.
 */
package com.pelririx.gotravel;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.pelririx.gotravel.sliders.FragmentSlider;
import com.pelririx.gotravel.sliders.SliderPagerAdapter;
import com.pelririx.gotravel.sliders.SliderView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The home tab, its tiles, the browser and the notification tab as MainActivity joins
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The static flag is reset after every test, so a test that enables ads does not leak ads into
     * the next.
     */
    @After
    public void noAd() {
        InterstitialAd.testAdAvailable = false;
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent clickTile(MainActivity activity, int tileId) {
        activity.findViewById(tileId).performClick();
        idleMainLooper();
        // This returns null when the click started nothing, which the ad cases rely on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Index of the single selected dot; fails when none or several are selected. */
    private static int selectedDot(LinearLayout dots) {
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i).isSelected()) {
                // A second selected dot fails here, because selected is no longer -1.
                assertEquals("one selected dot", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void homeSliderShowsFourPagesWithDotsAndWraps() throws Exception {
        MainActivity activity = launch();
        SliderView slider = activity.findViewById(R.id.sliderView);
        LinearLayout dots = activity.findViewById(R.id.pagesContainer);

        // Four dots stand for four pages.
        assertEquals(4, dots.getChildCount());
        assertEquals(0, selectedDot(dots));
        assertNotNull("placeholder shown", ((ImageView) slider.findViewById(R.id.img)).getDrawable());
        // The adapter's page 4 gives the first link again, which shows the pages wrap past the
        // last dot.
        int[] links = {R.string.link_sliders1, R.string.link_sliders2, R.string.link_sliders3,
                R.string.link_sliders4, R.string.link_sliders1};
        for (int page = 0; page < links.length; page++) {
            Fragment item = ((SliderPagerAdapter) slider.getAdapter()).getItem(page);
            assertEquals(activity.getString(links[page]), item.getArguments().getString("params"));
        }

        // Page 5 without animation selects dot 1, since 5 mod 4 = 1. Page 6 below selects dot 2.
        slider.setCurrentItem(5, false);
        idleMainLooper();
        assertEquals(1, selectedDot(dots));

        slider.setCurrentItem(6);
        // ViewPager's private mScroller is read by reflection to check that the slider's smooth
        // scroll lasts 800 ms. The idle afterwards lets the page-change callback move the dot.
        Field field = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        assertEquals(800, ((Scroller) field.get(slider)).getDuration());
        idleMainLooper();
        assertEquals(2, selectedDot(dots));
    }

    @Test
    public void tileOneToastsAndOpensTicketSearch() {
        Intent started = clickTile(launch(), R.id.menu1);
        // Tile one shows its toast and opens TicketActivity, not the browser.
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        assertEquals(TicketActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tilesOpenLinkAtOnceWithoutAdAndAfterAnAdCloses() {
        MainActivity activity = launch();
        // Without an ad, a tile opens BrowserActivity at once, with its link in the url extra.
        Intent started = clickTile(activity, R.id.menu3);
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getString(R.string.link_menu3), started.getStringExtra("url"));

        // With an ad available, a fresh activity's tap shows the ad and starts nothing. Closing
        // the ad and idling then starts the browser with the tile's link.
        InterstitialAd.testAdAvailable = true;
        activity = launch();
        assertNull("ad shown first", clickTile(activity, R.id.menu6));
        InterstitialAd.closeShownAd();
        idleMainLooper();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.link_menu6), started.getStringExtra("url"));
        // The closed ad's listener loaded the next one, so the next tap shows an ad again.
        assertNull(clickTile(activity, R.id.menu2));
    }

    @Test
    public void browserShowsTheTileLink() {
        MainActivity activity = launch();
        Intent started = clickTile(activity, R.id.menu5);
        // The tile's intent is fed to BrowserActivity, whose WebView must have loaded exactly that
        // link.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals(activity.getString(R.string.link_menu5),
                shadowOf((android.webkit.WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void notificationTabReplacesHomeAndBack() {
        MainActivity activity = launch();
        // After switching to the notification tab, the slider must be gone both from the views and
        // from the fragment manager. The container must hold NotificationFragment, showing
        // no_notifications as its first child's text.
        activity.findViewById(R.id.tabNotification).performClick();
        idleMainLooper();
        assertNull(activity.findViewById(R.id.sliderView));
        // The slider's pages went with the home tab.
        for (Fragment added : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(added instanceof FragmentSlider);
        }
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(NotificationFragment.class, tab.getClass());
        assertEquals(activity.getString(R.string.no_notifications),
                ((TextView) ((ViewGroup) tab.getView()).getChildAt(0)).getText().toString());

        // Tapping home brings the tiles back.
        activity.findViewById(R.id.tabHome).performClick();
        idleMainLooper();
        assertNotNull(activity.findViewById(R.id.menu1));
    }
}
