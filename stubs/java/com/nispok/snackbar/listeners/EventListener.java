// Stand-in for the snackbar library's EventListener, with the four events the code overrides.
package com.nispok.snackbar.listeners;

import com.nispok.snackbar.Snackbar;

public interface EventListener {
    void onShow(Snackbar snackbar);

    void onShown(Snackbar snackbar);

    void onDismiss(Snackbar snackbar);

    void onDismissed(Snackbar snackbar);
}
