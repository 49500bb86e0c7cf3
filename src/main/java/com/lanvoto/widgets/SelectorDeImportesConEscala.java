/*
 * A compound amount picker: it inflates a layout holding an amount label, minus and plus image
 * buttons, a seekbar and a view that receives a drawn scale. The amount lives in importe and maps
 * to seekbar progress as (importe - min) / increment, so setUp must store the range and increment
 * before updateSeekbarRange converts them. Button taps and user drags change importe, refresh the
 * label and call the optional listener. Every layout pass redraws the scale bitmap at the
 * seekbar's measured width.
 */
package com.lanvoto.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elroro.widgets.CustomSeekBarWithMinValue;
import com.lanvoto.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

public class SelectorDeImportesConEscala extends RelativeLayout {

	private CustomSeekBarWithMinValue seekbarImporte;
	private TextView tvImporte;
	private TextView infoImporte;
	private AutofitTextView tvTituloImporte;
	private ImageView importeMenos;
	private ImageView importeMas;
	private View scaleImporte;
	/**
	 * Range bounds and current amount in currency units; all three stay 0 until setUp runs.
	 */
	private double minValue = 0.0;
	private double maxValue = 0.0;
	private double importe = 0.0;
	private String moneda = "";
	/**
	 * Number of whole increments between minValue and maxValue, truncated; it is also the seekbar
	 * max.
	 */
	private int maxProgress = 0;
	private int incrementoImporte = 0;
	/**
	 * Spanish-locale formatter used only by getImporteString.
	 */
	private DecimalFormat numberFormat;
	private OnImporteChangeListener listener;
	/**
	 * Kept for the colour lookups in drawScale.
	 */
	private Context context;


	/**
	 * Both constructors take an AttributeSet, so the widget is built by XML inflation; each runs
	 * initViews after the superclass call.
	 */
	public SelectorDeImportesConEscala(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);


	}

	public SelectorDeImportesConEscala(Context context, AttributeSet attrs,
	                                   int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews(context);
	}

	private void initViews(Context context) {

		numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es","ES"));
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as root and attaches the result, so the findViewById calls below
		// search the inflated children.
		layoutInflater.inflate(R.layout.selectordeimportesconescala, this);

		setTvImporte((TextView) findViewById(R.id.tv_importe));
		setImporteMas((ImageView) findViewById(R.id.tv_importe_mas));
		setImporteMenos((ImageView) findViewById(R.id.tv_importe_menos));
		setSeekbarImporte((CustomSeekBarWithMinValue) findViewById(R.id.seekBarImporte));
		setScaleImporte(findViewById(R.id.viewScaleImporte));
		setInfoImporte((TextView) findViewById(R.id.tv_info_importe));



		getImporteMenos().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps down only while importe is above the minimum. importe is recomputed from
				// the new progress rather than decremented, so an amount off the step grid snaps
				// onto it: with min 100, increment 50 and importe 275 the progress is 3, and a tap
				// gives progress 2 and importe 200.
				if(importe>getMin_value()){

					getSeekbarImporte().setProgress(getSeekbarImporte().getProgress()-1);
					importe = getMin_value()+(getSeekbarImporte().getProgress())*getIncrementoImporte();
					updateImporteText();
					// Re-derives progress from importe; the seekbar callback sees fromUser false
					// for this call and for the setProgress above, so the listener fires once per
					// tap.
					updateSeekbarProgress();
					if (listener != null) {
						listener.onValueChanged();
					}

				}
			}

		});

		getImporteMas().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same step upward while importe is below maxValue; with min 0, max 1030 and
				// increment 50 the bar's max is 20, so the highest amount on the grid is 1000.
				if(importe<getMax_value()){
					getSeekbarImporte().setProgress(getSeekbarImporte().getProgress()+1);
					importe = getMin_value()+(getSeekbarImporte().getProgress())*getIncrementoImporte();
					updateImporteText();
					updateSeekbarProgress();
					if (listener != null) {
						listener.onValueChanged();
					}

				}

			}
		});



		getSeekbarImporte().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {


			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags update importe here; programmatic setProgress calls from the
				// buttons and updateSeekbarProgress arrive with fromUser false and are skipped, so
				// they neither overwrite importe nor notify twice.
				if (fromUser) {
					importe = getMin_value() + progress * getIncrementoImporte();
					updateImporteText();
					if (listener != null) {
						listener.onValueChanged();
					}
				}

			}
		});

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Redraws on every layout pass, using the seekbar's measured width so the ticks span its
		// width; before setUp the labels show 0.
		drawScale(getSeekbarImporte().getMeasuredWidth(), minValue, maxValue);
	}

	/**
	 * Order matters: min, max and increment must all be stored before updateSeekbarRange divides
	 * by the increment and sets max and progress. The label is written first and does not depend
	 * on the range.
	 */
	public void setUp(double importe, String moneda, double minValue, double maxValue, int incrementoImporte){
		setImporteAndMoneda(importe, moneda);
		setMin_value(minValue);
		setMax_value(maxValue);
		setIncrementoImporte(incrementoImporte);
		updateSeekbarRange();
	}

	public OnImporteChangeListener getListener() {
		return listener;
	}

	public void setListener(OnImporteChangeListener listener) {
		this.listener = listener;
	}


	public AutofitTextView getTvTituloImporte() {
		return tvTituloImporte;
	}

	private void setTvTituloImporte(AutofitTextView tvTituloImporte) {
		this.tvTituloImporte = tvTituloImporte;
	}

	public TextView getTvImporte() {
		return tvImporte;
	}

	private void setTvImporte(TextView tvImporte) {
		this.tvImporte = tvImporte;
	}

	public TextView getInfoImporte() {
		return infoImporte;
	}

	private void setInfoImporte(TextView infoImporte) {
		this.infoImporte = infoImporte;
	}

	public ImageView getImporteMas() {
		return importeMas;
	}

	private void setImporteMas(ImageView importeMas) {
		this.importeMas = importeMas;
	}

	public ImageView getImporteMenos() {
		return importeMenos;
	}

	private void setImporteMenos(ImageView importeMenos) {
		this.importeMenos = importeMenos;
	}


	public CustomSeekBarWithMinValue getSeekbarImporte() {
		return seekbarImporte;
	}

	private void setSeekbarImporte(CustomSeekBarWithMinValue seekbarImporte) {
		this.seekbarImporte = seekbarImporte;
	}

	public View getScaleImporte() {
		return scaleImporte;
	}

	private void setScaleImporte(View scaleImporte) {
		this.scaleImporte = scaleImporte;
	}

	public double getMin_value() {
		return minValue;
	}

	private void setMin_value(double minValue) {
		this.minValue = minValue;
	}

	public double getMax_value() {
		return maxValue;
	}

	private void setMax_value(double maxValue) {
		this.maxValue = maxValue;
	}

	public int getIncrementoImporte() {
		return incrementoImporte;
	}

	private void setIncrementoImporte(int incrementoImporte) {
		this.incrementoImporte = incrementoImporte;
	}

	public double getImporte() {
		return importe;
	}

	/**
	 * Uses the es-ES formatter, which keeps fraction digits, whereas the displayed label goes
	 * through formatImporte and shows whole numbers only.
	 */
	public String getImporteString() {
		return numberFormat.format(importe);
	}

	private void setImporte(double importe) {
		this.importe = importe;
	}

	public String getMoneda() {
		return moneda;
	}

	private void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	private void setImporteAndMoneda(double importe, String moneda){
		this.setImporte(importe);
		this.setMoneda(moneda);
		updateImporteText();

	}


	private void updateSeekbarProgress(){
		// Truncating cast: importe 275 with min 100 and increment 50 gives 3.5, stored as progress
		// 3.
		getSeekbarImporte().setProgress((int) ((importe - getMin_value()) / getIncrementoImporte()));
	}

	private void updateSeekbarRange(){
		// Example: min 100, max 1050 and increment 50 give 19 steps; a range that is not a whole
		// multiple of the increment loses its remainder.
		maxProgress = (int) ((maxValue - minValue) / getIncrementoImporte());
		getSeekbarImporte().setMax(maxProgress);
		updateSeekbarProgress();
	}



	/**
	 * Paints a 100-pixel-high bitmap of 41 vertical ticks (0 to 40) hanging from the top edge and
	 * installs it as the scale view's background. Three variants are chosen by available width:
	 * 40-pixel text with five labels; 30-pixel text with three labels when width exceeds 300;
	 * otherwise 15-pixel text with three labels and shorter ticks.
	 */
	private void drawScale(int width, double minValue, double maxValue) {

		int seekbarProgressLong = width;
		int stepsCount = 40;
		// Pixels left over after dividing width into 40 equal gaps are split into two halves added
		// on either side of the middle tick. Width 1010: gap 25, remainder 10, half 5, so tick 20
		// lands at 505 and tick 40 at 1010.
		int separadorEntreCeroYMedio = (seekbarProgressLong % stepsCount) / 2;
		int paddingBetweenLines = seekbarProgressLong / stepsCount;
		int x = 0;

		Bitmap bitmap = Bitmap.createBitmap(width ,100, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(bitmap);
		Paint mPaint = new Paint();
		mPaint.setColor(context.getResources().getColor(R.color.braroto_gray));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		txtPaint.setColor(context.getResources().getColor(R.color.braroto_gray));
		txtPaint.setTextSize(40);
		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es","ES"));

		// Rough fit test for five labels: five times the width of maxValue's double text, such as
		// "1000.0", plus four widths of "M" as spacing must be below the available width.
		if((int) txtPaint.measureText(maxValue+"", 0, (maxValue+"").length())*5+(int) txtPaint.measureText("M", 0, 1)*4<width){

			for (int i = 0; i <= stepsCount; i++) {
				if (i == 0) {
					// Labels use integer-truncated values; the minimum is left-aligned at the
					// first tick.
					String minValueStr = decimalFormat.format((int) minValue);
					mCanvas.drawText(minValueStr, x, 95, txtPaint);
				} else if (i == stepsCount) {
					// Right-aligned so the text ends at the last tick.
					String maxValueStr = decimalFormat.format((int) maxValue);
					float maxValueStrSize = txtPaint.measureText(maxValueStr);
					mCanvas.drawText(maxValueStr, x - maxValueStrSize, 95, txtPaint);
				} else if (i == 20) {
					int minV = (int) minValue;
					int maxV = (int) maxValue;
					// Example for min 100, max 1050: 950 / 2 = 475, so the centred middle label
					// reads 575.
					int mediumValue = minV + (maxV - minV) / 2;
					String mediumValueStr = decimalFormat.format(mediumValue);
					float mediumValueStrSize = txtPaint.measureText(mediumValueStr);
					mCanvas.drawText(mediumValueStr, x - mediumValueStrSize / 2, 95, txtPaint);
				} else if (i == 10) {
					int minV = (int) minValue;
					int maxV = (int) maxValue;
					// Quarter label: 950 / 4 truncates to 237, giving 337; it is centred one gap
					// right of tick 10, and the three-quarter label (812 for the same range) one
					// gap left of tick 30.
					int lowerMediumValue = minV + (maxV - minV) / 4;
					String lowerMediumValueStr = decimalFormat.format(lowerMediumValue);
					float lowerMediumValueStrSize = txtPaint.measureText(lowerMediumValueStr);
					mCanvas.drawText(lowerMediumValueStr, x - lowerMediumValueStrSize / 2 + paddingBetweenLines, 95, txtPaint);
				} else if (i == 30) {
					int minV = (int) minValue;
					int maxV = (int) maxValue;
					int upperMediumValue = minV + (maxV - minV) * 3 / 4;
					String upperMediumValueStr = decimalFormat.format(upperMediumValue);
					float upperMediumValueStrSize = txtPaint.measureText(upperMediumValueStr);
					mCanvas.drawText(upperMediumValueStr, x - upperMediumValueStrSize / 2 - paddingBetweenLines, 95, txtPaint);
				}
				int lengthOfLine;
				// Tick lengths: 50 at both ends and the middle, 30 at the quarters, 15 elsewhere;
				// the check i != 40 matches stepsCount.
				if (i != 0 && i != 20 && i != 40) {
					if (i == 10 || i == 30)
						lengthOfLine = 30;
					else
						lengthOfLine = 15;
				} else
					lengthOfLine = 50;

				mCanvas.drawLine(x, lengthOfLine, x, 0, mPaint);
				// Adding the half remainder when leaving ticks 19 and 20 puts both extra halves
				// around tick 20.
				if (i == 19 || i == 20)
					x += paddingBetweenLines + separadorEntreCeroYMedio;
				else
					x += paddingBetweenLines;


			}

		}
		else{
			// Narrower layouts drop the quarter labels.
			if(width>300){
				txtPaint.setTextSize(30);

				for (int i = 0; i <= stepsCount; i++) {
					if (i == 0) {
						String minValueStr = decimalFormat.format((int) minValue);
						mCanvas.drawText(minValueStr, x, 95, txtPaint);
					} else if (i == stepsCount) {
						String maxValueStr = decimalFormat.format((int) maxValue);
						float maxValueStrSize = txtPaint.measureText(maxValueStr);
						mCanvas.drawText(maxValueStr, x - maxValueStrSize, 95, txtPaint);
					} else if (i == 20) {
						int minV = (int) minValue;
						int maxV = (int) maxValue;
						int mediumValue = minV + (maxV - minV) / 2;
						String mediumValueStr = decimalFormat.format(mediumValue);
						float mediumValueStrSize = txtPaint.measureText(mediumValueStr);
						mCanvas.drawText(mediumValueStr, x - mediumValueStrSize / 2, 95, txtPaint);
					}
					int lengthOfLine;
					if (i != 0 && i != 20 && i != 40) {
						if (i == 10 || i == 30)
							lengthOfLine = 20;
						else
							lengthOfLine = 10;
					} else
						lengthOfLine = 35;

					mCanvas.drawLine(x, lengthOfLine, x, 0, mPaint);

					if (i == 19 || i == 20)
						x += paddingBetweenLines + separadorEntreCeroYMedio;
					else
						x += paddingBetweenLines;

				}
			}
			else{

				// At 15-pixel text the labels sit on baseline 40 instead of 95, closer to the
				// shorter ticks.
				txtPaint.setTextSize(15);

				for (int i = 0; i <= stepsCount; i++) {
					if (i == 0) {
						String minValueStr = decimalFormat.format((int) minValue);
						mCanvas.drawText(minValueStr, x, 40, txtPaint);
					} else if (i == stepsCount) {
						String maxValueStr = decimalFormat.format((int) maxValue);
						float maxValueStrSize = txtPaint.measureText(maxValueStr);
						mCanvas.drawText(maxValueStr, x - maxValueStrSize, 40, txtPaint);
					} else if (i == 20) {
						int minV = (int) minValue;
						int maxV = (int) maxValue;
						int mediumValue = minV + (maxV - minV) / 2;
						String mediumValueStr = decimalFormat.format(mediumValue);
						float mediumValueStrSize = txtPaint.measureText(mediumValueStr);
						mCanvas.drawText(mediumValueStr, x - mediumValueStrSize / 2, 40, txtPaint);
					}
					int lengthOfLine;
					if (i != 0 && i != 20 && i != 40) {
						if (i == 10 || i == 30)
							lengthOfLine = 10;
						else
							lengthOfLine = 5;
					} else
						lengthOfLine = 20;

					mCanvas.drawLine(x, lengthOfLine, x, 0, mPaint);
					if (i == 19 || i == 20)
						x += paddingBetweenLines + separadorEntreCeroYMedio;
					else
						x += paddingBetweenLines;

				}
			}
		}

		BitmapDrawable bitmapdrawable = new BitmapDrawable(getResources(),bitmap);
		// The bitmap becomes the background, so it is stretched to the scale view's bounds if they
		// differ from width by 100.
		getScaleImporte().setBackgroundDrawable(bitmapdrawable);
	}


	/**
	 * Called after every user-driven change, with no arguments; read the new value through
	 * getImporte or getImporteString.
	 */
	public interface OnImporteChangeListener {
		public void onValueChanged();
	}


	private void updateImporteText(){
		// The label is the whole-number amount, a space, then the currency string given to setUp.
		tvImporte.setText(formatImporte(importe) + " " + moneda);
	}


    /**
     * The pattern has no fraction part, so DecimalFormat rounds to an integer in its default
     * HALF_EVEN mode; grouping uses the default locale's symbols, and any comma is then replaced
     * by a dot. Under a comma-grouping locale, 1234567.6 becomes "1,234,568" and then "1.234.568".
     */
    public String formatImporte(Double valor){
		DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
		return decimalFormat.format(valor).replace(",", ".");

    }

}
