package com.telsarel.babyting.ui.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span centred on the text line instead of sitting on the baseline.
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable drawable = getDrawable();
		int height = drawable.getBounds().height();
		if (fm != null) {
			Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
			int fontHeight = fontFm.descent - fontFm.ascent;
			int center = fontFm.ascent + fontHeight / 2;
			fm.ascent = Math.min(fontFm.ascent, center - height / 2);
			fm.descent = Math.max(fontFm.descent, center + height - height / 2);
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		return drawable.getBounds().right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
