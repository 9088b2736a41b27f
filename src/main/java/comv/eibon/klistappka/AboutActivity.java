/*
 * Shows the about screen, with a bottom menu, an email button and a row of logo images that each
 * open a fixed web page. All wiring happens once in onCreate, where each view is looked up and
 * given a listener held in a field or created inline. The wiki and memo buttons start their screen
 * and then finish this one. The map button only finishes, so this activity does not stay behind
 * any screen it leads to.
 */
package comv.eibon.klistappka;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
    private Button btnAbout;
    private Button btnMap;
    private Button btnMemo;
    private Button btnSendEmail;
    private Button btnWiki;
    private ImageView cslImage;
    private ImageView czuFldImage;
    private ImageView czuPefImage;
    private ImageView lscrImage;
    private ImageView vulhmImage;
    private ImageView ukPrirodovedaImage;
    private ImageView szuImage;
    /**
     * Builds an ACTION_SEND intent with a subject and the MIME type message/rfc822, which narrows
     * the matching apps to ones that handle email. It then wraps the intent in a chooser, so the
     * user picks the client each time instead of a stored default being used.
     */
    private View.OnClickListener emailClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            i.putExtra(Intent.EXTRA_SUBJECT, "Klíšťapka");
            i.putExtra(Intent.EXTRA_TEXT, "");
            i.setType("message/rfc822");
            AboutActivity.this.startActivity(Intent.createChooser(i, "Zvolte emailového klienta:"));
        }
    };
    /**
     * Starts the wiki screen from the application context, then finishes this activity so it is
     * not left in the back stack beneath the wiki.
     */
    private View.OnClickListener wikiClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(AboutActivity.this.getApplicationContext(), WikiActivity.class);
            AboutActivity.this.startActivity(intent);
            AboutActivity.this.finish();
        }
    };
    /**
     * No new screen is started here; closing this activity is enough for whatever activity sits
     * below it in the task to show again.
     */
    private View.OnClickListener btnMapClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AboutActivity.this.finish();
        }
    };
    /**
     * Same pattern as wikiClick: the memo screen is started first, then this activity finishes so
     * it is not kept beneath it.
     */
    private View.OnClickListener btnMemoClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(AboutActivity.this.getApplicationContext(), MemoActivity.class);
            AboutActivity.this.startActivity(intent);
            AboutActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before every findViewById below; otherwise the lookups return
        // null and the following setOnClickListener calls throw.
        setContentView(R.layout.activity_about);
        // getSupportActionBar returns null when the theme has no action bar, so this call depends
        // on the activity's theme providing one.
        getSupportActionBar().hide();
        this.btnMap = findViewById(R.id.menu_map_button);
        this.btnMap.setOnClickListener(this.btnMapClick);
        this.btnAbout = findViewById(R.id.menu_about_button);
        this.btnWiki = findViewById(R.id.menu_wiki_button);
        this.btnWiki.setOnClickListener(this.wikiClick);
        this.btnMemo = findViewById(R.id.menu_ulozene_button);
        this.btnMemo.setOnClickListener(this.btnMemoClick);
        this.btnSendEmail = findViewById(R.id.about_email_button);
        this.btnSendEmail.setOnClickListener(this.emailClick);
        // Each logo opens its page in a browser through goToUrl.
        this.lscrImage = findViewById(R.id.imageView21);
        this.lscrImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.goToUrl("https://lesycr.cz/");
            }
        });
        this.czuFldImage = findViewById(R.id.imageView22);
        this.czuFldImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.goToUrl("https://www.fld.czu.cz/cs");
            }
        });
        this.czuPefImage = findViewById(R.id.imageView23);
        this.czuPefImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.goToUrl("https://www.pef.czu.cz/cs");
            }
        });
        this.ukPrirodovedaImage = findViewById(R.id.imageView24);
        this.ukPrirodovedaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.goToUrl("https://www.natur.cuni.cz/fakulta");
            }
        });
        this.szuImage = findViewById(R.id.imageView25);
        this.szuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.goToUrl("https://szu.cz/");
            }
        });
        this.cslImage = findViewById(R.id.imageView26);
        this.cslImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.goToUrl("http://www.cesles.cz/");
            }
        });
        this.vulhmImage = findViewById(R.id.imageView27);
        this.vulhmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.goToUrl("https://www.vulhm.cz/");
            }
        });
    }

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
     * Back closes this screen, the same result the map button gives.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Parses the address into a Uri and asks the system for an app that can view it, usually a
     * browser; this activity is not finished and stays beneath that app.
     */
    private void goToUrl(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
