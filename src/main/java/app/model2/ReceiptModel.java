/*
 * Builds the detail of one operation as an ordered list of OperationVO rows plus a header table.
 * The same rows list is stored in the header under "LINES", so rows added later through the add
 * methods also appear there. Each add method appends one row and picks its kind.
 * OperationDetailDialog reads getRows and renders each row according to its kind.
 */
package app.model2;

import com.elroro.vo.OperationVO;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Modelo con los datos de detalle de una operación.
 * Contiene el header, titulo y lineas.
 *
 */
public class ReceiptModel {
    private ArrayList<OperationVO> rows;
    private Hashtable header;

    public ReceiptModel() {
        super();
        header = new Hashtable();
        rows = new ArrayList<OperationVO>();
        // The list reference itself is stored, not a copy, so the header and rows stay in sync as
        // rows are appended.
        header.put("LINES", rows);
    }

    public ArrayList<OperationVO> getRows() {
        return rows;
    }

    public void setTitle(final String title) {
        header.put("00_TITULO", title);
    }

    public void setType(final String type, final String typeDescription) {
        // Type and description are joined with an underscore, so "T1" and "Transfer" give
        // "T1_Transfer".
        header.put("00_TIPO", type + "_" + typeDescription);
    }

    public void addRow(final String concept, final String value) {
        OperationVO row = new OperationVO(concept, value);
        rows.add(row);
    }

    public void addLabelRow(final String value) {
        OperationVO row = new OperationVO(value);
        rows.add(row);
    }

    public void addHighlightedRow(final String concept, final String value) {
        OperationVO row = new OperationVO(concept, value, OperationVO.KIND_101);
        rows.add(row);
    }

    public void addAmountRow(final String concept, final String value) {
        OperationVO row = new OperationVO(concept, value, OperationVO.KIND_103);
        rows.add(row);
    }

    public void addInfoRow(final String concept, final String value) {
        OperationVO row = new OperationVO(concept, value, OperationVO.KIND_106);
        rows.add(row);
    }

    public void addRowWithValue(final String concept, final String value, final int iconInDrawer) {
        OperationVO row = new OperationVO(concept, value, OperationVO.KIND_102, iconInDrawer);
        rows.add(row);
    }

    public void addSeparatorRow() {
        // A separator carries an empty concept and value; when rendered, only its kind is used.
        OperationVO row = new OperationVO("", "", OperationVO.KIND_105);
        rows.add(row);
    }

    public Hashtable getHeader() {
        return header;
    }
}
