package by.landelia.mapscraft;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Crops a picture to the largest square around its centre.
 */
class CropTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(source,
                (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "centreSquare";
    }
}
