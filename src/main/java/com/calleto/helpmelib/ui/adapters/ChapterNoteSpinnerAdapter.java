/*
 * Supplies views for a chapter-choosing spinner: the closed spinner shows the selected chapter's
 * title in a configurable layout, and the open list shows "Chap. " with the chapter's own order
 * number and its title in the platform dropdown row. Both view methods are overridden, so the
 * resource handed to the superclass, 0 in the short constructor, is never inflated by
 * ArrayAdapter.
 */
package com.calleto.helpmelib.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.objects.Chapter;

import java.util.ArrayList;

/* ChapterNoteSpinnerAdapter
 * =================================================================================================
 *
 * Description:
 * ------------
 *  Adapter pour le spinner de choix d'un chapitre.
 *
 *
 */
public class ChapterNoteSpinnerAdapter extends ArrayAdapter<Chapter> {
    protected Context context;
    /**
     * Default closed-spinner layout; any replacement must contain chapterspinnername.
     */
    protected int resourceLayout = R.layout.spinner_chapter;

    public ChapterNoteSpinnerAdapter(Context context, int resourceLayout, ArrayList<Chapter> chapters) {
        super(context, resourceLayout, chapters);

        this.context = context;
        this.resourceLayout = resourceLayout;

    }

    public ChapterNoteSpinnerAdapter(Context context, ArrayList<Chapter> chapters) {
        super(context, 0, chapters);

        this.context = context;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Chapter chapter = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView dropdowntext = (TextView) convertView.findViewById(android.R.id.text1);
        dropdowntext.setTextColor(context.getResources().getColor(R.color.black_overlay));
        // The number is the chapter's stored order, not its position: a chapter with order 3 at
        // position 0 shows "Chap. 3 - " and its title.
        dropdowntext.setText("Chap. " + String.valueOf(chapter.getChapter_order()) + " - " + chapter.getTitle());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceLayout, parent, false);
        }

        // A recycled view keeps its previous text when the lookup below fails.
        TextView chapterName = (TextView) convertView.findViewById(R.id.chapterspinnername);
        try{
            chapterName.setText(getItem(position).getTitle());
        }catch(ArrayIndexOutOfBoundsException exception){
            // unknown position: the name is left as is
        }

        return convertView;
    }


}
