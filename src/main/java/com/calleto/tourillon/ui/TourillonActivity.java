package com.calleto.tourillon.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calleto.tourillon.R;
import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.listeners.AssistanteOkListener;
import com.calleto.tourillon.objects.Hint;

public abstract class TourillonActivity extends AppCompatActivity {

    private static Context context;

    private static String callingController;
    private static Hint currentHint;
    private static String userId;
    private static int assistanteLayoutId;
    private static int imageRessourceId;
    private static boolean shouldShow;
    private static int buttonColorId;

    public static RelativeLayout assistante;
    public static TextView assistanteHint;
    public static TextView assistanteButton;
    public ImageView assistanteImage;
    private AssistanteOkListener listener;

    /**
     * Saisie d'un évènement de clic nécessitant qu'un Hint soit associé au retour du clic qui vient de se produire
     * @param buttonId Le tag associé au bouton qui a été cliqué
     */
    public static boolean catchClick(String buttonId) {
        // Callers must make sure currentHint is not null. handleTourillonLimitedClick checks this
        // before calling.
        Log.d("joyPAD", "catchClick " + buttonId + " ; userId " + userId);

        if (currentHint.isNeedAction()) {
            currentHint.setDone(true);
            // If an action hint has no answer text, the click validates it at once and moves to
            // the next hint. Otherwise the answer is shown together with the validate button.
            if (currentHint.getAnswer().equals("")) {
                currentHint.setChecked(true);
                validHint();
            } else {
                assistanteHint.setText(currentHint.getAnswer());
                assistante.setVisibility(View.VISIBLE);
                assistanteButton.setVisibility(View.VISIBLE);
            }
        } else {
            assistanteHint.setText(currentHint.getAnswer());
            assistante.setVisibility(View.VISIBLE);
        }

        return Tourillon.saveHintsForUser(userId, context);
    }

    /**
     * Gère le clic s'il correspond au Hint courant ou à un Hint déjà réalisé
     * @param buttonId Le tag associé au bouton qui a été cliqué
     * @return Si le contexte permet de d'afficher le tuto
     */
    public boolean handleTourillonLimitedClick(String buttonId) {
        Log.d("joyPAD", "on entre dans handleTourillonLimitedClick");
        // With no current hint, every click is allowed through.
        if (currentHint == null) return true;
        if (buttonId.equals(currentHint.getId()) || Tourillon.yetDoneHint(buttonId)) {
            Log.d("joyPAD", "click match");
            // Only the current hint's own button acts on it
            if (buttonId.equals(currentHint.getId())) catchClick(buttonId);
            Tourillon.sendStatActionDone();
            return true;
        } else {
            Log.d("joyPAD", "click match pas");
            // A click that matches neither the current hint nor a completed one is only allowed
            // while the assistant is hidden.
            return !isTourillonVisible();
        }
    }

    public void handleTourillonFreeClick(String name, String clazz) {
    }

    public static boolean isTourillonVisible() {
        return assistante.getVisibility() == View.VISIBLE;
    }

    private static void updateCurrentHint() {
        currentHint = Tourillon.getNextHint(currentHint);

        if (currentHint == null) {
            assistante.setVisibility(View.GONE);
        } else if (!currentHint.getQuestion().equals("") && TourillonActivity.isTourillonVisible()) {
            assistante.setVisibility(View.VISIBLE);
            assistanteHint.setText(currentHint.getQuestion());

            if (currentHint.isNeedAction()) {
                // INVISIBLE keeps the button's space in the layout while an action is still
                // expected.
                assistanteButton.setVisibility(View.INVISIBLE);
            } else {
                assistanteButton.setVisibility(View.VISIBLE);
            }
        } else {
            assistante.setVisibility(View.GONE);
        }
    }

    private static boolean validHint() {
        // The hint is marked checked before moving on, then the stat is sent and the save goes
        // last.
        currentHint.setChecked(true);
        updateCurrentHint();

        Tourillon.sendStatHintChecked();
        return Tourillon.saveHintsForUser(userId, context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static context is what the static save calls in catchClick and validHint use.
        context = this;
    }

    /**
     * Initialisation des données nécessaires au Tourillon
     * @param savedInstanceState Bundle contenant les clés "image", "show", "userId", "controller" et "color"
     *                           pour que le Tourillon puisse créer son contexte
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // TODO retirer hardcoded
        assistanteLayoutId = R.id.assistante_container;
        imageRessourceId = savedInstanceState.getInt("image");
        shouldShow = savedInstanceState.getBoolean("show");
        userId = savedInstanceState.getString("userId");
        callingController = savedInstanceState.getString("controller");
        buttonColorId = savedInstanceState.getInt("color");

        // Initialisation du container de l'assistant
        assistante = findViewById(R.id.assistante_container);
        assistanteImage = findViewById(R.id.assistante_image);
        assistanteHint = findViewById(R.id.assistante_hint);
        assistanteButton = findViewById(R.id.assistante_ok);

        // All four views must be looked up before this call, because it uses them straight away.
        initAssistantContainer();
    }

    /**
     * Appelé lors de chaque création pour affecter le bon style au container, et afficher / cacher suivant les réglages.
     * N'a donc besoin d'être appelé que si les réglages de l'Intent sont modifiés.
     *
     */
    public void initAssistantContainer() {
        assistanteImage.setImageDrawable(getResources().getDrawable(imageRessourceId));
        assistanteButton.setTextColor(getResources().getColor(buttonColorId));

        currentHint = Tourillon.getInstance().getCurrentHint(callingController);

        if (shouldShow && currentHint != null) {
            assistanteHint.setText(currentHint.getQuestion());
            assistante.setVisibility(View.VISIBLE);
        } else {
            assistante.setVisibility(View.GONE);
        }

        // The validate button shows unless an action is still pending. Its click listener is only
        // attached when there is a current hint.
        if (currentHint != null) {
            // bouton valider apparaissant si la bulle est vouée à disparaître
            if (!currentHint.isNeedAction() || (currentHint.isNeedAction() && currentHint.isDone())) {
                assistanteButton.setVisibility(View.VISIBLE);
            } else {
                assistanteButton.setVisibility(View.INVISIBLE);
            }
            // éxecution du bouton valider lors d'un clic
            assistanteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validHint();
                    if (listener != null) listener.getValidHintButtonTapped();
                }
            });
        }
    }

    /**
     * Branche le listener, celui-là même qui permettra la mise à jour du Tourillon
     * @param l Le listener à brancher
     */
    public void setAssistanteOkListener(AssistanteOkListener l) {
        listener = l;
    }
}
