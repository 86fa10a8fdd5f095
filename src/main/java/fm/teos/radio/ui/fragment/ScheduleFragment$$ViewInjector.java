/*
 * Binds ScheduleFragment's list field to the required schedule_list view, failing if the layout
 * lacks it; reset drops that reference again.
 */
package fm.teos.radio.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import fm.teos.radio.R;

public class ScheduleFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ScheduleFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.schedule_list, "field 'scheduleList'");
    target.scheduleList = (ListView) view;
  }

  public static void reset(ScheduleFragment target) {
    target.scheduleList = null;
  }
}
