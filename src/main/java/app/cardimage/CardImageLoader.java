/*
 * Turns a card's number into the URL of its style record, gets that record from Volley's cache or
 * the network, and paints a CardViewHolder from it. fetchCardImage delivers a fresh cached body at
 * once and otherwise queues a CardImageRequest. displayCardImageWithMode then checks the colors,
 * loads an image URL with Picasso into the logo view and hands the record to applyCardStyle. When
 * the colors don't parse or the request fails, the logo gets the default card drawable and
 * applyCardStyle gets a fixed fallback record, so the listener is called on both the success and
 * error paths.
 */
package app.cardimage;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import com.elroro.CoreProviders;
import com.elroro.utils.DensityUtils;
import com.elroro.vo.TarjetaVO;
import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.log.DebugLog;

public class CardImageLoader {

    private static String TAG = "CardImageCacheHelper";

    /**
     * Number of leading card-number characters sent to the service; buildImageUrl needs a card
     * number at least this long, since substring throws otherwise.
     */
    public static int PREFIX_LENGTH = 9;
    private Context context;

    /**
     * Called after applyCardStyle has styled the views, with either the fetched record or the
     * fallback one.
     */
    public interface CardImageListener {
        public void onCardImageLoaded(CardImageData cardData);
    }

    public CardImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Volley's cache is read directly, with the request URL as key. A fresh entry's bytes are
     * decoded with the platform default charset, parsed and passed to successListener on the
     * calling thread without queueing. A missing or expired entry queues the request, and Volley
     * later calls one of the two listeners.
     */
    public void fetchCardImage(TarjetaVO tarjeta, Response.Listener<CardImageData> successListener, Response.ErrorListener errorListener) {
        String imageUrl = buildImageUrl(tarjeta);
        CardImageRequest request = new CardImageRequest(imageUrl, errorListener, successListener);
        Cache cache = VolleySingleton.getInstance(context).getRequestQueue().getCache();
        Cache.Entry entry = cache.get(imageUrl);
        if (entry != null && !entry.isExpired()) {
            String data = new String(entry.data);
            DebugLog.info("CACHE IMAGENES", data);
            CardImageData cardData = request.parseCard(data);
            if (successListener != null) {
                successListener.onResponse(cardData);
            }
        } else {
            VolleySingleton.getInstance(context).addToRequestQueue(request);
        }
    }

    /**
     * Same as displayCardImageWithMode with isFrontImage false, so the image size follows the
     * display metrics when they are given.
     */
    public void displayCardImage(TarjetaVO tarjeta, final CardViewHolder holder ,final CardImageListener imageListener ,final  Callback callback ,final DisplayMetrics displayMetricsForCalculateUrl) {
        displayCardImageWithMode(tarjeta, holder, imageListener, callback, displayMetricsForCalculateUrl,false);
    }
    /**
     * Chooses which of the three front image URLs goes into the logo view. With isFrontImage false
     * it picks small, medium or large by density when metrics are given, and otherwise keeps the
     * medium one. With isFrontImage true it shows the small image and prefetches the other two
     * into Picasso's cache. A non-null callback is passed to the load into the logo view.
     */
    public void displayCardImageWithMode(TarjetaVO tarjeta, final CardViewHolder holder , final CardImageListener imageListener , final  Callback callback, final DisplayMetrics displayMetricsForCalculateUrl, final boolean isFrontImage) {
        fetchCardImage(tarjeta, new Response.Listener<CardImageData>() {
                    @Override
                    public void onResponse(CardImageData cardData) {
                        if (isValidColors(cardData)) {
                            String selectedImageUrl = cardData.getFrontImage();
                            if ( !isFrontImage) {
                                if ( displayMetricsForCalculateUrl!=null) {
                                    selectedImageUrl = DensityUtils.pickByDensity(displayMetricsForCalculateUrl,
                                            cardData.getFrontImageSmall(), //small
                                            cardData.getFrontImage(), //medium
                                            cardData.getFrontImageBig()); //large
                                }
                            } else {
                                selectedImageUrl = cardData.getFrontImageSmall();
                                Picasso.get().load(cardData.getFrontImage()).placeholder(R.drawable.tarjeta_defecto).fetch();
                                Picasso.get().load(cardData.getFrontImageBig()).placeholder(R.drawable.tarjeta_defecto).fetch();
                            }
                            if (callback!=null) {
                                Picasso.get().load(selectedImageUrl).placeholder(R.drawable.tarjeta_defecto).into(holder.getLogoView(), callback);
                            } else {
                                Picasso.get().load(selectedImageUrl).placeholder(R.drawable.tarjeta_defecto).into(holder.getLogoView());
                            }
                            // Styling starts right after the Picasso load is started, not after
                            // the image has arrived.
                            applyCardStyle(holder, cardData, imageListener);
                        } else {
                            if (callback!=null) {
                                Picasso.get().load(R.drawable.tarjeta_defecto).into(holder.getLogoView(), callback);
                            } else {
                                Picasso.get().load(R.drawable.tarjeta_defecto).into(holder.getLogoView());
                            }
                            // Fixed colors and a visible chip replace the service data; the back
                            // text color stays null, and applyCardStyle never reads it.
                            CardImageData fallback = new CardImageData();
                            fallback.setFrontTextColor("#ffffffff");
                            fallback.setBackgroundColor("#ff215098");
                            fallback.setChip(true);
                            applyCardStyle(holder, fallback, imageListener);
                        }
                    }},new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (callback!=null) {
                            Picasso.get().load(R.drawable.tarjeta_defecto).into(holder.getLogoView(), callback);
                        } else {
                            Picasso.get().load(R.drawable.tarjeta_defecto).into(holder.getLogoView());
                        }
                        CardImageData fallback = new CardImageData();
                        fallback.setFrontTextColor("#ffffffff");
                        fallback.setBackgroundColor("#ff215098");
                        fallback.setChip(true);
                        applyCardStyle(holder, fallback, imageListener);
                    }
                }
        );
    }

    /**
     * Shows the chip view when the record has a chip and sets it GONE otherwise. Text and
     * background colors are applied only when present and non-empty, and any view that is null in
     * the holder is skipped. Color.parseColor throws on a malformed string; the callers in this
     * class pass either a record that passed isValidColors or the fixed fallback.
     */
    public void applyCardStyle(CardViewHolder holder, CardImageData cardData, CardImageListener listener) {

        if (holder.getChipView() != null) {
            if (cardData.hasChip()) {
                DebugLog.debugWithTag(TAG, "Marcando CHIP como VISIBLE");
                holder.getChipView().setVisibility(View.VISIBLE);
            } else {
                DebugLog.debugWithTag(TAG, "Marcando CHIP como INVISIBLE");
                holder.getChipView().setVisibility(View.GONE);
            }
        }
        if (holder.getLabelView() != null) {
            if (cardData.getFrontTextColor() != null && !cardData.getFrontTextColor().isEmpty()) {
                holder.getLabelView().setTextColor(Color.parseColor(cardData.getFrontTextColor()));
            }
        }
        if (holder.getBackgroundView() != null) {
            if (cardData.getBackgroundColor() != null && !cardData.getBackgroundColor().isEmpty()) {
                holder.getBackgroundView().setBackgroundColor(Color.parseColor(cardData.getBackgroundColor()));
            }
        }

        if (listener != null) {
            listener.onCardImageLoaded(cardData);
        }
    }

    /**
     * Example: card number 4000123412341234 gives prefix 400012341, appended to the service base
     * URL.
     */
    private String buildImageUrl(TarjetaVO tarjeta) {
        String prefix = tarjeta.getNumeroTarjeta().substring(0, PREFIX_LENGTH);
        return CoreProviders.getCoreIntegration().getUrlServicioImagenesTarjetas() + prefix;
    }

    /**
     * True only when the background, back text and front text colors all parse. A null record, or
     * any color that parseColor rejects by throwing, including a missing one, gives false and
     * sends the caller to the default drawable and fallback colors.
     */
    private boolean isValidColors(CardImageData cardData) {
        if (cardData == null) {
            return false;
        }
        try {
            Color.parseColor(cardData.getBackgroundColor());
            Color.parseColor(cardData.getBackTextColor());
            Color.parseColor(cardData.getFrontTextColor());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
