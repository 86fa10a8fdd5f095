/*
 * Binds ProgramActivity's player and detail views through ButterKnife. Each view is looked up by
 * id and cast into its field on the target. Only the play button also gets a click listener, which
 * forwards to onPlay. reset nulls every bound field.
 */
package fm.teos.radio.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.teos.radio.R;
import fm.teos.radio.ui.view.RoundedCornersImageView;

public class ProgramActivity$$ViewInjector {
    /**
     * The fields are assigned in a fixed sequence. A missing id fails at its own lookup, and the
     * message names that field.
     */
    public static void inject(ButterKnife.Finder finder, final fm.teos.radio.ui.ProgramActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (TextView) view;
        view = finder.findRequiredView(source, R.id.date, "field 'date'");
        target.date = (TextView) view;
        view = finder.findRequiredView(source, R.id.currentTime, "field 'currentTime'");
        target.currentTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.totalTime, "field 'totalTime'");
        target.totalTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
        target.seekBar = (SeekBar) view;
        // The listener calls onPlay without the clicked view, because onPlay takes no arguments.
        // The debouncing wrapper filters rapid repeat taps.
        view = finder.findRequiredView(source, R.id.buttonPlay, "field 'buttonPlay' and method 'onPlay'");
        target.buttonPlay = (ImageView) view;
        view.setOnClickListener(
        new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onPlay();
            }
        });
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        // The layout view with id image must be a RoundedCornersImageView, or this cast fails.
        target.image = (RoundedCornersImageView) view;
        view = finder.findRequiredView(source, R.id.description, "field 'description'");
        target.description = (TextView) view;
        view = finder.findRequiredView(source, R.id.records_list, "field 'recordsList'");
        target.recordsList = (ListView) view;
    }

    /**
     * Nulls all nine view fields. The play button's listener stays attached to its view.
     */
    public static void reset(fm.teos.radio.ui.ProgramActivity target) {
        target.name = null;
        target.date = null;
        target.currentTime = null;
        target.totalTime = null;
        target.seekBar = null;
        target.buttonPlay = null;
        target.image = null;
        target.description = null;
        target.recordsList = null;
    }
}
