/*
 * A DialogFragment that shows a caller-chosen layout inside a shared container and adds a
 * bottom-centred button whose label and colour come from resource ids. instanciate packs the
 * values into the arguments Bundle, onCreate copies them into static fields, and onCreateView
 * reads those fields. The button dismisses the dialog and stores a true flag in the default
 * SharedPreferences. Because the fields are static, every instance shares them and the last
 * onCreate wins.
 */
package com.calleto.tourillon.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calleto.tourillon.R;

public class TourillonDialog extends DialogFragment {

    private static String sequenceName;
    private static String userId;
    private static int layoutId;
    private static int buttonColorId;
    private static int buttonLabel;


    public static TourillonDialog instanciate(Context context, String sequenceName, int layoutId, int buttonLabel, int color, String userId) {
        TourillonDialog td = new TourillonDialog();
        Bundle args = new Bundle();
        args.putString("sequence", sequenceName);
        args.putInt("buttonLabel", buttonLabel);
        args.putInt("layout", layoutId);
        args.putInt("color", color);
        args.putString("userId", userId);
        td.setArguments(args);

        return td;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate overwrites the shared static values with this instance's arguments.
        layoutId = getArguments().getInt("layout");
        buttonColorId = getArguments().getInt("color");
        buttonLabel = getArguments().getInt("buttonLabel");
        userId = getArguments().getString("userId");
        sequenceName = getArguments().getString("sequence");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.dialog_container, container, false);
        RelativeLayout rl = content.findViewById(R.id.child_view);
        // With a null parent, the root's layout_ attributes from XML are not applied; rl.addView
        // later gives it default params.
        RelativeLayout child = (RelativeLayout) inflater.inflate(layoutId, null);

        // The image and the text that launchDialog gives
        if (getArguments().containsKey("text")) {
            ((ImageView) child.findViewById(R.id.tourillon_image_1)).setImageResource(getArguments().getInt("image"));
            ((TextView) child.findViewById(R.id.tourillon_text_1)).setText(getArguments().getInt("text"));
        }
        // Added before the button, so the button is drawn above the child layout.
        rl.addView(child);

        final Button endButton = new Button(getActivity());
        endButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        endButton.setTextColor(getResources().getColor(buttonColorId));
        // Positionnement du bouton en bas, centré
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        endButton.setLayoutParams(lp);
        // buttonLabel is a string resource id, resolved here; an invalid id throws
        // Resources.NotFoundException.
        endButton.setText(getString(buttonLabel));
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TourillonDialog.this.dismiss();
                // The key joins sequence name and user id, e.g. "intro" and "42" give "intro_42",
                // so each user gets a separate flag; commit writes synchronously.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(sequenceName + "_" + userId, true).commit();
            }
        });
        rl.addView(endButton);
        return content;
    }
}
