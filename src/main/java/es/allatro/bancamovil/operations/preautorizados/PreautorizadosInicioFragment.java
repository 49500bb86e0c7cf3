/*
 * Shows the opening screen of the preauthorized flow as a staged intro, and hands the user on
 * through a continue button. onAttach takes the hosting activity as the listener and onCreateView
 * binds the views. Each onResume logs a screen event, hides the three sections, fills their HTML
 * texts and starts the sequence. The sequence is a chain of animation end callbacks: the title
 * slides up, then the calculator, configure and calendar sections each grow in, play their Lottie
 * animation and fade in their text before the next one starts. Because onResume restarts it, the
 * intro replays every time the fragment returns to the foreground.
 */
package es.allatro.bancamovil.operations.preautorizados;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.elroro.utils.UiUtils;

import es.allatro.bancamovil.AnalyticsHelper;
import es.caixagalicia.activamovil.R;

public class PreautorizadosInicioFragment extends PreautorizadosFragment {

    /**
     * Callback the host receives when the user taps the continue button; the host decides what
     * comes next.
     */
    public interface OnPreautorizadoInicioListener {
        void onContinue();
    }

    /**
     * Set in onAttach from the hosting context; the click handler still checks it for null before
     * calling.
     */
    OnPreautorizadoInicioListener listener;

    private TextView continueButton;
    private LottieAnimationView calculatorAnimation;
    private LottieAnimationView configureAnimation;
    private LottieAnimationView calendarAnimation;
    /**
     * Containers animated with increase_from_left_to_right; each is made INVISIBLE before the
     * intro and VISIBLE just before its own animation starts.
     */
    private LinearLayout calculatorLayout;
    private LinearLayout configureLayout;
    private LinearLayout calendarLayout;
    private TextView titleText;

    /**
     * Section descriptions, filled from HTML string resources on each resume and faded in after
     * the matching Lottie animation starts.
     */
    private TextView calculatorText;
    private TextView configureText;
    private TextView calendarText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_preautorizados_inicial, container, false);
        // Views are looked up once here and kept in fields, so onResume and the animation methods
        // rely on onCreateView having run first.
        continueButton = (TextView) v.findViewById(R.id.botonContinuar);
        calculatorAnimation = (LottieAnimationView) v.findViewById(R.id.animation_calculadora);
        configureAnimation = (LottieAnimationView) v.findViewById(R.id.animation_configurar);
        calendarAnimation = (LottieAnimationView) v.findViewById(R.id.animation_calendario);
        calculatorLayout = (LinearLayout) v.findViewById(R.id.ly_calculadora);
        configureLayout = (LinearLayout) v.findViewById(R.id.ly_configurar);
        calendarLayout = (LinearLayout) v.findViewById(R.id.ly_calendario);
        titleText = (TextView) v.findViewById(R.id.tv_titulo);

        calculatorText = (TextView) v.findViewById(R.id.tv_calculadora);
        configureText = (TextView) v.findViewById(R.id.tv_configurar);
        calendarText = (TextView) v.findViewById(R.id.tv_calendario);



        return v;
    }



    /**
     * Resets the sections and starts the chain. INVISIBLE rather than GONE keeps each section's
     * space in the layout, so nothing shifts as later sections appear.
     */
    private void hideAndStartIntro() {
        calculatorLayout.setVisibility(View.INVISIBLE);
        calculatorText.setVisibility(View.INVISIBLE);
        configureLayout.setVisibility(View.INVISIBLE);
        configureText.setVisibility(View.INVISIBLE);
        calendarLayout.setVisibility(View.INVISIBLE);
        calendarText.setVisibility(View.INVISIBLE);


        Animation animTitle = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_from_half_screen);
        titleText.startAnimation(animTitle);

        // The listener is attached after startAnimation; the callbacks come from later draw passes
        // on the UI thread, so none are missed.
        animTitle.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showCalculatorSection();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * First step: grows the calculator container, then plays its Lottie animation and fades in its
     * text, and only when that fade ends moves on to showConfigureSection.
     */
    private void showCalculatorSection() {
        // The chain runs on after the next step replaces this fragment (its view keeps animating while it is removed)
        if (!isAdded()) return;

        final Animation animMove = AnimationUtils.loadAnimation(getActivity(), R.anim.increase_from_left_to_right);
        final Animation animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        calculatorLayout.setVisibility(View.VISIBLE);

        calculatorLayout.startAnimation(animMove);
        animMove.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The Lottie view was set GONE in onResume, so it takes space only once its
                // container has finished growing.
                calculatorAnimation.setVisibility(View.VISIBLE);
                calculatorAnimation.playAnimation();

                calculatorText.setVisibility(View.VISIBLE);
                calculatorText.startAnimation(animShow);
                animShow.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showConfigureSection();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



    }

    /**
     * Second step, with the same pattern for the configure section; its fade-in end starts
     * showCalendarSection.
     */
    private void showConfigureSection() {
        if (!isAdded()) return;


        final Animation animMove = AnimationUtils.loadAnimation(getActivity(), R.anim.increase_from_left_to_right);
        final Animation animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        configureLayout.setVisibility(View.VISIBLE);

        configureLayout.startAnimation(animMove);
        animMove.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                configureAnimation.setVisibility(View.VISIBLE);
                configureAnimation.playAnimation();

                configureText.setVisibility(View.VISIBLE);
                configureText.startAnimation(animShow);
                animShow.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showCalendarSection();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });




    }

    /**
     * Last step: the calendar section repeats the pattern, but its fade-in end handler is empty,
     * so the chain stops here.
     */
    private void showCalendarSection() {
        if (!isAdded()) return;
        final Animation animMove = AnimationUtils.loadAnimation(getActivity(), R.anim.increase_from_left_to_right);
        final Animation animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        calendarLayout.setVisibility(View.VISIBLE);

        calendarLayout.startAnimation(animMove);
        animMove.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                calendarAnimation.setVisibility(View.VISIBLE);
                calendarAnimation.playAnimation();

                calendarText.setVisibility(View.VISIBLE);
                calendarText.startAnimation(animShow);
                animShow.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



    }


    /**
     * The Context must implement OnPreautorizadoInicioListener; otherwise attaching fails with a
     * ClassCastException that names the context.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            this.listener = (OnPreautorizadoInicioListener) activity;
        }catch (ClassCastException e){

            throw new ClassCastException(activity.toString()+" tiene que implementar OnPreautorizadoInicioListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so each return to this screen logs another view.
        AnalyticsHelper.logEvent("Scr_Preautorizado_Info");

        // These are set to GONE rather than INVISIBLE, so they take no space until their section's
        // grow animation ends.
        calculatorAnimation.setVisibility(View.GONE);
        configureAnimation.setVisibility(View.GONE);
        calendarAnimation.setVisibility(View.GONE);


        calculatorText.setText(UiUtils.fromHtml(getString(R.string.preautorizados_inicial_texto_calculadora)));
        configureText.setText(UiUtils.fromHtml(getString(R.string.preautorizados_inicial_texto_configurar)));
        calendarText.setText(UiUtils.fromHtml(getString(R.string.preautorizados_inicial_texto_calendario)));

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onContinue();
                }
            }
        });

        // Runs last, after the texts and visibilities are set, so the intro always starts from the
        // same hidden state.
        hideAndStartIntro();
    }

    @Override
    public void refresh() {

    }
}
