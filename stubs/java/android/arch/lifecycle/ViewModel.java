// Stand-in for android.arch.lifecycle.ViewModel (lifecycle-viewmodel 1.1.1, which no registry serves):
// only the members the support library 28.0.0 calls.
package android.arch.lifecycle;

public abstract class ViewModel {

    protected void onCleared() {
    }
}
