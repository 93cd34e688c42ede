// Stand-in for simple-crop-image-lib's CropImage screen (eu.janmuller), not served by any registry.
// The plainest working form: it takes the default crop the real screen offers (the largest
// centred rectangle of aspectX:aspectY), scales it to outputX x outputY when "scale" is set,
// writes it as JPEG to "image_cropped_path" (else over "image-path"), and returns RESULT_OK
// with "image-path" set to the written file.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
    public static final String IMAGE_PATH = "image-path";
    public static final String SCALE = "scale";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";
    public static final String OUTPUT_X = "outputX";
    public static final String OUTPUT_Y = "outputY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String source = in.getStringExtra(IMAGE_PATH);
        String target = in.getStringExtra("image_cropped_path");
        if (target == null) {
            target = source;
        }
        Bitmap bitmap = source == null ? null : BitmapFactory.decodeFile(source);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = in.getIntExtra(ASPECT_X, 0);
        int aspectY = in.getIntExtra(ASPECT_Y, 0);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        int outputX = in.getIntExtra(OUTPUT_X, 0);
        int outputY = in.getIntExtra(OUTPUT_Y, 0);
        if (in.getBooleanExtra(SCALE, false) && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, target));
        finish();
    }
}
