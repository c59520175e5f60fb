// Stand-in for the PDF viewer's PDFView (a renderer, not rebuilt here; the served pdfium needs
// Android native libraries). It opens the document named by the Uri with Apache PDFBox, shows the
// current page number, and gives the listeners what they ask for computed from the file: page
// count, information fields, outline, or a page error when the file cannot be read.
// a(uri) returns the Configurator b_2, whose a() loads.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.k.d_2;
import com.github.barteksc.pdfviewer.k.f_2;
import com.github.barteksc.pdfviewer.k.g_2;
import com.shockwave.pdfium.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PdfDocument.Meta meta = new PdfDocument.Meta();
    private final PdfDocument.Bookmark outline = new PdfDocument.Bookmark();
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(48);
    }

    public b_2 a(Uri uri) {
        return new b_2(uri);
    }

    public PdfDocument.Meta getDocumentMeta() {
        return meta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return outline.a();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText((currentPage + 1) + " / " + pageCount, 32, 64, paint);
    }

    private void open(Uri uri) throws Exception {
        InputStream in = "file".equals(uri.getScheme())
                ? new java.io.FileInputStream(new File(uri.getPath()))
                : getContext().getContentResolver().openInputStream(uri);
        try (PDDocument document = PDDocument.load(in)) {
            pageCount = document.getNumberOfPages();
            PDDocumentInformation info = document.getDocumentInformation();
            meta.author = info.getAuthor();
            meta.creationDate = date(info.getCreationDate());
            meta.creator = info.getCreator();
            meta.keywords = info.getKeywords();
            meta.modDate = date(info.getModificationDate());
            meta.producer = info.getProducer();
            meta.subject = info.getSubject();
            meta.title = info.getTitle();
            outline.a().clear();
            if (document.getDocumentCatalog().getDocumentOutline() != null) {
                addChildren(document, document.getDocumentCatalog().getDocumentOutline(), outline);
            }
        } finally {
            in.close();
        }
    }

    private static String date(Calendar calendar) {
        return calendar == null ? null : calendar.getTime().toString();
    }

    private static void addChildren(PDDocument document, PDOutlineNode node, PdfDocument.Bookmark parent)
            throws java.io.IOException {
        for (PDOutlineItem item : node.children()) {
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            bookmark.title = item.getTitle();
            org.apache.pdfbox.pdmodel.PDPage page = item.findDestinationPage(document);
            bookmark.pageIdx = page == null ? 0 : document.getPages().indexOf(page);
            addChildren(document, item, bookmark);
            parent.a().add(bookmark);
        }
    }

    /** Configurator: a(defaultPage), a(onPageChange), a(enableAnnotationRendering), a(onLoad),
     *  a(scrollHandle), b(spacing), a(onPageError), d/c/b(boolean) display options, a() load. */
    public class b_2 {
        private final Uri uri;
        private int defaultPage;
        private f_2 onPageChange;
        private d_2 onLoad;
        private g_2 onPageError;

        b_2(Uri uri) {
            this.uri = uri;
        }

        public b_2 a(int page) { defaultPage = page; return this; }
        public b_2 a(f_2 listener) { onPageChange = listener; return this; }
        public b_2 a(boolean annotationRendering) { return this; }
        public b_2 a(d_2 listener) { onLoad = listener; return this; }
        public b_2 a(com.github.barteksc.pdfviewer.m.a_2 scrollHandle) { return this; }
        public b_2 b(int spacing) { return this; }
        public b_2 a(g_2 listener) { onPageError = listener; return this; }
        public b_2 d(boolean option) { return this; }
        public b_2 c(boolean option) { return this; }
        public b_2 b(boolean option) { return this; }

        /** Loads once the view is attached to its looper, as the real viewer does in the background. */
        public void a() {
            post(() -> {
                try {
                    open(uri);
                } catch (Exception e) {
                    if (onPageError != null) onPageError.onPageError(defaultPage, e);
                    return;
                }
                currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
                invalidate();
                if (onLoad != null) onLoad.loadComplete(pageCount);
                if (onPageChange != null) onPageChange.onPageChanged(currentPage, pageCount);
            });
        }
    }
}
