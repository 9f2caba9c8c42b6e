/*
 * Draws a green, 6 px stroked rectangle centred in the view, 80% of the view's width and with a
 * width-to-height ratio of 85.6 to 54.
 */
package com.gz.xinyilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 扫描框:画在相机预览上面的识别框
 */
public class ViewFinder extends View {
    private final Paint paint = new Paint();

    public ViewFinder(Context context) {
        super(context);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 居中的框,宽为view宽度的4/5,按身份证的比例(85.6 x 54 毫米)
        float w = getWidth() * 0.8f;
        // For a view 1000 px wide, w = 800 and h = 800 × 54 / 85.6 ≈ 504.7. The height is not
        // clamped, so in a view shorter than h the box runs past the top and bottom edges.
        float h = w * 54 / 85.6f;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        canvas.drawRect(left, top, left + w, top + h, paint);
    }
}
