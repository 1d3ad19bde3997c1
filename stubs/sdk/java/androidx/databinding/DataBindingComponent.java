package androidx.databinding;

/**
 * Stand-in for the data binding runtime (not served by the registries): the component that
 * generated bindings may be handed; the app defines no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
