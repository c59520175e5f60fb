// Stand-in for pdfium's PdfDocument (its served build needs Android native libraries), with the
// short member names the code uses; PDFView fills it from the file through Apache PDFBox.
package com.shockwave.pdfium;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    /** The document's information fields: a author, b creation date, c creator, d keywords,
     *  e modification date, f producer, g subject, h title. */
    public static class Meta {
        public String author, creationDate, creator, keywords, modDate, producer, subject, title;

        public String a() { return author; }
        public String b() { return creationDate; }
        public String c() { return creator; }
        public String d() { return keywords; }
        public String e() { return modDate; }
        public String f() { return producer; }
        public String g() { return subject; }
        public String h() { return title; }
    }

    /** An outline entry: a children, b page index, c title, d has children. */
    public static class Bookmark {
        public final List<Bookmark> children = new ArrayList<>();
        public long pageIdx;
        public String title;

        public List<Bookmark> a() { return children; }
        public long b() { return pageIdx; }
        public String c() { return title; }
        public boolean d() { return !children.isEmpty(); }
    }
}
