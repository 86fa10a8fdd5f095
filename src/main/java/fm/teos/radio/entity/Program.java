package fm.teos.radio.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A program of the station, as get-schedule.php and get-broadcasts_section.php send it. It is
 * Parcelable because MainActivity.showProgram hands it to ProgramActivity as the "program" extra.
 */
public class Program implements Parcelable {
    public int id;
    public String title;
    public String content;
    public String image;

    public Program() {
    }

    protected Program(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel in) {
            return new Program(in);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };
}
