// Stand-in for android.arch.lifecycle.Observer (lifecycle-livedata 1.1.1, which no registry serves).
package android.arch.lifecycle;

public interface Observer<T> {

    void onChanged(T t);
}
