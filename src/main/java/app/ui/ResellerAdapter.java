/*
 * Binds reseller HashMaps into resellertemplate rows for a list view. A row whose "iddata" is
 * "showmore" turns into a single centred label, while every other row shows code, name, balance,
 * upline, markup and downline on alternating backgrounds. getItem returns the position, not the
 * row's map.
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

public class ResellerAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList items;
	private LayoutInflater inflater = null;

	public ResellerAdapter(Activity a, ArrayList items) {
		activity = a;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
     boolean isOddRow(int position) {
        return (position & 1) != 0;
    }
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position as an Integer, so callers read the row map from their own list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Recycled rows may have been a showmore row before, so both branches below set the
		// visibility of the three detail panels and the second code label.
		if (vi == null)
			vi = inflater.inflate(R.layout.resellertemplate, null);
			View bgSel = vi.findViewById(R.id.bgSel);  
			TextView idreseller = vi.findViewById(R.id.tvkoderesel);
			TextView idreseller2 = vi.findViewById(R.id.idresellermore);
			TextView nama = vi.findViewById(R.id.tvnama);
			TextView saldo = vi.findViewById(R.id.tvsaldo);
			TextView ket = vi.findViewById(R.id.tvstatus);
			TextView upline = vi.findViewById(R.id.tvupline);
			TextView markup = vi.findViewById(R.id.tvmarkup);
			TextView downline = vi.findViewById(R.id.tvdownline);
			TextView idxx = vi.findViewById(R.id.idxx);
			bgSel.setPadding(bgSel.getPaddingLeft(), bgSel.getPaddingTop(), bgSel.getPaddingRight(),  bgSel.getPaddingBottom());

			
			HashMap item = (HashMap) items.get(position);
			idreseller.setText((CharSequence) item.get("kodereseller"));
			idreseller2.setText((CharSequence) item.get("kodereseller"));
			idxx.setText((CharSequence) item.get("iddata"));  
			nama.setText((CharSequence) item.get("nama"));
			saldo.setText((CharSequence) item.get("saldo"));
			upline.setText((CharSequence) item.get("upline"));
			markup.setText((CharSequence) item.get("markup"));
			downline.setText((CharSequence) item.get("downline"));
			ket.setText((CharSequence) item.get("keterangan"));
			
			
			
			// Only the exact string "1" colours the status green; any other value, or none, uses
			// the inactive colour.
			if("1".equals(item.get("status")))
			{
			ket.setTextColor(ContextCompat.getColor(activity, R.color.green_name));
			}
			else
			{
			ket.setTextColor(ContextCompat.getColor(activity, R.color.inactive_name));		
			}
			
				// The showmore row hides the detail panels and shows its "kodereseller" text in
				// the centred second label with the tr_sel background.
				if("showmore".equals(item.get("iddata")))
				{
					 vi.findViewById(R.id.panelsal).setVisibility(View.GONE);  
					vi.findViewById(R.id.mp).setVisibility(View.GONE);
					 vi.findViewById(R.id.panelups).setVisibility(View.GONE); 
					 idreseller2.setVisibility(View.VISIBLE);
					 idreseller2.setGravity(Gravity.CENTER);
			        idreseller2.setTextColor(ContextCompat.getColor(activity, R.color.SummaryTheme));
					idreseller2.setTypeface(null, Typeface.NORMAL);
					bgSel.setBackgroundResource(R.drawable.tr_sel);
				}
				else
				{
					// Parity follows list position, so position 1 gets tr_bl and position 2 gets
					// tr_nor whatever rows lie between.
					if (isOddRow(position)) {
							
							bgSel.setBackgroundResource(R.drawable.tr_bl);
					}
					else
					{
							
							bgSel.setBackgroundResource(R.drawable.tr_nor);
					}
				
				vi.findViewById(R.id.panelsal).setVisibility(View.VISIBLE);
				vi.findViewById(R.id.mp).setVisibility(View.VISIBLE);
				vi.findViewById(R.id.panelups).setVisibility(View.VISIBLE); 
				idreseller2.setVisibility(View.GONE);
				 idreseller.setTextColor(ContextCompat.getColor(activity, R.color.normaltxt));
				 idreseller.setTypeface(null, Typeface.BOLD);
				    // The cast requires the code label to sit directly in a RelativeLayout;
				    // passing 0 for a verb removes that rule, and setting the params back makes
				    // the view lay out again.
				    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) idreseller.getLayoutParams();
        // Clear the centering rules
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        idreseller.setLayoutParams(params);
				}
			
		return vi;
	}
}
