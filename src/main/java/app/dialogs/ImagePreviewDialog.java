/*
 * Shows the photo at the static imageUri in an ImageView created in onCreateView. Because
 * loadImage is static and uses the shared view, it can be called again to refresh the preview
 * while the dialog is shown.
 */
package app.dialogs;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImagePreviewDialog extends DialogFragment {


    public static Uri imageUri;
    static ImageView imageView;

    public static void loadImage() {
        Bitmap bitmap;
        try {
            imageView.setVisibility(View.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at one eighth of the width and height, so one sixty-fourth of the pixels.
            options.inSampleSize = 8;
            // If the file cannot be decoded, the result is null and the view is cleared.
            bitmap = BitmapFactory.decodeFile(imageUri.getPath(), options);
            imageView.setImageBitmap(bitmap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /** The preview: the photo at imageUri */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        loadImage();
        return imageView;
    }

    /** The view is let go with the dialog (loadImage then does nothing) */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imageView = null;
    }
}
