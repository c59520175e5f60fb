package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.objects.NavDrawerItem;
import com.calleto.helpmelib.objects.Student;

import fr.zalnetra.android.AppliCultForm.R;

/**
 * Drawer list with two row kinds. Header and banner rows use their own layouts, and all other rows
 * use navdrawer_row.
 */
public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {

	public void addHeader() {
		add(new NavDrawerItem(true));
	}

	// Tests if position in header (0) or normal menu item (1)
	@Override
	public int getItemViewType(int position) {
		// ListView only reuses a convertView for a row of the same type. Returned values must stay
		// within 0 to getViewTypeCount() - 1.
		return getItem(position).isHeader ? 0 : 1;
	}

	// There are two item types: header and normal menu item
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/*
	 * These objects are stored as the view tag of each row. They enable fast
	 * access to the title, icon and counter views without having to search.
	 */
	public static class NavDrawerHolder {
		public final TextView title;
		public final ImageView icon;
		public final TextView counter;

		public NavDrawerHolder(TextView title, ImageView icon, TextView counter) {
			this.title = title;
			this.icon = icon;
			this.counter = counter;
		}
	}

	// Header rows are not clickable
	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isHeader;
	}

	public NavDrawerAdapter(Context context) {
		// Resource id 0 is used because getView inflates its own layouts and never uses the
		// adapter's.
		super(context, 0);
	}

	public void addItem(NavDrawerItem item) {
		add(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Read on every call so a redrawn banner shows the current student data.
		Student student = Student.getInstance();

        /*
         * Get the NavDrawerItem to be displayed in this row position, and a
         * NavDrawerHolder reference for fast access to this item’s resources.
         */
		NavDrawerItem item = getItem(position);
		NavDrawerHolder ndih = null;

		if (convertView == null) {
			/*
			 * if convertView is null this row has not been viewed before,
			 * inflate a new row
			 */

			/*
			 * If not a banner, this convertView can be the header or not. If it
			 * is not a header choose the row navdrawer_row.xml otherwise, if it
			 * is a header choose row navdrawer_header.xml If it is a header but
			 * also a banner choose row navdrawer_banner.xml
			 */
			int layout_id = item.isHeader && !item.isBanner ? R.layout.navdrawer_header : R.layout.navdrawer_row;
			// isBanner takes precedence: a banner always gets the banner layout, whatever isHeader
			// says.
			layout_id = item.isBanner ? R.layout.navdrawer_banner : layout_id;
			convertView = LayoutInflater.from(getContext()).inflate(layout_id, null);

			/*
			 * Set the inflated rows ndih.title, ndih.counter and ndih.icon
			 * objects to the current converView TextView and ImageViews. This
			 * way, if convertView is not null when getView(…) is called, the
			 * row’s ndih.title, ndih.counter and ndih.icon will already be
			 * associated with the correct resource.
			 */
			TextView title = (TextView) convertView.findViewById(R.id.navdrawer_title);
			ImageView icon = (ImageView) convertView.findViewById(R.id.navdrawer_icon);
			TextView counter = (TextView) convertView.findViewById(R.id.navdrawer_counter);

			// A layout without one of these ids yields null for that field, which is why every use
			// below checks for null.
			convertView.setTag(new NavDrawerHolder(title, icon, counter));
		}

		/*
		 * Get the current row’s ndih so we can change the resources we need to.
		 */
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (tag instanceof NavDrawerHolder)
				ndih = (NavDrawerHolder) tag;
		}

        /*
         * Check to make sure item is not null and that ndih is not null to
         * prevent a null pointer exception and force close
         */
		if (item != null && ndih != null) {
			// Load title if not null and this is not a banner
			if (ndih.title != null && !item.isBanner)
				ndih.title.setText(item.title);

			// Show counter if not null and this is not a banner
			if (ndih.counter != null && !item.isBanner) {
				// A counter of zero or less hides the view instead of showing "0".
				if (item.counter > 0) {
					ndih.counter.setVisibility(View.VISIBLE);
					ndih.counter.setText(item.counter + "");
				} else {
					ndih.counter.setVisibility(View.GONE);
				}
			}

			// Show icon if not null and this is not a banner
			if (ndih.icon != null && !item.isBanner) {
				// Resource ids are positive, so 0 means "no icon" and the view is collapsed.
				if (item.iconRes > 0) {
					ndih.icon.setVisibility(View.VISIBLE);
					ndih.icon.setImageResource(item.iconRes);
				} else {
					ndih.icon.setVisibility(View.GONE);
				}
			}

            /*
             * If this row header is also a banner then it is the banner and
             * this item has the information to populate the title and counter
             * With information regarding the user
             */
			if (item.isBanner) {
				// Show the student's training, or name, training and number
				if (student.isFree()) {
					// Substring checks run in this order, so a plan containing several codes takes
					// the first match. Any other plan gets the last label.
					if (student.getPlan_travail().contains("SMTC")) {
						ndih.title.setText("Formation de secrétaire médicale");
					} else if (student.getPlan_travail().contains("CAPPE")) {
						ndih.title.setText("Formation petite enfance");
					} else if (student.getPlan_travail().contains("CAPECP")) {
						ndih.title.setText("Formation CAP Esthétique");
					} else {
						ndih.title.setText("Formation Auxiliaire de Vie");
					}
					// The banner branch writes title and counter without null checks. The banner
					// layout must therefore contain both navdrawer_title and navdrawer_counter.
					ndih.counter.setText("Nouvel élève");
				} else {
					ndih.title.setText(HelpMe.displayStudentFullName(student));
					// Concatenating with + turns the Spanned into a plain String. Markup is
					// decoded but its styling is not kept.
					ndih.counter.setText(Html.fromHtml(HelpMe.displayFormation(student)) + "\n"
							+ "Numéro d'élève : " + student.getNum_eleve());
				}
			}
		}
		return convertView;
	}
}
