/*
 * Declares one setup call that receives an activity and its view model, for loading state.
 */
package handlers;

import com.elroro.coreui.base.BaseActivity;
import com.elroro.coreui.base.BaseViewModel;

public interface LoadingHandler {
    void setup(BaseActivity activity, BaseViewModel viewModel);
}
