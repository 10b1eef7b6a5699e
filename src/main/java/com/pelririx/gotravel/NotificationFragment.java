/*
 * Shows a static notification screen by inflating its layout and nothing more.
 */
package com.pelririx.gotravel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NotificationFragment extends Fragment {

    public NotificationFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false flag leaves attaching the inflated view to the container for the fragment
        // manager.
        return inflater.inflate(R.layout.fragment_notification, container, false);

    }
}
