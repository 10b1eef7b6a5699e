/*
 * Reads origin, destination and date from text fields, starts a flight search through the
 * CyvatixSDK singleton, lists each proposal as price, currency and validating carrier, and on a
 * tap asks the SDK for that proposal's booking link. The SDK is set up in onCreate before the
 * search button gets its listener. The proposals, gates and adapter rows are filled in the same
 * loop and cleared together, so one list position names the same proposal, gate and row. The
 * status line reports each step: progress, result count, errors and the booking request.
 */
package com.pelririx.gotravel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.cyvatix.core.CyvatixSDK;
import ru.cyvatix.core.buy.object.BuyData;
import ru.cyvatix.core.buy.query.BuyProcessListener;
import ru.cyvatix.core.identification.SdkConfig;
import ru.cyvatix.core.search.object.Proposal;
import ru.cyvatix.core.search.object.SearchData;
import ru.cyvatix.core.search.object.Terms;
import ru.cyvatix.core.search.params.Passengers;
import ru.cyvatix.core.search.params.SearchParams;
import ru.cyvatix.core.search.searching.SearchListener;

/**
 * Flight ticket search over CyvatixSDK: a one-way search for one adult in economy, the proposals
 * found, and the gate's buy link of a tapped proposal opened in BrowserActivity.
 */
public class TicketActivity extends Activity {

    private EditText origin, destination, date;
    private TextView status;
    private ArrayAdapter<String> resultsAdapter;
    /**
     * The proposals shown, in list order, each with the gate whose price it shows.
     */
    private final List<Proposal> proposals = new ArrayList<>();
    /**
     * Gate key for the proposal at the same index, taken from that proposal's first terms entry.
     */
    private final List<String> gates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);

        // Token, host and marker come from string resources; the sub-referrer is passed as null,
        // which SdkConfig treats as optional.
        CyvatixSDK.getInstance().init(this, new SdkConfig(getString(R.string.sdk_token),
                getString(R.string.sdk_host), getString(R.string.sdk_marker), null));

        origin = findViewById(R.id.origin);
        destination = findViewById(R.id.destination);
        date = findViewById(R.id.date);
        status = findViewById(R.id.status);
        ListView results = findViewById(R.id.results);
        resultsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        results.setAdapter(resultsAdapter);

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes both lists because each row was added in the same step as its
                // proposal and gate.
                buy(proposals.get(position), gates.get(position));
            }
        });
    }

    private void search() {
        // Airport codes are trimmed and upper-cased with Locale.US, so " mow " becomes "MOW"
        // whatever the device language; the date is only trimmed.
        String from = origin.getText().toString().trim().toUpperCase(Locale.US);
        String to = destination.getText().toString().trim().toUpperCase(Locale.US);
        String day = date.getText().toString().trim();
        // Any blank field stops here with a toast; no search starts and the previous results stay
        // listed.
        if (from.isEmpty() || to.isEmpty() || day.isEmpty()) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
            return;
        }

        SearchParams searchParams = new SearchParams();
        searchParams.setContext(this);
        searchParams.setPassengers(new Passengers(1, 0, 0));
        searchParams.setTripClass(SearchParams.TRIP_CLASS_ECONOMY);
        // A single segment gives a one-way search.
        searchParams.addSegment(from, to, day);

        // Emptying all three before the search keeps them aligned for the new results.
        proposals.clear();
        gates.clear();
        resultsAdapter.clear();
        status.setText("Searching...");
        CyvatixSDK.getInstance().startTicketsSearch(searchParams, new SearchListener() {
            @Override
            public void onSuccess(SearchData searchData) {
                for (Proposal proposal : searchData.getProposals()) {
                    // The first gate's terms stand for the proposal; a tap buys from that gate.
                    Map.Entry<String, Terms> gate = proposal.getTerms().entrySet().iterator().next();
                    proposals.add(proposal);
                    gates.add(gate.getKey());
                    // Example: price 12345.6, currency "rub", carrier "AB" gives "12346 RUB  AB",
                    // since %.0f rounds to whole units.
                    resultsAdapter.add(String.format(Locale.US, "%.0f %s  %s",
                            gate.getValue().getPrice(),
                            gate.getValue().getCurrency().toUpperCase(Locale.US),
                            proposal.getValidatingCarrier()));
                }
                // Shows "No flights found" for an empty result, otherwise the count, as in "3
                // flights found".
                status.setText(proposals.isEmpty() ? "No flights found" : proposals.size() + " flights found");
            }

            @Override
            public void onProgressUpdate(int percentage) {
                status.setText("Searching... " + percentage + "%");
            }

            @Override
            public void onCanceled() {
                status.setText("Search canceled");
            }

            @Override
            public void onError(int source, int statusCode, Throwable throwable, String errorMessage) {
                // Source and status code are shown as the SDK passed them, ahead of its message.
                status.setText("Search failed (" + source + ", " + statusCode + ") " + errorMessage);
            }
        });
    }

    private void buy(Proposal proposal, String gate) {
        status.setText("Opening the booking page...");
        // The gate passed is the key stored with this proposal, so the link is for the gate whose
        // price the row showed.
        CyvatixSDK.getInstance().startBuyProcess(proposal, gate, new BuyProcessListener() {
            @Override
            public void onSuccess(final BuyData buyData, String gateLabel) {
                // The SDK does not say on which thread it answers.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        status.setText("");
                        Intent intent = new Intent(TicketActivity.this, BrowserActivity.class);
                        // BrowserActivity loads the page from this "url" extra.
                        intent.putExtra("url", buyData.getUrl());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(final int errorCode) {
                // Switches to the UI thread for the same reason as onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        status.setText("No booking link (" + errorCode + ")");
                    }
                });
            }

            // A canceled buy leaves the status at "Opening the booking page...".
            @Override
            public void onCanceled() {
            }
        });
    }
}
