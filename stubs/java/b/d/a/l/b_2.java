// Stand-in for the snackbar library's EventListener, under the short name the code uses; the
// code overrides each of its methods.
package b.d.a.l;

import b.d.a.h;

public interface b_2 {
    void onShow(h snackbar);

    void onShown(h snackbar);

    void onDismiss(h snackbar);

    void onDismissed(h snackbar);
}
