/*
 * Dark-themed dialog that renders a ReceiptModel. The constructor stores the model, inflates the
 * layout, binds the close button, the title and the row container, and then fills the container
 * once. Each row becomes one view chosen by its OperationVO kind through ScreenUtil helpers; a row
 * of any other kind adds nothing. The title is set separately through setHeading.
 */
package app.ui2;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.confirmation.ScreenUtil;
import app.model2.ReceiptModel;

import com.elroro.vo.OperationVO;

public class OperationDetailDialog extends AppCompatDialog {

    private TextView titleView;
    private LinearLayout container;
    private ReceiptModel detail;

    public OperationDetailDialog(Context context, ReceiptModel detail) {
        super(context, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark);
        this.detail = detail;
        setContentView(R.layout.operation_detail_dialog_layout);
        // bindViews must run before populateRows, which writes into the container that bindViews
        // looks up.
        bindViews();
        populateRows();
    }

    /**
     * Does nothing if the layout has no title view.
     */
    public void setHeading(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void bindViews() {
        findViewById(R.id.exitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        container = findViewById(R.id.gridContainer);
        titleView = findViewById(R.id.tv_title_toolbar);
    }

    private void populateRows() {
        // The container is cleared first so rows are not duplicated; with a null or empty model it
        // stays empty.
        container.removeAllViews();
        if (detail != null &&
            detail.getRows() != null &&
            !detail.getRows().isEmpty()) {
            // A single catch surrounds the whole loop, so an exception on one row stops the rows
            // after it from being added, but the dialog still opens.
            try {
                for (OperationVO vo : detail.getRows()) {
                    if (vo.getKind() == OperationVO.KIND_104) {
                        ScreenUtil.addFormInfoItem(container, vo.getCode(), vo.getLabel());
                    } else if (vo.getKind() == OperationVO.KIND_101) {
                        ScreenUtil.addAmountItem(container, vo.getCode(), vo.getLabel());
                    } else if (vo.getKind() == OperationVO.KIND_102) {
                        ScreenUtil.addNewIconItemHighlighted(container, vo.getCode(),
                            vo.getLabel(), vo.getIndex());
                    } else if (vo.getKind() == OperationVO.KIND_103) {
                        ScreenUtil.addHighlightedFormItem(container, vo.getCode(),
                            vo.getLabel());
                    } else if (vo.getKind() == OperationVO.KIND_106) {
                        ScreenUtil.addPlainItem(container, vo.getCode(), vo.getLabel());
                    } else if (vo.getKind() == OperationVO.KIND_105) {
                        ScreenUtil.addSeparator(container);
                    } else if (vo.getKind() == OperationVO.KIND_100) {
                        ScreenUtil.addHeader(container, vo.getCode());
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
