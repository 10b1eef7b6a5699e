/*
 * Performs the blocking search request on a worker thread and posts the outcome to the handler:
 * either an EndRunnable carrying the data or an ErrorRunnable. Each checked exception from
 * doSearch maps to its own error code. A missing response code becomes RESPONSE_CODE_UNKNOWN and a
 * missing search id becomes an empty string. cancelSearch clears the volatile listener and closes
 * the api connection, so that a blocked request can end and a posted success is dropped.
 */
package ru.cyvatix.core.legacy.search.searching;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Interceptor;

import ru.cyvatix.core.http.api.BaseAsyncLoader;
import ru.cyvatix.core.http.exception.ApiException;
import ru.cyvatix.core.http.exception.ConnectionException;
import ru.cyvatix.core.http.exception.NoResultsFoundException;
import ru.cyvatix.core.http.exception.ServerException;
import ru.cyvatix.core.http.exception.WrongSignatureException;
import ru.cyvatix.core.http.runnable.ErrorRunnable;
import ru.cyvatix.core.legacy.search.OldSearchApi;
import ru.cyvatix.core.legacy.search.object.OldSearchData;
import ru.cyvatix.core.legacy.search.params.OldSearchParams;
import ru.cyvatix.core.search.object.AirportData;

@Deprecated
public class OldSearchingRunnable implements Runnable {
	
	private Handler handler;
	/**
	 * Volatile because cancelSearch may clear it from another thread while run or a posted
	 * EndRunnable reads it.
	 */
	private volatile OnTicketsSearchListener listener;
	private OldSearchParams params;
	private OldSearchData searchData;
	private OldSearchApi api;
	private Interceptor interceptor;

	public OldSearchingRunnable(OldSearchParams params, Interceptor interceptor, Handler handler, OnTicketsSearchListener listener) {
		this.listener = listener;
		this.params = params;
		this.handler = handler;
		this.interceptor = interceptor;
	}
	
	@Override
	public void run() {
		// The api exists only once run has started; a cancelSearch before that finds it null and
		// closes nothing.
		api = new OldSearchApi();
		
		try {
			searchData = api.doSearch(params, interceptor);
			// The finish time is stamped only on success; the error paths leave searchData unset.
			searchData.setLastSearchFinishTime(System.currentTimeMillis());

		} catch (ApiException e) {
			// Only this branch records a status code. If the response code is null, String.valueOf
			// stores the text "null".
			OldSearchTicketsTask.setLastSearchStatusCode(String.valueOf(e.getResponseCode()));

			// A missing response code is passed as RESPONSE_CODE_UNKNOWN and a missing search id as an
			// empty string.
			handler.post(new ErrorRunnable(e.getExceptionCode(), e.getResponseCode() == null ? BaseAsyncLoader.RESPONSE_CODE_UNKNOWN : e.getResponseCode(), e.getSearchId() != null ? e.getSearchId() : "", e, listener));

		} catch (ConnectionException e) {
			handler.post(new ErrorRunnable(35, e, listener));

		} catch (WrongSignatureException e) {
			handler.post(new ErrorRunnable(36, e.getResponseCode() == null ? BaseAsyncLoader.RESPONSE_CODE_UNKNOWN : e.getResponseCode(), e.getSearchId() != null ? e.getSearchId() : "", e, listener));

		} catch (NoResultsFoundException e) {
			handler.post(new ErrorRunnable(37, e.getResponseCode() == null ? BaseAsyncLoader.RESPONSE_CODE_UNKNOWN : e.getResponseCode(), e.getSearchId() != null ? e.getSearchId() : "", e, listener));

		} catch (IOException e) {
			handler.post(new ErrorRunnable(39, e, listener));
		} catch (ServerException e) {
			handler.post(new ErrorRunnable(43, e.getResponseCode() == null ? BaseAsyncLoader.RESPONSE_CODE_UNKNOWN : e.getResponseCode(), e.getSearchId() != null ? e.getSearchId() : "", e, listener));
		}

		// an error has already been posted
		if (searchData == null) {
			return;
		}

		// Data without a ticket list is reported with the same error code as
		// NoResultsFoundException, but with no exception attached.
		if (searchData.getTickets() != null) {
			// Defaults are filled before posting, so the listener sees airports whose city,
			// country and name are never null.
			fillAirportDefaults(searchData);
			handler.post(new EndRunnable(searchData));
		} else {
			handler.post(new ErrorRunnable(37, null, listener));
		}
	}

	/**
	 * Replaces null airport entries and null city, country or name fields with empty strings.
	 * Putting a value for a key that already exists does not change the key set being iterated.
	 * Assumes getAirports returns a non-null map.
	 */
	private void fillAirportDefaults(OldSearchData searchData) {
		for (String key : searchData.getAirports().keySet()) {
			AirportData airport = searchData.getAirports().get(key);

			if (airport == null) {
				airport = new AirportData();
				airport.setCity("");
				airport.setCountry("");
				airport.setName("");

				searchData.getAirports().put(key, airport);
				airport = searchData.getAirports().get(key);
			}

			if (airport.getCity() == null) {
				airport.setCity("");
			}

			if (airport.getCountry() == null) {
				airport.setCountry("");
			}

			if (airport.getName() == null) {
				airport.setName("");
			}
		}
	}

	/**
	 * May be called from any thread. Only the listener and the connection are touched; the worker
	 * thread leaves doSearch once the connection is closed or the request completes.
	 */
	public void cancelSearch() {
		listener = null;

		if (api != null) {
			api.closeConnection();
		}
	}
	
	public class EndRunnable implements Runnable {
		
		private final OldSearchData data;
		
		public EndRunnable(OldSearchData data) {
			this.data = data;
		}

		@Override
		public void run() {
			// Checks the listener on the handler thread when the runnable runs, so a cancel that
			// arrives after posting still drops the result.
			if (listener != null) {
				listener.onSuccess(data);
			}
		}
		
	}
}
