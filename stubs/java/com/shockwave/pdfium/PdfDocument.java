// Stand-in for pdfium's PdfDocument (its served build needs Android native libraries); PDFView
// fills it from the file through Apache PDFBox.
package com.shockwave.pdfium;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    /** The document's information fields. */
    public static class Meta {
        public String author, creationDate, creator, keywords, modDate, producer, subject, title;

        public String getAuthor() { return author; }
        public String getCreationDate() { return creationDate; }
        public String getCreator() { return creator; }
        public String getKeywords() { return keywords; }
        public String getModDate() { return modDate; }
        public String getProducer() { return producer; }
        public String getSubject() { return subject; }
        public String getTitle() { return title; }
    }

    /** An outline entry. */
    public static class Bookmark {
        public final List<Bookmark> children = new ArrayList<>();
        public long pageIdx;
        public String title;

        public List<Bookmark> getChildren() { return children; }
        public long getPageIdx() { return pageIdx; }
        public String getTitle() { return title; }
        public boolean hasChildren() { return !children.isEmpty(); }
    }
}
