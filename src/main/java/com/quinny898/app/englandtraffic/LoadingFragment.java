/*
 * A fragment that shows nothing but the blank layout.
 */
package com.quinny898.app.englandtraffic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoadingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null parent, the inflater doesn't apply the layout root's size attributes.
        return inflater.inflate(R.layout.blank, null);
    }
}
