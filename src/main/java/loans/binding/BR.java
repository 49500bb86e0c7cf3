// BR ids of package loans.binding: the data binding compiler would generate this class. Written from
// the generated bindings that import loans.binding.BR:
//   LoanCardDetailBinding
//   DetailContainerBindingImpl
//   LoanStatusBinding
//   ItemDetailBindingImpl
//   LoanDetailBindingImpl
//   LoanDetailsBindingImpl
//   ListFragmentBindingImpl
// Ids are the same in every BR of the app (names sorted, _all = 0), as after the real
// compiler's app-level pass, so an id sent by one module means the same in another.
package loans.binding;

public final class BR {
    public static final int _all = 0;
    public static final int data = 3;
    public static final int listener = 10;
    public static final int loan = 11;
    public static final int presenter = 13;
    public static final int viewModel = 16;
}
