/*
 * Inflates the inform layout into itself and drives three children: the message text, a progress
 * bar and a close button. Callers show or hide the whole view with setShow, which also records the
 * state that isShow returns. The close button calls the same method, so tapping it hides the view
 * and makes isShow false. For a download, setDialogProgressBar sets the maximum once, and
 * setDialogProgressBarProgress then moves the bar.
 */
package comv.eibon.klistappka.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comv.eibon.klistappka.R;

/**
 * Informační okno nad mapou: zpráva, průběh načítání a tlačítko zavření
 */
public class KaInformView extends RelativeLayout {

    /**
     * Text zprávy
     */
    private TextView informText;

    /**
     * Průběh
     */
    private ProgressBar progressBar;

    /**
     * Tlačítko zavření
     */
    private Button closeButton;

    /**
     * Zda je okno zobrazené
     */
    private boolean show;

    public KaInformView(Context context) {
        super(context);
        init(context);
    }

    public KaInformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Must run before any setter, because every setter uses the children looked up here.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ka_inform, this);
        informText = findViewById(R.id.view_ka_inform_text);
        progressBar = findViewById(R.id.view_ka_inform_progress);
        closeButton = findViewById(R.id.view_ka_inform_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShow(false);
            }
        });
    }

    /**
     * Úvodní text při spuštění mapy
     */
    public void showUvod() {
        setInformText(getResources().getString(R.string.uvod));
        setHideProgressBar(true);
        setCloseShown(true);
    }

    public void setInformText(String text) {
        informText.setText(text);
    }

    public void setCloseShown(boolean shown) {
        closeButton.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * isShow reports only this flag, so it stays false until the first call even if the view is
     * already visible from its layout.
     */
    public void setShow(boolean show) {
        this.show = show;
        setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isShow() {
        return show;
    }

    public void setHideProgressBar(boolean hide) {
        progressBar.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setDialogProgressBar(int max) {
        progressBar.setMax(max);
    }

    public void setDialogProgressBarProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
