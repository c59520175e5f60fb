package com.calleto.tourillon.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calleto.tourillon.R;

/**
 * Classe pour instancier ce qui n'est pas encore une bulle
 */
public class Assistant extends RelativeLayout {

    /**
     * premier constructeur
     */
    public Assistant(Context context) {
        // Every constructor sets layoutInflater before calling initLayout, because initLayout uses
        // it straight away.
        super(context);
        layoutInflater = LayoutInflater.from(context);
        initLayout();
    }

    /**
     * second constructeur
     */
    public Assistant(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        initLayout();
    }

    /**
     * troisième constructeur
     */
    public Assistant(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutInflater = LayoutInflater.from(context);
        initLayout();
    }

    /**
     * appel du layout, enregistrement du TV, du bouton
     */
    private void initLayout() {
        // Attaching to this view makes the inflated layout its child. The findViewById lookups
        // below only succeed after that.
        layoutInflater.inflate(R.layout.tourillon_assist, this, true);
        assistanteHint = findViewById(R.id.assistante_hint);
        assistanteButton = findViewById(R.id.assistante_ok);

    }

    /**
     * instance XML du LayoutInflater
     */
    LayoutInflater layoutInflater;

    /**
     * TextView de l'assistant
     */
    TextView assistanteHint;

    /**
     * Bouton valider de l'assistant
     */
    Button assistanteButton;
}
