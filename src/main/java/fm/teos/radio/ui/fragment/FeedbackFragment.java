/*
 * Reads a message, a name and an email from the feedback form and posts them through
 * ApiFacade.sendMail, then shows a toast saying the message was empty, sent or not sent. The API
 * client is made in onCreate and the fields are bound in onCreateView, so both exist before the
 * send button can be tapped.
 */
package fm.teos.radio.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fm.teos.radio.R;
import fm.teos.radio.api.ApiFacade;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends a message with the sender's name and email to the station through send-mail.php.
 */
public class FeedbackFragment extends Fragment {

    /**
     * ButterKnife.inject fills these in onCreateView, and they are null before that.
     */
    @InjectView(R.id.message) EditText message;
    @InjectView(R.id.name) EditText name;
    @InjectView(R.id.email) EditText email;

    private ApiFacade api;

    public static FeedbackFragment newInstance() {

        FeedbackFragment fragment = new FeedbackFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @OnClick(R.id.buttonSend)
    public void sendButtonClick(View v) {
        String text = message.getText().toString();
        // Only a zero-length message is refused here; text made only of spaces passes and is sent.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Name and email go out as typed, even when they are empty.
        api.sendMail(text, name.getText().toString(), email.getText().toString(), new Callback<Object>() {
            @Override
            public void success(Object answer, Response response) {
                // Only the message is cleared on success, so name and email stay filled for the
                // next message.
                message.setText("");
                Toast.makeText(getActivity(), R.string.feedback_sent, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
