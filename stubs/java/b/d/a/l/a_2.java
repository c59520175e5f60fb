// Stand-in for the snackbar library's ActionClickListener, under the short name the code uses.
package b.d.a.l;

import b.d.a.h;

public interface a_2 {
    void onActionClicked(h snackbar);
}
