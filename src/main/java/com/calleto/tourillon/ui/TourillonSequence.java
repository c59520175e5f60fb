package com.calleto.tourillon.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davidpacioianu.inkpageindicator.InkPageIndicator;
import com.calleto.tourillon.R;
import com.calleto.tourillon.TourillonLib;

import java.util.ArrayList;

/**
 * Séquence affichant les nouveautés d'un écran spécifique.
 *
 */
public class TourillonSequence extends AppCompatActivity {

    private static String sequenceName;
    private static Activity activity;
    private static Type sequenceType;
    private static Class exitClass;
    private static boolean dontShowMeAgain;
    private static boolean skippable;
    private static CheckBox dsmaCB;

    private ArrayList<Integer> layoutIds = new ArrayList<>();

    // Lien avec l'interface utilisateur de la sequence
    private Button leaveSequenceButton;
    private TourillonEndSequenceButton endButton;
    private RelativeLayout bottomContainer;
    private InkPageIndicator inkPageIndicator;
    private ViewPager mPager;
    /**
     * Type des séquences de tutoriel.
     * CHECKBOX_DSMA => Séquence demandant à la fin si l'on ne veut plus voir la séquence
     * FORCE_ONCE => Séquence où la visualisation de la séquence se fait automatiquement, sans demander. La séquence n'apparait qu'une seule fois par écran
     * FORCE_ALWAYS => Séquence où la visualisation de la séquence se fait automatiquement, sans demander. La séquence apparait à chaque fois
     */
    public enum Type {
        /**
         * Passed through the Intent as a Serializable and read back in onCreate.
         */
        FORCE_ONCE,
        CHECKBOX_DSMA,
        FORCE_ALWAYS;
    }

    public static void handleLeave() {
        // The sequence is marked as seen when the checkbox is offered and ticked, or always for
        // FORCE_ONCE. dsmaCB is only read when dontShowMeAgain is true.
        if ((dontShowMeAgain && dsmaCB.isChecked()) || sequenceType == Type.FORCE_ONCE) {
            SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            prefsEditor.putBoolean(sequenceName, true);
            prefsEditor.commit();
        }

        // The exit activity is started before this one finishes, and the result is set to
        // RESULT_OK.
        Intent resumeMainActivity = new Intent(activity, exitClass);
        activity.startActivity(resumeMainActivity);
        activity.setResult(RESULT_OK);
        activity.finish();
    }
/**
 * Initialisation du Viewpager en fonction du wrapper de la séquence
 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourillon_sequence);

        activity = this;

        // Récupération de la séquence au format Bundle en provenance du wrapper de la librairie
        Bundle args = getIntent().getExtras();
        // Without extras, layoutIds stays empty, so the pager shows no pages.
        if (args != null) {
            sequenceType = (Type) args.getSerializable(TourillonLib.sequenceType);
            layoutIds = args.getIntegerArrayList(TourillonLib.sequenceLayoutsIds);
            dontShowMeAgain = args.getBoolean(TourillonLib.dontShowMeAgain, false);
            skippable = args.getBoolean(TourillonLib.skippable, false);
            exitClass = (Class) args.getSerializable(TourillonLib.exitClass);
            sequenceName = args.getString(TourillonLib.sequenceName);
        }

        // Initialisation de l'assistant viewer
        mPager = findViewById(R.id.tuto_pager);
        inkPageIndicator = findViewById(R.id.pager_indicator);
        // This uses the android.app FragmentManager, so SequenceFragment must stay an android.app
        // Fragment to suit the legacy adapter.
        mPager.setAdapter(new SequenceAdapter(getFragmentManager()));
        inkPageIndicator.setViewPager(mPager);

        dsmaCB = findViewById(R.id.dsma_cb);
        leaveSequenceButton = findViewById(R.id.leave_tuto_button);

        // Gestion des boutons et de la checkbox
        if (skippable) leaveSequenceButton.setVisibility(View.VISIBLE);
        else leaveSequenceButton.setVisibility(View.GONE);
        if (dontShowMeAgain) dsmaCB.setVisibility(View.VISIBLE);
        else dsmaCB.setVisibility(View.GONE);

        leaveSequenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLeave();
            }
        });
    }

    /**
     * L'adapter du viewpager, il inclut les fragments qui seront généralement des image et un texte
     */
    private class SequenceAdapter extends FragmentStatePagerAdapter {
        public SequenceAdapter(FragmentManager fm) {
            super(fm);
        }

        private boolean isLast(int position) {
            // The last page is the final index. With 4 layouts, position 3 is the last one.
            return (position == layoutIds.size() - 1);
        }

        @Override
        public int getCount() {
            return layoutIds.size();
        }

        @Override
        public Fragment getItem(int position) {
            Log.d("joyPAD", "adapter, position: "+position+" ; layout: "+layoutIds.get(position));
            // A new fragment is built on every call. The state adapter may destroy pages and ask
            // for them again.
            return SequenceFragment.create(layoutIds.get(position), isLast(position), dontShowMeAgain);
        }
    }
}
