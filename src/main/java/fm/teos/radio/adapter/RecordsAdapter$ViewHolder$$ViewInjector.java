/*
 * Binds the description TextView of one record row to its holder: inject looks it up by id in the
 * row view and fails if it is absent, and reset clears the reference.
 */
package fm.teos.radio.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.teos.radio.R;

public class RecordsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final fm.teos.radio.adapter.RecordsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) view;
  }

  public static void reset(fm.teos.radio.adapter.RecordsAdapter.ViewHolder target) {
    target.description = null;
  }
}
