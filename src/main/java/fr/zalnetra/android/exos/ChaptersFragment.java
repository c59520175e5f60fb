/*
 * Lists the exercise chapters of one module and reports taps to a ChapterSelectListener. When the
 * activity is created, the shared static list is cleared and refilled by loadChapters, which looks
 * up resource IDs by name. The list is then wrapped in ChapterAdapter, which draws each row
 * through a ChapterViewHolder kept in the row's tag. The checked row is saved under a bundle key
 * and checked again on recreation.
 */
package fr.zalnetra.android.exos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.calleto.helpmelib.R;

import java.util.ArrayList;

public class ChaptersFragment extends ListFragment {
	public static ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>();
	int titleRes;
	int iconRes;
	int descRes;
	private ChapterSelectListener listener=null;
	String packageName="fr.zalnetra.android.AppliCultForm";

	
	public ChaptersFragment() {

	}

	public void setChapterSelectListener(ChapterSelectListener listener) {
		this.listener=listener;
	}
	
	void loadChapters(int module)
	{
		// Nombre d'exercices par module
		int nbex[]={0,0,0,12,13,15,13,11,13,14,16,0,11};
		
		// Names are built from the loop index, so module 4 yields t4c1 to t4c12; a name with no
		// matching resource gets ID 0 from getIdentifier.
		for (int i=1;i<=nbex[module-1];i++)
		{	
			// Identifiants des titres de chapitre : t1c1, t1c2,...
			titleRes=getResources().getIdentifier("t"+module+
					"c"+i,"string",packageName);
			
			// Icône pour chaque chapitre : ch1,ch2,...
			iconRes=getResources().getIdentifier("ch"+i, "drawable", packageName);
			
			// url de chaque exercice : exot1c1, exot1c2,...
			descRes=getResources().getIdentifier("exot"+module+
					"c"+i,"string",packageName);

			chapters.add(new ChapterItem(titleRes,iconRes,descRes));
		}
	}
	
	public void enableSingleChoice() {
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			// The list is static and loadChapters only appends, so without this clear a recreated
			// fragment would show every chapter twice.
			chapters.clear();

		Bundle extras=getActivity().getIntent().getExtras();
		loadChapters(4);
		setListAdapter(new ChapterAdapter());
		
		if (savedInstanceState!=null) {
			int pos=
					savedInstanceState.getInt("com.commonsware.android.eu4you.STATE_CHECKED",
							-1);
			
			// Skips -1, which getCheckedItemPosition saves when no row is checked.
			if (pos>-1)
				getListView().setItemChecked(pos, true);
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		l.setItemChecked(position, true);
		
		if (listener != null)
			listener.onChapterSelected(chapters.get(position));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("com.commonsware.android.eu4you.STATE_CHECKED",
				getListView().getCheckedItemPosition());
	}

	static class ChapterViewHolder {
		private TextView title=null;
		private ImageView icon=null;

		ChapterViewHolder(View row) {
			title=(TextView)row.findViewById(R.id.name);
			icon=(ImageView)row.findViewById(R.id.icon);
		}

		ImageView getIcon() {
			return(icon);
		}

		TextView getTitle() {
			return(title);
		}

		void bind(ChapterItem chap) { 
			// descRes is not drawn here; the listener reads it to find the exercise URL.
			getTitle().setText(chap.titleRes);
			getIcon().setImageResource(chap.iconRes);
		
		}
		
	}

	class ChapterAdapter extends ArrayAdapter<ChapterItem> {
		ChapterAdapter() {
			super(getActivity(), fr.zalnetra.android.AppliCultForm.R.layout.chapter_row, R.id.name,chapters);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChapterViewHolder wrapper=null;

			// A recycled row already carries its holder in the tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				convertView=LayoutInflater.from(getActivity()).inflate(fr.zalnetra.android.AppliCultForm.R.layout.chapter_row, null);
				wrapper=new ChapterViewHolder(convertView);
				convertView.setTag(wrapper);
			}
			else {
				wrapper=(ChapterViewHolder)convertView.getTag();
			}

			wrapper.bind(getItem(position));

			return(convertView);
		}
	}
}
