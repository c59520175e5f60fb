/*
 * Fragment base class that, when its view is created, casts the host activity to TourillonActivity
 * and keeps it in parentActivity; another host type throws ClassCastException.
 */
package com.calleto.tourillon.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TourillonFragment extends Fragment {
    public TourillonActivity parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentActivity = (TourillonActivity) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
