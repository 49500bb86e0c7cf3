/*
 * Wraps a result code and the pocket list of a service reply, turning each nested Hashtable in
 * "BOLSILLOS" into a BolsilloVO.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.BolsilloVO;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PocketsResultVO implements Serializable {

	String resultKey = "RESULTADO";
	String pocketsKey = "BOLSILLOS";

	private String result;
	private Vector pockets;

	public PocketsResultVO(Hashtable h) {
		Vector hPockets = (Vector) h.get("BOLSILLOS");
		Vector<BolsilloVO> pockets = new Vector<BolsilloVO>();

		this.result = (String) h.get(resultKey);

		// A missing or empty vector leaves pockets null, so getPockets can return null rather than
		// an empty list.
		if (hPockets != null && hPockets.size() > 0) {

			Enumeration ePockets = hPockets.elements();

			while (ePockets.hasMoreElements()) {
				Hashtable hPocket = (Hashtable) ePockets.nextElement();
				pockets.addElement(new BolsilloVO(hPocket));
			}
			this.pockets = pockets;
		}
	}

	public Vector getPockets() {
		return pockets;
	}


}
