/*
 * Fills a RecyclerView with the student's received marks and assignments. For each StudentMark,
 * onBindViewHolder writes the subject, reception date, correction state, marker and score with
 * bold HTML labels, and wires two buttons to a MarkTapListener: one to get the correction and one
 * to question the mark. A correction date formatted as "01/01/1900" is read as "not yet
 * corrected". setMarkTapListener must be called before a button is tapped, since the click
 * handlers call the listener directly.
 */
package com.calleto.helpmelib.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.listeners.MarkTapListener;
import com.calleto.helpmelib.objects.StudentMark;

import java.util.ArrayList;

/* StudentMarkAdapter
 * =================================================================================================
 *
 * Description:
 * ------------
 *  Adapteur pour l'interface de liste des notes et devoirs reçus de l'étudiant
 */
public class StudentMarkAdapter extends RecyclerView.Adapter<StudentMarkAdapter.StudentMarkViewHolder> {

    /**
     * Default row layout; a replacement must contain every id looked up in the view holder.
     */
    private int resourceLayout = R.layout.list_item_mark;
    private ArrayList<StudentMark> markList;
    private Context context;
    private MarkTapListener tapListener;

    /**
     * Looks up the row's text views and both buttons once per inflated layout.
     */
    public class StudentMarkViewHolder extends RecyclerView.ViewHolder {

        private StudentMark sMark;
        protected Context context;
        public TextView markHeadline;
        public TextView markScore;
        public TextView markRecep;
        public TextView markCorrec;
        public TextView markProf;
        public TextView markComment;
        public Button correcButton;
        public Button contactButton;

        public StudentMarkViewHolder(View markView, Context context) {
            super(markView);
            this.context = context;
            markHeadline = (TextView) markView.findViewById(R.id.material);
            markScore = (TextView) markView.findViewById(R.id.mark);
            markRecep = (TextView) markView.findViewById(R.id.mark_recep);
            markCorrec = (TextView) markView.findViewById(R.id.mark_correc);
            markProf = (TextView) markView.findViewById(R.id.mark_prof);
            markComment = (TextView) markView.findViewById(R.id.mark_comment);
            correcButton = (Button) markView.findViewById(R.id.correc_url);
            contactButton = (Button) markView.findViewById(R.id.contact_prof);
        }

        public void bindStudentMark(StudentMark sMark) {
            this.sMark = sMark;
        }
    }

    public StudentMarkAdapter(ArrayList<StudentMark> markList, Context context) {
        this.markList = markList;
        this.context = context;
    }

    public StudentMarkAdapter(ArrayList<StudentMark> markList, int resourceLayout, Context context) {
        this.markList = markList;
        this.resourceLayout = resourceLayout;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return markList.size();
    }

    public void setMarkTapListener(MarkTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public void onBindViewHolder(StudentMarkViewHolder markViewHolder, int position) {

        StudentMark mark = markList.get(position);
        markViewHolder.bindStudentMark(mark);

        markViewHolder.markHeadline.setText(mark.getMatiere());

        // Html.fromHtml turns the <b> markup into a bold label before the formatted date.
        String mRecep = "<b>Reçu le :</b> " + mark.getDateMarkFormat(mark.getDateReception());
        markViewHolder.markRecep.setText(Html.fromHtml(mRecep));

        // The formatted correction date "01/01/1900" selects the "in progress" text instead of a
        // date.
        if (mark.getDateMarkFormat(mark.getDateCorrection()).equals("01/01/1900")) {
            String mCorrec = "<b>En cours de correction</b>";
            markViewHolder.markCorrec.setText(Html.fromHtml(mCorrec));
        } else {
            String mCorrec = "<b>Corrigé le :</b> " + mark.getDateMarkFormat(mark.getDateCorrection());
            markViewHolder.markCorrec.setText(Html.fromHtml(mCorrec));
        }

        String mProf = "<b>Par :</b> " + mark.getProf();
        markViewHolder.markProf.setText(Html.fromHtml(mProf));

        // A mark flagged to be redone (getToDoAgain() == 1) shows the redo text as its score and
        // hides the comment row.
        if (mark.getToDoAgain() == 1) {
            markViewHolder.markScore.setText("à refaire");
            markViewHolder.markComment.setVisibility(View.GONE);
        } else {

            // Still uncorrected shows a blank score " -- / 20"; otherwise the formatted mark plus
            // "/20", e.g. a formatted "14" becomes "14/20".
            if (mark.getDateMarkFormat(mark.getDateCorrection()).equals("01/01/1900")) {
                markViewHolder.markScore.setText(" -- / 20");
            } else {
                String studentMarkScore = HelpMe.getMarkFormat(mark.getMark()) + "/20";
                markViewHolder.markScore.setText(studentMarkScore);
            }

            // The comment text comes from HelpMe.commentMark, which also receives the comment view
            // itself.
            String comment = HelpMe.commentMark(HelpMe.getMarkFormat(mark.getMark()), markViewHolder.markComment);
            markViewHolder.markComment.setText(comment);
        }



        // The row's tag holds the bound mark so code that has only the view can reach it.
        markViewHolder.itemView.setTag(mark);

        // Listeners des 2 boutons
        View.OnClickListener clickCorrecButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mark != null) {
                    tapListener.getMarkUrl(mark);
                }
            }
        };

        View.OnClickListener clickContactButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mark != null) {
                    tapListener.questionMark(mark);
                }
            }
        };

        markViewHolder.correcButton.setOnClickListener(clickCorrecButton);
        markViewHolder.contactButton.setOnClickListener(clickContactButton);

        // The correction button shows only when getCorrectionAvailable() is 1; any other value
        // hides it and its space.
        if (mark.getCorrectionAvailable() == 1) {
            markViewHolder.correcButton.setVisibility(View.VISIBLE);
        } else {
            markViewHolder.correcButton.setVisibility(View.GONE);
        }

    }

    @Override
    public StudentMarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLayout, parent, false);

        return new StudentMarkViewHolder(view, parent.getContext());

    }
}
