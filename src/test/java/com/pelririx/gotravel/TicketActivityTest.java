/*
 * TicketActivity is driven from the intent that MainActivity's first tile starts. fill enters the
 * form, and await waits on the status text; LaunchApp uses await as well. The one test runs
 * validation, a successful search, a result's buy link and an empty search in that order on the
 * same activity. So each step relies on the activity still working after the earlier ones.
 */
package com.pelririx.gotravel;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Tile 1's ticket search over the SDK against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketActivityTest {

    @Before
    public void startServer() throws Exception {
        // StandInServer is started on its port before any activity sends a request.
        StandInServer.start(StandInServer.port());
    }

    /** Runs the main looper until the condition holds, for 30 seconds at most. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // 300 rounds of 100 ms make the 30 seconds. Each round idles the main looper first, so
        // callbacks posted from worker threads run before the check.
        for (int i = 0; i < 300; i++) {
            idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * The three fields are set and search is clicked, so each call is one search attempt.
     */
    static void fill(TicketActivity ticket, String origin, String destination, String date) {
        ((EditText) ticket.findViewById(R.id.origin)).setText(origin);
        ((EditText) ticket.findViewById(R.id.destination)).setText(destination);
        ((EditText) ticket.findViewById(R.id.date)).setText(date);
        ticket.findViewById(R.id.search).performClick();
    }

    @Test
    public void searchShowsProposalsAndTapOpensBuyLink() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        final TicketActivity ticket = Robolectric.buildActivity(TicketActivity.class, started).setup().get();
        final TextView status = ticket.findViewById(R.id.status);
        final ListView results = ticket.findViewById(R.id.results);

        // An empty destination shows the fill_all_fields toast and leaves the status empty, so no
        // search was started.
        fill(ticket, "SVO", "", "2027-06-01");
        assertEquals(ticket.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertEquals("", status.getText().toString());

        // A lowercase origin still yields results.
        fill(ticket, "svo", "LED", "2027-06-01");
        await("results", () -> status.getText().toString().endsWith("found"));
        assertEquals("2 flights found", status.getText().toString());
        for (int i = 0; i < results.getCount(); i++) {
            String item = (String) results.getItemAtPosition(i);
            // Each row is a price in digits, one of three currency codes, two spaces, then an
            // airline code.
            assertTrue(item, item.matches("\\d+ (RUB|USD|EUR)  (QN|VB)"));
        }

        shadowOf(results).performItemClick(1);
        await("browser", () -> shadowOf(ticket).peekNextStartedActivity() != null);
        Intent browser = shadowOf(ticket).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        String url = browser.getStringExtra("url");
        // The buy link must be https on a host under .example, with a path.
        assertTrue(url, url.matches("https://[a-z.-]+\\.example/.+"));

        // A date with no flights leaves the list empty. Its status also ends in "found", so the
        // same wait applies.
        fill(ticket, "SVO", "LED", "2030-01-01");
        await("no results", () -> status.getText().toString().endsWith("found"));
        assertEquals("No flights found", status.getText().toString());
        assertEquals(0, results.getCount());
    }
}
