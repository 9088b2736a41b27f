/*
 * Binds municipality items to list rows that show the name with its district name, fetched from
 * DBHelper on each bind, and an icon that differs for places already searched. One row position
 * can be highlighted at a time. setSelection toggles that position and refreshes the list.
 */
package comv.eibon.klistappka.Model.ArrayListAdapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import comv.eibon.klistappka.Helpers.DBHelper;
import comv.eibon.klistappka.Model.Entities.Obec;
import comv.eibon.klistappka.R;

import java.util.List;

public class ObceArrayListAdapter extends ArrayAdapter<Obec>{

    /**
     * Marks that no row is highlighted.
     */
    private static final int NOT_SELECTED = -1;
    private Context context;
    private List<Obec> list;
    private DBHelper mydb;
    public Button navigateTo = null;
    /**
     * Holds a list position, not an item id, so it refers to whatever item sits at that position
     * after the list changes.
     */
    private int selectedPos = NOT_SELECTED;

    public ObceArrayListAdapter(Context context, int resource, List<Obec> objects) {
        super(context, resource, objects);

        this.context = context;
        this.list = objects;

        this.mydb = new DBHelper(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Obec vysledek = getItem(position);

        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_obcearraylistadapter, parent, false);
        }
        //hightlight Last selected
        if(position == selectedPos){
            convertView.setBackgroundResource(R.drawable.button_dialog);
        }
        else{
            // The white background is set explicitly, because a recycled view may still carry the
            // highlight from another position.
            convertView.setBackgroundColor(Color.WHITE);
        }

        ImageView ic_search = convertView.findViewById(R.id.imageView3);
        if(vysledek.isSearched()){
            ic_search.setImageResource(R.drawable.ic_searched);
        }else{
            ic_search.setImageResource(R.drawable.ic_search_marker);
        }

        TextView nazev = convertView.findViewById(R.id.textView);
        // For example, a place "Lhota" in district "Brno" is shown as "Lhota ( Brno)".
        String name = vysledek.getNazev() + " ( " + mydb.getOkresNameById(vysledek.getOkresId()) + ")";
        nazev.setText(name);

        TextView lastSearch = convertView.findViewById(R.id.obcearraylistadapter_lbl_okres);
        lastSearch.setText(String.valueOf(vysledek.getLastSearch()));
        // The last-search text is filled in but then removed from the layout.
        lastSearch.setVisibility(View.GONE);

        return convertView;
    }

    public void setSelection(int pos){
        // Selecting the highlighted position again clears it. For example, setSelection(3) twice
        // ends at NOT_SELECTED, while setSelection(3) then setSelection(5) moves the highlight to
        // 5.
        if(this.selectedPos == pos){
            this.selectedPos = NOT_SELECTED;
        }else{
            this.selectedPos = pos;
        }
        notifyDataSetChanged();
    }
}
