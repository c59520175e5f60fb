package com.calleto.tourillon.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.calleto.tourillon.R;
import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.listeners.TourillonSequenceEndListener;

/**
 * Classe purement technique pour mettre à jour le ViewPager du tutoriel
 */
public class SequenceFragment extends Fragment {

    /**
     *     Lien avec l'interface utilisateur du tuto
     */
    private int layout;
    private boolean isLast;
    private boolean dsma;

    private RelativeLayout bottomContainer;
    private Button leaveSequenceButton;
    private TourillonEndSequenceButton endButton;
    private CheckBox dsmaCB;

    /**
     * Le listener permettant de communiquer un nouvel écran à afficher
     */
    public TourillonSequenceEndListener listener;

    /**
     * Création du fragment avec son layout, isLast et si on check la CB.
     * @param layoutId Le layout de la feuille de route à afficher
     * @param isLast S'il s'agit de la dernière feuille de route
     * @param dontShow Si la case "ne plus afficher" est proposée
     * @return Le fragment instancié avec ses arguments
     */
    public static SequenceFragment create(int layoutId, boolean isLast, boolean dontShow) {
        // These keys must match the ones read back in onCreate.
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        args.putBoolean("isLast", isLast);
        args.putBoolean("dsma", dontShow);

        SequenceFragment fragment = new SequenceFragment();
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Collquons les attributs au bons fragments
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            layout = getArguments().getInt("layoutId");
            isLast = getArguments().getBoolean("isLast");
            dsma = getArguments().getBoolean("dsma");
        }
    }

    /**
     * On instancie les boutons utiles
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The layout comes from the arguments read in onCreate, so that has to run before this.
        View content = inflater.inflate(layout, container, false);

        String end = getActivity().getResources().getString(R.string.tourillon_end_sequence_tag);
        Log.d("joyPAD", "tag = "+end);
        // Only the first view carrying the end-sequence tag is wired, and it is cast to Button.
        // TourillonEndSequenceButton sets this tag only through its XML constructor.
        Button b = (Button) content.findViewWithTag(end);
        if (b != null) {
            Log.d("joyPAD", "il y a un bouton de fin");
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TourillonSequence.handleLeave();
                }
            });
        }
        // This runs on every view creation, including pages the pager builds ahead of time or
        // rebuilds. It counts creations, not pages actually seen.
        Tourillon.sendStatSequenceItem();
        return content;
    }

    /**
     * Branche le listener, celui-là même qui permettra le passage de page en page
     * @param l Le listener à brancher
     */
    public void setTourillonListener(TourillonSequenceEndListener l) {
        listener = l;
    }

    /**
     * Le fragment utilisé pour se positionner dans le viewpager de la sequence
     */
    public static class ContentFragment extends Fragment {

        public static ContentFragment create(int layoutId) {
            Bundle args = new Bundle();
            args.putInt("layoutIdChildren", layoutId);

            ContentFragment fragment = new ContentFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The arguments are only set by create(), so instances made any other way have none to
            // read.
            int layout = getArguments().getInt("layoutIdChildren");

            return inflater.inflate(layout, container, false);
        }
    }
}
