package ru.cyvatix.core.legacy.search.searching;

import ru.cyvatix.core.http.runnable.HttpErrorListener;
import ru.cyvatix.core.legacy.search.object.OldSearchData;

/**
 * Callbacks of a legacy ticket search; errors arrive through HttpErrorListener.onError.
 */
@Deprecated
public interface OnTicketsSearchListener extends HttpErrorListener {

    void onSuccess(OldSearchData searchData);

    /**
     * Progress of the running search. onError comes from HttpErrorListener and is not declared
     * here.
     */
    void onProgressUpdate(int progress);

    void onCanceled();
}
