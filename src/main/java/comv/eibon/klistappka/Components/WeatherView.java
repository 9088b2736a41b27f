/*
 * A small overlay that shows one temperature value in its text view.
 */
package comv.eibon.klistappka.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import comv.eibon.klistappka.R;

/**
 * Zobrazení aktuální teploty na mapě
 */
public class WeatherView extends LinearLayout {

    private TextView temperatureText;

    public WeatherView(Context context) {
        super(context);
        init(context);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflation must come before setTemperature, which uses the text view looked up here.
        LayoutInflater.from(context).inflate(R.layout.view_weather, this);
        temperatureText = findViewById(R.id.view_weather_temperature);
    }

    public void setTemperature(int temperature) {
        // Takes whole degrees, so a caller holding 18.4 must round or truncate it first; the text
        // then becomes 18 °C.
        temperatureText.setText(temperature + " °C");
    }
}
