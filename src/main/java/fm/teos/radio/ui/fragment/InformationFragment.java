/*
 * Inflates the fragment_information layout and adds no behaviour of its own; newInstance attaches
 * an empty argument bundle.
 */
package fm.teos.radio.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fm.teos.radio.R;

/**
 * Shows the station's information text.
 */
public class InformationFragment extends Fragment {

    public static InformationFragment newInstance() {

        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_information, container, false);
    }
}
