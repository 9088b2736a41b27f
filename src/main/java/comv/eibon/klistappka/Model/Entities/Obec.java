/*
 * Describes a municipality by id, district id, name, coordinates and last-search time, where a
 * last-search of 0 means never searched. toString writes it as JSON with the time both as a date
 * string and as the raw number.
 */
package comv.eibon.klistappka.Model.Entities;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Obec {
    private String id;
    private String nazev;
    double lat;
    double lng;
    private String okres_id;
    private long lastSearch = 0;


    /**
     * Leaves id and district id null, so getIdInt throws NumberFormatException on objects built
     * this way.
     */
    public Obec(String nazev,  double lat, double lng){
        this.nazev = nazev;
        this.lat = lat;
        this.lng = lng;
    }

    public Obec(String id, String okres_id, String nazev,  double lat, double lng,long lastSearch){
        this.id = id;
        this.okres_id = okres_id;
        this.nazev = nazev;
        this.lat = lat;
        this.lng = lng;
        this.lastSearch = lastSearch;
    }

    /**
     * The int argument is widened to the long field.
     */
    public void setLastSearch(int time) {
        this.lastSearch = time;
    }

    public long getLastSearch(){
        return this.lastSearch;
    }

    public boolean isSearched(){
        return this.lastSearch != 0;
    }

    public String getId(){
        return this.id;
    }

    public int getIdInt(){
        // Throws NumberFormatException when the id is null or not a whole number.
        return Integer.parseInt(this.id);
    }

    public String getOkresId(){
        return this.okres_id;
    }

    public String getNazev() {
        return this.nazev;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        try {
            // org.json drops a key whose value is null, so objects built with the three-argument
            // constructor have no id or okres_id in the output.
            jo.put("id", this.id);
            jo.put("okres_id", this.okres_id);
            jo.put("nazev", this.nazev);
            // The value is taken as milliseconds since the epoch. Date's string form uses the
            // device's default time zone, so 0 prints the epoch moment in local time.
            Date d = new Date(this.lastSearch);
            jo.put("lastSearch", d.toString());
            jo.put("time",this.lastSearch);

        } catch (JSONException e) {
            return e.getMessage();
        }

        return jo.toString();
    }
}
