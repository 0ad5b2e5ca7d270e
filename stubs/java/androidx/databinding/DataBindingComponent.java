// Stand-in for the data-binding runtime's component type (androidx.databinding runtime, not
// served; only databinding-common is): the bindings here use no binding adapters, so it has no
// members.
package androidx.databinding;

public interface DataBindingComponent {
}
