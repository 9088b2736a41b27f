/*
 * Shows the latest position published by LocationUpdatesService as latitude and longitude, or an
 * unknown-location text, together with a close button.
 */
package comv.eibon.klistappka.Components;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import comv.eibon.klistappka.R;
import comv.eibon.klistappka.Services.LocationUpdatesService;

/**
 * Dialog s detailem aktuální polohy uživatele
 */
public class SetLocationDetailDialog extends Dialog {

    public SetLocationDetailDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_location_detail);
        TextView text = findViewById(R.id.dialog_location_detail_text);
        // Read once at creation, so later fixes do not update an open dialog. Null means no fix
        // has been stored yet.
        Location location = LocationUpdatesService.location;
        if (location != null) {
            // The string resource receives latitude first, then longitude.
            text.setText(getContext().getString(R.string.location_detail, location.getLatitude(), location.getLongitude()));
        } else {
            text.setText(R.string.location_unknown);
        }
        findViewById(R.id.dialog_location_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
