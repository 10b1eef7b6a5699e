package com.pelririx.gotravel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Launcher screen with two tabs, home and notifications; the chosen tab's fragment replaces the
 * one in the container.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both tabs go through showTab, so the container only ever holds one fragment at a time.
        findViewById(R.id.tabHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new HomeFragment());
            }
        });
        findViewById(R.id.tabNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new NotificationFragment());
            }
        });

        // After a restart the fragment manager brings back the tab that was shown.
        if (savedInstanceState == null) {
            showTab(new HomeFragment());
        }
    }

    /**
     * Each tap builds a new fragment and replaces whatever the container holds, so a tab keeps no
     * state once it is left and chosen again.
     */
    private void showTab(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
