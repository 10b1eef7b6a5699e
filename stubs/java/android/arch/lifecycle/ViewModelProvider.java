// Stand-in for android.arch.lifecycle.ViewModelProvider (lifecycle-viewmodel 1.1.1, which no registry serves):
// only the members the support library 28.0.0 calls.
package android.arch.lifecycle;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        // In this stub a class with no canonical name, such as a local or anonymous class, gives a
        // key ending in "null" and still gets a model, unlike the library, which throws
        // IllegalArgumentException.
        String key = "android.arch.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName();
        ViewModel model = store.get(key);
        if (!modelClass.isInstance(model)) {
            model = factory.create(modelClass);
            store.put(key, model);
        }
        return (T) model;
    }
}
