package com.ja.sdk.convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Decodes a response body into a Bitmap that fits within maxWidth and maxHeight. The default bound
 * is 1000 by 1000 with CENTER_INSIDE.
 */
public class BitmapConverter implements ResponseConverter<Bitmap> {

    // The Maximum size of the bitmap want
    public int maxWidth;
    public int maxHeight;
    // Decoding mode of wanted Bitmap
    public Bitmap.Config decodeConfig;
    // Scaling Type
    public ImageView.ScaleType scaleType;

    public BitmapConverter() {
        this(1000, 1000, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE);
    }

    public BitmapConverter(int maxWidth, int maxHeight, Bitmap.Config decodeConfig, ImageView.ScaleType scaleType) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.decodeConfig = decodeConfig;
        this.scaleType = scaleType;
    }

    @Override
    public Bitmap convertResponse(Response httpResponse) throws Throwable {
        ResponseBody body = httpResponse.body();
        if (body == null) {
            return null;
        }

        byte[] data = body.bytes();

        return decodeBitmap(data);
    }


    public final Bitmap decodeBitmap(byte[] data) throws OutOfMemoryError{
        Bitmap bitmap = null;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // When both bounds are zero, the image is decoded at full size with no sampling.
        if (maxWidth == 0 && maxHeight == 0) {
            decodeOptions.inPreferredConfig = decodeConfig;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } else {
            // If we have to resize this image, first get the natural bounds.
            decodeOptions.inJustDecodeBounds = true;
            // This first pass only fills outWidth and outHeight and returns no pixels.
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;
            // Then compute the dimensions we would ideally like to decode to.
            int desiredWidth =
                    calculateTargetSize(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
            int desiredHeight =
                    calculateTargetSize(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);
            // Decode to the nearest power of two scaling factor.
            decodeOptions.inJustDecodeBounds = false;

            // Sampling only shrinks by powers of two, so the result can still exceed the target.
            // The step below scales down the remainder.
            decodeOptions.inSampleSize =
                    calculateSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            Bitmap tempBitmap =
                    BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

            // If necessary, scale down to the maximal acceptable size.
            if (tempBitmap != null
                    && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                // The sampled bitmap is freed once the scaled copy exists. Data that cannot be
                // decoded leaves tempBitmap null, and null is returned.
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Sizes one dimension: the first of each pair is the dimension being sized, the second is the
     * other one. With CENTER_INSIDE and a 1000x1000 bound, a 4000x2000 image gives a width of 1000
     * and a height of 500.
     */
    public static int calculateTargetSize(int maxPrimary, int maxSecondary, int actualPrimary,
                                          int actualSecondary, ImageView.ScaleType scaleType) {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }
        // If ScaleType.FIT_XY fill the whole rectangle, ignore ratio.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (maxPrimary == 0) {
                return actualPrimary;
            }
            return maxPrimary;
        }
        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0) {
            return maxPrimary;
        }

        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;

        // If ScaleType.CENTER_CROP fill the whole rectangle, preserve aspect ratio.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if ((resized * ratio) < maxSecondary) {
                resized = (int) (maxSecondary / ratio);
            }
            return resized;
        }

        if ((resized * ratio) > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    /**
     * Picks the largest power of two not above the smaller ratio, and at least 1. For 4000x2000 to
     * 1000x500 both ratios are 4, giving 4. For 3000x2000 to 1000x500, min(3, 4) = 3 gives 2.
     */
    public static int calculateSampleSize(
            int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }
}
