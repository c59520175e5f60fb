package com.calleto.tourillon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.calleto.tourillon.R;

/**
 * SequenceFragment finds this button by tag to wire its leave action.
 */
public class TourillonEndSequenceButton extends Button {
    /**
     *Constructeur de base
     *
     *@param context
     */
    public TourillonEndSequenceButton(Context context) {
        super(context);
    }

    /**
     * Constructeur pour les éléments créés avec attribut et dans la vue XML
     * @param context
     * @param attrs
     */
    public TourillonEndSequenceButton(Context context, AttributeSet attrs) {
        // Only this constructor, the one XML inflation uses, sets the end-sequence tag. Buttons
        // built with the other constructors are not wired as end buttons.
        super(context, attrs);

        // Cling le bouton avec TAG du dev
        setTag(context.getString(R.string.tourillon_end_sequence_tag));
        Log.d("joyPAD", "init 2");
    }

    public TourillonEndSequenceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
