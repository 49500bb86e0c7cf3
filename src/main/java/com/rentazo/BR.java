// BR ids of package com.rentazo: the data binding compiler would generate this class. Written from
// the generated bindings that import com.rentazo.BR:
//   ItemBeneficiaryBindingImpl
//   NewBeneficiaryBindingImpl
// Ids are the same in every BR of the app (names sorted, _all = 0), as after the real
// compiler's app-level pass, so an id sent by one module means the same in another.
package com.rentazo;

public final class BR {
    public static final int _all = 0;
    public static final int checked = 1;
    public static final int description = 4;
    public static final int isReady = 7;
    public static final int item = 8;
    // This package's bindings read a whole-value change (the runtime's 0, _all) under the name value.
    public static final int value = _all;
    public static final int viewModel = 16;
}
