/*
 * Declares the station's HTTP calls for Retrofit. Four GET requests return lists of programs,
 * records or audio, picked by a query id where one is given, and one form-encoded POST sends a
 * message with a name and an email. Every call is asynchronous and reports its result through its
 * Callback.
 */
package fm.teos.radio.api;

import fm.teos.radio.entity.Audio;
import fm.teos.radio.entity.Program;
import fm.teos.radio.entity.Record;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface Api {

    @GET("/get-schedule.php")
    public void getCurrentStreamInfo(Callback<List<Program>> cb);

    @GET("/get-broadcasts_section.php")
    public void getSchedule(Callback<List<Program>> programs);

    @GET("/get-broadcasts.php")
    public void getRecords(@Query("section_id") int section_id, Callback<List<Record>> cb);

    @GET("/get-audio.php")
    public void getAudio(@Query("audio_id") int audio_id, Callback<List<Audio>> cb);

    @FormUrlEncoded
    @POST("/send-mail.php")
    public void sendMail(@Field("message") String content,
                         @Field("name") String name,
                         @Field("email") String email,
                         Callback<Object> cb);
}
