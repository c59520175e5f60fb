package fr.zalnetra.android.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.calleto.helpmelib.objects.Chapter;
import com.calleto.helpmelib.ui.activities.SuperPracticeActivity;

import app.actions.StudentActions;
import fr.zalnetra.android.AppliCultForm.R;

/**
 * Exercices d'un chapitre : le chapitre arrive dans l'extra CHAPTER_KEY ; la page est cherchée sous
 * baseUrl + plan, puis dans la ressource exo&lt;t&gt;&lt;c&gt;, puis no_exo.html
 */
public class PracticeActivity extends SuperPracticeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        setSupportActionBar((Toolbar) findViewById(com.calleto.helpmelib.R.id.toolbar));

        chapter = (Chapter) getIntent().getSerializableExtra(CHAPTER_KEY);
        plan = chapter == null ? "" : chapter.getChapter_plan_travail();
        baseUrl = getString(R.string.exercices_url);
        radical = "exo";
        iconId = R.drawable.action_exo;
        colorId = R.attr.colorPrimary;
        StudentActions.addScore("det", this);
    }
}
