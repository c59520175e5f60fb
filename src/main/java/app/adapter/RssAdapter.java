/*
 * Shows RSSItem headlines with thumbnails in a list, reusing rows through convertView. The feed
 * URL given to the constructor is compared with three string resources to choose how Picasso fills
 * the thumbnail. The blog feed falls back to the launcher icon, and each of the two forums shows
 * its own placeholder icon.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.objects.RSSItem;

import java.util.List;

/**
 * Display an RSS feed in a ListView
 */
public class RssAdapter extends ArrayAdapter<RSSItem> {

	protected Context context;
	/**
	 * Read on every getView call to choose the thumbnail branch.
	 */
	public String feedUrl;

	public RssAdapter(Context context, List<RSSItem> rssItems, String feedUrl) {
		super(context, 0, rssItems);
		this.context = context;
		this.feedUrl = feedUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RSSItem rssItem = getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_rss, parent, false);
		}

		// The views are looked up on every call, because rows carry no cached holder.
		TextView rssHeadline = (TextView) convertView.findViewById(R.id.rss_headline);
		ImageView rssThumbnail = (ImageView) convertView.findViewById(R.id.rss_thumbnail);

		rssHeadline.setText(rssItem.getTitle());

        /*
         * Load the thumbnail with a fallback icon depending on the feed
         */

		if (feedUrl.equals(context.getResources()
				.getString(fr.zalnetra.android.AppliCultForm.R.string.blog_rss_url))) {
			// error() shows the icon only after the load fails, while the forum branches use
			// placeholder(), which shows while loading.
			Picasso.with(context).load(rssItem.getThumbnail())
					.error(fr.zalnetra.android.AppliCultForm.R.drawable.ic_launcher)
					.into(rssThumbnail);
		}

		if (feedUrl.equals(context.getResources()
				.getString(fr.zalnetra.android.AppliCultForm.R.string.forum_prof_rss_url))) {
			Picasso.with(context).load(rssItem.getThumbnail())
					.placeholder(fr.zalnetra.android.AppliCultForm.R.drawable.ic_group)
					.into(rssThumbnail);
		}

		if (feedUrl.equals(context.getResources()
				.getString(fr.zalnetra.android.AppliCultForm.R.string.forum_eleves_rss_url))) {
			Picasso.with(context).load(rssItem.getThumbnail())
					.placeholder(fr.zalnetra.android.AppliCultForm.R.drawable.ic_action_person)
					.into(rssThumbnail);
		}
		return convertView;
	}
}
