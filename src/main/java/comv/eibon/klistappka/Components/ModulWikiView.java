/*
 * One inflated layout serves two modes: a category card showing an image and a header, or an
 * article with a header, text and an image gallery. setCategory switches to the card by showing
 * the image and hiding the text and gallery. setIdResourceText and setGalleryResources make their
 * parts visible again, so the last call decides what shows. The card itself is exposed through
 * getCardView.
 */
package comv.eibon.klistappka.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import comv.eibon.klistappka.R;

/**
 * Modul wiki: karta kategorie (obrázek a nadpis) nebo článek (nadpis, text a galerie obrázků)
 */
public class ModulWikiView extends LinearLayout {

    private CardView cardView;
    private ImageView categoryImage;
    private TextView header;
    private TextView text;
    private LinearLayout gallery;

    public ModulWikiView(Context context) {
        super(context);
        init(context);
    }

    public ModulWikiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_modul_wiki, this);
        cardView = findViewById(R.id.view_modul_wiki_card);
        categoryImage = findViewById(R.id.view_modul_wiki_category_image);
        header = findViewById(R.id.view_modul_wiki_header);
        text = findViewById(R.id.view_modul_wiki_text);
        gallery = findViewById(R.id.view_modul_wiki_gallery);
    }

    /**
     * Nastaví modul jako kartu kategorie s obrázkem
     */
    public void setCategory(int idResourceImage) {
        categoryImage.setImageResource(idResourceImage);
        categoryImage.setVisibility(VISIBLE);
        text.setVisibility(GONE);
        gallery.setVisibility(GONE);
    }

    public void setTextHeader(String textHeader) {
        header.setText(textHeader);
    }

    public void setIdResourceHeader(int idResource) {
        header.setText(idResource);
    }

    public void setIdResourceText(int idResource) {
        text.setText(idResource);
        text.setVisibility(VISIBLE);
    }

    public void setGalleryResources(int idResource) {
        setGalleryResources(new int[]{idResource});
    }

    /**
     * Clears earlier images first, so repeated calls replace rather than append. An empty array
     * leaves the gallery empty but still visible.
     */
    public void setGalleryResources(int[] idResources) {
        gallery.removeAllViews();
        for (int i = 0; i < idResources.length; i++) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(idResources[i]);
            image.setAdjustViewBounds(true);
            // Width 0 with weight 1 splits the row equally, so three images each get a third of
            // the gallery width. adjustViewBounds keeps each image's height in proportion.
            gallery.addView(image, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        gallery.setVisibility(VISIBLE);
    }

    /**
     * Výška modulu podle obsahu
     */
    public void setAutoHeight() {
        // Replaces any layout params from XML, so the width becomes MATCH_PARENT and the height
        // follows the content.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public CardView getCardView() {
        return cardView;
    }
}
