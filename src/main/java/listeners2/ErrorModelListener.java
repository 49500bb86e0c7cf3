/*
 * Callback pair that reports either processed data of a BaseModel subtype or a BaseError.
 */
package listeners2;

import com.elroro.coreui.base.BaseError;
import com.elroro.coreui.base.BaseModel;

public interface ErrorModelListener<T extends BaseModel> {
    void onSuccessProcessData(T data);

    void onErrorProcessData(BaseError error);
}
