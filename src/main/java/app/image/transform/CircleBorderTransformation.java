/*
 * Glide transformation that first circle-crops the image through CircleCrop. It then copies the
 * result onto a larger square canvas and strokes a ring of the border color around it. The output
 * is wider than the requested size by twice the border width, and both sides of the new bitmap
 * take the source width.
 */
package app.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * 画圆形和边框
 */
public class CircleBorderTransformation extends CircleCrop {

    /**
     * border的宽度
     */
    public int borderWidth;

    /**
     * border的颜色
     */
    public int borderColor;

    public CircleBorderTransformation(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * 画圆形和相应宽度，颜色的边框
     *
     * @param source      输入的bitmap
     * @param borderWidth border的宽度
     * @param borderColor border的颜色
     * @return 带border的圆形bitmap
     */
    public Bitmap drawCircleBorder(Bitmap source, int borderWidth, int borderColor) {
        if (source == null || source.isRecycled()) {
            return null;
        }

        //新建一个边长为输入bitmap宽度加两倍border宽度的bitmap
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth() + borderWidth * 2, source.getWidth() + borderWidth * 2, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(source, borderWidth, borderWidth, null);

        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);
        // The stroke is centred on radius w/2 - borderWidth/2, so it spans from the image edge out
        // to the canvas edge. For a 100 px source and border 4, the canvas is 108, the centre 54,
        // the radius 52 and the ring 50 to 54.
        canvas.drawCircle(canvas.getWidth() /2, canvas.getWidth() /2, canvas.getWidth() / 2 - borderWidth /2, paint);

        // The input is recycled once it has been copied, so callers cannot reuse it afterwards.
        source.recycle();

        return bitmap;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        //先将原bitmap画成圆形的
        Bitmap circleTrans = super.transform(pool, toTransform, outWidth, outHeight);
        //在将其变成带border的圆形
        return drawCircleBorder(circleTrans, borderWidth, borderColor);
    }
}
