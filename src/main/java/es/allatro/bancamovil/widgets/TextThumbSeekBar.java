/*
 * A seek bar that draws a label next to its thumb, made of the progress counted from one plus a
 * suffix taken from the layout attribute or from setPropertyProgressText. The label is white, bold
 * and centred on its x position, at a size read from a dimension resource. setThumb keeps the
 * thumb drawable so onDraw can place the text using the thumb's bounds.
 */
package es.allatro.bancamovil.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.R.styleable;

public class TextThumbSeekBar extends AppCompatSeekBar {
  private int thumbSize;
  private TextPaint textPaint;
  private String progressText;

  private Drawable thumbDrawable;
  public TextThumbSeekBar(Context context, AttributeSet attrs) {
    // The suffix is read only here, after the three-argument constructor has run; building through
    // that constructor directly leaves it null until setPropertyProgressText is called.
    this(context, attrs, android.R.attr.seekBarStyle);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextThumbSeekBar);
    progressText = a.getString(0);
    a.recycle();
  }

  public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    thumbSize = getResources().getDimensionPixelSize(R.dimen.thumb_size);

    textPaint = new TextPaint();
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.thumb_text_size));
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    // With CENTER alignment, the x passed to drawText is the middle of the text, not its left
    // edge.
    textPaint.setTextAlign(Paint.Align.CENTER);


  }

  public void setPropertyProgressText(String text) {
    this.progressText = text;
  }

  @Override
  public void setThumb(Drawable thumb) {
    super.setThumb(thumb);
    this.thumbDrawable = thumb;
  }

  public Drawable getSeekBarThumb() {
    return thumbDrawable;
  }

  @Override
  protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Progress 4 with the suffix "X" gives "5 X", so a bar whose progress starts at 0 shows 1 at
    // its lowest position.
    String text = String.valueOf(getProgress() + 1) + " " + progressText;

    Rect textBounds = new Rect();
    textPaint.getTextBounds(text, 0, text.length(), textBounds);

    // Posición vertical del texto centrada en la barra
    float center = getHeight() / 2.0f + textBounds.height() / 2.0f;

    // Worked example: a thumb centre of 200 and a text width of 60 put the text centre at 200 +
    // 60/3 = 220 (integer division). A height of 80 and a text height of 20 give a baseline of 40
    // + 10 - 5 = 45.
    canvas.drawText(text,
            getSeekBarThumb().getBounds().exactCenterX() + textBounds.width() / 3 /* Desplazamiento de un tercio del ancho del texto */,
            center - 5.0f,
            textPaint);
  }
}
