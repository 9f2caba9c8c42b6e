package com.gz.xinyilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 扫描框: the scan frame drawn over the camera preview.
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
        // A centred frame, 4/5 of the width, in the ID-card proportion (85.6 x 54 mm).
        float w = getWidth() * 0.8f, h = w * 54 / 85.6f;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        canvas.drawRect(left, top, left + w, top + h, paint);
    }
}
