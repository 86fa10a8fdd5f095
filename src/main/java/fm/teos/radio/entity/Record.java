package fm.teos.radio.entity;

/**
 * A recorded broadcast of a program, as get-broadcasts.php sends it. date is in Unix seconds.
 */
public class Record {
    public String content;
    public String name;
    public long date;
    public int audio_id;
    public String image;
}
