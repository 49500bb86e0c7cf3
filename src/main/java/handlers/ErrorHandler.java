/*
 * Declares one setup call that receives an activity and its view model, for error handling.
 */
package handlers;

import com.elroro.coreui.base.BaseActivity;
import com.elroro.coreui.base.BaseViewModel;

public interface ErrorHandler {
    void setup(BaseActivity activity, BaseViewModel viewModel);
}
