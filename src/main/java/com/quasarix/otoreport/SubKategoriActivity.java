/*
 * Loads the menu rows of the grupkategori given in the intent once, without paging, into a
 * MenuAdapter over the shared rows. It also makes the list layout's search box visible. Each edit
 * reruns the adapter's filter. When the rows arrive the current search text is applied again, so
 * anything typed before the reply still narrows the list.
 */
package com.quasarix.otoreport;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.MenuAdapter;
import base.ListScreenActivity;

/** "Pilih Menu": the menu rows of the grupkategori given, with a search by name or description. */
public class SubKategoriActivity extends ListScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText search = findViewById(R.id.etSearch);
        search.setVisibility(View.VISIBLE);
        JSONObject params = new JSONObject();
        try {
            // A missing extra puts null, which org.json treats as removing the key, so the request
            // is then sent without grupkategori.
            params.put("grupkategori", getIntent().getStringExtra("grupkategori"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MenuAdapter adapter = new MenuAdapter(this, rows);
        listView.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s);
            }
        });
        loadRows("menu", params, (page, total) -> {
            rows.addAll(page);
            adapter.notifyDataSetChanged();
            // The filter is rerun over the newly added rows, so the list matches whatever was
            // typed before they arrived.
            adapter.getFilter().filter(search.getText());
        });
    }
}
