/*
 * Shows the user's insurance position as a product list, an offers-only list, a flat-rate offer
 * empty state, a plain empty state, or an error screen with retry. On every onStart, setupContent
 * either renders the position already cached in SegurosIntegrationHolder through showSeguros, or
 * calls fetchPosicion, whose success callback calls showSeguros on the UI thread. buildItems
 * splits the cached position into list elements and banners for SegurosYZalbeTecAdapter, and the
 * adapter's listeners lead to requestCoverage, openExternalLink, showContact and
 * showCoverageDialog. The coverageDialog and toggleCallback fields are shared between the coverage
 * dialog and the result of each coverage toggle request.
 */
package app.insurance.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.CoreFacade;
import com.lanvoto.R;
import com.lanvoto.SegurosIntegrationHolder;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import activa.model.ModelAction;
import app.actions.CoberturaOnOffCambioEstadoModelAction;
import app.actions.ContratacionSeguroOnOffActivityAction;
import app.callback.RequestListener;
import app.callback.ResponseListener;
import app.dialogs.CoverageOnOffDialogFragment;
import app.log.DebugLog;
import app.ui.base2.ThrottledFragment;
import contratacion.InicioContratacionModelAction;
import home.action.ActionRequest;
import home.action.ConsultaPosicionSegurosAction;
import home.listener.EnlaceCatalogoProductosListener;
import home.listener.InicioContratacionSeguroOnOffListener;
import home.listener.ObtenerUrlSegurosListener;
import helper.SeguroYZalbeTecHelper;
import insurance.viewholder.SegurosYZalbeTecAdapter;
import insurance.vo.BaseProduct;
import insurance.vo.ContractingStartVO;
import insurance.vo.CoverageOnOffStateChange;
import insurance.vo.FlatRateSection;
import insurance.vo.FlatRateTexts;
import insurance.vo.InsuranceBannerOnOff;
import insurance.vo.InsuranceProduct;
import insurance.vo.ObtainSegurosUrlResponseVO;
import beneficios.BeneficiosAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class SegurosFragment extends ThrottledFragment {

    private TextView emptyTitle;
    private TextView emptySubtitle;
    private RecyclerView benefitsList;
    private TextView moreAdvantagesText;
    private FloatingActionButton fab;
    private LinearLayout loadingLayout;
    private RecyclerView segurosList;
    private RelativeLayout errorLayout;
    private LottieAnimationView errorAnimation;
    private Button retryButton;
    private SegurosYZalbeTecAdapter segurosAdapter;
    private View emptyAdsView;
    private TextView catalogButton;
    private View emptyNoAdsView;
    private View continueButton;
    private ImageView videoImage;
    /**
     * Replaced on each coverage switch by createToggleCallback, and captures the product nuc, list
     * position and coverage code of that switch.
     */
    private RequestListener toggleCallback;
    private ImageView infoBackground;
    /**
     * The most recently built coverage dialog; toggle results are delivered to whatever dialog
     * this field holds when they arrive.
     */
    private CoverageOnOffDialogFragment coverageDialog;

    /**
     * Starts true and is set by onLoad and onUnload, so onCreateView can apply a hide that
     * happened before the view existed.
     */
    private boolean fabVisible = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getTitle() {
        return "Home_seguros";
    }

    @Override
    public int getLayoutId() {
        return 5;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Passing false for attachToRoot is required because the fragment returns the view and the
        // framework attaches it.
        View view = inflater.inflate(R.layout.seguros, container, false);
        this.errorLayout = view.findViewById(R.id.segurosError);
        this.errorAnimation = view.findViewById(R.id.animacionError);
        this.retryButton = view.findViewById(R.id.btn_reintentar);
        this.segurosList = view.findViewById(R.id.segurosList);
        this.emptyAdsView = view.findViewById(R.id.estadoVacioAdmitePublicidad);
        this.emptyNoAdsView = view.findViewById(R.id.estadoVacioNoAdmitePublicidad);
        this.catalogButton = view.findViewById(R.id.boton_catalogo);
        this.continueButton = view.findViewById(R.id.botonContinuar);
        this.fab = view.findViewById(R.id.fab);
        // onLoad may have run before this view was inflated, so its stored choice is applied here
        // to the new button.
        if (!fabVisible) {
            fab.setVisibility(View.GONE);
        }
        this.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContact();
            }
        });
        this.loadingLayout = view.findViewById(R.id.lyCargando);
        ProgressBar progressBar = view.findViewById(R.id.progress);
        // Tints the indeterminate spinner drawable with the toxo_corporate colour using MULTIPLY
        // blending.
        progressBar.getIndeterminateDrawable().setColorFilter(
                getContext().getResources().getColor(R.color.toxo_corporate), PorterDuff.Mode.MULTIPLY);

        this.emptyTitle = view.findViewById(R.id.tv_titulo_empty);
        this.emptySubtitle = view.findViewById(R.id.tv_subtitulo);
        this.benefitsList = view.findViewById(R.id.rv_listado_beneficios);
        this.moreAdvantagesText = view.findViewById(R.id.tv_mas_ventajas_seguros);
        this.videoImage = view.findViewById(R.id.iv_video);
        this.infoBackground = view.findViewById(R.id.iv_bg_info);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the fragment re-renders from the cached position,
        // or fetches it again if the cache is still null.
        setupContent();
    }

    @Override
    public void onLoad() {
        // The null check covers calls made before onCreateView has bound the button; the flag
        // alone is then picked up during inflation.
        this.fabVisible = false;
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnload() {
        this.fabVisible = true;
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    private void setupContent() {
        // The cached FlatRateSection decides between rendering immediately and going to the
        // network first.
        if (SegurosIntegrationHolder.getIntegration().getPosicionSeguros() != null) {
            showSeguros();
        } else {
            fetchPosicion();
        }

        // The retry listener is bound again on each start. A click starts a new fetch and clears
        // the error and empty views.
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchPosicion();
                errorLayout.setVisibility(View.GONE);
                segurosList.setVisibility(View.VISIBLE);
                emptyAdsView.setVisibility(View.GONE);
                emptyNoAdsView.setVisibility(View.GONE);
                fab.hide();
            }
        });
    }

    /**
     * Returns a map with two lists: "ELEMENTS" for the list rows and "BANNERS" for the offers.
     * Items are tagged with the numeric types passed to SegurosYZalbeTecAdapter. The caller must
     * already have checked that the cached position is non-null, since it is dereferenced without
     * a check.
     */
    private HashMap<String, Object> buildItems() {
        FlatRateSection flatRateSection = SegurosIntegrationHolder.getIntegration().getPosicionSeguros();
        HashMap<String, Object> mapItems = new HashMap<>();
        ArrayList<BaseProduct> banners = new ArrayList<>();
        ArrayList<BaseProduct> movingItems = new ArrayList<>();
        SeguroYZalbeTecHelper seguroYZalbeTecHelper = new SeguroYZalbeTecHelper(getContext());

        // When moduloGestionaZalbeTec is false, every branch below is skipped. Banners stay empty,
        // so no header is added, and only the non-adhered items reach the elements list.
        if (SegurosIntegrationHolder.getIntegration().moduloGestionaZalbeTec()) {
            // The car offer banner takes type 7 when the user already holds insurance items, and
            // type 8 when the item list is null or empty.
            if (flatRateSection.hasCarInsuranceOffer()) {
                if (flatRateSection.getInsuranceItems() != null && !flatRateSection.getInsuranceItems().isEmpty()) {
                    banners.add(new InsuranceBannerOnOff(flatRateSection.getCarInsuranceOffer(), 7));
                }
                else {
                    banners.add(new InsuranceBannerOnOff(flatRateSection.getCarInsuranceOffer(), 8));
                }
            }

            // Order matters here: flat rates first, then adhered on-off items. Every on-off offer
            // is then retyped to 4 and moved into the banners.
            if (seguroYZalbeTecHelper.hayZalbeTec()) {
                movingItems.addAll(flatRateSection.getFlatRates()); //Primero las Tarifas Planas...
                movingItems.addAll(flatRateSection.getAdheredItems()); //Después los Seguros Onoff Adheridos
                if (flatRateSection.hasOnOffOffers()) { //Por último los Seguros Onoff de Oferta
                    for (BaseProduct item : flatRateSection.getOnOffOffers()) {
                        item.setType(4);
                        banners.add(item); //Meterlos en bloque en Banners
                    }
                }
            } else {
                // NO HAY TARIFA PLANA
                if (flatRateSection.getInsuranceItems() != null && !flatRateSection.getInsuranceItems().isEmpty()) {
                    // With insurance items and a flat-rate offer, a type 3 placeholder built on an
                    // empty Hashtable joins the elements and the on-off offers become type 4.
                    // Without the flat-rate offer, the offers become type 5 instead.
                    if (flatRateSection.isFlatRateOffered()) {
                        movingItems.add(new BaseProduct(new Hashtable<>(), 3));
                        if (flatRateSection.hasOnOffOffers()) {
                            for (BaseProduct item : flatRateSection.getOnOffOffers()) {
                                item.setType(4);
                                banners.add(item);
                            }
                        }
                    } else {
                        for (BaseProduct item : flatRateSection.getOnOffOffers()) {
                            item.setType(5);
                            banners.add(item);
                        }
                    }
                }
                else {
                    // With no insurance items, on-off offers become type 5 banners.
                    if (flatRateSection.hasOnOffOffers()) {
                        for (BaseProduct item : flatRateSection.getOnOffOffers()) {
                            item.setType(5);
                            banners.add(item);
                        }
                    }
                    // Oferta Tarifa Plana disponible
                    if (flatRateSection.isFlatRateOffered() &&
                            !flatRateSection.hasOnOffOffers() &&
                            !flatRateSection.hasCarInsuranceOffer()) {
                        movingItems.add(new BaseProduct(new Hashtable<>(), 3));
                    }
                }
            }
        }

        // One type 9 header is appended after the elements built so far, and only when at least
        // one banner exists. Example: two flat rates, one adhered item and two offers give
        // elements [flat, flat, adhered, header], then the non-adhered items, with banners
        // [offer(4), offer(4)].
        if (banners.size() > 0) { //Meter como bloque un Header solamente si hay algún Banner
            movingItems.add(new BaseProduct(9));
        }
        // Non-adhered items are always appended last, after the header if there is one.
        movingItems.addAll(flatRateSection.getNonAdheredItems());
        mapItems.put("ELEMENTS", movingItems);
        mapItems.put("BANNERS", banners);
        return mapItems;
    }

    /**
     * Starts InicioContratacionModelAction for the banner's insurance type, then shows the
     * toxo_cargando text through onActionWithValue. Both callbacks call onAction; on success the
     * response is cast to ContractingStartVO and handed to ContratacionSeguroOnOffActivityAction.
     */
    private void requestCoverage(final InsuranceBannerOnOff insurance) {
        RequestListener requestListener = new RequestListener() {

            @Override
            public void onResponse(Object response) {
                getController().onAction();
                new ContratacionSeguroOnOffActivityAction(getContext(),
                        insurance, (ContractingStartVO) response).execute();
            }

            @Override
            public void send(String title, final String text, Hashtable params,
                             final ModelAction.ScreenAction callback) {
                // CASO ERROR EN LA PETICIÓN
                getController().onAction();
            }
        };

        // The request is started before the loading text is set, so both calls happen in this same
        // synchronous step.
        new InicioContratacionModelAction(getContext(), insurance.getInsuranceType(), requestListener).onStart();
        getController().onActionWithValue(getString(R.string.toxo_cargando));
    }


    /**
     * Requests the banner's action URL with its banner type. On success, when isResultOk holds,
     * the authenticated URL opens in an ACTION_VIEW intent; otherwise only onAction is called.
     */
    private void openExternalLink(final InsuranceBannerOnOff insurance) {
        RequestListener requestListener = new RequestListener() {

            @Override
            public void onResponse(Object response) {
                // Both callbacks skip all work when the activity is finishing, so no controller
                // update or intent launch happens during teardown.
                if (!getActivity().isFinishing()) {
                    getController().onAction();

                    ObtainSegurosUrlResponseVO resp = (ObtainSegurosUrlResponseVO) response;
                    if (resp.isResultOk()) {
                        Intent intArg = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(resp.getAuthenticatedUrl()));
                        startActivity(intArg);
                    }
                }
            }

            @Override
            public void send(String title, final String text, Hashtable params,
                             final ModelAction.ScreenAction callback) {
                // CASO ERROR EN LA PETICIÓN
                if (!getActivity().isFinishing()) {
                    getController().onAction();
                }
            }
        };

        new ActionRequest(getContext(), insurance.getActionUrl(), insurance.getBannerType(), requestListener).onStart();
        getController().onActionWithValue(getString(R.string.toxo_cargando));
    }

    /**
     * Picks one of four screens from the cached position: the list with the button shown when
     * there are insurance items; the list with the button hidden when there are only flat rates;
     * the list with an extra type 6 row when there are only offers; or one of two empty states. An
     * analytics event is recorded after every render.
     */
    private void showSeguros() {
        segurosList.setHasFixedSize(true);
        segurosList.setLayoutManager(new LinearLayoutManager(getActivity()));
        segurosList.setNestedScrollingEnabled(false);

        final FlatRateSection posicionSeguros = SegurosIntegrationHolder.getIntegration().getPosicionSeguros();

        // The position is read again here because fetchPosicion's success path also calls this
        // method. If it is still null, another fetch starts.
        if (posicionSeguros != null) {
            HashMap<String, Object> mapItems = buildItems();
            // Unchecked casts; they rely on buildItems storing ArrayList<BaseProduct> under both
            // keys.
            ArrayList<BaseProduct> movingItems = (ArrayList<BaseProduct>) mapItems.get("ELEMENTS");
            ArrayList<BaseProduct> banners = (ArrayList<BaseProduct>) mapItems.get("BANNERS");
            segurosAdapter = new SegurosYZalbeTecAdapter(getContext(), movingItems, banners,
                    new InicioContratacionSeguroOnOffListener() {
                        @Override
                        public void onContratacionSeguroOnOffClickListener(InsuranceBannerOnOff insurance) {
                            // Contracting starts only for a non-null, non-empty insurance type;
                            // otherwise the click is ignored.
                            if (insurance.getInsuranceType() != null && !insurance.getInsuranceType().equalsIgnoreCase("")) {
                                requestCoverage(insurance);
                            }
                        }
                    }, new EnlaceCatalogoProductosListener() {
                @Override
                public void mostraCatalogo() {
                    showContact();
                }
            }, new ObtenerUrlSegurosListener() {
                @Override
                public void onObtenerUrlSeguros(InsuranceBannerOnOff segurosUrlListener) {
                    // The analytics event is recorded before the URL request starts.
                    CoreFacade.registerEvent("AccBanerAutosGiga");
                    openExternalLink(segurosUrlListener);
                }
            }, (insuranceProduct, position) -> {
                showCoverageDialog(insuranceProduct, position);
                return null;
            });


            Boolean tieneSeguros;
            // tieneSeguros is true only in this branch, where insurance items exist; this is also
            // the only case that shows the floating button.
            if (posicionSeguros.getInsuranceItems() != null && posicionSeguros.getInsuranceItems().size() > 0) {
                segurosList.setAdapter(segurosAdapter);
                segurosAdapter.notifyDataSetChanged();
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                segurosList.setVisibility(View.VISIBLE);
                emptyAdsView.setVisibility(View.GONE);
                emptyNoAdsView.setVisibility(View.GONE);
                fab.show();
                tieneSeguros = true;
            } else {
                // Flat rates without insurance items still use the list, but the contact button
                // stays hidden.
                if (posicionSeguros.getFlatRates() != null && posicionSeguros.getFlatRates().size() > 0) {
                    segurosList.setAdapter(segurosAdapter);
                    segurosAdapter.notifyDataSetChanged();
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    segurosList.setVisibility(View.VISIBLE);
                    emptyAdsView.setVisibility(View.GONE);
                    emptyNoAdsView.setVisibility(View.GONE);
                    fab.hide();
                } else {
                    // Empty state o banners
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    // The list is hidden first; the offers-only branch makes it visible again,
                    // while both empty states leave it hidden.
                    segurosList.setVisibility(View.GONE);

                    if (posicionSeguros.hasOnOffOffers() || posicionSeguros.hasCarInsuranceOffer()) {
                        // Lista con solo ofertas
                        segurosList.setAdapter(segurosAdapter);

                        // The type 6 row is added through the adapter's item list after the
                        // adapter is built, so it comes after the header and non-adhered items
                        // produced by buildItems.
                        segurosAdapter.getItemList().add(new BaseProduct(6));

                        segurosAdapter.notifyDataSetChanged();
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        segurosList.setVisibility(View.VISIBLE);
                        emptyAdsView.setVisibility(View.GONE);
                        emptyNoAdsView.setVisibility(View.GONE);
                        fab.hide();
                    } else {
                        // This empty state is filled entirely from getTexts, so a flat-rate offer
                        // is expected to come with non-null texts, image URLs, benefits and
                        // advantages.
                        if (posicionSeguros.isFlatRateOffered()) {
                            // Hay oferta de Tarifa Plana
                            final FlatRateTexts texts = posicionSeguros.getTexts();
                            emptyAdsView.setVisibility(View.VISIBLE);
                            emptyNoAdsView.setVisibility(View.GONE);
                            fab.hide();
                            emptyTitle.setText(texts.getTitle());
                            emptySubtitle.setText(texts.getSubtitle());
                            // A non-empty title image is loaded over the bg_info_tarifa_plana
                            // placeholder. If loading fails, the same drawable is set as the
                            // background with CENTER_CROP scaling.
                            if (!texts.getTitleImageUrl().isEmpty()) {
                                Picasso.get().load(texts.getTitleImageUrl())
                                        .placeholder(R.drawable.bg_info_tarifa_plana)
                                        .into(infoBackground, new Callback() {
                                    @Override
                                    public void onError(Exception e) {
                                        infoBackground.setBackgroundResource(R.drawable.bg_info_tarifa_plana);
                                        infoBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    @Override
                                    public void onSuccess() {}
                                });
                            }
                            // The video thumbnail becomes visible only when Picasso loads it, and
                            // becomes invisible on failure or when no URL is given. Its click
                            // opens the video URL.
                            if (!texts.getImageUrl().equalsIgnoreCase("")) {
                                Picasso.get().load(texts.getImageUrl()).into(videoImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        videoImage.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        videoImage.setVisibility(View.INVISIBLE);
                                    }
                                });
                                videoImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Uri url = Uri.parse(texts.getVideoUrl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                                        startActivity(intent);
                                    }
                                });
                            }
                            else {
                                videoImage.setVisibility(View.INVISIBLE);
                            }

                            // The benefits list mirrors the main list setup: fixed size, linear
                            // layout, nested scrolling off.
                            benefitsList.setHasFixedSize(true);
                            benefitsList.setLayoutManager(new LinearLayoutManager(getContext()));
                            benefitsList.setNestedScrollingEnabled(false);
                            BeneficiosAdapter adapter = new BeneficiosAdapter(getActivity(), texts.getBenefitItems());
                            benefitsList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            moreAdvantagesText.setText(texts.getAdvantages().getText());
                            moreAdvantagesText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri url = Uri.parse(texts.getAdvantages().getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                                    startActivity(intent);
                                }
                            });

                            continueButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showContact();
                                }
                            });
                        } else {
                            // No ofrecemos Tarifa Plana
                            emptyAdsView.setVisibility(View.GONE);
                            emptyNoAdsView.setVisibility(View.VISIBLE);
                            fab.hide();
                            catalogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showContact();
                                }
                            });
                        }
                    }
                }
                tieneSeguros = false;
            }

            // Boolean flags for the Posicion_Seguros event. The first two are sent as
            // "TRUE"/"FALSE" strings and the last three as 1/0 integers. Example: two flat rates,
            // no insurance items, no adhered items, an on-off offer and no flat-rate offer give
            // TRUE, FALSE, 0, 1, 0.
            Boolean tieneZalbeTec = posicionSeguros.getFlatRates() != null &&
                    posicionSeguros.getFlatRates().size() > 0;
            Boolean ofrecerOnOff = posicionSeguros.hasOnOffOffers();
            Boolean ofrecerTp = posicionSeguros.isFlatRateOffered();
            Boolean tieneOnOff = posicionSeguros.getAdheredItems() != null
                    && !posicionSeguros.getAdheredItems().isEmpty();
            Hashtable params = new Hashtable();
            params.put("tiene_tarifa_plana", tieneZalbeTec ? "TRUE" : "FALSE");
            params.put("tiene_seguros", tieneSeguros ? "TRUE" : "FALSE");
            params.put("tiene_onoff", tieneOnOff ? 1 : 0);
            params.put("ofrecer_onoff", ofrecerOnOff ? 1 : 0);
            params.put("ofrecer_tp", ofrecerTp ? 1 : 0);
            CoreFacade.registerEventWithParams("Posicion_Seguros", params);
        } else {
            fetchPosicion();
        }
    }

    /**
     * Hides every content view, starts ConsultaPosicionSegurosAction, then shows the loading
     * layout. The result handlers post their view changes through runOnUiThread, and the success
     * path hands over to showSeguros, which reads the refreshed cache.
     */
    private void fetchPosicion() {
        // Ocultar contenido previo durante la carga
        errorLayout.setVisibility(View.GONE);
        segurosList.setVisibility(View.GONE);
        emptyAdsView.setVisibility(View.GONE);
        emptyNoAdsView.setVisibility(View.GONE);
        fab.hide();

        ConsultaPosicionSegurosAction action = new ConsultaPosicionSegurosAction(new ResponseListener() {

            @Override
            public void onResponse(Hashtable rE, ModelAction.ScreenAction accion) {
                // Error no controlado
                DebugLog
                        .warn("SegurosFragment", "Error procesando respuesta de seguros");
                if (getActivity() != null && !getActivity().isFinishing()) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                errorAnimation.playAnimation();
                                segurosList.setVisibility(View.GONE);
                                emptyAdsView.setVisibility(View.GONE);
                                emptyNoAdsView.setVisibility(View.GONE);
                                fab.hide(); // Hide FAB
                            }
                        });
                    } catch (Exception ex) {
                        // Si no se puede mostrar el error, se sale de la actividad
                        if (CoreFacade.isSessionReady(getActivity())) {
                            CoreFacade.exitActivity(getActivity());
                        }
                    }
                }
            }

            @Override
            public void onResponse(Object response) {
                // La vista se actualiza en el hilo principal
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSeguros();
                        // The pending deeplink runs only after the screen has been rendered from
                        // the new position.
                        SegurosIntegrationHolder.getIntegration().deeplinkEjecutarPendienteSeguros();

                    }
                });
            }
        });
        action.onStart();

        loadingLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Every contact, catalog and continue button goes through this single call to
     * CoreFacade.showInsuranceCatalog.
     */
    private void showContact() {
        // The caller's activity and controller are passed straight through; no state of this
        // fragment is changed.
        CoreFacade.showInsuranceCatalog(getActivity(), getController());
    }

    /**
     * Each call creates a new dialog and overwrites coverageDialog, so toggle results always
     * report to the latest dialog.
     */
    private void showCoverageDialog(final InsuranceProduct product, final Integer position) {
        // The dialog is built on every call with the current product's coverages, and its change
        // listener points at the current product and position.
        coverageDialog = CoverageOnOffDialogFragment.Companion.newInstance(getString(R.string.seguros_titulo_coberturas_onoff), product.getCoverageOnOffViews());
        coverageDialog.setOnCoverageChangeListener((code, enabled) -> {
            // A fresh callback is built before each request, so every request keeps its own nuc,
            // position and code even if later switches replace the field.
            createToggleCallback(product.getNuc(), position, code);
            new CoberturaOnOffCambioEstadoModelAction(product.getNuc(), code, enabled, toggleCallback).onStart();
            return null;
        });
        // Shown through the parent fragment manager under the tag "MenuHelper".
        coverageDialog.show(getParentFragmentManager(), "MenuHelper");
    }

    /**
     * Builds the listener for one coverage switch. On error, the dialog is told which coverage
     * code failed. On success, the dialog receives the new coverage view, the cached product found
     * by nuc is updated, and only that adapter row is refreshed.
     */
    private void createToggleCallback(final String nuc, final Integer position, final String coverageCode) {
        toggleCallback = new RequestListener() {
            @Override
            public void send(String title, String text, Hashtable params, ModelAction.ScreenAction accion) {
                // The server title and text are logged before any activity check, so the error is
                // recorded even when the UI can no longer be updated.
                DebugLog.error("ERROR CAMBIO ESTADO COBERTURA ON OFF", "titulo -> " + title + "   Texto -> " + text);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!getActivity().isFinishing()) {
                            // This runs on the UI thread and calls the dialog stored in the field
                            // at that moment, not necessarily the one that sent the request.
                            coverageDialog.processStateChangeError(coverageCode);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Object response) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!getActivity().isFinishing()) {
                            coverageDialog.processStateChangeOk(((CoverageOnOffStateChange) response).toCoverageOnOffView());
                            // The cache update is skipped when no product matches the nuc. The row
                            // at the captured position is still refreshed.
                            InsuranceProduct insuranceProduct = SegurosIntegrationHolder.getIntegration().getSeguro(nuc);
                            if (insuranceProduct != null) {
                                insuranceProduct.updateCoverageOnOff((CoverageOnOffStateChange) response);
                            }
                            segurosAdapter.notifyItemChanged(position);
                        }
                    }
                });
            }
        };
    }

}
