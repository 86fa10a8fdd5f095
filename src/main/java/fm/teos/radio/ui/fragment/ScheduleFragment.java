/*
 * Fetches the station's programs through ApiFacade.getSchedule each time its view is created and
 * lists their titles in a plain one-line list. The title list is built in the same order as the
 * fetched list, so a row's position indexes the matching Program, which a tap hands to the host
 * activity through showProgram. The list view is bound before loadSchedule runs, so the callback
 * finds it set.
 */
package fm.teos.radio.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fm.teos.radio.R;
import fm.teos.radio.api.ApiFacade;
import fm.teos.radio.entity.Program;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the station's programs by title. A tap hands the program to the activity, which has to
 * implement OnScheduleItemSelected.
 */
public class ScheduleFragment extends Fragment {

    /**
     * The host activity must implement this, because the tap handler casts getActivity() to it and
     * would throw ClassCastException otherwise.
     */
    public interface OnScheduleItemSelected {
        void showProgram(Program program);
    }

    @InjectView(R.id.schedule_list) ListView scheduleList;

    private ApiFacade api;

    public static ScheduleFragment newInstance() {

        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = new ApiFacade();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
        ButterKnife.inject(this, rootView);
        // Runs after inject, so scheduleList is set by the time the answer arrives.
        loadSchedule();
        return rootView;
    }

    private void loadSchedule() {
        // Failures are ignored, and the list stays as it was.
        api.getSchedule(new Callback<List<Program>>() {
            @Override
            public void success(final List<Program> programs, Response response) {
                // One title per program, kept in the fetched order, so row 1 of the list shows
                // programs.get(1).title.
                List<String> titles = new ArrayList<String>();
                for (Program program : programs) {
                    titles.add(program.title);
                }
                scheduleList.setAdapter(new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_1, titles));
                // The listener captures this answer's programs list, and a tap at a position picks
                // the program at that same index.
                scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ((OnScheduleItemSelected) getActivity()).showProgram(programs.get(position));
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
