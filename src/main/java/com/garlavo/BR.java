// BR ids of package com.garlavo: the data binding compiler would generate this class. Written from
// the generated bindings that import com.garlavo.BR:
//   ItemMelsaLinBindingImpl
//   FragmentValneLinBindingImpl
//   NewMelsaLinBinding
// Ids are the same in every BR of the app (names sorted, _all = 0), as after the real
// compiler's app-level pass, so an id sent by one module means the same in another.
package com.garlavo;

public final class BR {
    public static final int _all = 0;
    public static final int checked = 1;
    public static final int currencySymbol = 2;
    public static final int explanationModel = 5;
    public static final int iban = 6;
    public static final int item = 8;
    public static final int valneLinModel = 14;
}
