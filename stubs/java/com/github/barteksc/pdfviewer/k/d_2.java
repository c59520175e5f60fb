// Stand-in for the PDF viewer's OnLoadCompleteListener, under the short name the code uses.
package com.github.barteksc.pdfviewer.k;

public interface d_2 {
    void loadComplete(int nbPages);
}
