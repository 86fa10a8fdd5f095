/*
 * Binds FeedbackFragment's three text fields and its send button to views found in source, and
 * findRequiredView fails if the layout lacks any of these ids. The button's click reaches
 * sendButtonClick through a debouncing listener, so a quick second tap is dropped.
 */
package fm.teos.radio.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.teos.radio.R;

public class FeedbackFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedbackFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = (EditText) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (EditText) view;
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (EditText) view;
    view = finder.findRequiredView(source, R.id.buttonSend, "method 'sendButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.sendButtonClick(p0);
      }
    });
  }

  public static void reset(FeedbackFragment target) {
    // Only the three field references are cleared; the click listener stays on the button view.
    target.message = null;
    target.name = null;
    target.email = null;
  }
}
