/*
 * Shows one slider page image fetched from a URL. newInstance stores the URL in the argument
 * bundle, and onCreateView reads it back and has Glide load it into the ImageView, showing a
 * placeholder drawable until the image arrives.
 */
package com.pelririx.gotravel.sliders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelririx.gotravel.R;

public class FragmentSlider extends Fragment {
    private static final String ARG_IMAGE_URL = "params";

    private String imageUrl;

    public static FragmentSlider newInstance(String imageUrl) {
        FragmentSlider fragment = new FragmentSlider();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentSlider() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reading the URL from the arguments rather than a constructor field means it is still
        // there when Android recreates the fragment.
        imageUrl = getArguments().getString(ARG_IMAGE_URL);

        View rootView = inflater.inflate(R.layout.fragment_slider_item, container, false);
        ImageView img = rootView.findViewById(R.id.img);

        Glide.with(getActivity())
                .load(imageUrl)
                .placeholder(R.drawable.image_slider3)
                .into(img);

        return rootView;
    }
}
