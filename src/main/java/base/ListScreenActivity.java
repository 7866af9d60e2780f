/*
 * Subclasses call loadRows or showPaged after super.onCreate, because listView is only found
 * there. loadRows sends one request, flattens the reply's rows into string maps, and posts them
 * with the total to the handler on the UI thread. showPaged builds paging on top of that by
 * sharing the rows list with the adapter. Each reload asks from an offset equal to the real rows
 * already held.
 */
package base;

import android.os.Bundle;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quasarix.otoreport.R;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A screen that lists rows from the server. A list reply holds the rows in "0101" and the
 * number of rows the server has in "1001"; each row becomes a map of its texts.
 */
public abstract class ListScreenActivity extends BaseActivity {
    /**
     * Shared with the subclasses' adapters; it is changed only in UI-thread code, and each change
     * is followed by notifyDataSetChanged.
     */
    protected final ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
    protected ListView listView;

    protected interface RowsHandler {
        void onRows(ArrayList<HashMap<String, Object>> page, int total);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        listView = findViewById(R.id.list);
    }

    protected void loadRows(String action, JSONObject params, RowsHandler handler) {
        Api.request(this, action, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // finishRequest runs first on both reply paths, before any parsing that may throw.
                Api.finishRequest();
                try {
                    JSONArray list = response.getJSONArray("0101");
                    ArrayList<HashMap<String, Object>> page = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        HashMap<String, Object> row = new HashMap<>();
                        for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            // Every value is read with getString, so numbers in a row arrive as
                            // their text.
                            row.put(key, item.getString(key));
                        }
                        page.add(row);
                    }
                    // A missing total or a malformed row throws before the handler runs, so the
                    // reply is only logged and the list stays as it was.
                    int total = response.getInt("1001");
                    // Handlers touch views and the shared rows, so they are posted to the UI
                    // thread.
                    runOnUiThread(() -> handler.onRows(page, total));
                } catch (JSONException e) {
                    Log.e("exxx", "Gagal error", e);
                }
            }

            @Override
            public void onError(String message) {
                // On error the handler is never called, so nothing on screen changes.
                Api.finishRequest();
            }
        });
    }

    /**
     * Lists the rows page by page. While the server has more, the last row is "showmore", whose
     * tap loads the next page; its text stands under textKey.
     */
    protected void showPaged(String action, BaseAdapter adapter, String textKey) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Only the marker row reacts to a tap here.
            if ("showmore".equals(rows.get(position).get("iddata"))) {
                loadPage(action, adapter, textKey);
            }
        });
        loadPage(action, adapter, textKey);
    }

    private void loadPage(String action, BaseAdapter adapter, String textKey) {
        // The marker is dropped first, so it neither counts toward the offset nor stays in the
        // middle of the list once the next page is appended.
        rows.removeIf(row -> "showmore".equals(row.get("iddata")));
        adapter.notifyDataSetChanged();
        JSONObject params = new JSONObject();
        try {
            // The offset is the count of real rows held: with 20 rows loaded, the next request
            // asks for offset 20.
            params.put("offset", rows.size());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        loadRows(action, params, (page, total) -> {
            rows.addAll(page);
            // Example: 20 rows held after this page with a total of 45 adds the marker; at 45 of
            // 45 it is left out, which ends paging.
            if (rows.size() < total) {
                HashMap<String, Object> more = new HashMap<>();
                more.put("iddata", "showmore");
                more.put(textKey, getString(R.string.show_more));
                rows.add(more);
            }
            adapter.notifyDataSetChanged();
        });
    }
}
