/*
 * Image view that draws its current bitmap masked to a rounded shape over a transparent
 * background, instead of the plain bitmap. onDraw scales the drawable's bitmap to the measured
 * size and hands it to createRoundedBitmap. That method paints an opaque rounded rectangle,
 * optionally squares off corners, and then keeps only the bitmap pixels that fall inside the
 * painted shape.
 */
package com.talnetra.app.meitian.android.network;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;

public class MtRoundedImageView extends MtNetworkImageView {


    public MtRoundedImageView(Context context) {
        super(context);
        this.setBackgroundColor(MeiTianApplication.getInstance().getResources().getColor(R.color.transparent));

    }

    public MtRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application singleton is only used outside the layout editor, so previews skip
        // setting the background.
        if (!this.isInEditMode()) {
            this.setBackgroundColor(MeiTianApplication.getInstance().getResources().getColor(R.color.transparent));
        }
    }

    public MtRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setBackgroundColor(MeiTianApplication.getInstance().getResources().getColor(R.color.transparent));
    }

    /**
     * roundPixelSize is in density-independent units and is multiplied by the screen density. The
     * source bitmap is drawn unscaled at the origin, so it should already be width by height. Each
     * true flag fills that quadrant of the mask, giving that corner a square edge.
     */
    public static Bitmap createRoundedBitmap(Context context,Bitmap bitmap, int roundPixelSize, int width, int height,boolean topLeft,boolean topRight,boolean bottomLeft,boolean bottomRight) {
        Bitmap roundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);

        final Resources resources = context.getResources();
        final float densityMultiplier = resources.getDisplayMetrics().density;

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        final float roundPx = roundPixelSize * densityMultiplier;

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so pixels outside the mask stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // square off the selected corners
        if(topLeft){
            canvas.drawRect(0,0,width/2,height/2,paint);
        }
        if(topRight){
            canvas.drawRect(width/2, 0,width, height/2,paint);
        }
        if(bottomLeft){
            canvas.drawRect(0, height/2,width/2, height,paint);
        }
        if(bottomRight){
            canvas.drawRect(width/2, height/2,width, height,paint);
        }

        // With SRC_IN, source pixels are kept only where the destination mask is opaque. The grey
        // colour only serves to make the mask opaque and never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return roundedBitmap;

    }

    @Override
    protected void onDraw(Canvas canvas){
        // The drawable must be a BitmapDrawable, because the cast throws otherwise. super.onDraw
        // is not called, so this method's output replaces the view's normal drawing.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        Bitmap b = drawable.getBitmap();
        if(b == null){
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        Bitmap bitmap = null;
        // Rescales only when the size differs from the measured size, so an already matching
        // bitmap is reused as it is.
        if( (w != b.getWidth() || h != b.getHeight())) {
            bitmap = Bitmap.createScaledBitmap(b, w, h, true);
        }else{
            bitmap = b;
        }

        // All flags are false, so every corner is rounded. The radius w/2 is then scaled by
        // density: for example, w=200 at density 2 gives a radius of 200 pixels.
        bitmap = createRoundedBitmap(getContext(),bitmap, w/2,w, h,false,false,false,false);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
