package androidx.databinding;

/**
 * The data binding component interface the data binding compiler generates for the app. The app
 * declares no binding adapters, so it has no getters; the mappers take it as their component type.
 */
public interface DataBindingComponent {
}
