/*
 * Shows notification and ticket rows from a list of HashMaps. getView fills the text views for
 * each row, then styles the row according to its kind. A "showmore" row is centred and gets no
 * status. A row with a ticket status gets a label and colour chosen from that status, and its
 * background alternates by position unless an unread flag overrides it. A row without a status
 * gets a plain information panel. Each branch overwrites gravity, typeface, colour and layout
 * rules, so a recycled row never keeps the other kind's styling.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList items;
    private LayoutInflater inflater=null;

    public NotificationAdapter(final Activity activity, final ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    boolean isOddRow(int position) {

        return (position & 1) != 0;
    }
    @Override
    public int getCount() {

        return this.items.size();
    }

    @Override
    public Object getItem(int index) {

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

            // A new row is inflated only when no recycled view is passed in.
            vi = inflater.inflate(R.layout.item_notification_row, null);
        }
        TextView noTiket = vi.findViewById(R.id.notiket);
        TextView idtiket = vi.findViewById(R.id.idtiketcp);
        TextView judul = vi.findViewById(R.id.judul);
        TextView isi = vi.findViewById(R.id.isipesan);
        TextView waktu = vi.findViewById(R.id.waktu);
        View panel = vi.findViewById(R.id.panelnotiket);
        TextView iddata = vi.findViewById(R.id.iddata);
        TextView status = vi.findViewById(R.id.status);

        HashMap item = (HashMap) this.items.get(index);
        // Ticket status and read flag are compared as strings such as "0", "2" and "3"; a missing
        // status means the row is not a ticket.
        String statustiket = (String) item.get("status");
        String statusbaca = (String) item.get("dibaca");

        panel.setPadding(panel.getPaddingLeft(),
                panel.getPaddingTop(),
                panel.getPaddingRight(), panel.getPaddingBottom());

        noTiket.setText((CharSequence) item.get("notiket"));
        idtiket.setText((CharSequence) item.get("idtiketcp"));
        judul.setText((CharSequence) item.get("judul"));
        isi.setText((CharSequence) item.get("isipesan"));
        waktu.setText((CharSequence) item.get("waktu"));
        iddata.setText((CharSequence) item.get("iddata"));
        int warna;
        // The "showmore" row is matched on its iddata value and drawn as a centred link-style row.
        if ("showmore".equals(item.get("iddata"))) {
            noTiket.setGravity(Gravity.CENTER);
            noTiket.setTextColor(ContextCompat.getColor(activity, R.color.primary));
            noTiket.setTypeface(null, Typeface.NORMAL);
            panel.setBackgroundResource(R.drawable.rounded_panel_profile);


            // The cast requires the row layout to place notiket inside a RelativeLayout, otherwise
            // it throws ClassCastException.
            RelativeLayout.LayoutParams llp=(RelativeLayout.LayoutParams) noTiket.getLayoutParams();
            llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            llp.addRule(RelativeLayout.CENTER_VERTICAL);
            noTiket.setLayoutParams(llp);

            status.setText("");
        } else {
            if (statustiket != null) {
                // Even positions get the read drawable here, e.g. index 0 is read and index 1 is
                // plain.
                panel.setBackgroundResource(isOddRow(index) ? R.drawable.rounded_panel_notiket : R.drawable.rounded_panel_notiket_read);
                // "0", "2" and "3" map to the statustiketselesai, statustiketprogress and
                // statustiketpending labels. Any other status is shown as statustiketbaru.
                if ("0".equals(statustiket)) {
                    status.setText("(" + activity.getString(R.string.statustiketselesai) + ")");
                    warna = R.color.informational;
                } else if ("2".equals(statustiket)) {
                    status.setText("(" + activity.getString(R.string.statustiketprogress) + ")");
                    warna = R.color.ok;
                } else if ("3".equals(statustiket)) {
                    status.setText("(" + activity.getString(R.string.statustiketpending) + ")");
                    warna = R.color.text_secondary;
                } else {
                    // An unread new ticket (dibaca "0") replaces the alternating background with
                    // the unread drawable and uses the danger colour.
                    if ("0".equals(statusbaca)) {
                        panel.setBackgroundResource(R.drawable.rounded_panel_notiket_unread);
                        status.setText("(" + activity.getString(R.string.statustiketbaru) + ")");
                        warna = R.color.danger;
                    } else {
                        status.setText("(" + activity.getString(R.string.statustiketbaru) + ")");
                        warna = R.color.text_secondary;
                    }
                }
            } else {
                // A row without a status gets the information panel, no label and the secondary
                // colour.
                panel.setBackgroundResource(R.drawable.rounded_informationpanel);
                status.setText("");
                warna = R.color.text_secondary;
            }

            // Every branch above assigns warna, so it is always set here.
            status.setTextColor(ContextCompat.getColor(activity, warna));
            noTiket.setGravity(Gravity.START);
            noTiket.setTextColor(ContextCompat.getColor(activity, R.color.text_secondary));
            noTiket.setTypeface(null, Typeface.BOLD);


            // Passing 0 removes the centring rules a recycled "showmore" row may still hold.
            RelativeLayout.LayoutParams llp=(RelativeLayout.LayoutParams) noTiket.getLayoutParams();
            llp.addRule(RelativeLayout.CENTER_HORIZONTAL,0);
            llp.addRule(RelativeLayout.CENTER_VERTICAL,0);
            noTiket.setLayoutParams(llp);

        }

        return vi;
    }
}
