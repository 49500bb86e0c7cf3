/*
 * Receives the office rows once a background query finishes without error.
 */
package office.callback;

import com.pelsanix.vo.CentroSQLVO;

import java.util.List;

public interface OficinasCallback {
    void onOficinasLoaded(List<CentroSQLVO> offices);
}
