/*
 * Lets a row of a RecyclerView be dragged sideways and removed. A touch down picks the row under
 * the finger and asks canDismiss whether it may move. Moves then shift the row by the horizontal
 * distance. On release the row snaps back, and past a third of the list's width its adapter
 * position goes to onDismiss. The scroll listener from makeScrollListener shares the paused flag,
 * so pausing only works if that listener is also registered on the list.
 */
package fr.zalnetra.android.listeners;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Glisser une ligne d'une RecyclerView vers un côté la retire : au-delà d'un tiers de la largeur,
 * la position est passée à DismissCallback.onDismiss. Le glissement est suspendu pendant le défilement.
 */
public class RecyclerSwipeListener implements View.OnTouchListener {

    public interface DismissCallback {
        boolean canDismiss(int position);

        void onDismiss(RecyclerView recyclerView, int[] reverseSortedPositions);
    }

    private final RecyclerView recyclerView;
    private final DismissCallback callback;
    private boolean paused;
    private float downX;
    private View downView;
    private int downPosition = RecyclerView.NO_POSITION;

    public RecyclerSwipeListener(RecyclerView recyclerView, DismissCallback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    /**
     * @return un listener de défilement qui suspend le glissement tant que la liste défile
     */
    public RecyclerView.OnScrollListener makeScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only an active drag of the list pauses swiping; settling or idle clears the flag
                // again.
                paused = newState == RecyclerView.SCROLL_STATE_DRAGGING;
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is never consumed, so the list still receives it for its own scrolling and
                // clicks.
                if (paused) return false;
                downView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (downView != null) {
                    downX = event.getRawX();
                    downPosition = recyclerView.getChildAdapterPosition(downView);
                    if (!callback.canDismiss(downPosition)) downView = null;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (downView == null || paused) return false;
                downView.setTranslationX(event.getRawX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downView == null) return false;
                float deltaX = event.getRawX() - downX;
                downView.setTranslationX(0);
                downView = null;
                // A cancel only resets the row. For example, on a 900 px wide list the threshold
                // is 300 px, so a drag from x 5 to x 895 (890 px) dismisses, while a drag of 250
                // px does not.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(deltaX) > recyclerView.getWidth() / 3f
                        && downPosition != RecyclerView.NO_POSITION) {
                    callback.onDismiss(recyclerView, new int[]{downPosition});
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
