/*
 * Base of the main screen's sections. Each subclass passes a title string resource, and every view
 * created inflates fragment_section and puts that title in section_title.
 */
package com.ralmerio.onekey.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralmerio.onekey.R;

/**
 * A section of the main screen, showing its title.
 */
public class SectionFragment extends Fragment {
    private final int titleId;

    /**
     * Protected, so each subclass's public no-argument constructor picks the title; the framework
     * recreates fragments through that constructor.
     */
    protected SectionFragment(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section, container, false);
        TextView title = view.findViewById(R.id.section_title);
        title.setText(titleId);
        return view;
    }
}
