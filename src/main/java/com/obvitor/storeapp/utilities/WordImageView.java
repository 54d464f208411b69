package com.obvitor.storeapp.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image of a button that has no text of its own (the app's icon art is not in the tree): it writes its
 * contentDescription, the button's word, over its placeholder shape.
 */
public class WordImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 0, 0, Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp goes through scaledDensity, so it follows the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        // This is null before the Application has run, and the default typeface is used then.
        paint.setTypeface(AppController.BoldFontiran);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no contentDescription only the image is drawn.
        if (getContentDescription() != null) {
            // The baseline centers the glyphs: with height 100, ascent -30 and descent 8 it is 61,
            // putting the text from 31 to 69.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
