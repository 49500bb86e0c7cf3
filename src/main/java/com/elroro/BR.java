// BR ids of package com.elroro: the data binding compiler would generate this class. Written from
// the generated bindings that import com.elroro.BR:
//   ContractItemsBindingImpl
//   OperationSuccessBindingImpl
//   AnimatedMessageBindingImpl
//   ListBindingImpl
// Ids are the same in every BR of the app (names sorted, _all = 0), as after the real
// compiler's app-level pass, so an id sent by one module means the same in another.
package com.elroro;

public final class BR {
    public static final int _all = 0;
    public static final int itemsData = 9;
    public static final int operationModel = 12;
    public static final int viewModel = 16;
}
