// Stand-in for the PDF viewer's DefaultScrollHandle; the stand-in PDFView has nothing to scroll,
// so the handle only exists.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
