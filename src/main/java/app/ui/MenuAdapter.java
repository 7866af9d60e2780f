/*
 * Binds a list of HashMap rows to the menu row layout and filters them by text. Every read goes
 * through filteredItems, which starts as the very list passed in; ItemFilter builds a new list
 * from items on each query, and publishResults swaps it in and refreshes the list view. Row images
 * come either from a URL loaded with Glide or from a mipmap resource named by the "gambar" value,
 * and rows alternate two backgrounds by position parity.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuAdapter extends BaseAdapter implements Filterable {

    private final Activity activity;
    private final ArrayList items;
    /**
     * Holds the same list object as items until a non-empty filter runs; an empty constraint sets
     * it back to items itself.
     */
    private ArrayList filteredItems;
    private ItemFilter itemFilter;
    private LayoutInflater inflater;

    public MenuAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        this.filteredItems = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getFilter(); // Pre-initialize the filter
    }

    /**
     * Odd positions give true: position 3 has 3 & 1 = 1 and gets tr_bl, position 0 gets tr_nor.
     */
    boolean isAlternateRow(int position) {
        return (position & 1) != 0;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public HashMap getItem(int position) {
        // position indexes the filtered list, so with a filter active position 0 is the first
        // match, not the first item.
        return (HashMap) filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current filtered list, so one item's id changes as the
        // filter changes.
        return position;
    }

    @Override
    public Filter getFilter() {
        if (itemFilter == null) {
            itemFilter = new ItemFilter();
        }
        return itemFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the previous item's state, which is why the badge and image panel
        // visibility are set in every branch below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.menutemplate, null);

           TextView itemId = convertView.findViewById(R.id.idxx);
            TextView haschild = convertView.findViewById(R.id.tvhashref);
            TextView catatan = convertView.findViewById(R.id.tvcatatan);
            TextView nama = convertView.findViewById(R.id.tvnama);
            TextView ket = convertView.findViewById(R.id.tvketerangan);
            LinearLayout imgpanel = convertView.findViewById(R.id.imgpanel1);
        ImageView img = convertView.findViewById(R.id.imgicon);
            ImageView isnew = convertView.findViewById(R.id.imgnew);
            View imgSelector = convertView.findViewById(R.id.bgSel);

        HashMap item = getItem(position);

        itemId.setText((CharSequence) item.get("itemId"));
        haschild.setText((CharSequence) item.get("haschild"));
        nama.setText((CharSequence) item.get("nama"));
        ket.setText((CharSequence) item.get("keterangan"));
        catatan.setText((CharSequence) item.get("catatan"));

        imgSelector.setBackgroundResource(isAlternateRow(position)
                ? R.drawable.tr_bl
                : R.drawable.tr_nor);

        if (img != null) {
            float density = activity.getApplicationContext().getResources().getDisplayMetrics().density;

            // An image is shown only when "gambar" is non-null and non-empty; its height is 70 dp,
            // e.g. 140 px at density 2.0.
            if (item.get("gambar") != null && !"".equals(item.get("gambar"))) {
                int height = (int) (70 * density);
                img.getLayoutParams().height = height;

                String imgKey = (String) item.get("gambar");
                // Any key containing "http" in any case is treated as a URL; other keys are
                // lowercased and looked up as a mipmap name, and getIdentifier returns 0 when no
                // such resource exists, which hides the panel.
                if (imgKey.toLowerCase().contains("http")) {
                    Glide.with(activity.getApplicationContext()).load(imgKey).into(img);
                    imgpanel.setVisibility(View.VISIBLE);
                } else {
                    int resId = activity.getApplicationContext().getResources().getIdentifier(
                            imgKey.toLowerCase(), "mipmap", activity.getApplicationContext().getPackageName());

                    if (resId != 0) {
                        Drawable drawable = null;
                        try {
                            drawable = ResourcesCompat.getDrawable(
                                    activity.getApplicationContext().getResources(),
                                    resId,
                                    activity.getApplicationContext().getTheme()
                            );
                        } catch (Resources.NotFoundException e) {
                            // On a missing resource the error is logged and drawable stays null
                            // before the Glide call below.
                            Log.e("exxx", "Drawable not found", e);
                        }

                        Glide.with(activity.getApplicationContext())
                                .load(drawable)
                                .fitCenter()
                                .into(img);

                        imgpanel.setVisibility(View.VISIBLE);
                    } else {
                        imgpanel.setVisibility(View.GONE);
                    }
                }

            } else {
                // Clearing cancels any load a recycled row started, so its old image does not show
                // on an item without one.
                Glide.with(activity.getApplicationContext()).clear(img);
                imgpanel.setVisibility(View.GONE);
            }
         } else {
            imgpanel.setVisibility(View.GONE);
        }

        // Only the exact string "1" shows the new badge; any other value or none hides it.
        if ("1".equals(item.get("baru"))) {
            isnew.setVisibility(View.VISIBLE);
        } else {
            isnew.setVisibility(View.GONE);
        }
          return convertView;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Runs on a worker thread; matching is a case-insensitive substring test on "nama",
            // then "keterangan", so "pul" matches "Pulsa". Each item must hold strings under both
            // keys, because a null value there throws.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<HashMap> filtered = new ArrayList<>();
                for (HashMap item : (ArrayList<HashMap>) items) {
                    if (((String) item.get("nama")).toLowerCase().contains(constraint.toString().toLowerCase()) ||
                        ((String) item.get("keterangan")).toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filtered.add(item);
                    }
                }
                results.count = filtered.size();
                results.values = filtered;
            } else {
                results.count = items.size();
                results.values = items;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread, where the list swap and the change notification belong.
            filteredItems = (ArrayList<HashMap>) results.values;
            notifyDataSetChanged();
        }
    }
}
