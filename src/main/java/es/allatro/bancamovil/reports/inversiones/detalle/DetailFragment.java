/*
 * Base fragment for the product header of the detail screen. A factory picks the subclass from a
 * numeric product type and casts the product to match. The host must implement FragmentListener,
 * which is checked on attach, and the reference is cleared on detach.
 */
package es.allatro.bancamovil.reports.inversiones.detalle;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.elroro.vo.InversionVO;

import es.allatro.bancamovil.reports.inversiones.detalle.fondos.FondoHeaderFragment;
import es.allatro.bancamovil.vo.FundPlan;
import es.allatro.bancamovil.vo.InvestmentFund;

import app.investment.plan.PlanHeaderFragment;

public abstract class DetailFragment extends Fragment {

	// region Instance creator
	public static DetailFragment createDetailFragment(int productType, InversionVO product){
		DetailFragment fragment = null;

		// Type 1 builds a fund header and type 2 a plan header. Any other type leaves the result
		// null, and a product of the wrong class fails its cast with ClassCastException.
		switch (productType) {
			case 1: // fondos
				fragment = FondoHeaderFragment.newInstance((InvestmentFund) product);
				break;
			case 2: // planes
				fragment = PlanHeaderFragment.newInstance((FundPlan) product);
				break;
		}

		return fragment;
	}
	// endregion

	protected FragmentListener listener;

	public DetailFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (FragmentListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	public abstract void setProduct(InversionVO p);

	public interface FragmentListener {
	}


}
