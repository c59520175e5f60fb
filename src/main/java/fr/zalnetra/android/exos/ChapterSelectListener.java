/*
 * Callback through which the chapter list reports a tapped chapter to its host.
 */
package fr.zalnetra.android.exos;

public interface ChapterSelectListener {
	void onChapterSelected(ChapterItem chapter);
}
