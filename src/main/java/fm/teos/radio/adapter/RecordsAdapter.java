/*
 * Shows a list of Record items in an AdapterView, one record_element row per item with the
 * record's content as text. getView reuses recycled rows: the ViewHolder built when a row is first
 * inflated is kept in the view's tag and read back on reuse, so the id lookup runs only once per
 * row view.
 */
package fm.teos.radio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fm.teos.radio.R;
import fm.teos.radio.entity.Record;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RecordsAdapter extends BaseAdapter {
    /**
     * Holds the row's description view, filled by the generated injector when the holder is built.
     */
    public static class ViewHolder {
        @InjectView(R.id.description)
        TextView description;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    private final LayoutInflater inflater;
    private List<Record> records;
    /**
     * The list is stored by reference, so the count and items follow later changes made to it.
     */
    public RecordsAdapter(Context context, List<Record> records) {
        this.records = records;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        } else {
            inflater = null;
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
      if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.record_element, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        Record record = records.get(position);
        holder.description.setText(record.content);
      return convertView;
    }
    /**
     * unixTime is in seconds, hence the factor of 1000; the result uses the device's default time
     * zone.
     */
    private String getDate(long unixTime) {
        Date date = new Date(unixTime * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy / HH:mm");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date);
    }
}
