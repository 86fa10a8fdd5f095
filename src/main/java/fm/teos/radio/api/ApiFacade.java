/*
 * Wraps a Retrofit implementation of Api and passes every call straight through with the same
 * arguments and callback. The base URL comes from the fm.teos.radio.endpoint system property, with
 * a fixed default, and full logging records each request and response.
 */
package fm.teos.radio.api;

import fm.teos.radio.entity.Audio;
import fm.teos.radio.entity.Program;
import fm.teos.radio.entity.Record;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;

public class ApiFacade {
    /**
     * Read once when the class loads, so setting the property later has no effect.
     */
    public static final String ENDPOINT = System.getProperty("fm.teos.radio.endpoint", "http://station.example/mobile/api/v1");
    Api api = new RestAdapter.Builder()
            .setEndpoint(ENDPOINT)
            .setLogLevel(RestAdapter.LogLevel.FULL)
            .build().create(Api.class);

    public void getCurrentStreamInfo(Callback<List<Program>> cb) {
        api.getCurrentStreamInfo(cb);
    }

    public void getSchedule(Callback<List<Program>> programs) {
        api.getSchedule(programs);
    }

    public void getRecords(int section_id, Callback<List<Record>> cb) {
        api.getRecords(section_id, cb);
    }

    public void getAudio(int audio_id, Callback<List<Audio>> cb) {
        api.getAudio(audio_id, cb);
    }

    public void sendMail(String content,String name,String email,Callback<Object> cb){
        api.sendMail(content, name, email, cb);
    }
}
