/*
 * Scripts a walk through the app and prints what it sees; it asserts nothing. Each screen is built
 * by Robolectric from the intent the previous screen started, so it gets the extras that screen
 * put in. show idles the main looper before it dumps the visible texts and draws the window. The
 * wait for the asynchronous search reuses TicketActivityTest.await.
 */
package com.pelririx.gotravel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Starts the app the way Android does, under Robolectric, with the stand-in server behind the
 * SDK: prints the texts of each screen and writes PNGs of them to target/ (home screen:
 * target/launch.png). Then walks tile 1, a ticket search, its results and the buy link.
 * Run: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Both servers are started before MainActivity is built, so the app's requests from here
        // on have an endpoint.
        StandInServer.start(StandInServer.port());
        StandInServer.startTracking();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("Home", main, "launch.png");

        // The click posts its toast and activity start. The idle runs them, and
        // getNextStartedActivity then takes the started intent.
        main.findViewById(R.id.menu1).performClick();
        idleMainLooper();
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(main).getNextStartedActivity();
        final TicketActivity ticket = Robolectric.buildActivity(TicketActivity.class, started).setup().get();
        final TextView status = ticket.findViewById(R.id.status);
        ((EditText) ticket.findViewById(R.id.origin)).setText("SVO");
        ((EditText) ticket.findViewById(R.id.destination)).setText("LED");
        ((EditText) ticket.findViewById(R.id.date)).setText("2027-06-01");
        show("Ticket search form", ticket, "launch-ticket-form.png");

        ticket.findViewById(R.id.search).performClick();
        // The status text ends in "found" both for a count of flights and for none, so this one
        // wait covers both outcomes.
        TicketActivityTest.await("results", () -> status.getText().toString().endsWith("found"));
        show("Ticket search results", ticket, "launch-ticket-results.png");

        ListView results = ticket.findViewById(R.id.results);
        // With no results the buy step is skipped, and the walk still ends normally.
        if (results.getCount() > 0) {
            shadowOf(results).performItemClick(0);
            // The buy link is fetched asynchronously, so this waits until a start is recorded.
            // peek leaves the intent in place for getNextStartedActivity.
            TicketActivityTest.await("buy link", () -> shadowOf(ticket).peekNextStartedActivity() != null);
            Intent browser = shadowOf(ticket).getNextStartedActivity();
            // Building BrowserActivity checks that it starts with this intent; the URL is printed
            // from the url extra.
            Robolectric.buildActivity(BrowserActivity.class, browser).setup();
            System.out.println("== Browser: " + browser.getComponent().getShortClassName()
                    + " opens " + browser.getStringExtra("url"));
        }
    }

    private static void show(String title, Activity activity, String png) throws Exception {
        // Idling first lets pending layout and posts finish before the texts are read and the
        // window is drawn.
        idleMainLooper();
        View window = activity.getWindow().getDecorView();
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(window, "  ");
        // The bitmap takes the decor view's size. GraphicsMode NATIVE makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target", png);
        // mkdirs lets the first run write into a missing target directory.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [picture: " + file.getPath() + "]");
    }

    private static void printTexts(View view, String indent) {
        // A hidden view ends the recursion, so its whole subtree is left out.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too. An empty one prints its hint in brackets, and
        // one with neither text nor hint prints nothing.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(indent + text.getText());
            } else if (text.getHint() != null) {
                System.out.println(indent + "[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed on unchanged, so the output stays flat rather than nested.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
