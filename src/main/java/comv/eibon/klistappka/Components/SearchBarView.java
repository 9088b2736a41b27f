/*
 * Searches municipalities as the user types and remembers the one picked. Each text change
 * replaces the result list with a fresh DBHelper query and a new adapter. Tapping a row stores
 * that Obec, readable through getObec, and records the pick time so DBHelper sorts it first in
 * later searches. setActive only shows or hides the list and drops focus when turned off.
 */
package comv.eibon.klistappka.Components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import comv.eibon.klistappka.Helpers.DBHelper;
import comv.eibon.klistappka.Model.ArrayListAdapters.ObceArrayListAdapter;
import comv.eibon.klistappka.Model.Entities.Obec;
import comv.eibon.klistappka.R;

import java.util.ArrayList;

/**
 * Vyhledávání obce podle názvu
 */
public class SearchBarView extends LinearLayout {

    private EditText searchBarTextBox;
    private ListView resultList;
    private DBHelper db;

    /**
     * Nalezené obce
     */
    private ArrayList<Obec> obce = new ArrayList<>();

    /**
     * Vybraná obec, null dokud uživatel nevybere
     */
    private Obec obec;

    /**
     * Režim hledání
     */
    private boolean active;

    public SearchBarView(Context context) {
        super(context);
        init(context);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_bar, this);
        db = new DBHelper(context);
        searchBarTextBox = findViewById(R.id.view_search_bar_text);
        resultList = findViewById(R.id.view_search_bar_list);
        searchBarTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text skips the query and clears the list. Otherwise even a single letter
                // returns every name that contains it.
                obce = s.length() > 0 ? db.getObceByName(s.toString()) : new ArrayList<Obec>();
                resultList.setAdapter(new ObceArrayListAdapter(context, R.layout.layout_obcearraylistadapter, obce));
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list that was handed to the adapter, so the tapped
                // row and the stored Obec agree.
                obec = obce.get(position);
                // currentTimeMillis grows over time, so the latest pick sorts highest under ORDER
                // BY last_search DESC.
                db.setLastSearch(obec, System.currentTimeMillis());
            }
        });
        // The bar starts with its result list hidden until it is activated.
        setActive(false);
    }

    public EditText getSearchBarTextBox() {
        return searchBarTextBox;
    }

    public Obec getObec() {
        return obec;
    }

    /**
     * Smaže výběr, text i nalezené obce
     */
    public void reset() {
        // Setting empty text fires afterTextChanged, which also empties the results.
        obec = null;
        searchBarTextBox.setText("");
    }

    public void setActive(boolean active) {
        this.active = active;
        resultList.setVisibility(active ? VISIBLE : GONE);
        if (!active) {
            searchBarTextBox.clearFocus();
        }
    }

    /**
     * Overrides View.isShown to report the search mode alone, ignoring the visibility of this view
     * and its parents.
     */
    @Override
    public boolean isShown() {
        return active;
    }
}
