/*
 * Shows a two-level reference screen: a panel of six category tiles taken from the layout and,
 * after a tile is tapped, a list of article views for that category. onCreate builds all 35
 * article views up front into one list. setClickedCategory finds each category's articles through
 * hard-coded index ranges into that list, so the order in which articles are added matters.
 * setAllCategoriesVisibiliti and setArticlesVisibleByIndexes both rebuild the article container
 * from the shared shown list. wiki_menu records which level is on screen, so onBackPressed either
 * leaves the activity or goes back to the categories. The bottom menu buttons either start another
 * activity and finish this one, or just finish.
 */
package comv.eibon.klistappka;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comv.eibon.klistappka.Components.ModulWikiView;

import java.util.ArrayList;

public class WikiActivity extends AppCompatActivity {
    //Buttons in menu
    private Button btnMap;
    private Button btnMemo;
    private Button btnWiki;
    private Button btnAbout;

    /**
     * Source list that setAllCategoriesVisibiliti copies into shown, in order, each time it
     * rebuilds the container.
     */
    private ArrayList<ModulWikiView> categories;
    /**
     * Holds all 35 article views in a fixed order. Indexes 0-5, 6-9, 10-18, 19-25, 26-29 and 30-34
     * belong to categories 0 to 5 and match the arrays in setClickedCategory. Inserting or
     * removing an article shifts every later index, so those arrays must change with it.
     */
    private ArrayList<ModulWikiView> articles;
    /**
     * Mirrors the children currently added to wikiArticles. Both rebuild methods clear it together
     * with wikiArticles and then refill both in the same order.
     */
    private ArrayList<ModulWikiView> shown;

    //Graphics in wiki
    private LinearLayout wikiArticles;
    private LinearLayout wikiCategories;
    private ScrollView wikiContent;
    private TextView headerText;
    private ImageView backButton;
    private boolean wiki_menu = true; //if true - show categories if false hide categories but show articles

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiki);
        getSupportActionBar().hide();//hides action bar

        // The article list and the scroll content start hidden so the first screen shows only the
        // category panel. setClickedCategory makes them visible, and the back handlers hide them
        // again.
        wikiArticles = findViewById(R.id.activity_wiki_layout);
        wikiArticles.setVisibility(View.GONE);
        wikiContent = findViewById(R.id.activity_wiki_content);
        wikiContent.setVisibility(View.GONE);
        wikiCategories = findViewById(R.id.activity_wiki_category);
        backButton = findViewById(R.id.activity_wiki_header_button_back);
        // The listener fields are initialized when the activity object is constructed, before
        // onCreate runs, so they are non-null here even though they are declared further down.
        backButton.setOnClickListener(backButton_click);
        headerText = findViewById(R.id.activity_wiki_header_textview);

        //Buttons in menu
        btnMap = findViewById(R.id.menu_map_button);
        btnMap.setOnClickListener(btnMapClick);
        btnAbout = findViewById(R.id.menu_about_button);
        btnAbout.setOnClickListener(aboutClick);
        btnWiki = findViewById(R.id.menu_wiki_button);
        btnWiki.setOnClickListener(wikiButton_click);
        btnMemo = findViewById(R.id.menu_ulozene_button);
        btnMemo.setOnClickListener(btnMemoClick);

        //Creating array list of articles
        shown = new ArrayList<ModulWikiView>();

        //Creating 10 placeholder articles
        for(int i = 0; i<10;i++) {
            ModulWikiView placeholder = new ModulWikiView(getApplicationContext());
            shown.add(placeholder);

            wikiArticles.addView(placeholder);
        }
        //Creating categories
        categories = new ArrayList<ModulWikiView>();
        //First category
        ModulWikiView categoryOKlisteti = findViewById(R.id.category_o_klisteti);
        categoryOKlisteti.setCategory(R.drawable.wiki_o_klisteti);
        categoryOKlisteti.setTextHeader("O klíštěti");
        categoryOKlisteti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile passes its fixed position 0 to 5. setClickedCategory maps that number
                // to an article index range and a header text.
                setClickedCategory(0);
            }
        });
        // The tile's card view gets its own listener with the same index, so a tap on the card
        // also opens category 0, not only a tap on the tile itself.
        categoryOKlisteti.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClickedCategory(0);
            }
        });

        //Second category
        ModulWikiView categoryDruhy = findViewById(R.id.category_druhy_klistat);
        categoryDruhy.setCategory(R.drawable.wiki_druhy);
        categoryDruhy.setTextHeader("Druhy klíšťat");
        categoryDruhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClickedCategory(1);
            }
        });

        //Third category
        ModulWikiView categoryOnemocneni = findViewById(R.id.category_onemocneni);
        categoryOnemocneni.setCategory(R.drawable.wiki_onemocneni);
        categoryOnemocneni.setTextHeader("Závažná onemocnění");
        categoryOnemocneni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClickedCategory(2);
            }
        });

        //Fourth category
        ModulWikiView categoryMyty = findViewById(R.id.category_myty);
        categoryMyty.setCategory(R.drawable.wiki_myty);
        categoryMyty.setTextHeader("Mýty o klíšťatech");
        categoryMyty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClickedCategory(3);
            }
        });

        //Fifth category
        ModulWikiView categoryPrevence = findViewById(R.id.category_prevence);
        categoryPrevence.setCategory(R.drawable.wiki_prevence);
        categoryPrevence.setTextHeader("Prevence");
        categoryPrevence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClickedCategory(4);
            }
        });

        //Sixth category
        ModulWikiView categoryPrvniPomoc = findViewById(R.id.category_prvni_pomoc);
        categoryPrvniPomoc.setCategory(R.drawable.wiki_lecba);
        categoryPrvniPomoc.setTextHeader("První pomoc");
        categoryPrvniPomoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClickedCategory(5);
            }
        });

        //Creating articles

        articles = new ArrayList<ModulWikiView>();

        //FIRST CATEGORY - 6 modules
        //1st article to 1st category
        ModulWikiView a1 = new ModulWikiView(getApplicationContext());
        // a1 becomes index 0, and a1 to a6 fill indexes 0 to 5.
        a1.setIdResourceHeader(R.string.o_klisteti_h1);
        a1.setGalleryResources(R.drawable.obr1);
        a1.setIdResourceText(R.string.o_klisteti_t1);
        a1.setAutoHeight();
        articles.add(a1);
        //2nd article to 1st category
        ModulWikiView a2 = new ModulWikiView(getApplicationContext());
        a2.setIdResourceHeader(R.string.o_klisteti_h2);
        a2.setIdResourceText(R.string.o_klisteti_t2);
        a2.setAutoHeight();
        articles.add(a2);
        //3rd article to 1st category
        ModulWikiView a3 = new ModulWikiView(getApplicationContext());
        a3.setIdResourceHeader(R.string.o_klisteti_h3);
        a3.setIdResourceText(R.string.o_klisteti_t3);
        a3.setGalleryResources(R.drawable.obr4ustniustrojiklistete);
        a3.setAutoHeight();
        articles.add(a3);
        //4th article to 1st category
        ModulWikiView a4 = new ModulWikiView(getApplicationContext());
        a4.setIdResourceHeader(R.string.o_klisteti_h4);
        a4.setGalleryResources(R.drawable.obr2);
        a4.setIdResourceText(R.string.o_klisteti_t4);
        a4.setAutoHeight();
        articles.add(a4);
        //5th article to 1st category
        ModulWikiView a5 = new ModulWikiView(getApplicationContext());
        a5.setIdResourceHeader(R.string.o_klisteti_h5);
        a5.setIdResourceText(R.string.o_klisteti_t5);
        a5.setAutoHeight();
        articles.add(a5);
        //6th article to 1st category
        ModulWikiView a6 = new ModulWikiView(getApplicationContext());
        a6.setIdResourceHeader(R.string.o_klisteti_h6);
        a6.setIdResourceText(R.string.o_klisteti_t6);
        a6.setAutoHeight();
        articles.add(a6);

        //SECOND CATEGORY
        //1st article to 2nd category
        ModulWikiView b1 = new ModulWikiView(getApplicationContext());
        b1.setGalleryResources(R.drawable.obr1klisteobecne);
        b1.setIdResourceHeader(R.string.druhy_h1);
        b1.setIdResourceText(R.string.druhy_t1);
        b1.setAutoHeight();
        articles.add(b1);
        //2nd article to 2nd category
        ModulWikiView b2 = new ModulWikiView(getApplicationContext());
        b2.setGalleryResources(R.drawable.obr2pijakluzni);
        b2.setIdResourceHeader(R.string.druhy_h2);
        b2.setIdResourceText(R.string.druhy_t2);
        b2.setAutoHeight();
        articles.add(b2);
        //3rd article to 2nd category
        ModulWikiView b3 = new ModulWikiView(getApplicationContext());
        // The int[] overload passes two drawables to the gallery. The other articles pass one
        // drawable or none.
        b3.setGalleryResources(new int[] {R.drawable.obr3,R.drawable.obr3klistluzni});
        b3.setIdResourceHeader(R.string.druhy_h3);
        b3.setIdResourceText(R.string.druhy_t3);
        b3.setAutoHeight();
        articles.add(b3);
        //4th article to 2nd category
        ModulWikiView b4 = new ModulWikiView(getApplicationContext());
        b4.setGalleryResources(R.drawable.obr4);
        b4.setIdResourceHeader(R.string.druhy_h4);
        b4.setIdResourceText(R.string.druhy_t4);
        b4.setAutoHeight();
        articles.add(b4);

        //THIRD CATEGORY - 9 modules
        //1st article to 3rd category
        ModulWikiView c1 = new ModulWikiView(getApplicationContext());
        c1.setIdResourceHeader(R.string.onemocneni_h1);
        c1.setIdResourceText(R.string.onemocneni_t1);
        c1.setGalleryResources(R.drawable.obr5);
        c1.setAutoHeight();
        articles.add(c1);
        //2nd article to 3rd category
        ModulWikiView c2 = new ModulWikiView(getApplicationContext());
        c2.setIdResourceHeader(R.string.onemocneni_h2);
        c2.setIdResourceText(R.string.onemocneni_t2);
        c2.setAutoHeight();
        articles.add(c2);
        //3rd article to 3rd category
        ModulWikiView c3 = new ModulWikiView(getApplicationContext());
        c3.setIdResourceHeader(R.string.onemocneni_h3);
        c3.setIdResourceText(R.string.onemocneni_t3);
        c3.setGalleryResources(new int[]{R.drawable.obr5borrelia,R.drawable.obr7cervenyflek});
        c3.setAutoHeight();
        articles.add(c3);
        //4th article to 3rd category
        ModulWikiView c4 = new ModulWikiView(getApplicationContext());
        c4.setIdResourceHeader(R.string.onemocneni_h4);
        c4.setIdResourceText(R.string.onemocneni_t4);
        c4.setGalleryResources(R.drawable.obr6aanaplasma);
        c4.setAutoHeight();
        articles.add(c4);
        //5th article to 3rd category
        ModulWikiView c5 = new ModulWikiView(getApplicationContext());
        c5.setIdResourceHeader(R.string.onemocneni_h5);
        c5.setIdResourceText(R.string.onemocneni_t5);
        c5.setAutoHeight();
        articles.add(c5);
        //6th article to 3rd category
        ModulWikiView c6 = new ModulWikiView(getApplicationContext());
        c6.setIdResourceHeader(R.string.onemocneni_h6);
        c6.setIdResourceText(R.string.onemocneni_t6);
        c6.setAutoHeight();
        articles.add(c6);
        //7th article to 3rd category
        ModulWikiView c7 = new ModulWikiView(getApplicationContext());
        c7.setIdResourceHeader(R.string.onemocneni_h7);
        c7.setIdResourceText(R.string.onemocneni_t7);
        c7.setAutoHeight();
        articles.add(c7);
        //8th article to 3rd category
        ModulWikiView c8 = new ModulWikiView(getApplicationContext());
        c8.setIdResourceHeader(R.string.onemocneni_h8);
        c8.setIdResourceText(R.string.onemocneni_t8);
        c8.setAutoHeight();
        articles.add(c8);
        //9th article to 3rd category
        ModulWikiView c9 = new ModulWikiView(getApplicationContext());
        c9.setIdResourceHeader(R.string.onemocneni_h9);
        c9.setGalleryResources(R.drawable.obr6);
        c9.setIdResourceText(R.string.onemocneni_t9);
        c9.setAutoHeight();
        articles.add(c9);


        //FOURTH CATEGORY
        //1st article to 4th category
        ModulWikiView d1 = new ModulWikiView(getApplicationContext());
        d1.setIdResourceHeader(R.string.myty_h1);
        d1.setIdResourceText(R.string.myty_t1);
        d1.setAutoHeight();
        articles.add(d1);
        //2nd article to 4th category
        ModulWikiView d2 = new ModulWikiView(getApplicationContext());
        d2.setIdResourceHeader(R.string.myty_h2);
        d2.setIdResourceText(R.string.myty_t2);
        d2.setGalleryResources(R.drawable.obr9klistetevruce);
        d2.setAutoHeight();
        articles.add(d2);
        //3rd article to 4th category
        ModulWikiView d3 = new ModulWikiView(getApplicationContext());
        d3.setIdResourceHeader(R.string.myty_h3);
        d3.setIdResourceText(R.string.myty_t3);
        d3.setGalleryResources(R.drawable.obr13klistekytka);
        d3.setAutoHeight();
        articles.add(d3);
        //4th article to 4th category
        ModulWikiView d4 = new ModulWikiView(getApplicationContext());
        d4.setGalleryResources(R.drawable.obr14);
        d4.setIdResourceHeader(R.string.myty_h4);
        d4.setIdResourceText(R.string.myty_t4);
        d4.setAutoHeight();
        articles.add(d4);
        //5th article to 4th category
        ModulWikiView d5 = new ModulWikiView(getApplicationContext());
        d5.setIdResourceHeader(R.string.myty_h5);
        d5.setIdResourceText(R.string.myty_t5);
        d5.setAutoHeight();
        articles.add(d5);
        //6th article to 4th category
        ModulWikiView d6 = new ModulWikiView(getApplicationContext());
        d6.setIdResourceHeader(R.string.myty_h6);
        d6.setIdResourceText(R.string.myty_t6);
        d6.setGalleryResources(R.drawable.obr7cervenyflek);
        d6.setAutoHeight();
        articles.add(d6);
        //7th article to 4th category
        ModulWikiView d7 = new ModulWikiView(getApplicationContext());
        d7.setIdResourceHeader(R.string.myty_h7);
        d7.setIdResourceText(R.string.myty_t7);
        d7.setGalleryResources(R.drawable.obr15);
        d7.setAutoHeight();
        articles.add(d7);

        //FIFTH CATEGORY - 4 modules
        //1st article to 5th category
        ModulWikiView e1 = new ModulWikiView(getApplicationContext());
        e1.setIdResourceHeader(R.string.prevence_h1);
        e1.setIdResourceText(R.string.prevence_t1);
        e1.setGalleryResources(R.drawable.obj7);
        e1.setAutoHeight();
        articles.add(e1);
        //2nd article to 5th category
        ModulWikiView e2 = new ModulWikiView(getApplicationContext());
        e2.setIdResourceHeader(R.string.prevence_h2);
        e2.setIdResourceText(R.string.prevence_t2);
        e2.setGalleryResources(R.drawable.obj8);
        e2.setAutoHeight();
        articles.add(e2);
        //3rd article to 5th category
        ModulWikiView e3 = new ModulWikiView(getApplicationContext());
        e3.setIdResourceHeader(R.string.prevence_h3);
        e3.setIdResourceText(R.string.prevence_t3);
        e3.setAutoHeight();
        articles.add(e3);
        //4th article to 5th category
        ModulWikiView e4 = new ModulWikiView(getApplicationContext());
        e4.setGalleryResources(R.drawable.obj9);
        e4.setIdResourceHeader(R.string.prevence_h4);
        e4.setIdResourceText(R.string.prevence_t4);
        e4.setAutoHeight();
        articles.add(e4);

        //SIXTH CATEGORY - 5 articles
        //1st article to 6th category
        ModulWikiView f1 = new ModulWikiView(getApplicationContext());
        f1.setIdResourceHeader(R.string.pomoc_h1);
        f1.setGalleryResources(R.drawable.obr10);
        f1.setIdResourceText(R.string.pomoc_t1);
        f1.setAutoHeight();
        articles.add(f1);
        //2nd article to 6th category
        ModulWikiView f2 = new ModulWikiView(getApplicationContext());
        f2.setIdResourceHeader(R.string.pomoc_h2);
        f2.setIdResourceText(R.string.pomoc_t2);
        f2.setAutoHeight();
        articles.add(f2);
        //3rd article to 6th category
        ModulWikiView f3 = new ModulWikiView(getApplicationContext());
        f3.setIdResourceHeader(R.string.pomoc_h3);
        f3.setGalleryResources(R.drawable.obr11);
        f3.setIdResourceText(R.string.pomoc_t3);
        f3.setAutoHeight();
        articles.add(f3);
        //4th article to 6th category
        ModulWikiView f4 = new ModulWikiView(getApplicationContext());
        f4.setGalleryResources(R.drawable.obr7cervenyflek);
        f4.setIdResourceHeader(R.string.pomoc_h4);
        f4.setIdResourceText(R.string.pomoc_t4);
        f4.setAutoHeight();
        articles.add(f4);
        //5th article to 6th category
        ModulWikiView f5 = new ModulWikiView(getApplicationContext());
        f5.setIdResourceHeader(R.string.pomoc_h5);
        f5.setGalleryResources(R.drawable.obr12);
        f5.setIdResourceText(R.string.pomoc_t5);
        f5.setAutoHeight();
        articles.add(f5);



        // This final rebuild removes the ten placeholders, fills the container from categories,
        // sets wiki_menu to true and puts the logo icon on the back button.
        setAllCategoriesVisibiliti();

    }
    /**
     * Returns to the category level from either state. When categories are already showing, it
     * just rebuilds them again. Unlike wikiButton_click, it leaves the header's left margin as
     * setClickedCategory last set it, for example 220 px.
     */
    private View.OnClickListener backButton_click = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            setAllCategoriesVisibiliti();
            headerText.setText("Wiki");
            backButton.setImageResource(R.drawable.logo);
            wikiCategories.setVisibility(View.VISIBLE);
            wikiArticles.setVisibility(View.GONE);
            wikiContent.setVisibility(View.GONE);
        }
    };
    /**
     * Does the same reset as backButton_click and also puts the header text back at a 50 px left
     * margin.
     */
    private View.OnClickListener wikiButton_click = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            setAllCategoriesVisibiliti();
            headerText.setText("Wiki");
            // LayoutParams margins are in pixels, so 50 here and 220 in setClickedCategory are raw
            // pixel offsets. CENTER_VERTICAL has to be added again because the new params object
            // replaces the old one and its rules.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 50;
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            headerText.setLayoutParams(params);

            wikiCategories.setVisibility(View.VISIBLE);
            wikiArticles.setVisibility(View.GONE);
            wikiContent.setVisibility(View.GONE);
        }
    };
    private View.OnClickListener aboutClick = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            /**
             * Move to AboutActivity programatically
             */
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
            // Finishing here keeps this wiki screen from staying on the back stack underneath
            // AboutActivity.
            finish();
        }
    };
    private View.OnClickListener btnMemoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /**
             * Move to MemoActivity programatically
             */
            Intent i = new Intent(getApplicationContext(), MemoActivity.class);
            startActivity(i);
            // Finishes for the same reason as aboutClick, so back from MemoActivity does not
            // return here.
            finish();
        }
    };
    private View.OnClickListener btnMapClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts no intent, so the screen that appears is whichever activity lies below this
            // one on the back stack.
            finish();
        }
    };

    /**
     * Switches to the category level by rebuilding wikiArticles from categories. It changes only
     * the container's children, the flag and the icon; showing or hiding the panels is left to the
     * callers.
     */
    private void setAllCategoriesVisibiliti() {

        wiki_menu = true;
        // removeAllViews runs first so that any view being added again has no parent. Adding a
        // view that still has a parent throws IllegalStateException.
        wikiArticles.removeAllViews();
        shown.clear();
        backButton.setImageResource(R.drawable.logo);
        for(int i = 0; i<categories.size();i++)
            shown.add(categories.get(i));
        for(int i = 0; i<shown.size();i++)
            wikiArticles.addView(shown.get(i));
    }

    /**
     * Shows the articles at the given positions, in that order. For example, {6, 7, 8, 9} puts b1
     * to b4 into shown and wikiArticles. An index outside 0 to 34 makes articles.get throw
     * IndexOutOfBoundsException after the container has already been emptied. A repeated index
     * throws IllegalStateException on the second addView, because that view already has a parent.
     */
    private void setArticlesVisibleByIndexes(int[] indexes) {
        wiki_menu = false;
        wikiArticles.removeAllViews();
        shown.clear();
        // The arrow icon marks the article level. setAllCategoriesVisibiliti and onBackPressed put
        // the logo back.
        backButton.setImageResource(R.drawable.arrow_back2);
        for(int i = 0; i<indexes.length;i++)
            shown.add(articles.get(indexes[i]));
        for(int i = 0; i<shown.size();i++)
            wikiArticles.addView(shown.get(i));
    }

    /**
     * Opens category 0 to 5. The panels and the header margin are switched before the switch
     * statement runs. An index outside that range still hides the categories and moves the header,
     * but because there is no default branch it leaves the list and the header text unchanged.
     */
    private void setClickedCategory(int index){

        wikiCategories.setVisibility(View.GONE);
        wikiArticles.setVisibility(View.VISIBLE);
        wikiContent.setVisibility(View.VISIBLE);
        // setArticlesVisibleByIndexes also clears the flag, but setting it here means it is false
        // even when the index matches no case.
        wiki_menu = false;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 220;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        headerText.setLayoutParams(params);

        switch(index){
            case 0:

                setArticlesVisibleByIndexes(new int[]{0, 1, 2, 3, 4, 5});
                // The header string is a separate literal from the one the tile got in onCreate,
                // so changing one does not change the other.
                headerText.setText("O klíštěti");
                break;
            case 1:

                setArticlesVisibleByIndexes(new int[]{6, 7, 8, 9});
                headerText.setText("Druhy klíšťat");
                break;
            case 2:

                setArticlesVisibleByIndexes(new int[]{10, 11, 12, 13, 14, 15, 16, 17, 18});
                headerText.setText("Závažná onemocnění");
                break;
            case 3:

                // Example: index 3 shows positions 19 to 25, which are d1 to d7 from onCreate.
                setArticlesVisibleByIndexes(new int[]{19, 20, 21, 22, 23, 24, 25});
                headerText.setText("Mýty o klíšťatech");
                break;
            case 4:

                setArticlesVisibleByIndexes(new int[]{26, 27, 28, 29});
                headerText.setText("Prevence");
                break;
            case 5:

                setArticlesVisibleByIndexes(new int[]{30, 31, 32, 33, 34});
                headerText.setText("První pomoc");
                break;
        }


    }

    /**
     * The three lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * At the category level, the default back behaviour runs and the activity finishes. At the
     * article level, it only toggles the panels, the header text and the icon. Unlike
     * setAllCategoriesVisibiliti, it leaves the article views in wikiArticles and shown, hidden,
     * until the next category click replaces them. It also keeps the header margin unchanged.
     */
    @Override
    public void onBackPressed(){

        if(wiki_menu) {
            super.onBackPressed();
            finish();
        }
        else{
            wiki_menu = true;
            wikiCategories.setVisibility(View.VISIBLE);
            wikiArticles.setVisibility(View.GONE);
            wikiContent.setVisibility(View.GONE);
            headerText.setText("Wiki");
            backButton.setImageResource(R.drawable.logo);
        }
    }
}
