/*
 * Shows the success screen after an operation, with a result panel, a details panel and, when a
 * favorite is passed in, a panel offering to save or update it. Each panel slides in from the
 * bottom with a staggered delay. The hosting activity must implement OperationResultListener; it
 * is captured in onAttach, supplies the header text and receipt availability while the view is
 * built, and receives the user's actions. The favorite travels in the arguments under "favorito"
 * and decides which panels appear and which finish callback the continue controls fire. Callback2
 * and ResultCallback calls are passed on to the listener or to SessionUtils.
 */
package es.allatro.bancamovil.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import callbacks.ResultCallback;
import app.limits.Callback2;
import activa.model.ModelAction;

import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.vo.Favorite;

import java.util.Hashtable;

public class OperationResultFragment extends Fragment
implements Callback2, ResultCallback {

    /**
     * Set in onAttach and cleared in onDetach, so it holds the host only while the fragment is
     * attached.
     */
    protected OperationResultListener listener;



    private TextView continueText;
    private RelativeLayout resultLayout;
    private RelativeLayout detailsLayout;
    private RelativeLayout favoriteLayout;

	private ActionBar actionBar;

	private Favorite favorite;

	private SwitchCompat saveFavoriteSwitch;

	/**
	 * Set in onCreateView from the arguments and read there and in onContinue; it is true only
	 * when a non-null favorite was passed in.
	 */
	private boolean hasFavorite = false;
	private TextView checkText;
	private ImageView continueIcon;
	/**
	 * Stored by setFavoriteMode from newInstance as a plain field, not in the arguments Bundle, so
	 * a fragment rebuilt through the no-argument constructor starts with false.
	 */
	private boolean favoriteMode = false;

    /**
     * Shortcut that passes false for favoriteMode.
     */
    public static OperationResultFragment newInstance(Favorite favorite) {
    	return newInstance(favorite, false);
    }

    public static OperationResultFragment newInstance(Favorite favorite, boolean favoriteMode) {
        OperationResultFragment fragment = new OperationResultFragment();
        Bundle args = new Bundle();

        // A null favorite is allowed; onCreateView reads null back and hides the favorite panels.
        args.putSerializable("favorito", favorite);

        fragment.setArguments(args);
        fragment.setFavoriteMode(favoriteMode);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_operation_result, container, false);
		// The arguments are read here rather than in onCreate, so favorite and hasFavorite are
		// only meaningful once the view has been created.
		if (getArguments() != null) {
			favorite = (Favorite) getArguments().getSerializable("favorito");
			hasFavorite = (favorite != null);
		}

		// Hides the activity's support action bar while the result screen is shown.
		getActionBar().hide();

        // The text and the icon continue controls both call onContinue, so they behave the same.
        continueText  = (TextView) view.findViewById(R.id.botonContinuar);
        continueText.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			onContinue();

    		}
    	});

        continueIcon  = (ImageView) view.findViewById(R.id.continueButton);
        continueIcon.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			onContinue();

    		}
    	});


		View btnDetails = view.findViewById(R.id.btnDetalles);
		btnDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onShowDetails();

			}
		});

		View btnReceipt = view.findViewById(R.id.btnJustificante);
		// Receipt availability is asked of the listener once, while the view is built, and is not
		// checked again later.
		btnReceipt.setVisibility(listener.isReceiptAvailable() ? View.VISIBLE : View.GONE);
		btnReceipt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onShowReceipt();
			}
		});

        resultLayout = (RelativeLayout) view.findViewById(R.id.layout_resultado);
        detailsLayout = (RelativeLayout) view.findViewById(R.id.layout_detalles);
        favoriteLayout = (RelativeLayout) view.findViewById(R.id.layoutInfoFavorito);
        favoriteLayout.setVisibility(hasFavorite ? View.VISIBLE : View.GONE);




        view.findViewById(R.id.panelCheckFavoritos).setVisibility(hasFavorite ? View.VISIBLE : View.GONE);
        checkText = (TextView) view.findViewById(R.id.tv_texto_check);
        // A favorite that already has an id is treated as existing, so the label offers to update
        // it instead of adding a new one.
        if (favorite != null && favorite.getFavoriteId() != null) {
        	checkText.setText(R.string.cmd_ResultadoOperacionAnhadirFavoritoActualizar);
        }
        else {
        	checkText.setText(R.string.cmd_ResultadoOperacionAnhadirFavorito);
        }

        saveFavoriteSwitch = (SwitchCompat) view.findViewById(R.id.checkGuardarFavoritos);
        // The continue text follows the switch. Checked with a favorite id shows the
        // finish-and-update label, checked without an id shows finish-and-save, and unchecked
        // shows the plain finish label.
        saveFavoriteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {

					if (favorite.getFavoriteId() != null) {
						continueText.setText(getResources().getString(R.string.cmd_finalizar_y_actualizar_favorito));
					}
					else {
						continueText.setText(getResources().getString(R.string.cmd_finalizar_y_guardar_favorito));
					}
				}
				else {
					continueText.setText(getResources().getString(R.string.preautorizados_final_texto_boton));
				}

			}
		});

        // Each panel gets its own Animation instance so each can have its own start offset. The
        // result panel starts at 0 ms, details at 200 ms and the favorite panel at 400 ms.
        final Animation transferAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        final Animation detailAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        detailAnimIn.setStartOffset(200);

        resultLayout.startAnimation(transferAnimIn);
        detailsLayout.startAnimation(detailAnimIn);
        if (hasFavorite) {
        	final Animation favoritesAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        	favoritesAnimIn.setStartOffset(400);
        	favoriteLayout.startAnimation(favoritesAnimIn);
        }

		// The first and third header lines are parsed as HTML; the second goes through
		// UiUtils.setSmallSuffixText.
		if (listener != null) {
			ResultHeader header = listener.getHeader();
			if (header != null) {
				TextView firstLine = (TextView) view.findViewById(R.id.primeraLineaCabecera);
				TextView secondLine = (TextView) view.findViewById(R.id.segundaLineaCabecera);
				TextView thirdLine = (TextView) view.findViewById(R.id.terceraLineaCabecera);

				firstLine.setText(UiUtils.fromHtml(header.getFirstLine()));
				UiUtils.setSmallSuffixText(header.getSecondLine(), secondLine);
				thirdLine.setText(UiUtils.fromHtml(header.getThirdLine()));
			}
		}
		return view;
	}

	@Override
	public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
        	// The context must implement OperationResultListener; otherwise the ClassCastException
        	// is rethrown with a message that includes the context's toString.
        	listener = (OperationResultListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement OnReferenceFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

	/**
	 * Lazily fetches and caches the support action bar, so the host must be an AppCompatActivity.
	 */
	public ActionBar getActionBar() {
		if (actionBar == null) {
			actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		}
		return actionBar;
	}

	@Override
	public void onFavorite(Hashtable result, Favorite favorite) {
		listener.saveFavorite(result, favorite);
	}

	@Override
	public void onResponse(Hashtable result, ModelAction.ScreenAction action) {
		// Hands the screen action and the hosting activity to SessionUtils.
		SessionUtils.shouldContinueOnAction(getActivity(), action);
	}

	@Override
	public void getRecentContacts3() {
		listener.onReload();
	}

	public void setFavoriteMode(boolean favoriteMode) {
		this.favoriteMode = favoriteMode;
	}

	/**
	 * The favorite path is taken only when a favorite exists and the switch is on. With a favorite
	 * but the switch off, onFinish2 is still called.
	 */
	protected void onContinue() {
		if (hasFavorite && saveFavoriteSwitch.isChecked()) {
			listener.onFinishWithFavorite();
		} else {
			listener.onFinish2();
		}
	}

	/**
	 * Holds the three header lines for the top of the result screen, as returned by
	 * OperationResultListener.getHeader.
	 */
	public static class ResultHeader {
		private String firstLine;

		private String secondLine;

		private String thirdLine;

		public ResultHeader(String firstLine, String secondLine, String thirdLine) {

			this.firstLine = firstLine;
			this.secondLine = secondLine;
			this.thirdLine = thirdLine;
		}

		public String getFirstLine() {
			return firstLine;
		}

		public String getSecondLine() {
			return secondLine;
		}

		public String getThirdLine() {
			return thirdLine;
		}

	}

	/**
	 * Implemented by the hosting activity, which supplies header data and receipt availability and
	 * handles navigation and saving favorites.
	 */
	public interface OperationResultListener {

		public void saveFavorite(Hashtable result, Favorite favorite);

		public void onReload();

		public void onFinishWithFavorite();

		public void onFinish2();

		public void onShowDetails();

        void onShowReceipt();

        public ResultHeader getHeader();

		public boolean isReceiptAvailable();

    }
}
