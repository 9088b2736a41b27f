/*
 * Binds stored polygons to list rows that show a name, an optional tick date, a risk percentage
 * and an illness percentage, with share, show-on-map and delete controls. Risk comes from the
 * polygon's abundance simulation at the current temperature when a weather object was given,
 * otherwise from a correction of its average risk. Show-on-map and delete both pass the polygon's
 * serialized form to InnerCoil, tagged SET or DELETE. Show-on-map then finishes the host activity.
 * Delete removes the row from the adapter and the polygon's stored file, and it runs both from the
 * delete button and from a swipe opened in direction 1.
 */
package comv.eibon.klistappka.Model.ArrayListAdapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zerobranch.layout.SwipeLayout;

import comv.eibon.klistappka.MemoActivity;
import comv.eibon.klistappka.Model.Entities.KAPolygon;
import comv.eibon.klistappka.Model.Entities.KAWeather;
import comv.eibon.klistappka.Model.FileManager;
import comv.eibon.klistappka.Model.InnerCoil;
import comv.eibon.klistappka.Model.Primitives.ResponseContentType;
import comv.eibon.klistappka.Model.Primitives.ResponseType;
import comv.eibon.klistappka.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class KaPolygonArrayListAdapter extends ArrayAdapter<KAPolygon> {

    private ArrayList<LinearLayout> deleteLayouts;
    private KAPolygon selectedPolygon;
    private LinearLayout rootLayout;
    private SwipeLayout swipeLayout;
    private KAWeather weather;
    /**
     * Holds the same list given to the superclass, so removals through the adapter show up here as
     * well.
     */
    private List<KAPolygon> memos;
    private FileManager filemanager;

    private Context context;
    private int resourceId;

    public KaPolygonArrayListAdapter(Context context, int resource, List<KAPolygon> memos, KAWeather weather) {
        super(context, resource, memos);
        this.weather = weather;
        this.context = context;
        this.resourceId = resource;
        this.memos = memos;
        filemanager = new FileManager(context);
        deleteLayouts = new ArrayList<>(memos.size());
    }

    public KAPolygon getSelectedPolygon() {
        return this.selectedPolygon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every label and listener below is set on each call, even when the
        // view is reused.
        final KAPolygon vysledek = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kapolygon_arraylistadapter_view, parent, false);
        }

        TextView lbl_name = convertView.findViewById(R.id.memoarraylistadapter_view_name);
        lbl_name.setText(vysledek.getSmiseniText());

        TextView lbl_date = convertView.findViewById(R.id.memoarraylistadapter_view_date);
        // Both labels are hidden first so that a recycled row that showed a tick does not keep it
        // for an unticked item.
        lbl_date.setVisibility(View.INVISIBLE);

        TextView lbl_tick = convertView.findViewById(R.id.memoarraylistadapter_view_tick);
        lbl_tick.setVisibility(View.INVISIBLE);

        if (vysledek.isTick()) {
            Date d = vysledek.getTickDate();
            if (d != null) {
                // Uses the old Date getters, where the month counts from 0 and the year from 1900;
                // 5 March 2021 gives 5, 2 and 121, shown as "5.3.2021".
                lbl_date.setText(String.valueOf(d.getDate()) + "." + String.valueOf(d.getMonth() + 1) + "." + String.valueOf(d.getYear() + 1900));
                lbl_date.setVisibility(View.VISIBLE);
            }

            lbl_tick.setVisibility(View.VISIBLE);
        }

        TextView showOnMap = convertView.findViewById(R.id.memoarraylistadapter_view_tomap);
        showOnMap.setPaintFlags(showOnMap.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        showOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    InnerCoil.setData(ResponseContentType.LOCATION, ResponseType.SET, vysledek.toString(true));
                    Log.e("dataLesy-send", vysledek.toString());
                } catch (JSONException e) {
                    Log.e("dataLesy-send-erro", e.toString());
                }

                ((MemoActivity) context).finish();
            }
        });

        TextView lbl_risk = convertView.findViewById(R.id.memoarraylistadapter_view_risk);
        double risk;
        if (weather != null) {
            // Both branches scale a fraction to percent. 0.456 becomes 45.6, which the "0" pattern
            // below shows as "46 %".
            risk = vysledek.simulateAbudance(weather.getTemperature()) * 100;
        } else {
            risk = vysledek.lastCorrectionOfAbundance(vysledek.getAverageRisk()) * 100;
        }

        DecimalFormat df = new DecimalFormat("0");
        lbl_risk.setText(df.format(risk) + " %");

        TextView lbl_illness = convertView.findViewById(R.id.memoarraylistadapter_view_illness);
        // Unlike risk, this value is not scaled by 100; it is only rounded to a whole number for
        // display.
        double illness = vysledek.getAverageIllnest();
        lbl_illness.setText(df.format(illness) + " %");


        //Handle on buttons
        ImageButton btn_share = convertView.findViewById(R.id.memoarraylistadapter_view_share);
        btn_share.setBackgroundColor(Color.TRANSPARENT);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the place's name and centre coordinates through a chooser.
                LatLng center = vysledek.getCenter();
                Intent i = new Intent(Intent.ACTION_SEND);
                // The shared text is the name, a newline, then "latitude, longitude".
                i.putExtra(Intent.EXTRA_TEXT, vysledek.getName() + "\n" + center.latitude + ", " + center.longitude);
                i.setType("text/plain");
                context.startActivity(Intent.createChooser(i, "Sdílet místo:"));
            }
        });

        // This field is overwritten on every bind, so it only refers to the most recently bound
        // row.
        swipeLayout = convertView.findViewById(R.id.memoarraylistadapter_view_delete_layour);

        swipeLayout.setOnActionsListener(new SwipeLayout.SwipeActionsListener(){
            @Override
            public void onOpen(int direction, boolean isContinuous){
                // Only direction 1 deletes; any other direction opens the swipe without any
                // effect.
                if (direction == 1) {
                    try {
                        // The steps run in order: notify InnerCoil, drop the row, delete the file
                        // by id, refresh. An exception is only logged, and the steps that finished
                        // before it stay done.
                        InnerCoil.setData(ResponseContentType.LOCATION, ResponseType.DELETE, vysledek.toString(true));
                        KaPolygonArrayListAdapter.this.remove(vysledek);
                        filemanager.deleteKApolygon(vysledek.getId());
                        KaPolygonArrayListAdapter.this.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("deleteClick", e.getMessage());
                    }
                }
            }


            @Override
            public void onClose(){}

        });

        ImageButton btn_delete = convertView.findViewById(R.id.memoarraylistadapter_view_delete_btn);

        btn_delete.setBackgroundColor(Color.TRANSPARENT);
        btn_delete.setVisibility(View.VISIBLE);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same deletion sequence as the swipe in direction 1, so the two paths must be
                    // kept in step.
                    InnerCoil.setData(ResponseContentType.LOCATION, ResponseType.DELETE, vysledek.toString(true));
                    KaPolygonArrayListAdapter.this.remove(vysledek);
                    filemanager.deleteKApolygon(vysledek.getId());
                    KaPolygonArrayListAdapter.this.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("deleteClick", e.getMessage());
                }
            }
        });

        Log.e("memo", vysledek.toString(true));
        return convertView;
    }
}
