/*
 * Shows the detail panel for one tick-occurrence polygon. setPolygonDetail fills the labels and
 * runs a first simulation from the current week and the weather temperature. After that, the two
 * seek bars rerun KAPolygon.simulateAbudance whenever either one moves. A finding toggle opens a
 * date picker whose listener checks the chosen day and writes selectDate and validTime; the save
 * handlers copy these onto the polygon, store it through FileManager and open MemoActivity.
 * show(false) hides the panel and clears all finding state, so init must run before any handler
 * and setPolygonDetail before the seek bars or resetSimulation are used.
 */
package comv.eibon.klistappka.Components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import comv.eibon.klistappka.MemoActivity;
import comv.eibon.klistappka.Model.Entities.KAPolygon;
import comv.eibon.klistappka.Model.Entities.KAWeather;
import comv.eibon.klistappka.Model.Entities.Obec;
import comv.eibon.klistappka.Model.FileManager;
import comv.eibon.klistappka.Model.InnerCoil;
import comv.eibon.klistappka.Model.Primitives.ResponseContentType;
import comv.eibon.klistappka.Model.Primitives.ResponseType;
import comv.eibon.klistappka.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Detail polygonu s výskytem klíšťat, simulací a záznamem nálezu
 */
public class PolygonDetailView extends RelativeLayout {

    /**
     * Kontext pro tvorbu view
     */
    private Context context;

    /**
     * Pohled
     */
    private View root;

    /**
     * Tlačítko pro uložení do zaznamu
     */
    private Button saveDeviceButton;

    /**
     * Tlačítko pro uložení do kalendáře
     */
    private Button saveCalendarButton;

    /**
     * Tlačítko pro vyplnění uštnul
     */
    private Button nalezButton;

    /**
     * Režim zobrazen
     */
    private boolean shown;

    /**
     *  Label abudance klíšťata
     */
    private TextView lblAbudance;

    /**
     * Label doporučení
     */
    private TextView lblDoporuceni;

    /**
     * Label promoření
     */
    private TextView lblPromoreni;

    /**
     * Label nazev vyskytu
     */
    private TextView vyskytNazev;

    /**
     * Lbl vice
     */
    private TextView lblVice;

    /**
     * Divider
     */
    private ImageView divider;

    /**
     * POčet zmáčknutí buttonu
     */
    private int tickCounterBtn = 1;

    /**
     * Zaklíkutí uštknul
     */
    private boolean tick = false;

    /**
     * Hlavička Vysvytn klíšťata ve vrstvě
     */
    private TextView polygonHeader;

    /**
     * Indikátor větších informaci v hlavičce
     */
    private boolean shownVice;

    /**
     * Tlačítko zpět
     */
    private ImageButton backButton;

    /**
     * Polygon pro data pro view
     */
    private KAPolygon polygonDetail;

    /**
     * Obec pro zobrazení
     */
    private Obec obec;

    /**
     * Container pro více info
     */
    private LinearLayout viceInfoLayout;

    /**
     * SeekBar týdne
     */
    private SeekBar weekSeekBar;

    /**
     * SeekBar teploty
     */
    private SeekBar temperatureSeekBar;

    /**
     * Lbl seek baru teploty
     */
    private TextView temperatureSeekBarLbl;

    /**
     * Lbl seek baru týdne
     */
    private TextView weekSeekBarLbl;

    /**
     * Výsledek simulace
     */
    private TextView resultText;

    /**
     * Zobrazení menu nálezu
     */
    private LinearLayout nalezMenuLayout;

    /**
     * Zobrazení menu nálezu
     */
    private DatePicker nalezMenuDatePicker;

    /**
     * Zobrazení menu nálezu
     */
    private TextView nalezMenuSelect;

    /**
     * Zvolený datum
     */
    private Date selectDate;

    /**
     * Validni cas
     */
    private boolean validTime = true;

    /**
     * File menager
     */
    private FileManager fileManager;

    /**
     * Button event handler pro zavření view
     */
    private View.OnClickListener btnCloseClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back button works in two stages: while the more-info panel is open it only
            // closes that panel and restores the header, and only a press with the panel closed
            // hides the whole view.
            if (shownVice) {
                polygonHeader.setText("Výskyt klíšťat v porostu");
                polygonHeader.setVisibility(VISIBLE);
                viceInfoLayout.setVisibility(GONE);
                shownVice = false;
            } else show(false);
            // Runs in both branches, so any week or temperature the user dragged to is put back to
            // the current week and the stored weather temperature.
            resetSimulation();
        }
    };

    /**
     * Button event handler pro uložení do kalendáře
     */
    private View.OnClickListener saveCalendarClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the calendar app's insert screen rather than writing the event directly, so
            // the user still confirms the event there.
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setData(CalendarContract.Events.CONTENT_URI);
            intent.putExtra(CalendarContract.Events.TITLE, "Plánovaný výlet");
            LatLng l = polygonDetail.getCenter();
            // Coordinates are joined as latitude, comma, longitude; for example a center at 49.2
            // and 16.6 gives "49.2, 16.6", the form the description invites pasting into a map.
            String s = String.valueOf(l.latitude) + ", " + String.valueOf(l.longitude);
            intent.putExtra(CalendarContract.Events.DESCRIPTION,"Plánovaný výlet na souřadnicích GPS (lze vložit zkopírováním do mapy.cz):\n"+s );
            intent.putExtra(CalendarContract.Events.ALL_DAY, true);
            context.startActivity(intent);
        }
    };

    /**
     * Button event handler pro uložení na zařízení
     */
    private View.OnClickListener saveDeviceClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(polygonDetail != null)
            {
                try {
                    // The tick state must be copied onto the polygon before show(false) below,
                    // because show(false) resets tick to false and selectDate to now.
                    polygonDetail.setTick(tick);
                    // The finding date is set only when a finding is marked; otherwise the polygon
                    // keeps whatever tick date it already had.
                    if(tick)
                        polygonDetail.setTickDate(selectDate);

                    fileManager.saveKAPolygon(polygonDetail);

                    // Publishes the saved polygon's text form as an added location through
                    // InnerCoil, a step the date-confirm handler does not take.
                    InnerCoil.setData(ResponseContentType.LOCATION, ResponseType.ADD,polygonDetail.toString(true));

                    show(false);

                    Intent moveIntent  = new Intent(PolygonDetailView.this.context, MemoActivity.class);
                    context.startActivity(moveIntent);

                    Log.e("save","save polygon" + polygonDetail.toString(true));
                }
                catch(Exception ex)
                {
                    // Any exception from saving, publishing or starting the activity is only
                    // logged; the steps after the failing one are skipped, and if hiding already
                    // ran the view stays hidden.
                    Log.e("error","save polygon" + ex.getMessage());
                }
            }
            else
                Log.e("error","save polygon - null polygon");
        }
    };

    /**
     * Weather kept from setPolygonDetail so resetSimulation can restore the same starting
     * temperature; when it is null, 0 ºC is used.
     */
    private KAWeather weather;

    /**
     * Click listener pro přepnutí nálezu (zobrazí nebo skryje menu nálezu)
     */
    private View.OnClickListener btnNalezClick = new OnClickListener() {
        public void onClick(View v) {
            // The counter starts at 1 and show(false) resets it to 1, so its parity gives the
            // toggle state: the first press makes it 2 (even) and opens the finding menu, the
            // second makes it 3 (odd) and closes it.
            tickCounterBtn = tickCounterBtn + 1;

            if(tickCounterBtn % 2 == 0)
            {
                Drawable redTick = getResources().getDrawable(R.drawable.tick_color);
                nalezButton.setCompoundDrawablesWithIntrinsicBounds(null,redTick, null, null);
                nalezMenuLayout.setVisibility(VISIBLE);
                nalezMenuDatePicker.setVisibility(VISIBLE);
                nalezMenuSelect.setVisibility(VISIBLE);
                divider.setVisibility(VISIBLE);
                // tick is the value both save handlers copy onto the polygon.
                tick = true;
            }
            else
            {
                Drawable gTick = getResources().getDrawable(R.drawable.tick_bw);
                nalezButton.setCompoundDrawablesWithIntrinsicBounds(null, gTick, null, null);
                nalezMenuLayout.setVisibility(GONE);
                nalezMenuDatePicker.setVisibility(GONE);
                nalezMenuSelect.setVisibility(GONE);
                divider.setVisibility(INVISIBLE);
                tick = false;
            }
        }
    };

    /**
     * Vybrání datumu
     */
    private View.OnClickListener btnNalezDateSelectClick = new OnClickListener() {
        public void onClick(View v) {
            // Stores the polygon with the current tick state and moves on to MemoActivity, like
            // the save button. A rejected date is not confirmed.
            if(!validTime)
                return;
            if(polygonDetail != null)
            {
                try {
                    // Unlike the save button, this path does not publish through InnerCoil; it
                    // only stores the polygon, hides the view and navigates.
                    polygonDetail.setTick(tick);
                    if(tick)
                        polygonDetail.setTickDate(selectDate);

                    // The stored date of the finding is the date chosen in the picker.
                    fileManager.saveKAPolygon(polygonDetail);

                    show(false);

                    Intent moveIntent  = new Intent(PolygonDetailView.this.context, MemoActivity.class);
                    context.startActivity(moveIntent);
                }
                catch(Exception ex)
                {
                    Log.e("error","save polygon" + ex.getMessage());
                }
            }
            else
                Log.e("error","save polygon - null polygon");
        }
    };

    /**
     * Listener pro více informaci
     */
    private View.OnClickListener viceClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The header switches to the more-info title, and shownVice makes the next back press
            // close only this panel.
            polygonHeader.setText("Dozvědět se více");
            viceInfoLayout.setVisibility(VISIBLE);
            shownVice = true;
        }
    };

    /**
     * All four constructors do the same work: keep the context, create the FileManager and inflate
     * the layout through init, so every child view exists before any other method is called.
     */
    public PolygonDetailView(Context context) {
        super(context);
        this.context = context;
        fileManager = new FileManager(context);
        init();
    }
    public PolygonDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        fileManager = new FileManager(context);
        init();
    }
    public PolygonDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        fileManager = new FileManager(context);
        init();
    }
    public PolygonDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        fileManager = new FileManager(context);
        init();
    }

    /**
     * Nastavení detailu
     * @param polygon data
     * @param obec obec
     * @param weather počasí pro simulaci
     */
    public void setPolygonDetail(KAPolygon polygon, Obec obec, KAWeather weather)
    {
        // A null polygon is ignored without logging, leaving the previous polygon, labels and
        // simulation in place.
        if(polygon != null)
        {
            try
            {
                this.obec = obec;
                polygonDetail = polygon;
                this.weather = weather;

                double promoreni = polygon.getAverageIllnest();

                // Pattern "0" prints no decimals, and DecimalFormat rounds half-even by default,
                // so 12.5 shows as "12" and 13.5 as "14".
                DecimalFormat promorenoFormat = new DecimalFormat("0");

                if(obec != null)
                {
                    // A default name made of the municipality name and the mixing description is
                    // given only to a polygon whose name is empty and only when a municipality is
                    // known; since polygonDetail is the same object as polygon, the caller's
                    // polygon is renamed too.
                    if(polygon.getName().equals(""))
                    {
                        String smiseni = obec.getNazev() + ", "+ polygon.getSmiseniString();
                        polygonDetail.setName(smiseni);
                    }
                }

                // The name label is always hidden.
                this.vyskytNazev.setVisibility(GONE);

                lblAbudance.setText(polygon.getStupenAbudance());
                lblDoporuceni.setText("Doporučení: " + polygon.getAbunanceDoporuceni());
                lblPromoreni.setText("Promořenost klíšťat boreliózou: " + promorenoFormat.format(promoreni) + " %");
                // Simulace podle aktuálního týdne a teploty
                DecimalFormat finalFormat = new DecimalFormat("0");

                Calendar c = Calendar.getInstance();
                int weekOfYear = c.get(Calendar.WEEK_OF_YEAR);

                // setProgress fires the seek bar listeners when the value changes, and they
                // already recompute the result; the explicit computation below sets the final text
                // either way, including when the progress was unchanged and no listener ran.
                weekSeekBar.setProgress(weekOfYear);
                weekSeekBarLbl.setText(String.valueOf(weekOfYear) + ".");

                double temperature = 0;

                if(weather != null)
                    temperature = weather.getTemperature() ;

                // The temperature seek bar holds tenths of a degree: 12.3 ºC becomes progress 123
                // and its listener divides back to 12.3. The cast truncates, so 12.37 gives 123
                // while the label here still shows "12.37 ºC".
                temperatureSeekBar.setProgress((int)(temperature * 10));
                temperatureSeekBarLbl.setText(String.valueOf(temperature) + " ºC");

                // The simulateAbudance result is scaled by 100 to a percentage; for example 0.347
                // becomes 34.7 and prints as "35 %".
                double finalProbability = polygon.simulateAbudance(temperature, weekOfYear) *100;

                resultText.setText(finalFormat.format(finalProbability) + " %");
            }
            catch(Exception ex)
            {
                // Any exception while filling the view is logged, and the labels not yet reached
                // keep their earlier text.
                Log.e("error","setPolygon" + ex.getMessage());
            }
        }
    }

    /**
     * Zobrazení komponenty
     * @param shown zda zobrazit
     */
    public void show(boolean shown)
    {
        // The flag backs the isShown override below, so callers see this value rather than the
        // view's real visibility.
        this.shown = shown;

        if(shown)
        {
            setVisibility(VISIBLE);
            polygonHeader.setVisibility(VISIBLE);
        }
        else
        {
            // A fresh FileManager is created on every hide, and the next save uses this new
            // instance.
            fileManager = new FileManager(context);
            // INVISIBLE keeps the view's layout space, unlike GONE.
            setVisibility(INVISIBLE);

            // reset nalezu
            tick = false;
            // Resetting the counter to 1 together with tick = false keeps the finding toggle's
            // parity in step, so the next press of the finding button opens the menu again.
            tickCounterBtn = 1;
            selectDate = new Date();
            Date now = Calendar.getInstance().getTime();
            // Date.getYear counts from 1900 while DatePicker takes the full year, hence the added
            // 1900; months are zero-based in both.
            nalezMenuDatePicker.updateDate(now.getYear() + 1900, now.getMonth(),now.getDate());
            Drawable gTick = getResources().getDrawable(R.drawable.tick_bw);
            nalezButton.setCompoundDrawablesWithIntrinsicBounds(null, gTick, null, null);
            nalezMenuLayout.setVisibility(GONE);
            nalezMenuDatePicker.setVisibility(GONE);
            nalezMenuSelect.setVisibility(GONE);
            divider.setVisibility(INVISIBLE);
            viceInfoLayout.setVisibility(GONE);
            polygonHeader.setText("Výskyt klíšťat v porostu");
            shownVice = false;
        }
    }

    @Override
    public boolean isShown() {
        // Overrides View.isShown, which normally checks visibility up the view hierarchy, so that
        // it returns only the flag set by show.
        return shown;
    }

    /**
     * Inicializace layoutu
     */
    private void init()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views as children of this
        // RelativeLayout, so the findViewById calls below search them.
        root = inflater.inflate(R.layout.view_polygon_detail, this);
        shownVice = false;
        // zpet
        backButton = root.findViewById(R.id.view_polygon_detail_back_button);
        backButton.setOnClickListener(btnCloseClick);

        // header
        polygonHeader = root.findViewById(R.id.view_polygon_detail_lbl);

        // save to calendar
        saveCalendarButton = root.findViewById(R.id.view_polygon_detail_save_calendar);
        saveCalendarButton.setOnClickListener(saveCalendarClick);

        // popisky výskytu
        lblAbudance = root.findViewById(R.id.lbl_vyskyt_polygon_detail_abunance);
        lblDoporuceni = root.findViewById(R.id.lbl_vyskyt_polygon_detail_doporuceni);
        lblPromoreni = root.findViewById(R.id.lbl_vyskyt_polygon_detail_promoreni);
        lblVice = root.findViewById(R.id.lbl_vyskyt_polygon_detail_vice);
        // OR-ing the underline flag into the existing flags keeps the other paint flags and makes
        // the label look like a link.
        lblVice.setPaintFlags(lblVice.getPaintFlags()   | Paint.UNDERLINE_TEXT_FLAG);
        lblVice.setOnClickListener(viceClick);

        // detail info cast
        viceInfoLayout = root.findViewById(R.id.view_polygon_detail_info_box);

        // save to device
        saveDeviceButton = root.findViewById(R.id.view_polygon_detail_save_device);
        saveDeviceButton.setOnClickListener(saveDeviceClick);

        //nalez ustknut
        nalezButton = root.findViewById(R.id.view_polygon_detail_nalez);
        nalezButton.setOnClickListener(btnNalezClick);

        // Nalez menu
        nalezMenuLayout = root.findViewById(R.id.view_polygon_detail_menu_nalez);
        nalezMenuLayout.setVisibility(View.GONE);

        // nazev vyskytu
        vyskytNazev = root.findViewById(R.id.lbl_vyskyt_polygon_detail);

        // divider
        divider = root.findViewById(R.id.view_polygon_detail_divider);
        divider.setVisibility(INVISIBLE);

        // nalez menu nastaveni datumu
        selectDate = Calendar.getInstance().getTime();
        nalezMenuDatePicker = root.findViewById(R.id.view_polygon_detail_nalez_menu_datepicker);
        nalezMenuDatePicker.setVisibility(View.GONE);
        nalezMenuDatePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener()
            {
              @Override
              public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                  Date now = Calendar.getInstance().getTime();
                  // today and selected must be built the same way. The Date constructor adds 1900
                  // to the year itself, so the picker's full year is passed less 1900, and the
                  // selected date is the one stored with the find. The month is zero-based in both
                  // DatePicker and Date.getMonth. The time of day is dropped, so picking today
                  // counts as an allowed date.
                  Date today = new Date(now.getYear(),now.getMonth(),now.getDate());
                  Date selected = new Date(year - 1900,monthOfYear,dayOfMonth);

                  // A strictly later day is refused: picking the day after today shows the red
                  // prompt, sets validTime to false and leaves selectDate at its previous value,
                  // while picking today compares equal and is accepted.
                  if(selected.getTime() > today.getTime()) {
                      nalezMenuSelect.setText("Vyberte dřívější datum");
                      nalezMenuSelect.setTextColor(Color.RED);
                      // Clearing all paint flags removes the underline, so the refused prompt no
                      // longer looks clickable.
                      nalezMenuSelect.setPaintFlags(0);
                      validTime = false;
                  }
                  else
                  {
                      nalezMenuSelect.setText("Potvrdit datum");
                      nalezMenuSelect.setTextColor(Color.argb(255,116 ,116,116));
                      nalezMenuSelect.setPaintFlags(nalezMenuSelect.getPaintFlags()   | Paint.UNDERLINE_TEXT_FLAG);
                      validTime = true;
                      // Only an accepted date reaches selectDate, which the save handlers store as
                      // the finding date.
                      selectDate = selected;
                  }
              }
            });

        // nalez menu potvrdit
        nalezMenuSelect = root.findViewById(R.id.view_polygon_detail_nalez_menu_select);
        nalezMenuSelect.setOnClickListener(btnNalezDateSelectClick);
        nalezMenuSelect.setVisibility(View.GONE);
        nalezMenuSelect.setPaintFlags(nalezMenuSelect.getPaintFlags()   | Paint.UNDERLINE_TEXT_FLAG);

        // Temperature and week
        resultText = root.findViewById(R.id.view_polygon_detail_info_box_simulated_result);
        temperatureSeekBarLbl = root.findViewById(R.id.view_polygon_detail_info_box_seektempeture_lbl);
        weekSeekBarLbl = root.findViewById(R.id.view_polygon_detail_info_box_seekweek_lbl);

        weekSeekBar = root.findViewById(R.id.view_polygon_detail_info_box_seekweek);
        // This listener reads temperatureSeekBar, which init assigns only further down; that works
        // because progress changes happen only after init returns.
        weekSeekBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Converts the temperature bar's tenths back to degrees, so progress 123
                        // is 12.3 ºC.
                        double temperatureVal = (double)temperatureSeekBar.getProgress() / 10;
                        DecimalFormat finalFormat = new DecimalFormat("0");

                        // Requires setPolygonDetail to have stored a polygon first; the week is
                        // taken straight from this bar's progress i.
                        double finalProbability = polygonDetail.simulateAbudance(temperatureVal, i) *100;

                        weekSeekBarLbl.setText(String.valueOf(i) + ".");
                        resultText.setText(finalFormat.format(finalProbability)+ " %");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            }
        );

        temperatureSeekBar = root.findViewById(R.id.view_polygon_detail_info_box_seektempeture);
        temperatureSeekBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                    // Progress i is in tenths of a degree, so 255 gives 25.5 ºC; the week comes
                    // from the other bar, so both inputs stay in step.
                    double temperatureVal = (double)i / 10;
                    int weekOfYear = weekSeekBar.getProgress();

                    double finalProbability = polygonDetail.simulateAbudance(temperatureVal, weekOfYear) *100;

                    temperatureSeekBarLbl.setText(String.valueOf(temperatureVal) + " ºC");
                    DecimalFormat finalFormat = new DecimalFormat("0");
                    resultText.setText(finalFormat.format(finalProbability) + " %");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            }
        );
    }

    /**
     * Resetovaní simulace po uzavreni okna
     */
    private void resetSimulation()
    {
        DecimalFormat finalFormat = new DecimalFormat("0");
        Calendar c = Calendar.getInstance();
        // Repeats the starting state of setPolygonDetail, using the current week and the kept
        // weather temperature (or 0 ºC without weather), and likewise needs a polygon set before
        // the back button is pressed.
        int weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
        weekSeekBar.setProgress(weekOfYear);

        weekSeekBarLbl.setText(String.valueOf(weekOfYear) + ".");

        double temperature = 0;

        if(weather != null)
            temperature = weather.getTemperature() ;

        temperatureSeekBar.setProgress((int)(temperature * 10));
        temperatureSeekBarLbl.setText(String.valueOf(temperature) + " ºC");

        // Uses the same scaling as setPolygonDetail, so a simulated 0.2 becomes "20 %".
        double finalProbability  = polygonDetail.simulateAbudance(temperature, weekOfYear) * 100;

        resultText.setText(finalFormat.format(finalProbability) + " %");
    }
}
