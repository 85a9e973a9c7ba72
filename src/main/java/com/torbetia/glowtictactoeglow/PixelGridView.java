/*
 * Paints the grid in onDraw from the view's current size, so it follows layout changes;
 * setNumColumns stores the count and calls invalidate to repaint.
 */
package com.torbetia.glowtictactoeglow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the board's grid beneath the cells: the lines between numColumns columns and as many rows.
 */
public class PixelGridView extends View {
    int numColumns;
    Paint paint = new Paint();

    public PixelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Draws numColumns-1 lines each way, so with 0 (before setNumColumns) or 1 nothing is
        // drawn.
        for (int i = 1; i < numColumns; i++) {
            // Multiplying before the integer division places each line exactly, e.g. width 900
            // with 3 columns gives 900*1/3 = 300 and 900*2/3 = 600.
            canvas.drawLine(width * i / numColumns, 0, width * i / numColumns, height, paint);
            canvas.drawLine(0, height * i / numColumns, width, height * i / numColumns, paint);
        }
    }
}
