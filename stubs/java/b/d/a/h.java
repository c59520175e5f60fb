// Stand-in for the snackbar library's Snackbar (served only for the old support library), under
// the short names the code uses: a bar with a text and an action, shown at the bottom of an
// activity for its duration (see i), calling the action and event listeners.
// a(Context) creates it; b(text), a(actionLabel), a(duration), b(actionColorRes), a(actionListener)
// and a(eventListener) set it up.
package b.d.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.d.a.l.a_2;
import b.d.a.l.b_2;

public class h extends LinearLayout {

    /** SnackbarDuration, in milliseconds. */
    public enum g_2 {
        LENGTH_LONG(3500);

        final long millis;

        g_2(long millis) {
            this.millis = millis;
        }
    }

    final TextView text;
    final Button action;
    g_2 duration = g_2.LENGTH_LONG;
    a_2 actionListener;
    b_2 eventListener;

    private h(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(50, 50, 50));
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        action = new Button(context);
        action.setBackgroundColor(Color.TRANSPARENT);
        action.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onActionClicked(this);
            i.dismiss(this);
        });
        addView(action, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public static h a(Context context) {
        return new h(context);
    }

    public h b(CharSequence message) {
        text.setText(message);
        return this;
    }

    public h a(CharSequence actionLabel) {
        action.setText(actionLabel);
        return this;
    }

    public h a(g_2 duration) {
        this.duration = duration;
        return this;
    }

    public h b(int actionColorRes) {
        action.setTextColor(getResources().getColor(actionColorRes));
        return this;
    }

    public h a(a_2 listener) {
        actionListener = listener;
        return this;
    }

    public h a(b_2 listener) {
        eventListener = listener;
        return this;
    }
}
