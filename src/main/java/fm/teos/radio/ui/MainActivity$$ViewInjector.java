/*
 * Binds MainActivity's four section buttons through ButterKnife. Each button is looked up by id,
 * stored in its field on the target, and given a click listener that calls the matching section
 * method. reset clears the same four fields.
 */
package fm.teos.radio.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.teos.radio.R;

public class MainActivity$$ViewInjector {
    /**
     * The one view variable is reused for each lookup. findRequiredView's last argument names the
     * field and method in the error raised when the id is missing from the layout. target is final
     * because the anonymous listeners capture it.
     */
    public static void inject(ButterKnife.Finder finder, final fm.teos.radio.ui.MainActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.buttonSectionPlayer, "field 'tabPlay' and method 'sectionPlayerClick'");
        target.tabPlay = (Button) view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick. doClick
        // passes the clicked view on unchanged.
        view.setOnClickListener(
        new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.sectionPlayerClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.buttonSectionFeedback, "field 'tabFeedBack' and method 'sectionFeedbackClick'");
        target.tabFeedBack = (Button) view;
        view.setOnClickListener(
        new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.sectionFeedbackClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.buttonSectionSchedule, "field 'tabSchedule' and method 'sectionScheduleClick'");
        target.tabSchedule = (Button) view;
        view.setOnClickListener(
        new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.sectionScheduleClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.buttonSectionInfo, "field 'tabInfo' and method 'sectionInfoClick'");
        target.tabInfo = (Button) view;
        view.setOnClickListener(
        new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.sectionInfoClick(p0);
            }
        });
    }

    /**
     * Only the fields are nulled here. The click listeners stay attached to the views and still
     * reference target.
     */
    public static void reset(fm.teos.radio.ui.MainActivity target) {
        target.tabPlay = null;
        target.tabFeedBack = null;
        target.tabSchedule = null;
        target.tabInfo = null;
    }
}
