// Stand-in for the PDF viewer's DefaultScrollHandle, under the short name the code uses; the
// stand-in PDFView has nothing to scroll, so the handle only exists.
package com.github.barteksc.pdfviewer.m;

import android.content.Context;

public class a_2 {
    public a_2(Context context) {
    }
}
