/*
 * Downloads and parses an RSS feed off the UI thread, then shows its items in a ListView.
 * doInBackground opens the URL, runs a SAX parse with RSSHandler as the content handler and keeps
 * the RSSFeed it builds. onPostExecute wraps the feed's list in an RssAdapter tied to the same url
 * and scrolls the enclosing ScrollView to the top. A download or parse failure is only printed,
 * leaving the result null and the list unchanged.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.ScrollView;

import app.adapter.RssAdapter;

import com.calleto.helpmelib.objects.RSSFeed;
import com.calleto.helpmelib.objects.RSSHandler;
import com.calleto.helpmelib.objects.Student;
import com.calleto.tourillon.ui.TourillonActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class RssFeedTask extends AsyncTask<Void, Void, RSSFeed> {
    private Context context;
    private ListView listView = null;
    private String url = null;
    private ScrollView scrollView = null;
    private RSSFeed feed = null;

    public RssFeedTask(Context context, ListView listView, String url, ScrollView scrollView) {
        this.context = context;
        this.listView = listView;
        this.url = url;
        this.scrollView = scrollView;
    }

    /**
     * Behaves the same as the Context constructor; the activity is stored as the context.
     */
    public RssFeedTask(TourillonActivity activity, ListView listView, String url, ScrollView scrollView) {
        this.context = activity;
        this.listView = listView;
        this.url = url;
        this.scrollView = scrollView;
    }

    /**
     * A malformed URL, a parser setup failure, a SAX error or an I/O error prints its stack trace
     * and falls through to returning the feed field, which is then still null.
     */
    @Override
    protected RSSFeed doInBackground(Void... voids) {
        try {
            URL rssUrl = new URL(url);

            SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
            SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
            XMLReader myXMLReader = mySAXParser.getXMLReader();

            // external entities of the remote feed resolve to nothing
            myXMLReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            RSSHandler myRSSHandler = new RSSHandler();
            myXMLReader.setContentHandler(myRSSHandler);

            // The encoding set on a byte stream overrides the one declared in the XML, so every
            // feed is read as UTF-8.
            // The stream is closed once parsed, or when the parse fails.
            try (InputStream feedStream = rssUrl.openStream()) {
                InputSource myInputSource = new InputSource(feedStream);
                myInputSource.setEncoding("UTF-8");
                myXMLReader.parse(myInputSource);
            }

            // Reached only when the parse completes without throwing.
            feed = myRSSHandler.getFeed();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return feed;
    }

    @Override
    protected void onPostExecute(RSSFeed feed) {
        if (feed != null) {
            RssAdapter adapter = new RssAdapter(context, feed.getList(), url);
            listView.setAdapter(adapter);

            Student.getInstance();
        }

        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
