// Stand-in for the PDF viewer's OnPageErrorListener, under the short name the code uses.
package com.github.barteksc.pdfviewer.k;

public interface g_2 {
    void onPageError(int page, Throwable t);
}
