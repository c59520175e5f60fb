/*
 * Shows the PDF passed as the intent's data URI in a horizontally swiping, page-snapping viewer,
 * opening at the page given by the optional "pageNumber" extra. onCreate configures the PDFView
 * builder and registers this activity as its page-change, load and page-error listener, so the
 * view calls back into the methods below. Each page change stores the new index and rebuilds the
 * title from the name found by getFileName plus a one-based counter. When loading finishes, the
 * document metadata and the bookmark tree are written to the log.
 */
package com.calleto.helpmelib.ui.activities;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calleto.helpmelib.R;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

public class PDFActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    /**
     * Static, so one analytics instance is shared by all instances of this activity and reassigned
     * on each onCreate.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    PDFView pdfView;
    /**
     * Zero-based page index; used as the opening page, then kept current by onPageChanged.
     */
    Integer pageNumber = 0;
    String pdfFileName;
    String TAG = "PDFViewer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "PDF", null);

        setContentView(R.layout.activity_pdf_viewer);

        pdfView = findViewById(R.id.pdfView);

        // With no extras, or no "pageNumber" key, the viewer opens at page 0.
        if (getIntent().getExtras() != null) {
            pageNumber = getIntent().getExtras().getInt("pageNumber", 0);
        }

        pdfView.fromUri(getIntent().getData())
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .onPageError(this)
                .swipeHorizontal(true)
                .pageSnap(true)
                .pageFling(true)
                .load();

        pdfView.setBackgroundColor(Color.LTGRAY);

        // The title starts as the bare name; onPageChanged later appends the page counter.
        pdfFileName = getFileName(getIntent().getData());
        setTitle(pdfFileName);
    }

    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                // Closed in finally so the cursor is released even if reading the column throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // The page is zero-based but shown one-based: page 0 of 12 gives "manual.pdf 1 / 12".
        setTitle(String.format("%s %s / %s", pdfFileName, page + 1, pageCount));
    }

    @Override
    public void onPageError(int pages, Throwable t) {
        Log.e(TAG, "Cannot load page " + pages);
    }

    @Override
    public void loadComplete(int i) {
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());

        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    /**
     * Walks the outline depth-first; each nesting level adds one dash, so a top-level entry logs
     * "-" and its children "--".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tableOfContents, String sep) {
        for (PdfDocument.Bookmark b : tableOfContents) {
            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }
}
