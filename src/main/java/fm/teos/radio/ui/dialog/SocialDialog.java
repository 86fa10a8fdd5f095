/*
 * Shows a title-less dialog of social and site links. onCreateView inflates the layout and has
 * ButterKnife attach the click handlers. Each handler passes a fixed URL to go, which opens it
 * with a view intent and then closes the dialog.
 */
package fm.teos.radio.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.teos.radio.R;

public class SocialDialog extends DialogFragment {

    /**
     * The bundle attached here is empty, and nothing here reads it.
     */
    public static SocialDialog newInstance() {

        SocialDialog dlg = new SocialDialog();

        Bundle args = new Bundle();
        dlg.setArguments(args);

        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set. That is why this
        // runs at the start of view creation.
        getDialog().getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_social, container, false);
        // Looks up the generated injector for this class and wires each link view to its method
        // below.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @OnClick(R.id.twitter)
    public void linkTwitter(View v) {
        go("http://station.example");
    }

    @OnClick(R.id.fb)
    public void linkFB(View v) {
        go("https://www.facebook.com/exampleradio");
    }

    @OnClick(R.id.vk)
    public void linkVK(View v) {
        go("https://vk.com/exampleradio");
    }

    @OnClick(R.id.insta)
    public void linkINSTA(View v) {
        go("https://www.instagram.com/exampleradio/");
    }

    @OnClick(R.id.muzteos)
    public void linkMuzteos(View v) {
        go("http://music.example/music/");
    }

    @OnClick(R.id.tabe)
    public void linkTabe(View v) {
        go("http://station.example/listen.html");
    }

    /**
     * ACTION_VIEW with a web URI lets the system pick an app to open it. The dialog is dismissed
     * after the activity is launched, so each link click closes it.
     */
    private void go(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
        this.dismiss();
    }
}
