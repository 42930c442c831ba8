package android.databinding;

/**
 * The interface the data-binding compiler generates; this app has no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
