/*
 * Callback invoked with the OperationItem that was clicked.
 */
package operations;

import home.model.OperationItem;

public interface OperationClickHandler {
  void onClick(OperationItem operationModel);
}
