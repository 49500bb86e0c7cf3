/*
 * A fragment that shows a four-step form for creating a virtual card. The user picks an eligible
 * card from a horizontal carousel, then enters an alias, a limit amount with its currency, and an
 * expiry. Each editable step can be expanded or collapsed, and collapsing a step writes its widget
 * values into formState. formState is rebuilt from the host's OnFormInteractionListener on every
 * resume. The host is told about card selections, and isValid checks the fields in a fixed order
 * and reopens the first step that fails.
 */
package es.allatro.bancamovil.operations.tjvirtual;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.ui.adapters.CurrencyAdapter;
import app.cardimage.CardImageLoader;
import app.cardimage.CardViewHolder;
import app.controller.SessionController;
import app.log.DebugLog;
import app.session.SessionCache;
import app.ops.virtualcard.VirtualCardData;

import com.elroro.utils.CurrencyUtils;
import com.elroro.utils.UiUtils;
import com.elroro.vo.CodeDescriptionVO;
import com.elroro.vo.Currency2;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ClearEditText;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.widgets.ResponsiveHorizontalScrollView;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;

import java.util.Vector;

public class AltaTjVirtualFormFragment extends GenericFormOperationFragment {
    private static final String TAG = "AltaTjVirtualFormFragment";
    /**
     * Currency code looked up in currencies whenever no stored currency code is available.
     */
    private final String defaultCurrencyCode = "EUR";
    /**
     * Only the session cards allowed to perform the "TjVirtualAltaTarjeta" operation. Because
     * renderCards adds one child per card in list order, an index here is also the child index in
     * cardsContainer.
     */
    private Vector<TarjetaVO> cards;
    private LinearLayout cardsContainer;
    /**
     * Index into cards of the chosen card, with -1 meaning none. selectCardAt ignores -1, so the
     * value stays unchanged until a valid position arrives.
     */
    private int selectedCardPos = -1;
    private ResponsiveHorizontalScrollView cardsScrollView;

    private LinearLayout currencyButton;
    private TextView currencyText;
    private ClearEditText aliasEditText;
    private MoneyEditText importeEditText;
    /**
     * Expiry choices from the session settings. With more than one option the expiry step is
     * editable; with exactly one it is chosen automatically and its edit button is hidden.
     */
    private Vector<CodeDescriptionVO>expiryOptions;
    private Vector<Currency2> currencies;
    private CodeDescriptionVO selectedExpiry;
    private Currency2 selectedCurrency;
    private CustomTextInputLayout importeLayout;
    private CustomTextInputLayout aliasLayout;
    private OnFormInteractionListener listener;
    /**
     * Last committed values of the form. The complete* methods write into it, and the cancel
     * buttons read from it to undo edits made since the step was opened.
     */
    private VirtualCardData formState;

    private TextView step1Title;
    private LinearLayout step1Panel;
    private ImageView step1StatusImage;
    private LinearLayout step1Marker;
    private LinearLayout step1Shadow;

    private View editAliasStepButton;
    private LinearLayout aliasStepPanel;
    private TextView aliasStepTitle;
    private LinearLayout aliasEditPanel;
    private TextView aliasInfoText;
    private ImageView aliasStatusImage;
    private Button cancelAliasButton;
    private Button continueAliasButton;

    private View editLimitStepButton;
    private LinearLayout limitStepPanel;
    private TextView limitStepTitle;
    private LinearLayout limitEditPanel;
    private TextView limitInfoText;
    private ImageView limitStatusImage;
    private Button cancelLimitButton;
    private Button continueLimitButton;

    private TextView expiryDateText;
    private View editExpiryStepButton;
    private LinearLayout expiryStepPanel;
    private TextView expiryStepTitle;
    private LinearLayout expiryEditPanel;
    private TextView expiryInfoText;
    private ImageView expiryStatusImage;
    private Button cancelExpiryButton;
    private Button continueExpiryButton;


    public AltaTjVirtualFormFragment() {
    }

    /**
     * The arguments bundle is empty; the form reads its data from the session and the host
     * listener instead.
     */
    public static AltaTjVirtualFormFragment newInstance() {
        AltaTjVirtualFormFragment fragment = new AltaTjVirtualFormFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_alta_tj_virtual_form, container, false);

        // Filtering happens once per view creation, so the carousel reflects the session cards at
        // that moment.
        Vector<TarjetaVO> baseCards = SessionCache.getInstance().getCards();
        cards = new Vector<>();
        for(TarjetaVO t: baseCards) {
            if(t.canMakeOperation("TjVirtualAltaTarjeta"))
                cards.add(t);
        }

        cardsContainer = rootView.findViewById(R.id.tarjetasContainer);
        cardsScrollView = rootView.findViewById(com.karumi.dexter.R.id.scrollView);
        // Child positions are only known after layout, so every layout pass re-selects the current
        // card. That re-centers it, and with position -1 it does nothing.
        cardsContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int selectedPos = getSelectedCardPos();
                DebugLog.info(TAG, "LinearLayout onLayoutChange "+left+" "+ top+" "+ right+" "+ bottom+" "+ oldLeft+" "+ oldTop+" "+ oldRight+" "+ oldBottom);
                selectCardAt(selectedPos);
            }
        });
        // When a fling or drag ends, the scroll is pulled back so that it never rests before the
        // first card's centered position or beyond the last card's.
        cardsScrollView.setOnEndScrollListener(new ResponsiveHorizontalScrollView.ScrollEndListener() {
            @Override
            public void onScrollEnd() {
                DebugLog.info(TAG, "onEndScroll");
                clampScrollToCards();
            }
        });
        // Must run after cards is built and cardsContainer is found, because renderCards iterates
        // cards and adds its children to that container.
        renderCards(inflater);

        expiryOptions = SessionController.getInstance().getSettings().getVirtualCardExpirations();
        currencies = SessionController.getInstance().getSettings().getVirtualCardCurrencies();

        aliasEditText = rootView.findViewById(R.id.altaTjVirtualAlias);
        importeEditText = rootView.findViewById(R.id.altaTjVirtualImporte);
        currencyText = rootView.findViewById(R.id.altaTjVirtualMoneda);
        importeLayout = rootView.findViewById(R.id.layoutAltaTjVirtualImporte);
        aliasLayout = rootView.findViewById(R.id.layoutAltaTjVirtualAlias);
        currencyButton = rootView.findViewById(R.id.altaTjVirtualMonedaButton);
        expiryDateText = rootView.findViewById(R.id.FechaCaducidadText);

        currencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCurrencyDialog();
            }
        });

        // The bind* calls must come before the listeners below and before onResume, since those
        // reach the step views they look up and the initial inactive state they set.
        bindStep1(rootView);
        bindAliasStep(rootView);
        bindLimitStep(rootView);
        bindExpiryStep(rootView);

        aliasEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Showing the keyboard is posted so it runs after the focus change finishes.
                    // It is skipped if the activity is gone or finishing.
                    aliasEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(aliasEditText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    });
                }
            }
        });

        importeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    importeEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(importeEditText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    });
                }
            }
        });

        aliasEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Next action on the alias field moves on to the limit step.
                // Returning false keeps the default editor handling as well.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    openLimitStep();
                }
                return false;
            }
        });

        importeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next on the amount field opens the expiry step, mirroring the alias field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    openExpiryStep();
                }
                return false;
            }
        });

        // With several options the expiry row opens a picker. Otherwise the single option is
        // selected right away and the step offers no edit button.
        if (expiryOptions.size() > 1) {
            LinearLayout expiryDateButton = rootView.findViewById(R.id.FechaCaducidadButton);
            expiryDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExpiryDialog();
                }
            });
        } else {
            setSelectedExpiry(expiryOptions.firstElement());
            editExpiryStepButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Inflates one card item per eligible card into cardsContainer, replacing any previous items.
     * Each item's tag holds its index, so the shared click handler can select the tapped card.
     */
    private void renderCards(LayoutInflater inflater) {
        if(cardsContainer != null) {
            CardImageLoader cardImageLoader = new CardImageLoader(getActivity());
            cardsContainer.removeAllViews();
            int i = 0;
            int size = cards.size();
            TarjetaVO tarjeta;
            LinearLayout layout;
            CardViewHolder cardViewHolder;
            while(i < size) {
                tarjeta = cards.get(i);
                layout = (LinearLayout)inflater.inflate(R.layout.tjv_detalle_tarjeta_origen, cardsContainer, false);
                layout.setTag(i);
                // The selection mark starts hidden; completeCardStep later shows it only on the
                // selected item.
                layout.findViewById(R.id.imageSelected).setVisibility(View.INVISIBLE);
                ImageView card = layout.findViewById(R.id.cardContainer);
                ImageView chip = layout.findViewById(R.id.chipImage);
                TextView tarjetaNumero = layout.findViewById(R.id.tarjetaNumero);
                tarjetaNumero.setText(tarjeta.getFormatedNumber());
                cardViewHolder = new CardViewHolder(card, tarjetaNumero, chip);

			    DisplayMetrics displayMetrics = new DisplayMetrics();
		        // Screen metrics are handed to the image loader together with the card and its
		        // view holder.
		        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                // The available balance is shown as amount followed by currency, for example
                // "150.00 EUR" when the card reports those two values.
                String disponible = tarjeta.getImporteDisponible()+" "+tarjeta.getMoneda();
                TextView textView = layout.findViewById(R.id.tarjetaDisponible);
                UiUtils.setSmallSuffixText(disponible, textView);
                cardImageLoader.displayCardImage(tarjeta, cardViewHolder, null, null, displayMetrics);


                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int)v.getTag();
                        selectCardAt(pos);
                    }
                });
                cardsContainer.addView(layout);
                i++;
            }
        }
    }

    /**
     * Shows the selection mark on the selected item and hides it on all others. It then reports
     * the selected card to the listener and marks step one complete. It expects selectedCardPos to
     * be a valid index.
     */
    private void completeCardStep() {
        for(int i = 0; i < cardsContainer.getChildCount(); ++i) {
            LinearLayout layout = (LinearLayout) cardsContainer.getChildAt(i);
            if(getSelectedCardPos() == i)
                showSelectionMark(layout.findViewById(R.id.imageSelected));
            else
                hideSelectionMark(layout.findViewById(R.id.imageSelected));
        }

        if(listener!=null) {
            listener.onCardSelected(cards.get(getSelectedCardPos()));

        }

        step1StatusImage.setImageResource(R.drawable.tjvirtual_paso_completo);
        if(getActivity() != null && !getActivity().isFinishing()) {
            // The title colour is only changed while an activity is available to resolve the
            // colour resource.
            step1Title.setTextColor(getActivity().getResources().getColor(R.color.textoTJVirtualTituloPasoCompleto));
        }
    }

    private void showSelectionMark(View v) {
        if(v.getVisibility() == View.INVISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void hideSelectionMark(View v) {
        if(v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The host activity must implement OnFormInteractionListener, otherwise attaching fails with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFormInteractionListener) {
            listener = (OnFormInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach skip the listener calls guarded by a
        // null check.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reloads the stored values into the
        // widgets.
        restoreFormState();
    }

    /**
     * Starts from an empty VirtualCardData. If the listener has stored state, a new
     * VirtualCardData is built from its fields, so setters called here change this object and not
     * the one getFormState returned. The stored card, alias, limit, currency (falling back to the
     * default code) and expiry are then pushed into the widgets. Without stored state, the
     * listener's default card and the default currency are used. The final three complete calls
     * collapse all steps and write the widget values back into formState.
     */
    private void restoreFormState() {
        formState = new VirtualCardData();
        if(this.listener != null) {
            VirtualCardData formState = listener.getFormState();
            if(formState != null) {
                this.formState = new VirtualCardData(formState.getCard(), formState.getAlias(), formState.getLimit(), formState.getCurrencyCode(), formState.getExpiry());
                // The local formState declared above shadows the field, so these reads come from
                // the listener's object.
                selectCardByVo(formState.getCard());
                aliasEditText.setText(formState.getAlias());
                importeEditText.setNetworkValue(formState.getLimit());
                if(formState.getCurrencyCode() != null)
                    setSelectedCurrency(findCurrencyByCode(formState.getCurrencyCode()));
                else
                    setSelectedCurrency(findCurrencyByCode(defaultCurrencyCode));
                if(formState.getExpiry() != null)
                    setSelectedExpiry(findExpiryByCode(formState.getExpiry())); // Hay que buscar la opción correcta
            }
            else {
                selectCardByVo(listener.getDefaultCard());
                setSelectedCurrency(findCurrencyByCode(defaultCurrencyCode));
            }
        }
        else {
            selectCardByVo(listener.getDefaultCard());
            setSelectedCurrency(findCurrencyByCode(defaultCurrencyCode));
        }

        completeAliasStep();
        completeLimitStep();
        completeExpiryStep();
    }

    /**
     * Matches by card number, ignoring case, so an equal card from another source maps to the
     * instance held in cards. indexOf then gives its position, or -1 when nothing matches and
     * selection is left unchanged. A null card selects the first carousel item.
     */
    private void selectCardByVo(TarjetaVO tarjeta) {
        if(tarjeta != null) {
            for (TarjetaVO t : cards) {
                if (t.getNumeroTarjeta().equalsIgnoreCase(tarjeta.getNumeroTarjeta())) {
                    tarjeta = t;
                    break;
                }
            }
            selectCardAt(cards.indexOf(tarjeta));
        }
        else
            selectCardAt(0);
    }


    /**
     * Linear search that keeps the first currency whose code matches ignoring case, and returns
     * null when none does. For example, key "eur" finds an entry with code "EUR".
     */
    private Currency2 findCurrencyByCode(String key) {
        Currency2 result = null;
        for(Currency2 c: currencies) {
            if(result == null && c.getCurrencyCode().equalsIgnoreCase(key)) {
                result = c;
            }
        }
        return result;
    }

    /**
     * Same first-match search over expiryOptions by id. It returns null for an unknown id, which
     * leaves the expiry unselected.
     */
    private CodeDescriptionVO findExpiryByCode(String key) {
        CodeDescriptionVO result = null;
        for(CodeDescriptionVO c: expiryOptions) {
            if(result == null && c.getId().equalsIgnoreCase(key)) {
                result = c;
            }
        }
        return result;
    }

    /**
     * Clears earlier error markers, then checks in a fixed order: amount, alias, currency, expiry.
     * Only the first failing field is reported. Its step is reopened after all steps are
     * collapsed. The result is true only when all four are present.
     */
    @Override
    public boolean isValid() {
        boolean value;
        String aliasText = getAliasText();
        String importe = getImporteText();
        aliasLayout.setErrorEnabled(false);
        importeLayout.setErrorEnabled(false);
        currencyText.setHintTextColor(getResources().getColor(R.color.hint_foreground_material_light));
        if(importe.equals("")) {
            // Collapsing every step first commits the current values, so only the step opened next
            // is shown expanded.
            resetAllSteps();
            activateLimitStep();
            this.importeLayout.setError(getString(R.string.messages_FormEmptyField));
            importeEditText.requestFocus();
            value = false;
        }
        else if(aliasText.equals("")) {
            resetAllSteps();
            activateAliasStep();
            this.aliasLayout.setError(getString(R.string.messages_FormEmptyField));
            aliasEditText.requestFocus();
            value = false;
        }
        else if(selectedCurrency == null) {
            resetAllSteps();
            activateLimitStep();
            // A missing currency has no error slot, so the currency hint is turned red instead.
            currencyText.setHintTextColor(getResources().getColor(R.color.red));
            value = false;
        }
        else if (selectedExpiry == null) {
            resetAllSteps();
            activateExpiryStep();
            if(getActivity() != null && !getActivity().isFinishing()) {
                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The expiry step has no text field, so any open keyboard is hidden instead of
                // focusing a field.
                imm.hideSoftInputFromWindow(expiryDateText.getWindowToken(), 0);
            }
            value = false;
        }
        else
            value = true;
        return value;
    }

    public String getAliasText() {
        return readText(aliasEditText);
    }

    public String getImporteText() {
        // Uses the amount in its network form, not the displayed text, so an empty result means no
        // amount was entered.
        return importeEditText.getNetworkValue();
    }

    public CodeDescriptionVO getSelectedExpiry() {
        return selectedExpiry;
    }

    public Currency2 getSelectedCurrency() {
        return selectedCurrency;
    }

    /**
     * Lists the currencies in a dialog. The adapter is built from the currencies vector in its own
     * order, so the clicked index maps straight back into that vector. A toast confirms the choice
     * while an activity is attached.
     */
    private void showCurrencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.tj_virtual_moneda));
        CurrencyAdapter adapter = new CurrencyAdapter(getContext(), R.layout.lista_moneda_item, currencies.toArray(new Currency2[]{}));
        builder.setAdapter(adapter,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentActivity activity = getActivity();
                Currency2 currency = currencies.get(which);
                if(activity != null) {
                    Toast.makeText(activity, currency.getDescription(), Toast.LENGTH_SHORT).show();
                }
                setSelectedCurrency(currency);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A null expiry clears the selection without changing the label already on screen.
     */
    private void setSelectedExpiry(CodeDescriptionVO expiry) {
        if(expiry != null)
            this.expiryDateText.setText(expiry.getDescripcion());
        this.selectedExpiry = expiry;
    }

    /**
     * Same lookup as findExpiryByCode, but it stops at the first match and returns null directly
     * for a null key.
     */
    private CodeDescriptionVO findExpiryByKey(String key) {
        CodeDescriptionVO result = null;
        if(key != null) {
            int i = 0;
            while (i < expiryOptions.size() && result == null) {
                CodeDescriptionVO e = expiryOptions.get(i);
                if (e.getId().equalsIgnoreCase(key)) {
                    result = e;
                }
                i++;
            }
        }
        return result;
    }

    /**
     * Labels follow expiryOptions order, so a dialog index is also an index into expiryOptions. A
     * null list gives an empty array.
     */
    private String[] getExpiryLabels() {
        String[] labels;
        if(expiryOptions != null) {
            labels = new String[expiryOptions.size()];
            int i = 0;
            for (CodeDescriptionVO o : expiryOptions) {
                labels[i] = o.getDescripcion();
                i++;
            }
        } else
            labels = new String[]{};
        return labels;
    }

    private void setSelectedCurrency(Currency2 currency) {
        this.selectedCurrency = currency;
        if(currency != null) {
            currencyText.setText(currency.getDescription());
        }
    }

    public int getSelectedCardPos() {
        return selectedCardPos;
    }

    /**
     * Records the position immediately, then scrolls the card to the centre and refreshes the
     * selection marks and listener on the UI thread. -1 is ignored.
     */
    public void selectCardAt(final int i) {
        DebugLog.info(TAG, "setSelectedCardPos"+i);
        if(i != -1) {
            final LinearLayout cardLayout = (LinearLayout) cardsContainer.getChildAt(i);
            selectedCardPos = i;
            FragmentActivity activity = getActivity();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    scrollCardIntoView(cardLayout, i);
                    completeCardStep();
                }
            };
            activity.runOnUiThread(r);
        }
    }

    /**
     * Scrolls so the card's centre lines up with the screen centre. For a card with left 600 and
     * right 1000 on a 1080-pixel-wide display: half width 200, screen middle 540, offset c = 340,
     * target scroll x = 600 - 340 = 260.
     */
    private void scrollCardIntoView(View view, int i) {
        int l = view.getLeft();
        int r = view.getRight();
        int middle = (r - l)/2;

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenMiddle = size.x/2;

        // M = middle, MP = screenMiddle
        int c = screenMiddle - middle;
        int left = view.getLeft();
        int x = left - c;
        DebugLog.info(getTag(), "Desplazando a "+i+" T = "+x+", MP = "+screenMiddle+", M = "+ middle + ", x = "+ c + " VL = "+r+", VR = "+ l);
        cardsScrollView.smoothScrollTo(x, 0);
    }

    private int getScreenCenterX() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x/2;
    }

    private int getViewHalfWidth(View view) {
        int l = view.getLeft();
        int r = view.getRight();
        return (r - l)/2;
    }

    /**
     * Same centring formula as scrollCardIntoView, returned instead of applied. With half width
     * 200, screen middle 540 and left 600 the result is 260.
     */
    private int computeCenteredScrollX(View view) {
        // c = MP - M, x = VL - c
        int middle = getViewHalfWidth(view);
        int screenMiddle = getScreenCenterX();
        int c = screenMiddle - middle;
        int left = view.getLeft();
        return left - c;
    }

    /**
     * Keeps the carousel between the centred positions of the first and last cards. For example,
     * if the first card centres at t0 = 20 and the scroll stopped at 5, it animates to 20.
     * Otherwise the container's right padding is added to the scroll offset, and if that sum
     * passes the last card's centred position t1, it animates to t1.
     */
    private void clampScrollToCards() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LinearLayout child = (LinearLayout) cardsContainer.getChildAt(0);
                int t0 = computeCenteredScrollX(child);

                int l = cardsScrollView.getScrollX();
                DebugLog.info(getTag(), "Limite t0 = " + t0 + ", l = " + l);

                if (l < t0) {
                    DebugLog.info(getTag(), "Movimiendo a " + t0);
                    cardsScrollView.smoothScrollTo(t0, 0);
                } else {
                    child = (LinearLayout) cardsContainer.getChildAt(cardsContainer.getChildCount() - 1);
                    int t1 = computeCenteredScrollX(child);

                    // Past the last card's centered position, scroll back to it
                    int l2 = cardsContainer.getPaddingRight() + l;
                    DebugLog.info(getTag(), "Limite t1 = " + t1 + ", l = " + l + ", contenedor.PaddingRight = " + cardsContainer.getPaddingRight() + ", l2 = " + l2);
                    if (l2 > t1) {
                        DebugLog.info(getTag(), "Movimiendo a " + t1);
                        cardsScrollView.smoothScrollTo(t1, 0);
                    }
                }
            }
        };
        getActivity().runOnUiThread(r);
    }

    /**
     * Collapses the other two steps, which commits their values, resets step one's highlight, then
     * expands the alias step. openLimitStep and openExpiryStep follow the same pattern for their
     * own step.
     */
    private void openAliasStep() {
        clearStepHighlights();
        completeExpiryStep();
        completeLimitStep();
        activateAliasStep();
    }

    private void openLimitStep() {
        clearStepHighlights();
        completeExpiryStep();
        completeAliasStep();
        activateLimitStep();
    }

    private void openExpiryStep() {
        clearStepHighlights();
        completeAliasStep();
        completeLimitStep();
        activateExpiryStep();
    }

    /**
     * Initial look of a step: editor and edit button hidden, subtitle invisible but still taking
     * space, inactive icon and incomplete title colour.
     */
    private void setStepInactive(LinearLayout section, TextView subtitle, ImageView statusImage, TextView title, View editButton, int stepDrawable) {
        editButton.setVisibility(View.GONE);
        section.setVisibility(View.GONE);
        subtitle.setVisibility(View.INVISIBLE);
        statusImage.setImageResource(stepDrawable);
        title.setTextColor(getActivity().getResources().getColor(R.color.textoTJVirtualTituloPasoIncompleto));
    }

    /**
     * Expanded look of a step: focus moves to the given field if any, the editor shows, the
     * subtitle is removed from layout, and the header gets the active background. The edit button
     * stays hidden while editing.
     */
    private void setStepActive(LinearLayout section, TextView subtitle, TextView title, ImageView statusImage, int stepDrawable, final View focusView, View panel, View editButton) {
        if(focusView != null) {
            focusView.requestFocus();
        }
        section.setVisibility(View.VISIBLE);
        subtitle.setVisibility(View.GONE);
        statusImage.setImageResource(stepDrawable);
        title.setTextColor(getActivity().getResources().getColor(R.color.textoTJVirtualTituloPasoSeleccionado));
        panel.setBackgroundColor(getActivity().getResources().getColor(R.color.toxo_base));
        editButton.setVisibility(View.GONE);
    }

    /**
     * Collapsed look of a step. When empty, it shows the step's inactive icon, no subtitle, the
     * incomplete colour and no edit button. Otherwise it shows the completed icon, the summary
     * text as subtitle, the complete colour and the edit button. A null editButton is left
     * untouched.
     */
    private void updateStepState(boolean empty, ImageView statusImage, int stepDrawable, TextView subtitle, View section, TextView title, String subtitleText, View panel, View editButton) {
        statusImage.setImageResource(empty ? stepDrawable : R.drawable.tjvirtual_paso_completo);
        subtitle.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        subtitle.setText(empty ? "" : subtitleText);
        section.setVisibility(View.GONE);
        title.setTextColor(getActivity().getResources().getColor(empty ? R.color.textoTJVirtualTituloPasoIncompleto : R.color.textoTJVirtualTituloPasoCompleto));
        if(editButton != null) {
            editButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        panel.setBackgroundDrawable(null);
    }

    private void resetAllSteps() {
        completeAliasStep();
        completeLimitStep();
        completeExpiryStep();
    }

    private void bindStep1(View rootView) {
        step1Panel = rootView.findViewById(R.id.panelPaso1);
        step1StatusImage = rootView.findViewById(R.id.imagenEstadoPaso1);
        step1Title = rootView.findViewById(R.id.tituloPaso1);
        step1Marker = rootView.findViewById(R.id.marcadorPaso1);
        step1Shadow = rootView.findViewById(R.id.sombraPaso1);
    }

    /**
     * Resets step one's panel, marker and shadow backgrounds before another step is opened.
     */
    private void clearStepHighlights() {
        step1Panel.setBackgroundDrawable(null);
        step1Marker.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.transparent_right_gradient_background));
        step1Shadow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.transparent_left_gradient_background));
    }

    private void bindAliasStep(View rootView) {
        aliasStepPanel = rootView.findViewById(R.id.panelPasoAlias);
        aliasStepPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAliasStep();
            }
        });
        aliasStepTitle = rootView.findViewById(R.id.tituloPasoAlias);
        aliasEditPanel = rootView.findViewById(R.id.panelEdicionAlias);
        aliasInfoText = rootView.findViewById(R.id.textoInfoAlias);
        aliasStatusImage = rootView.findViewById(R.id.imagenEstadoAlias);
        cancelAliasButton = rootView.findViewById(R.id.btnCancelarAlias);
        continueAliasButton = rootView.findViewById(R.id.btnContinuarAlias);
        editAliasStepButton = rootView.findViewById(R.id.botonEditarPasoAlias);

        cancelAliasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel restores the alias last committed to formState, then collapses the step,
                // which commits that same value again.
                aliasEditText.setText(formState.getAlias());
                completeAliasStep();
            }
        });

        continueAliasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue commits the alias and goes straight on to the limit step.
                completeAliasStep();
                activateLimitStep();
            }
        });

        setStepInactive(aliasEditPanel, aliasInfoText, aliasStatusImage, aliasStepTitle, editAliasStepButton, R.drawable.tjvirtual_paso2_inactivo);
    }

    private void activateAliasStep() {
        setStepActive(aliasEditPanel, aliasInfoText, aliasStepTitle, aliasStatusImage, R.drawable.tjvirtual_paso2_activo, aliasEditText, aliasStepPanel, editAliasStepButton);
    }

    /**
     * An empty alias leaves the step marked incomplete. The alias is stored in formState whether
     * empty or not.
     */
    private void completeAliasStep() {
        boolean empty = getAliasText().isEmpty();
        formState.setAlias(getAliasText());
        updateStepState(empty, aliasStatusImage, R.drawable.tjvirtual_paso2_inactivo, aliasInfoText, aliasEditPanel, aliasStepTitle, getAliasText(), aliasStepPanel, editAliasStepButton);
    }

    private void bindLimitStep(View rootView) {
        limitStepPanel = rootView.findViewById(R.id.panelPasoLimite);
        limitStepPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLimitStep();
            }
        });
        limitStepTitle = rootView.findViewById(R.id.tituloPasoLimite);
        limitEditPanel = rootView.findViewById(R.id.panelEdicionLimite);
        limitInfoText = rootView.findViewById(R.id.textoInfoLimite);
        limitStatusImage = rootView.findViewById(R.id.imagenEstadoLimite);
        cancelLimitButton = rootView.findViewById(R.id.btnCancelarLimite);
        continueLimitButton = rootView.findViewById(R.id.btnContinuarLimite);
        editLimitStepButton = rootView.findViewById(R.id.botonEditarPasoLimite);

        cancelLimitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel restores the committed amount and looks the currency up again by its
                // stored code. With no stored code, both the currency and its label are cleared.
                importeEditText.setNetworkValue(formState.getLimit());
                if(formState.getCurrencyCode() != null) {
                    selectedCurrency = findCurrencyByCode(formState.getCurrencyCode());
                    currencyText.setText(selectedCurrency.getDescription());
                }
                else {
                    selectedCurrency = null;
                    currencyText.setText("");
                }
                completeLimitStep();
            }
        });

        continueLimitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits the limit and currency, then opens the expiry step.
                completeLimitStep();
                activateExpiryStep();
            }
        });

        setStepInactive(limitEditPanel, limitInfoText, limitStatusImage, limitStepTitle, editLimitStepButton, R.drawable.tjvirtual_paso3_inactivo);
    }

    private void activateLimitStep() {
        setStepActive(limitEditPanel, limitInfoText, limitStepTitle, limitStatusImage, R.drawable.tjvirtual_paso3_activo, importeEditText, limitStepPanel, editLimitStepButton);
    }

    /**
     * The step counts as empty unless both an amount and a currency exist. The summary joins the
     * formatted amount with the currency symbol from CurrencyUtils. The amount and currency code
     * are stored in formState regardless, with a null code when no currency is selected.
     */
    private void completeLimitStep() {
        boolean empty = getImporteText().isEmpty() || getSelectedCurrency() == null;
        String subtitleText = empty ? "" : importeEditText.getFormattedValue()+" "+ CurrencyUtils.currencySymbol(getSelectedCurrency().getCurrencyCode());
        formState.setLimit(importeEditText.getNetworkValue());
        formState.setCurrencyCode(getSelectedCurrency() == null ? null : getSelectedCurrency().getCurrencyCode());
        updateStepState(empty, limitStatusImage, R.drawable.tjvirtual_paso3_inactivo, limitInfoText, limitEditPanel, limitStepTitle, subtitleText, limitStepPanel, editLimitStepButton);
    }

    private void bindExpiryStep(View rootView) {
        expiryStepPanel = rootView.findViewById(R.id.panelPasoCaducidad);
        expiryStepPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openExpiryStep();
            }
        });
        expiryStepTitle = rootView.findViewById(R.id.tituloPasoCaducidad);
        expiryEditPanel = rootView.findViewById(R.id.panelEdicionCaducidad);
        expiryInfoText = rootView.findViewById(R.id.textoInfoCaducidad);
        expiryStatusImage = rootView.findViewById(R.id.imagenEstadoCaducidad);
        cancelExpiryButton = rootView.findViewById(R.id.btnCancelarCaducidad);
        continueExpiryButton = rootView.findViewById(R.id.btnContinuarCaducidad);
        editExpiryStepButton = rootView.findViewById(R.id.botonEditarPasoCaducidad);

        cancelExpiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the expiry committed to formState by id; an unknown or null id gives a
                // null selection.
                setSelectedExpiry(findExpiryByKey(formState.getExpiry()));
                completeExpiryStep();
            }
        });

        continueExpiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last step only commits and collapses; it does not open another step.
                completeExpiryStep();
            }
        });

        setStepInactive(expiryEditPanel, expiryInfoText, expiryStatusImage, expiryStepTitle, editExpiryStepButton, R.drawable.tjvirtual_paso4_inactivo);
    }

    /**
     * Does nothing with one option or none, since there is nothing to choose. Otherwise it expands
     * the step and preselects the first option if none is chosen yet.
     */
    private void activateExpiryStep() {
        if(expiryOptions.size() > 1) {
            setStepActive(expiryEditPanel, expiryInfoText, expiryStepTitle, expiryStatusImage, R.drawable.tjvirtual_paso4_activo, null, expiryStepPanel, editExpiryStepButton);
            if (this.selectedExpiry == null) {
                setSelectedExpiry(expiryOptions.get(0));
            }
        }
    }

    /**
     * The expiry id goes into formState, or null when nothing is selected. With a single option a
     * null edit button is passed, so the button hidden in onCreateView never reappears.
     */
    private void completeExpiryStep() {
        String subtitleText = getSelectedExpiry() == null ? "" : getSelectedExpiry().getDescripcion();
        boolean empty = getSelectedExpiry() == null;
        formState.setExpiry(empty ? null : getSelectedExpiry().getId());
        if(expiryOptions.size() > 1) {
            updateStepState(empty, expiryStatusImage, R.drawable.tjvirtual_paso4_inactivo, expiryInfoText, expiryEditPanel, expiryStepTitle, subtitleText, expiryStepPanel, editExpiryStepButton);
        } else {
            updateStepState(empty, expiryStatusImage, R.drawable.tjvirtual_paso4_inactivo, expiryInfoText, expiryEditPanel, expiryStepTitle, subtitleText, expiryStepPanel, null);
        }
    }

    /**
     * Choosing an item only updates the selection and its label. It reaches formState when the
     * step is completed.
     */
    private void showExpiryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.tj_virtual_caducidad));
        String[] names = getExpiryLabels();
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CodeDescriptionVO expiry = expiryOptions.get(which);
                setSelectedExpiry(expiry);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Contract the host activity must fulfil. It is notified of each card selection, supplies the
     * previously stored form state (or null), and supplies the card to preselect when there is no
     * state.
     */
    public interface OnFormInteractionListener {
        void onCardSelected(TarjetaVO card);
        VirtualCardData getFormState();
        TarjetaVO getDefaultCard();
    }
}
