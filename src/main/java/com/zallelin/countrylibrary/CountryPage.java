/*
 * Builds its layout in code: a title, a search field and a list taking the remaining height.
 * onCreate parses every group array into countries once, a BaseAdapter draws the rows held in
 * shown, and each text change rebuilds shown from countries before notifying the adapter. Tapping
 * a row ends the activity with that row's code.
 */
package com.zallelin.countrylibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Country picker. Lists the countries of R.array.smssdk_country_group_a..z (items "name,dialling
 * code"), narrowed by the search box, and returns RESULT_OK with the extra "id": the dialling code
 * of the tapped country, e.g. "44" for the United Kingdom.
 */
public class CountryPage extends Activity {

    /**
     * The order of these arrays sets the list order, and filtering keeps that order.
     */
    private static final int[] GROUPS = {R.array.smssdk_country_group_a, R.array.smssdk_country_group_b,
            R.array.smssdk_country_group_c, R.array.smssdk_country_group_d, R.array.smssdk_country_group_e,
            R.array.smssdk_country_group_f, R.array.smssdk_country_group_g, R.array.smssdk_country_group_h,
            R.array.smssdk_country_group_i, R.array.smssdk_country_group_j, R.array.smssdk_country_group_k,
            R.array.smssdk_country_group_l, R.array.smssdk_country_group_m, R.array.smssdk_country_group_n,
            R.array.smssdk_country_group_o, R.array.smssdk_country_group_p, R.array.smssdk_country_group_q,
            R.array.smssdk_country_group_r, R.array.smssdk_country_group_s, R.array.smssdk_country_group_t,
            R.array.smssdk_country_group_u, R.array.smssdk_country_group_v, R.array.smssdk_country_group_w,
            R.array.smssdk_country_group_x, R.array.smssdk_country_group_y, R.array.smssdk_country_group_z};

    private String countryId;
    /**
     * countries keeps every parsed item for the activity's lifetime; shown is the filtered subset
     * the adapter reads, cleared and refilled in place so the adapter keeps the same list
     * instance.
     */
    private final List<String[]> countries = new ArrayList<String[]>();
    private final List<String[]> shown = new ArrayList<String[]>();

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int group : GROUPS) {
            for (String item : getResources().getStringArray(group)) {
                // Each item must contain a comma, since filter and getView read index 1 as the
                // code and index 0 as the name.
                countries.add(item.split(","));
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.smssdk_choose_country);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        EditText search = new EditText(this);
        // Resource ids let the search field, the list and the rows be looked up by name.
        search.setId(R.id.et_put_identify);
        search.setHint(R.string.smssdk_search);
        search.setSingleLine();
        root.addView(search);
        ListView list = new ListView(this);
        list.setId(R.id.clCountry);
        // Height 0 with weight 1 gives the list all the space left below the title and search
        // field.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        final BaseAdapter adapter = new BaseAdapter() {
            public int getCount() {
                return shown.size();
            }

            public Object getItem(int position) {
                return shown.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused; the click listener is set again on each bind, so a
                // reused row returns the country now at its position.
                TextView row = convertView != null ? (TextView) convertView : new TextView(CountryPage.this);
                final String[] country = shown.get(position);
                row.setId(R.id.tv_country);
                row.setPadding(24, 24, 24, 24);
                row.setTextSize(16);
                row.setText(country[0] + "   +" + country[1]);
                row.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The code goes back without the plus sign the row shows.
                        setResult(RESULT_OK, new Intent().putExtra("id", country[1]));
                        finish();
                    }
                });
                return row;
            }
        };
        list.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // filter has to run before notifyDataSetChanged so the adapter redraws from the
                // new contents of shown.
                filter(s.toString());
                adapter.notifyDataSetChanged();
            }
        });
        // An empty key matches every country, because every string contains the empty string, so
        // the list starts full.
        filter("");
    }

    /**
     * Keeps the countries whose name or dialling code contains the text, ignoring case.
     */
    private void filter(String text) {
        // The key is trimmed and lowercased; codes are compared as typed. A key of "4" keeps every
        // country whose code contains a 4.
        String key = text.trim().toLowerCase();
        shown.clear();
        for (String[] country : countries) {
            if (country[0].toLowerCase().contains(key) || country[1].contains(key)) {
                shown.add(country);
            }
        }
    }
}
