/*
 * Holds temperature, minimum, maximum, pressure, humidity and a place name read from a JSON
 * object, plus a flag telling whether that parse finished. getTempetureDynamics maps the
 * temperature to a factor between 0 and 1 through fixed bands, peaking at 1 around 20 to 22
 * degrees. toString writes the five numbers back as JSON, without the name.
 */
package comv.eibon.klistappka.Model.Entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class KAWeather {
    private double temperature = 0;
    private double temperatureMin = 0;
    private double temperatureMax = 0;
    private double pressure = 0;
    private double huminidy = 0;
    /**
     * Only the no-argument constructor sets this to true. The JSON constructor sets it false on
     * success and otherwise leaves the boolean default, false.
     */
    private boolean empty;
    private String nameObec;

    public KAWeather(){
        empty = true;
    }

    /**
     * The values are read from polygony.main, and the name from polygony.name. A missing
     * key throws JSONException, leaving empty true while fields read before it keep their values.
     * A null argument also leaves empty true.
     */
    public KAWeather(JSONObject polygony) {
        if (polygony != null){
            try {
                JSONObject main = polygony.getJSONObject("polygony").getJSONObject("main");
                if (main != null){
                    this.temperature = main.getDouble("temp");
                    this.temperatureMin = main.getDouble("temp_min");
                    this.temperatureMax = main.getDouble("temp_max");
                    this.pressure = main.getDouble("pressure");
                    this.huminidy = main.getDouble("humidity");
                } else {
                    this.temperature = polygony.getDouble("temp");
                    this.temperatureMin = polygony.getDouble("temp_min");
                    this.temperatureMax = polygony.getDouble("temp_max");
                    this.pressure = polygony.getDouble("pressure");
                    this.huminidy = polygony.getDouble("humidity");
                }
                // The name comes from the outer "polygony" object, not from its "main" child.
                this.nameObec=polygony.getJSONObject("polygony").getString("name");
                this.empty = false;
            } catch (JSONException e) {
                Log.i("dataLesyE", e.getMessage());
            }

        }

    }

    public void setTemperature(double temperature){
        this.temperature = temperature;
    }

    public double getTemperature() {
        return this.temperature;
    }

    public double getTemperatureMin() {
        return this.temperatureMin;
    }

    public double getTemperatureMax() {
        return this.temperatureMax;
    }

    public double getPressure() {
        return this.pressure;
    }

    public double getHuminidy() {
        return this.huminidy;
    }

    public String getNameObec() {
        return this.nameObec;
    }

    public double getTempetureDynamics(){
        // An exact 0 returns 0 before any rounding. A temperature of 0.4 rounds to 0 but misses
        // this check, so it falls in the first band and gives 0.01.
        if (temperature == 0){
            return 0;
        }
        //get dynamics ([0;1]) from teperature - based on vector that show caves per atack
        if(isBetweenValues(0, 3, (int) Math.round(this.temperature))){
            return 0.01d;
        }
        if(isBetweenValues(3, 5, (int) Math.round(this.temperature))){
            return 0.03d;
        }
        if(isBetweenValues(5, 8, (int) Math.round(this.temperature))){
            return 0.12d;
        }
        if(isBetweenValues(8, 10, (int) Math.round(this.temperature))){
            return 0.28d;
        }
        if(isBetweenValues(10, 13, (int) Math.round(this.temperature))){
            return 0.5d;
        }
        if(isBetweenValues(13, 15, (int) Math.round(this.temperature))){
            return 0.7d;
        }
        if(isBetweenValues(15, 18, (int) Math.round(this.temperature))){
            return 0.85d;
        }
        if(isBetweenValues(18, 20, (int) Math.round(this.temperature))){
            return 0.93d;
        }
        if(isBetweenValues(20, 23, (int) Math.round(this.temperature))){
            return 1d;
        }
        if(isBetweenValues(23, 25, (int) Math.round(this.temperature))){
            return 0.97d;
        }
        if(isBetweenValues(25, 28, (int) Math.round(this.temperature))){
            return 0.82d;
        }
        if(isBetweenValues(28, 30, (int) Math.round(this.temperature))){
            return 0.6d;
        }
        if(isBetweenValues(30, 33, (int) Math.round(this.temperature))){
            return 0.37d;
        }
        if(isBetweenValues(33, 35, (int) Math.round(this.temperature))){
            return 0.2d;
        }
        if(isBetweenValues(35, 38, (int) Math.round(this.temperature))){
            return 0.11d;
        }
        if(isBetweenValues(38, 40, (int) Math.round(this.temperature))){
            return 0.05d;
        }
        if((int) Math.round(this.temperature) >= 40){
            return 0.02d;
        }
        // Reached only for rounded temperatures below 0.
        return 0;
    }

    public boolean isEmpty(){
        return this.empty;
    }

    private boolean isBetweenValues(int a, int b, int c)
    {
        // The lower bound is inclusive and the upper bound exclusive, so adjacent bands never
        // overlap.
        return a <= c && c < b;
    }

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("temp", this.temperature);
            jo.put("temp_min", this.temperatureMin);
            jo.put("temp_max", this.temperatureMax);
            jo.put("pressure", this.pressure);
            jo.put("humidity", this.huminidy);

        } catch (Exception e) {
            // A NaN or infinite value makes put throw. The error is logged, and the keys put
            // before it are still returned.
            Log.e("error", e.getMessage());
        }
        return jo.toString();
    }
}
