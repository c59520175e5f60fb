/*
 * Shows one FAQ entry, read from the local database by the int extra FAQ_ID: its title and text,
 * an optional image loaded with Picasso, and an optional button. The database handler is closed
 * right after the lookup, and the screen closes at once when no entry matches.
 */
package fr.zalnetra.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.objects.FAQ;
import com.calleto.helpmelib.ui.activities.SuperBrowserActivity;
import com.calleto.helpmelib.ui.activities.root.RootActionBarActivity;
import com.squareup.picasso.Picasso;

import fr.zalnetra.android.AppliCultForm.R;

/**
 * Fiche d'une question de la FAQ (extra int "FAQ_ID") : titre, texte, image et bouton d'action
 */
public class FAQCardActivity extends RootActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_card);
        configureActionBar();

        HelpMeDbHandler db = new HelpMeDbHandler(this);
        // A missing extra gives id 0, which is looked up like any other id.
        final FAQ faq = db.getFAQFromId(getIntent().getIntExtra("FAQ_ID", 0));
        db.close();
        if (faq == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.faq_title)).setText(faq.getTitle_faq());
        ((TextView) findViewById(R.id.faq_text)).setText(faq.getContent_faq());
        ImageView image = (ImageView) findViewById(R.id.faq_image);
        // A null or empty image address hides the image view instead of leaving an empty area.
        if (faq.getImage_faq() != null && !faq.getImage_faq().isEmpty()) {
            Picasso.with(this).load(faq.getImage_faq()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        // Le bouton d'action ouvre la vidéo de la fiche dans le navigateur intégré
        Button cta = (Button) findViewById(R.id.faq_cta);
        // The button keeps its layout visibility unless both the label and the video address are
        // non-empty; then it shows the label and opens the video in BrowserActivity, titled with
        // the FAQ title.
        if (faq.getCta_text() != null && !faq.getCta_text().isEmpty()
                && faq.getVideo_faq() != null && !faq.getVideo_faq().isEmpty()) {
            cta.setText(faq.getCta_text());
            cta.setVisibility(View.VISIBLE);
            cta.setOnClickListener(v -> startActivity(new Intent(this, BrowserActivity.class)
                    .putExtra(SuperBrowserActivity.EXTRA_URL, faq.getVideo_faq())
                    .putExtra(SuperBrowserActivity.EXTRA_LABEL, faq.getTitle_faq())
                    .putExtra(SuperBrowserActivity.EXTRA_ARTICLE_NAME, faq.getCta_text())));
        }
    }
}
