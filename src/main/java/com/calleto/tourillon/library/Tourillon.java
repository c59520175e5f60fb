package com.calleto.tourillon.library;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import com.google.android.gms.analytics.HitBuilders;
import com.calleto.tourillon.R;
import com.calleto.tourillon.TourillonLib;
import com.calleto.tourillon.objects.Hint;
import com.calleto.tourillon.ui.TourillonDialog;
import com.calleto.tourillon.ui.TourillonSequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Almost all state is static and shared by every caller; createInstance applies its arguments only
 * on the first call.
 */
public class Tourillon {

    private static String parentPackageName;


    /**
     * Saved hints are stored in default shared preferences under this prefix plus the user id.
     */
    private static final String shPrefKey = "com.calleto.tourillon.hint_";
    private static int tourillonButtonColorId;

    private static Tourillon mInstance;
    private static Context context;

    private static ArrayList<Hint> initialHints = new ArrayList<Hint>();
    private static ArrayList<Hint> currentHints = new ArrayList<Hint>();
    private static Hint currentHint;

    /**
     *
     * Constructor
     */
    public Tourillon (Context context) {
        this.context = context;
    }

    /**
     *
     *
     * @param context
     * @param parentPackageName
     *            id of the parent app (ex: JOYPAD)
     * @param hints
     *            arraylist of all the hints we have to handle (initial broadcasts)
     * @param tourillonButtonColor
     *            color awaited for the buttons including tuto frames and dialogs
     * @return the single Tourillon instance
     */
    public static Tourillon createInstance(Context context, String parentPackageName, ArrayList<Hint> hints, int tourillonButtonColor) {
        // Only the first createInstance call, of any overload, applies its arguments; later calls
        // return the existing instance unchanged.
        if (mInstance == null) {
            mInstance = new Tourillon(context);
            // if there is no initial hints, we set the variable to an empty arraylist
            if (hints == null) {
                hints = new ArrayList<Hint>();
            }
            initialHints = hints;
            Tourillon.parentPackageName = parentPackageName;
            currentHints.clear();
            // currentHints gets its own list, but the Hint objects are shared with initialHints,
            // so changing a hint here changes it in both.
            currentHints.addAll(initialHints);
            tourillonButtonColorId = tourillonButtonColor;
        }
        return mInstance;
    }
    /**
     * Leaves initialHints as set before and empties currentHints.
     */
    public static Tourillon createInstance(Context context, String parentPackageName, int tourillonButtonColor) {
        if (mInstance == null) {
            mInstance = new Tourillon(context);
            Tourillon.parentPackageName = parentPackageName;
            currentHints.clear();
            tourillonButtonColorId = tourillonButtonColor;
        }
        return mInstance;
    }

    /**
     * Leaves hints and button color untouched; the color stays 0 unless another overload set it.
     */
    public static Tourillon createInstance(Context context, String parentPackageName) {
        if (mInstance == null) {
            mInstance = new Tourillon(context);
            Tourillon.parentPackageName = parentPackageName;
        }
        return mInstance;
    }

    /**
     *
     * @return current hints
     */
    public static ArrayList<Hint> getHints(){
        // The live list, not a copy. loadHintsForUser may replace it with a new list, after which
        // an earlier reference no longer reflects the current hints.
        return currentHints;
    }

    /**
     *
     * @return the current instance of Tourillon
     */
    public static Tourillon getInstance() {
        return mInstance;
    }

    /**
     *
     * @param currentHint
     * @return
     *     a boucler sur currentHints et on recherche le hint qui se trouve après le actuel
     */
    public static Hint getNextHint(Hint currentHint) {
        Log.d("joyPAD","on est parti rechercher NextHint");
        Hint returnedHint = null;
        if (currentHint != null) {
            int index = 0;
            // Scans in list order and stops at the first unchecked hint of the same controller
            // with a higher order. The do-while reads index 0 before checking the size, so the
            // list must not be empty when currentHint is non-null.
            do {
                Hint myHint = getHints().get(index);
                Log.d("joyPAD","on test l'hint "+myHint.getId()+" dont isChecked vaut "+myHint.isChecked());
                if (myHint.getController().equals(currentHint.getController())) {
                    if (!myHint.isChecked()) {
                        if (myHint.getOrder()>currentHint.getOrder()) {
                            returnedHint = myHint;
                        }
                    }
                }
                index++;
            } while  ( (index<getHints().size()) && (returnedHint==null) );
        }

        // Sent on every call, including when no hint is found.
        sendStatHintDisplayed();
        return returnedHint;
    }

    /**
     * Fill a standardized bundle for a tourillon activity which will use standard Tourillon layouts
     * @param image the id of the drawables to loads for image
     * @param useId
     *            want to use String to stay more generic (Int users are easy to deal with a String
     * @param doButtonAction
     *            do we display an optional button or not
     * @param ViewId
     *            since we can have different hints on the same activity we need to pass an attribute which is an identifier of the controller whose is sending a hint
     */
    public static Bundle initActivity(int image, String useId, boolean doButtonAction, String ViewId) {
        // Whatever reads this bundle must use the same keys: image, userId, show, controller,
        // color.
        Bundle bundle = new Bundle();
        bundle.putInt("image", image);
        bundle.putString("userId", useId);
        bundle.putBoolean("show", doButtonAction);
        bundle.putString("controller", ViewId);
        // The color is whatever createInstance stored, or 0 if none did.
        bundle.putInt("color", tourillonButtonColorId);
        sendStatHintDisplayed();
        return bundle;
    }

    /**
     *
     * @param hint
     * @return
     */
    public static boolean yetDoneHint(String hint) {
        int index = 0;
        boolean isDone = false;
        // An empty list holds no done hint.
        while ( (index<getHints().size()) && (!isDone) ) {
            Hint myHint = getHints().get(index);
            if (myHint.getId().equals(hint)) {
                if (myHint.isChecked()) {
                    isDone = true;
                }
            }
            index++;
        }
        return isDone;
    }

    /**
     *
     * @param controller
     * @return
     */
    public Hint getCurrentHint(String controller) {
        int index = 0;
        Hint myCurrentHint = null;
        // Picks the first unchecked hint for the controller in list order and stores it for
        // getCurrentHint(); the result is null when none matches, or when the list is empty.
        while ( (index<getHints().size()) && (myCurrentHint==null) ) {
            Hint myHint = getHints().get(index);
            if (myHint.getController().equals(controller)) {
                if (!myHint.isChecked()) {
                    myCurrentHint = myHint;
                }
            }
            index++;
        }
        currentHint = myCurrentHint;
        return myCurrentHint;
    }

    public Hint getCurrentHint() {
        return currentHint;
    }

    /**
     * Set up a layout and add it to the parent layout
     * @param layoutId
     *            id of the layout to set
     * @param appContext
     *            the activity whose is calling the method
     * @param parentFrame
     *            the parent layout to which adding our new layout
     * @param textId
     *            the id of the String to set in the layout
     * @param imageId
     *            the id of the drawable to set in the layout*
     * @param buttonDesign
     *	   the button layout to inflate (to choose)
     * @param tourillonValidationButtonId
     *            the id of the String to set in the button
     */
    private static void initLayout(int layoutId, Context appContext, FrameLayout parentFrame, final int textId, final int imageId, Button buttonDesign, int tourillonValidationButtonId) {
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only SIMPLE_TEXT and TEXT_PLUS_IMAGE map to a layout; any other layoutId adds nothing.
        int frameLayoutId = -1;
        if (layoutId == TourillonLib.SIMPLE_TEXT) {
            frameLayoutId = R.layout.frame_1text;
        } else if (layoutId == TourillonLib.TEXT_PLUS_IMAGE) {
            frameLayoutId = R.layout.frame_1text_1image;
        }

        if (frameLayoutId>-1) {
            // Inflated without attaching, so parentFrame receives it only after the text, image
            // and button are in place.
            final View myLayout =  inflater.inflate(frameLayoutId, parentFrame, false);
            TextView text1 = (TextView) myLayout.findViewById(R.id.tourillon_text_1);
            RelativeLayout buttonContainer = (RelativeLayout) myLayout.findViewById(R.id.tourillon_button_container);

            text1.setText(textId);

            if (layoutId == TourillonLib.TEXT_PLUS_IMAGE) {
                ImageView image1 = (ImageView) myLayout.findViewById(R.id.tourillon_image_1);
                image1.setImageResource(imageId);
            }
            buttonDesign.setText(tourillonValidationButtonId);
            // Tapping hides the frame with GONE; it stays in parentFrame.
            buttonDesign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // set the frame to invisible when done
                    myLayout.setVisibility(View.GONE);
                }
            });
            // The button was inflated without a parent, so its XML layout params were dropped and
            // centring it needs new params here. buttonDesign must not already have a parent, or
            // addView throws.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            buttonDesign.setLayoutParams(params);
            buttonContainer.addView(buttonDesign);

            parentFrame.addView(myLayout);
        }
    }

    /**
     * create a new TOURILLON dialog receiving all the awaited parameters (display & messages)
     *
     * @param appContext
     *            the app's context
     * @param useId
     *            want to use String to stay more generic (Int users are easy to deal with a String
     * @param myImageId
     *            the id of the drawable to set in the image view
     * @param textId
     *            the id of the String to set in the layout
     * @param validationButtonId
     *            the id of the String to set in the button
     * @param ViewId
     *            since we can have different hints on the same activity we need to pass an attribute which is an identifier of the controller whose is sending a hint
     */
    public static void launchDialog(Context appContext, String useId, int myImageId, int textId, int validationButtonId, String ViewId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        // The key is useId + "_" + ViewId; a true value stops the dialog. This method only reads
        // the key.
        String prefKey = useId+"_"+ViewId;
        boolean haveToShow = !prefs.getBoolean(prefKey, false);
        if (haveToShow) {
            // appContext must be an Activity.
            FragmentTransaction ft = ((Activity) appContext).getFragmentManager().beginTransaction();
            Fragment prev = ((Activity) appContext).getFragmentManager().findFragmentByTag("tourillonDialog");
            // Removing the earlier "tourillonDialog" in the same transaction keeps at most one on
            // screen.
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog: the image and the text in the frame layout, the button's
            // label, and the button colour given at createInstance.
            DialogFragment newFragment = TourillonDialog.instanciate(appContext, useId, R.layout.frame_1text_1image, validationButtonId, tourillonButtonColorId, ViewId);
            newFragment.getArguments().putInt("image", myImageId);
            newFragment.getArguments().putInt("text", textId);
            newFragment.setCancelable(false);
            newFragment.show(ft, "tourillonDialog");
        }
    }


    public static void launchSequence(String Id, Context context, ArrayList<Integer> layouts,
                                      TourillonSequence.Type type, boolean dontShowAgain, boolean skippable, Class exitClass) {
        // We don't want do display hints if the user has already viewed it and if the preference has been set
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Id,false)) {
            sendStatSequence();
            // context must be an Activity here; the sequence starts with request code 1.
            Intent tourillonSequenceIntent = new Intent(context, TourillonSequence.class);

            tourillonSequenceIntent.putExtra(TourillonLib.sequenceType, type);
            tourillonSequenceIntent.putExtra(TourillonLib.skippable, skippable);
            tourillonSequenceIntent.putExtra(TourillonLib.sequenceName, Id);
            tourillonSequenceIntent.putIntegerArrayListExtra(TourillonLib.sequenceLayoutsIds, layouts);
            tourillonSequenceIntent.putExtra(TourillonLib.dontShowMeAgain, dontShowAgain);
            tourillonSequenceIntent.putExtra(TourillonLib.exitClass, exitClass);
            ((Activity) context).startActivityForResult(tourillonSequenceIntent, 1);
        } else {
            // Already seen: go straight to exitClass.
            Intent intent = new Intent(context, exitClass);
            context.startActivity(intent);
        }
    }

    /**
     *
     * @param Id
     * @param appContext
     * @param parentFrame
     * @param textId
     * @param imageId
     * @param buttonLayout
     * @param tourillonValidationButtonId
     */
    public static void launchTutoFrame(int layoutId, String Id, Context appContext, FrameLayout parentFrame, int textId, int imageId, int buttonLayout, int tourillonValidationButtonId) {
        // Inflated with a null root; initLayout replaces its layout params.
        Button b =  (Button)((Activity) appContext).getLayoutInflater().inflate(buttonLayout, null);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        // In case we don't want to write a preference (alwaysShow for example)
        if (Id.equals("")) {
            initLayout(layoutId, appContext, parentFrame, textId, imageId, b, tourillonValidationButtonId);
            // we don't want to send stat neither
        } else {
            // We don't want do display hints if the user has already viewed it and if the preference has been set
            if (!prefs.getBoolean(Id,false)) {
                initLayout(layoutId, appContext, parentFrame, textId, imageId, b, tourillonValidationButtonId);
                sendStatFrame(Id);
                // The flag is written as soon as the frame is added, before any tap; commit writes
                // it synchronously.
                prefs.edit().putBoolean(Id,true).commit();
            }
        }
    }

    /**
     * Converts a list of objects to a JSON string
     *
     * @param list
     *            list of objects to convert
     * @return value
     */
    private static String listToJson(List<?> list) {
        // loadHintsForUser parses this output back into an ArrayList<Hint> stored under the same
        // key.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(list);
    }

    /**
     *
     * @param useId
     * @param context
     * @return
     */
    public static boolean loadHintsForUser(String useId,Context context) {
        Log.d("joyPAD","on rentre dans loadHintsForUser "+useId);
        boolean returnedBoolean = false;
        try {
            SharedPreferences shPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String shPrefValue = shPrefs.getString(shPrefKey+useId, null);
            // Returns true only when a saved value exists and loads. With none, currentHints is
            // reset to the initial hints and false is returned.
            if (shPrefValue != null) {
                Log.d("joyPAD","chargements des hints de l'élève "+useId+": "+shPrefValue);
                currentHints.clear();
                // Replaces the list object. Any exception here is logged and false is returned,
                // and currentHints stays as cleared above.
                currentHints = new GsonBuilder().create().fromJson(shPrefValue, new TypeToken<ArrayList<Hint>>() {}.getType());
                // Order after loading follows Hint's own comparison.
                Collections.sort(currentHints);
                returnedBoolean = true;
            } else {
                Log.d("joyPAD","y a pas de hints sauvés pour l'élève "+useId+", on recharge les initiaux");
                currentHints.clear();
                currentHints.addAll(initialHints);
            }
        }
        catch (Exception e) {
            Log.e("joyPAD","errorLoadHintsForUser: "+e.getLocalizedMessage());
        }
        return returnedBoolean;
    }

    /**
     *
     * @param useId
     * @param context
     * @return
     */
    public static boolean saveHintsForUser(String useId,Context context) {
        Log.d("joyPAD","on rentre dans saveHintsForUser "+useId);
        boolean returnedBoolean = false;
        try {
            String jsonValue = listToJson(getHints());
            SharedPreferences shPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = shPrefs.edit();
            // Same key as loadHintsForUser, so saving overwrites the previous list for that user.
            editor.putString(shPrefKey+useId, jsonValue); // each hint is prefixed
            editor.commit(); // this is sync: done immediatly
            returnedBoolean = true;
        }
        catch (Exception e) {
            Log.e("joyPAD","errorSaveHintsForUser:"+e.getLocalizedMessage());
        }
        return returnedBoolean;
    }



    /**
     * send a statistics when a hint has been displayed
     */
    public static void sendStatHintDisplayed() {
        // Every stat method goes through TourillonLib.getTourillonTracker, so
        // TourillonLib.parentContext must be set first; parentPackageName is null until
        // createInstance runs.
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Hint")
                .setLabel("Hint displayed")
                .build());
    }

    /**
     * send a statistics when a hint has been checked
     */
    public static void sendStatHintChecked() {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Hint")
                .setLabel("Hint checked")
                .build());
    }

    /**
     * send a statistics when an action has been done (when an click on a hint as been done for instance)
     */
    public static void sendStatActionDone() {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Hint")
                .setLabel("Hint action done")
                .build());
    }

    /**
     * send a statistics when a sequence has been launched
     */
    public static void sendStatSequence() {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Sequence")
                .setLabel("Sequence started")
                .build());
    }

    /**
     * send a statistics when a frame is displayed
     * @param itemId : tag to add to differentiate every frame
     */
    public static void sendStatFrame(String itemId) {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Frame")
                // Passes itemId where the other stat methods pass a fixed text, so each frame Id is
                // reported separately.
                .setLabel(itemId)
                .build());
    }

    /**
     * send a statistics when a dialog is displayed
     */
    public static void sendStatDialog() {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Dialog")
                .setLabel("Dialog displayed")
                .build());
    }


    /**
     * send a statistics when a sequence item is displayed
     */
    public static void sendStatSequenceItem() {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Sequence")
                .setLabel("Sequence item displayed")
                .build());
    }

}
