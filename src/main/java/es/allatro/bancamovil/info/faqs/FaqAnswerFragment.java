/*
 * Shows one FAQ entry's title and HTML answer and collects yes or no feedback on it. The host
 * activity supplies the entry through getSelectedAnswer and must implement OnFaqRespuestaListener,
 * which onAttach checks. Views are looked up in onCreateView; onResume or refresh then binds the
 * entry and wires the buttons. A yes tap reports feedback at once. A no tap shows a comment form
 * and hands the activity a confirm callback that later switches to the success panel, and
 * getComment lets the activity read the typed text.
 */
package es.allatro.bancamovil.info.faqs;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;
import callbacks2.ActionCallback;
import app.controller.SessionController;
import models.FaqItem;

/**
 * Help view that shows a single response to a support item
 */

public class FaqAnswerFragment extends FaqBaseFragment {

    TextView titleView, answerView, yesButton, noButton;
    LinearLayout buttonContainer, commentContainer, successContainer;
    EditText commentInput;
    CustomTextInputLayout commentLayout;
    FaqItem faq;
    /**
     * Host activity, cast in onAttach; only the yes button reports to it directly.
     */
    OnFaqRespuestaListener listener;

    public FaqAnswerFragment() {
        // required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_faq_respuesta, container, false);

        titleView = v.findViewById(R.id.tv_titulo);
        answerView = v.findViewById(R.id.tv_respuesta);

        buttonContainer = v.findViewById(R.id.ly_button_container);
        yesButton = v.findViewById(R.id.bt_respuesta_si);
        noButton = v.findViewById(R.id.bt_respuesta_no);

        commentContainer = v.findViewById(R.id.ly_coment_container);
        commentLayout = v.findViewById(R.id.ctl_comentario);
        commentInput = v.findViewById(R.id.et_comentario);

        successContainer = v.findViewById(R.id.ly_success_container);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding runs on every resume, so the view follows whatever entry the activity has
        // selected at that moment; the listeners set afterwards replace any earlier ones.
        bindFaq();
        setupListeners();
    }

    @Override
    public void refresh() {
        bindFaq();
        setupListeners();
    }

    private void setupListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A yes sends an empty comment with the flag true, then swaps the buttons for the
                // success panel.
                listener.onFeedback("", true);

                buttonContainer.setVisibility(View.GONE);
                successContainer.setVisibility(View.VISIBLE);
            }
        });

        // The comment form appears now. The success view appears only when the activity calls
        // onAction, when the confirm icon is tapped.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonContainer.setVisibility(View.GONE);
                commentContainer.setVisibility(View.VISIBLE);
                ((FaqActivity) getActivity()).setConfirmAction(new ActionCallback() {
                    @Override
                    public void onAction() {
                        // Runs only when the activity invokes the stored callback; it swaps the
                        // comment form for the success panel and retitles the toolbar.
                        commentContainer.setVisibility(View.GONE);
                        successContainer.setVisibility(View.VISIBLE);
                        ((FaqActivity) getActivity()).showToolbarTitle(getString(R.string.messages_SettingsTutorial));
                    }
                });

            }
        });

        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus marks the layout pressed; losing focus leaves that state as
                // it is.
                if (hasFocus) {
                    commentLayout.setPressed(true);
                }
            }
        });
    }

    private void bindFaq() {
        faq = ((FaqActivity) getActivity()).getSelectedAnswer();
        // The answer must be non-null, since contains is called on it below.
        String answerText = faq.getAnswer();

        titleView.setText(faq.getTitle());


        // Relative links get the configured base URL
        if (answerText.contains("<a href=\"") && !answerText.contains("<a href=\"http"))
            answerText = answerText.replace("<a href=\"",
                    "<a href=\"" + SessionController.getInstance().getSettings().getBaseUrlAyuda());

        // Rewriting needs at least one link and no absolute one, and it prefixes every link: with
        // base URL B, <a href="faq/1"> becomes <a href="Bfaq/1">. The HTML is then rendered and
        // its links made tappable.
        answerView.setText(UiUtils.fromHtml(answerText));
        answerView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public String getComment() {
        // Reads the field's current text; it works only after onCreateView has set commentInput.
        return commentInput.getText().toString();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here with a ClassCastException naming
        // the context, rather than later on a tap.
        try {
            listener = (OnFaqRespuestaListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar OnFaqRespuestaListener");
        }
    }

    public interface OnFaqRespuestaListener {
        /**
         * The yes button calls this with an empty comment and true.
         */
        void onFeedback(String comment, boolean starClicked);
    }

}
