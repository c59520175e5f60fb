// Stand-in for the PDF viewer's OnPageChangeListener, under the short name the code uses.
package com.github.barteksc.pdfviewer.k;

public interface f_2 {
    void onPageChanged(int page, int pageCount);
}
