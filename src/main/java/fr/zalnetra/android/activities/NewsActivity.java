/*
 * Shows three RSS feeds, the blog and two forums, each in its own list inside one scroll view. For
 * each list, showFeed sets a click handler that opens the touched RSSItem's link in
 * BrowserActivity, titled with the feed's label and carrying the item title. It then starts an
 * RssFeedTask that fills the list from the feed address.
 */
package fr.zalnetra.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ScrollView;

import com.calleto.helpmelib.objects.RSSItem;
import com.calleto.helpmelib.ui.activities.SuperBrowserActivity;
import com.calleto.helpmelib.ui.activities.SuperNewsActivity;

import app.sync.RssFeedTask;
import fr.zalnetra.android.AppliCultForm.R;

/**
 * Actualités : le blog et les deux forums ; un article touché s'ouvre dans le navigateur intégré
 */
public class NewsActivity extends SuperNewsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        configureActionBar();

        ScrollView scrollView = (ScrollView) findViewById(R.id.news_scrollview);
        showFeed((ListView) findViewById(R.id.news_blog), R.string.blog_rss_url, R.string.news_blog, scrollView);
        showFeed((ListView) findViewById(R.id.news_forum_profs), R.string.forum_prof_rss_url, R.string.news_forum_profs, scrollView);
        showFeed((ListView) findViewById(R.id.news_forum_eleves), R.string.forum_eleves_rss_url, R.string.news_forum_eleves, scrollView);
    }

    private void showFeed(ListView list, int urlId, final int labelId, ScrollView scrollView) {
        // The handler is set before the task starts, so it is in place as soon as rows appear;
        // each row object is cast to RSSItem, so the list's adapter has to supply RSSItem rows.
        list.setOnItemClickListener((parent, view, position, id) -> {
            RSSItem item = (RSSItem) parent.getItemAtPosition(position);
            startActivity(new Intent(this, BrowserActivity.class)
                    .putExtra(SuperBrowserActivity.EXTRA_URL, item.getLink())
                    .putExtra(SuperBrowserActivity.EXTRA_LABEL, getString(labelId))
                    .putExtra(SuperBrowserActivity.EXTRA_ARTICLE_NAME, item.getTitle()));
        });
        new RssFeedTask(this, list, getString(urlId), scrollView).execute();
    }
}
