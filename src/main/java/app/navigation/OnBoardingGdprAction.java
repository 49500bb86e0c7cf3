/*
 * Opens the GDPR onboarding carousel with one flag per section (email, phone, GDPR) plus a tag and
 * a filter as extras. When built with only a context, launch() first runs CarouselWelcomeCommand.
 * Its listener turns the response table into the flags, tag and comma-joined filter, clears
 * needsLoad and calls launch() again on the UI thread. If all three sections end up off, nothing
 * is opened and only a debug line is logged.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.callback.RequestListener;
import app.log.DebugLog;
import app.ui.base.BaseContextHelper;
import activa.model.ModelAction;
import carousel.CarouselWelcomeCommand;
import es.allatro.bancamovil.wizzards.onboardinggdpr.OnBoardingGdprActivity;

import java.util.Hashtable;
import java.util.Vector;

public class OnBoardingGdprAction extends BaseContextHelper {

  /**
   * Flag whether the action requires loading the GDPR carousel's data prior to opening the activity.
   */
  private boolean needsLoad = false;
  /**
   * These five fields are set either by the full constructor or by the carousel response.
   */
  private boolean showPhone;
  private boolean showEmail;
  private boolean showGdpr;
  private String gdprTag;
  private String gdprFilter;

  public OnBoardingGdprAction(Context context) {
    super(context);
    needsLoad = true;
  }


  public OnBoardingGdprAction(Context context, boolean showPhone, boolean showEmail,
                              boolean showGdpr, String gdprTag, String gdprFilter) {

    super(context);

    this.showEmail = showEmail;
    this.showPhone = showPhone;
    this.showGdpr = showGdpr;
    this.gdprTag = gdprTag;
    this.gdprFilter = gdprFilter;
    needsLoad = false;

  }


  public void launch() {

    // The first call with needsLoad set only starts the request; the relaunch from onResponse
    // reaches the branches below.
    if (needsLoad) {
      loadCarousel();
    } else if (!showGdpr && !showPhone && !showEmail) {
      // With every section off the carousel would be empty, so no activity is started.
      DebugLog.debugWithTag("OnBoardingGdprActivityAction", "No hay secciones activadas en el carrusel GDPR");
    } else {
      Bundle extras = new Bundle();
      extras.putBoolean("MOSTRAR_EMAIL", showEmail);
      extras.putBoolean("MOSTRAR_MSISDN", showPhone);
      extras.putBoolean("MOSTRAR_GDPR", showGdpr);
      extras.putString("GDPR_TAG", gdprTag);
      extras.putString("FILTRO_GDPR", gdprFilter);
      Intent ventana = new Intent(getContext(), OnBoardingGdprActivity.class);
      ventana.putExtras(extras);
      getContext().startActivity(ventana);
    }

  }


  /**
   * Loads the GDPR carousel's data.
   */
  private void loadCarousel() {

    RequestListener carouselListener = new RequestListener() {

      public void send(String wsCode, String wsMessage, Hashtable params, final ModelAction.ScreenAction screenAction) {
        // On a failed request nothing opens and needsLoad stays true.
        DebugLog.error("OnBoardingGdprActivityAction", "Error consultado carruselBienvenida");
      }

      public void onResponse(Object response) {
        Hashtable resultado = (Hashtable) response;

        // Each flag is true only for the value "S" in any case, as worked through in readFlag.
        showPhone = readFlag(resultado, "TELEFONO");
        showEmail = readFlag(resultado, "EMAIL");
        showGdpr = readFlag(resultado, "GDPR");
        // A missing "GDPR_TAG" key leaves the tag null, and it is passed to the activity as null.
        gdprTag = (String) resultado.get("GDPR_TAG");
        Vector indicadores = (Vector) resultado.get("INDICADORES");
        // A missing "INDICADORES" entry gives a null Vector, which joinIndicators turns into an
        // empty filter.
        gdprFilter = joinIndicators(indicadores);
        needsLoad = false;

        ((Activity) getContext()).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            launch();
          }
        });

      }
    };

    CarouselWelcomeCommand command = new CarouselWelcomeCommand(carouselListener);
    command.onStart();
  }


  /**
   * Gives false for a missing key or any value other than "S"; case is ignored, so "s" gives true
   * and "N" or a null value gives false.
   */
  private boolean readFlag(Hashtable resultado, String key) {
    boolean showFlag = false;

    if (resultado.containsKey(key)) {
      String show = (String) resultado.get(key);
      if ("S".equalsIgnoreCase(show)) {
        showFlag = true;
      }
    }

    return showFlag;
  }


  /**
   * Joins the elements with commas and no spaces, so [A, B, C] gives "A,B,C"; a null or empty
   * Vector gives "".
   */
  private String joinIndicators(Vector indicadores) {

    String lista = "";

    if (indicadores != null) {
      for (int i = 0; i < indicadores.size(); i++) {
        // The comma is left out while the result is still empty, so the first element starts the
        // list with no comma in front.
        if (lista.isEmpty()) lista += indicadores.get(i);
        else lista += "," + indicadores.get(i);
      }
    }

    return lista;
  }
}
