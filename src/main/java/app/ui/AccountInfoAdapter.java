/*
 * Shows account details as list rows, one row per HashMap in the supplied list. getView reuses a
 * recycled row when one is passed in, and otherwise inflates a new one. It copies the iddata,
 * setkiri and setkanan values into the row's three text views. It then picks the right-hand text
 * colour from the row's iddata and colortext entries. Row backgrounds alternate by position.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountInfoAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Raw list of HashMap rows. It is read by position in getView and is never copied.
     */
    private final ArrayList items;
    private LayoutInflater inflater=null;

    int rowBackground;

    public AccountInfoAdapter(final Activity activity, final ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    boolean isOddRow(int position) {

        // Tests the lowest bit, e.g. 3 & 1 = 1 is odd and 4 & 1 = 0 is even; this also holds for
        // negative ints.
        return (position & 1) != 0;
    }
    @Override
    public int getCount() {

        return this.items.size();
    }

    @Override
    public Object getItem(int index) {

        // Returns the position as an Integer, not the row map, so callers read the map from the
        // list themselves.
        return index;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int index, View v, ViewGroup viewGroup) {

        View vi = v;
        if (vi == null) {

            // A new row is inflated only when the list has no recycled view to reuse.
            vi = inflater.inflate(R.layout.item_account_info_row, null);
        }
        TextView iddata = vi.findViewById(R.id.iddata);
        TextView setkiri = vi.findViewById(R.id.setkiri);
        TextView setkanan = vi.findViewById(R.id.setkanan);
        View panel = vi.findViewById(R.id.panelnotiket);


        HashMap item = (HashMap) this.items.get(index);
        iddata.setText((CharSequence) item.get("iddata"));
        setkiri.setText((CharSequence) item.get("setkiri"));
        setkanan.setText((CharSequence) item.get("setkanan"));

        // The klaimreff row replaces the setkanan text set just above with a string resource.
        if ("klaimreff".equals(item.get("iddata"))) {
            setkanan.setTextColor(ContextCompat.getColor(activity, R.color.ok));
            setkanan.setText(R.string.aksesharus);
        } else if ("statusakun".equals(item.get("iddata"))) {
            // Four exact colortext strings map to theme colours. Any other value goes to
            // Color.parseColor, which throws IllegalArgumentException on an unrecognised colour
            // string.
            if ("-".equals(item.get("colortext"))) {
                setkanan.setTextColor(ContextCompat.getColor(activity, R.color.text_secondary));
            } else if ("#19862e".equals(item.get("colortext"))) {
                setkanan.setTextColor(ContextCompat.getColor(activity, R.color.informational));
            } else if ("#236ca6".equals(item.get("colortext"))) {
                setkanan.setTextColor(ContextCompat.getColor(activity, R.color.ok));
            } else if ("#b53939".equals(item.get("colortext"))) {
                setkanan.setTextColor(ContextCompat.getColor(activity, R.color.danger));
            } else {
                setkanan.setTextColor(Color.parseColor((String) item.get("colortext")));
            }
        } else {

            // Recycled rows keep their last text colour, so other rows reset it explicitly.
            setkanan.setTextColor(ContextCompat.getColor(activity, R.color.text_secondary));
        }

        // Odd positions get the read drawable, e.g. index 3 is read and index 4 is plain.
        rowBackground = isOddRow(index) ? R.drawable.rounded_panel_notiket_read : R.drawable.rounded_panel_notiket;

        panel.setBackgroundResource(rowBackground);

        return vi;
    }
}
