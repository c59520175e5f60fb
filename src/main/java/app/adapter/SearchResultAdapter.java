package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.objects.SearchResult;

import fr.zalnetra.android.AppliCultForm.R;

import java.util.ArrayList;

/**
 * The highlight state lives in static fields shared by every instance. A highlight() call's
 * intermediate state is only valid during that call, so calls must not overlap.
 */
public class SearchResultAdapter extends ArrayAdapter<SearchResult> {
	protected Context context;
	protected String query;
	static int index = 0;
	static int previousIndex = 0;
	static Boolean firstMatch = true;
	static String highlighted = "";

	public SearchResultAdapter(Context context, ArrayList<SearchResult> searchResult, String query) {
		super(context, 0, searchResult);
		this.context = context;
		this.query = query;
	}

	/**
	 * Appends found match to the highlighted String
	 * 
	 * @param string
	 *            , the original string
	 * @param word
	 *            , the word that is being highlighted
	 * @return void, modifies the global variable highlighted
	 */
	private void appendHighlight(String string, String word) {
		// If the first index is 0, i.e. the start of the string
		if (index == 0) {
			// This branch only runs when index is 0, so word.length() is also the end index. For
			// example, "Cours" found at the start of "Cours du soir" gives "<b>Cours</b>".
			highlighted = "<b>" + string.substring(index, word.length()) + "</b>";
			// The firstmatch has been found
			firstMatch = false;
			// Update the index where we next want to find the searchterm
			index += word.length();
		} else {
			// Check whether this is the first found index
			if (firstMatch) {
				// Get the substring of whats in between the start
				// and the moment at which the first match is found
				highlighted = string.substring(previousIndex, index);
				// Add the highlighted search term
				highlighted += "<b>" + string.substring(index, word.length() + index) + "</b>";
				// update the index
				index += word.length();
			} else {
				// Are the followed by following found searchterms
				highlighted += string.substring(index - word.length(), index);
			}
		}
	}

	/**
	 * Appends the next match to this.highlighted, this also updates the index.
	 * This method doesn't have a return value. It appends the string part
	 * between the start (inclusive) and the found index (exclusive). It also
	 * appends the string part in the found index that contains the query
	 * word.
	 * 
	 * @param start
	 *            , the position from which to search
	 * @param string
	 *            , which is being processed
	 * @param word
	 *            , the word used to find
	 * @return void
	 */
	private void appendNextMatch(int start, String string, String word) {
		// Set previous index to the correct value
		previousIndex = index;
		// Try to get it again
		index = string.toLowerCase().indexOf(word.toLowerCase(), start);
		// After a match, index moves past it. The loop in highlight() keeps going while it is
		// above -1, and the part after the last match is added once no more is found.
		if (index > -1) {
			// If it is found, get the part between start and found
			// index
			highlighted += string.substring(start, index);
			// And the current matched string
			highlighted += "<b>" + string.substring(index, word.length() + index) + "</b>";
			// Update index to the end of this match, where the next search starts
			index += word.length();

		} else {
			// Add the remaining part of the modified string
			highlighted += string.substring(previousIndex);
		}
	}

	/**
	 * Each non-stopword is matched case-insensitively and wrapped in <b>. Words are handled in
	 * query order, each one working on the previous word's output. Later words are therefore
	 * searched in text that already contains tags.
	 */
	private CharSequence highlight(String string, String query) {
		// Split the query string in words
		String[] queryWords = query.split(" ");
		// Reset global highlightedString
		highlighted = "";

		// Loop through the words and bold every match of that word
		for (int i = 0; i < queryWords.length; i++) {
			// If it's not a stopword
			if (!HelpMe.isStopWord(queryWords[i])) {
				// Reset global used variables for this search word
				index = 0;
				previousIndex = 0;
				firstMatch = true;
				// Work on the result of the previous words
				String source = highlighted;
				// If the global string is still empty set it to the original
				// string
				if (source == "") {
					// This is a reference comparison. It is only true while highlighted is still
					// the interned literal assigned above.
					source = string;
				}
				// Get the index of the first occurrence of searchword i
				index = source.toLowerCase().indexOf(queryWords[i].toLowerCase());
				// Able to find it
				if (index > -1) {
					// Append the found match, in bold. Also updates index
					appendHighlight(source, queryWords[i]);
					while (index > -1) {
						// If is still found, append it
						appendNextMatch(index, source, queryWords[i]);
					}
				} else {
					// Nothing was found, set the highlighted String to the
					// processed string
					highlighted = source;
				}
			}
		}
		return Html.fromHtml(highlighted);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResult searchResult = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_result, parent, false);
		}
		ImageView thumbnail = (ImageView) convertView.findViewById(R.id.detailThumbnail);
		TextView title = (TextView) convertView.findViewById(R.id.serp_title);
		TextView snippet = (TextView) convertView.findViewById(R.id.serp_snippet);
		snippet.setVisibility(View.VISIBLE);

		// Types are matched exactly. An unknown type leaves the thumbnail as the recycled row had
		// it.
		if (searchResult.getSearch_type().equals("book") || searchResult.getSearch_type().equals("chapter")) {
			Picasso.with(this.context).load(R.drawable.action_book_image).into(thumbnail);
			thumbnail.setBackgroundResource(R.drawable.action_book);
			// A book result has no snippet to show (other results show it again in a recycled row)
			if (searchResult.getSearch_type().equals("book")) {
				snippet.setVisibility(View.GONE);
			}
		} else if (searchResult.getSearch_type().equals("task")) {
			Picasso.with(this.context).load(R.drawable.ic_task).into(thumbnail);
			// cutIndex ends before the space that precedes "(pour le ". For example, "Lire (pour
			// le lundi)" finds index 5, so cutIndex is 4 and the prefix is "Lire". If the marker
			// is absent, cutIndex is -2 and tinting is skipped.
			int cutIndex = searchResult.getSearch_content().indexOf("(pour le ") - 1;

			if (cutIndex > -1) {
				HelpMe.tintTaskIconAccordingStringType(context, thumbnail,
						searchResult.getSearch_content().substring(0, cutIndex));
			}
			// LayoutParams sizes are raw pixels, not dp. The existing params object is changed in
			// place and takes effect at the next layout pass.
			thumbnail.getLayoutParams().height = 60;
			thumbnail.getLayoutParams().width = 60;
		} else if (searchResult.getSearch_type().equals("note")) {
			Picasso.with(this.context).load(R.drawable.ic_edit).into(thumbnail);
			thumbnail.getLayoutParams().height = 60;
			thumbnail.getLayoutParams().width = 60;
		} else if (searchResult.getSearch_type().equals("faq")) {
			Picasso.with(this.context).load(R.drawable.ic_action_help).into(thumbnail);
		}
		/**
		 * Bold the words that were part of the search
		 */
		title.setText(highlight(searchResult.getSearch_title(), query));
		// The snippet is highlighted even when it was hidden above for a book.
		snippet.setText(highlight(searchResult.getSearch_content(), query));
		return convertView;
	}
}
