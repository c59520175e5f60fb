/*
 * Bundles one chapter's title, icon and exercise-URL resource IDs.
 */
package fr.zalnetra.android.exos;

public class ChapterItem {
	int titleRes;
	int iconRes;
	int descRes;

	ChapterItem(int title, int icon, int desc) {
		titleRes=title;
		iconRes=icon;
		descRes=desc;
	}
}
