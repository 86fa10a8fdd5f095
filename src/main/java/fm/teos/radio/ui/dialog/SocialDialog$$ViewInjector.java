/*
 * Binds the social dialog's six link views to its click methods. inject looks up each view by
 * resource id in source and attaches a debouncing listener that passes the clicked view to the
 * matching method on target. reset does nothing because no fields are bound here.
 */
package fm.teos.radio.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.teos.radio.R;

public class SocialDialog$$ViewInjector {
  /**
   * Every lookup is required, so ButterKnife throws if the inflated layout lacks the id. The
   * description string names the method in that error.
   */
  public static void inject(ButterKnife.Finder finder, final SocialDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.twitter, "method 'linkTwitter'");
    // The debouncing listener ignores a repeat click that arrives before the previous one is
    // handled, so one tap opens one link.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.linkTwitter(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fb, "method 'linkFB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.linkFB(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vk, "method 'linkVK'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.linkVK(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.insta, "method 'linkINSTA'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.linkINSTA(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.muzteos, "method 'linkMuzteos'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.linkMuzteos(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tabe, "method 'linkTabe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.linkTabe(p0);
      }
    });
  }

  /**
   * Only listeners are set and no fields are assigned, so there is nothing to null.
   */
  public static void reset(SocialDialog target) {
  }
}
