// Stand-in for the PDF viewer's PDFView (a renderer, not rebuilt here; the served pdfium needs
// Android native libraries). It opens the document named by the Uri with Apache PDFBox, shows the
// current page number, and gives the listeners what they ask for computed from the file: page
// count, information fields, outline, or a page error when the file cannot be read.
// fromUri(uri) returns the Configurator, whose load() loads.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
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

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public PdfDocument.Meta getDocumentMeta() {
        return meta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return outline.getChildren();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the page number and count are drawn, such as "3 / 12" on the third of twelve pages,
        // where the library renders the pages themselves.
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
            // Dates come out as Date.toString() text, whereas pdfium hands back the PDF's own date
            // string.
            meta.creationDate = date(info.getCreationDate());
            meta.creator = info.getCreator();
            meta.keywords = info.getKeywords();
            meta.modDate = date(info.getModificationDate());
            meta.producer = info.getProducer();
            meta.subject = info.getSubject();
            meta.title = info.getTitle();
            outline.getChildren().clear();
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
            parent.getChildren().add(bookmark);
        }
    }

    /** Sets the page to open at and the listeners; the display options change nothing here. */
    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnPageErrorListener onPageError;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }
        public Configurator onPageChange(OnPageChangeListener listener) { onPageChange = listener; return this; }
        public Configurator enableAnnotationRendering(boolean annotationRendering) { return this; }
        public Configurator onLoad(OnLoadCompleteListener listener) { onLoad = listener; return this; }
        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) { return this; }
        public Configurator spacing(int spacing) { return this; }
        public Configurator onPageError(OnPageErrorListener listener) { onPageError = listener; return this; }
        public Configurator swipeHorizontal(boolean swipeHorizontal) { return this; }
        public Configurator pageSnap(boolean pageSnap) { return this; }
        public Configurator pageFling(boolean pageFling) { return this; }

        /** Loads once the view is attached to its looper, as the real viewer does in the background. */
        public void load() {
            post(() -> {
                try {
                    open(uri);
                } catch (Exception e) {
                    // A file that cannot be opened goes to the page-error listener with the
                    // default page; the library sends load failures to its separate error listener
                    // and calls onPageError only for a page that fails to render.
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
