/*
 * Binds PlayFragment's four view fields by casting the views found in the layout. It also attaches
 * debounced click listeners to the play toggle, the stop button and two link views, each
 * forwarding to a fragment method. reset undoes only the field bindings.
 */
package fm.teos.radio.ui.fragment;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.teos.radio.R;
import fm.teos.radio.ui.view.RoundedCornersImageView;

public class PlayFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlayFragment target, Object source) {
    View view;
    // The play button is both stored in a field and given a listener. The description covers both,
    // for the error thrown if the id is missing.
    view = finder.findRequiredView(source, R.id.buttonPlay, "field 'playButton' and method 'playButtonClick'");
    // The cast throws ClassCastException if the layout declares another view type under this id.
    target.playButton = (ToggleButton) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.playButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (RoundedCornersImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) view;
    // The stop and link views get listeners only and are not kept in fields.
    view = finder.findRequiredView(source, R.id.buttonStop, "method 'stopButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.stopButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab, "method 'linkTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.linkTab(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radiolink, "method 'linkRadiolink'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.linkRadiolink(p0);
      }
    });
  }

  /**
   * Sets the four bound fields back to null. Listeners stay attached to their views.
   */
  public static void reset(PlayFragment target) {
    target.playButton = null;
    target.image = null;
    target.title = null;
    target.description = null;
  }
}
