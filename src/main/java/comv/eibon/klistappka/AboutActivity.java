package comv.eibon.klistappka;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Info screen with the shared menu bar and logo images that open web pages. Menu buttons that lead
 * elsewhere also finish this screen, so it does not stay on the back stack.
 */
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
    private ImageView szuImage;
    private ImageView ukPrirodovedaImage;
    private ImageView vulamImage;
    /**
     * The message/rfc822 type limits the chooser to apps that handle email. The subject is fixed,
     * and the recipient and body are left empty for the user to fill in.
     */
    private View.OnClickListener emailClick = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            Intent i = new Intent("android.intent.action.SEND");
            i.putExtra("android.intent.extra.EMAIL", new String[]{""});
            i.putExtra("android.intent.extra.SUBJECT", "Klíšťapka");
            i.putExtra("android.intent.extra.TEXT", "");
            i.setType("message/rfc822");
            AboutActivity.this.startActivity(Intent.createChooser(i, "Zvolte emailového klienta:"));
        }
    };
    private View.OnClickListener wikiClick = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            Intent intent = new Intent(AboutActivity.this.getApplicationContext(), WikiActivity.class);
            AboutActivity.this.startActivity(intent);
            // Finishing after the start means Back from the wiki does not return here.
            AboutActivity.this.finish();
        }
    };
    private View.OnClickListener btnMapClick = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // The map button only closes this screen, which returns to whatever activity started
            // it.
            AboutActivity.this.finish();
        }
    };
    private View.OnClickListener btnMemoClick = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            Intent intent = new Intent(AboutActivity.this.getApplicationContext(), MemoActivity.class);
            AboutActivity.this.startActivity(intent);
            AboutActivity.this.finish();
        }
    };

    @Override // androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // getSupportActionBar() returns null when the theme has no action bar, so this screen
        // needs a theme that supplies one.
        getSupportActionBar().hide();
        Button button = (Button) findViewById(R.id.menu_map_button);
        this.btnMap = button;
        button.setOnClickListener(this.btnMapClick);
        // This screen's own menu button gets no listener, so tapping it does nothing.
        this.btnAbout = (Button) findViewById(R.id.menu_about_button);
        Button button2 = (Button) findViewById(R.id.menu_wiki_button);
        this.btnWiki = button2;
        button2.setOnClickListener(this.wikiClick);
        Button button3 = (Button) findViewById(R.id.menu_ulozene_button);
        this.btnMemo = button3;
        button3.setOnClickListener(this.btnMemoClick);
        this.btnSendEmail = (Button) findViewById(R.id.about_email_button);
        this.btnSendEmail.setOnClickListener(this.emailClick);
        // Each logo opens its page in a browser through goToUrl. The view id decides which page
        // opens, not the field name.
        ImageView imageView = (ImageView) findViewById(R.id.imageView21);
        this.lscrImage = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AboutActivity.this.goToUrl("https://lesycr.cz/");
            }
        });
        ImageView imageView2 = (ImageView) findViewById(R.id.imageView22);
        this.czuFldImage = imageView2;
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AboutActivity.this.goToUrl("https://www.fld.czu.cz/cs");
            }
        });
        ImageView imageView3 = (ImageView) findViewById(R.id.imageView23);
        this.czuPefImage = imageView3;
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AboutActivity.this.goToUrl("https://www.pef.czu.cz/cs");
            }
        });
        ImageView imageView4 = (ImageView) findViewById(R.id.imageView24);
        this.ukPrirodovedaImage = imageView4;
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AboutActivity.this.goToUrl("https://www.natur.cuni.cz/fakulta");
            }
        });
        ImageView imageView5 = (ImageView) findViewById(R.id.imageView25);
        this.vulamImage = imageView5;
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AboutActivity.this.goToUrl("https://szu.cz/");
            }
        });
        ImageView imageView6 = (ImageView) findViewById(R.id.imageView26);
        this.cslImage = imageView6;
        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AboutActivity.this.goToUrl("http://www.cesles.cz/");
            }
        });
        ImageView imageView7 = (ImageView) findViewById(R.id.imageView27);
        this.szuImage = imageView7;
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AboutActivity.this.goToUrl("https://www.vulhm.cz/");
            }
        });
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    protected void onStart() {
        super.onStart();
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    protected void onResume() {
        super.onResume();
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    protected void onPause() {
        super.onPause();
    }

    @Override // androidx.activity.ComponentActivity, android.app.Activity
    public void onBackPressed() {
        super.onBackPressed();
        // Back ends this screen in the same way as the map button.
        finish();
    }

    /**
     * Opens the URL with ACTION_VIEW. If no installed app can handle the URI, startActivity throws
     * ActivityNotFoundException.
     */
    private void goToUrl(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent("android.intent.action.VIEW", uri));
    }
}
