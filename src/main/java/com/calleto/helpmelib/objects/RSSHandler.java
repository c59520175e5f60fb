/*
 * Builds an RSSFeed from SAX events. startElement opens an RSSItem on each item element and starts
 * a text buffer for title or link. characters appends into the open buffer, and endElement stores
 * the trimmed text or adds the finished item to the feed. The item and text fields carry state
 * between callbacks, so elements outside an item are ignored. The first media:thumbnail,
 * media:content or enclosure url in an item becomes its thumbnail, and later ones are skipped.
 */
package com.calleto.helpmelib.objects;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lecteur SAX d'un flux RSS 2.0 : un RSSItem par élément item, avec son titre, son lien et
 * l'adresse de sa vignette (media:thumbnail, media:content ou enclosure)
 */
public class RSSHandler extends DefaultHandler {
    private final RSSFeed feed = new RSSFeed();
    private RSSItem item;
    private StringBuilder text;

    public RSSFeed getFeed() {
        return feed;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Falls back to the local name when the parser reports an empty qualified name, so the
        // name checks work either way.
        String name = qName.isEmpty() ? localName : qName;
        if (name.equals("item")) {
            item = new RSSItem();
        } else if (item != null && (name.equals("title") || name.equals("link"))) {
            text = new StringBuilder();
        } else if (item != null && item.getThumbnail() == null
                && (name.equals("media:thumbnail") || name.equals("media:content") || name.equals("enclosure"))) {
            String url = attributes.getValue("url");
            if (url != null && !url.isEmpty()) item.setThumbnail(url);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = qName.isEmpty() ? localName : qName;
        if (item == null) return;
        if (name.equals("item")) {
            feed.addItem(item);
            item = null;
        } else if (text != null && name.equals("title")) {
            item.setTitle(text.toString().trim());
            text = null;
        } else if (text != null && name.equals("link")) {
            item.setLink(text.toString().trim());
            text = null;
        }
    }
}
