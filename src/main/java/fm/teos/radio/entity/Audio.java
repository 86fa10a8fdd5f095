package fm.teos.radio.entity;

/**
 * The audio of a record, as get-audio.php sends it.
 */
public class Audio {
    public String url;
}
