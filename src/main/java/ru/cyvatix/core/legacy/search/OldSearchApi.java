package ru.cyvatix.core.legacy.search;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okio.Okio;

import ru.cyvatix.core.http.AsOkHttpClient;
import ru.cyvatix.core.http.HttpUtils;
import ru.cyvatix.core.http.exception.ApiException;
import ru.cyvatix.core.http.exception.ConnectionException;
import ru.cyvatix.core.http.exception.NoResultsFoundException;
import ru.cyvatix.core.http.exception.ServerException;
import ru.cyvatix.core.http.exception.WrongSignatureException;
import ru.cyvatix.core.legacy.search.object.OldSearchData;
import ru.cyvatix.core.legacy.search.params.OldSearchParams;
import ru.cyvatix.core.utils.CoreDefined;

/**
 * Sends one legacy search as a form POST and reads the whole answer, whose keys are the
 * snake_case names of the legacy model fields.
 */
@Deprecated
public class OldSearchApi {

    /**
     * Error code for a failed status that is neither a wrong signature nor a server error.
     */
    private static final int API_ERROR = 34;
    private static final int WRONG_SIGNATURE_RESPONSE_CODE = 403;
    private static final int SERVER_ERROR_RESPONSE_CODE = 500;

    /**
     * The snake_case policy maps JSON keys onto field names. For example, a field named searchId
     * reads the key search_id.
     */
    private static Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();
    /**
     * Holds the client of the last doSearch so that closeConnection can close it from another
     * caller.
     */
    private AsOkHttpClient client;

    /**
     * Status 403 means a wrong signature, 500 and above a server failure, any other status of 400
     * and above an API error (34). A body that cannot be read throws IOException, one that cannot
     * be parsed an ApiException with the general parsing code, and an empty ticket list
     * NoResultsFoundException.
     */
    public OldSearchData doSearch(OldSearchParams params, Interceptor interceptor) throws ApiException, ConnectionException,
            WrongSignatureException, NoResultsFoundException, ServerException, IOException {
        // Both must run before getUrlParams is read below, because that method leaves out a marker
        // or signature that is still null.
        params.setupMarker();
        params.setupSignature();
        AsOkHttpClient.Builder builder = new AsOkHttpClient.Builder()
                .addHeader(HttpUtils.INFO_HEADER_KEY, HttpUtils.getInfoHeaderValue(params.getContext()))
                .url(CoreDefined.getSearchUrl(params.getContext()))
                // convertParamsToUrl starts with "?", which a form body does not have.
                .post(HttpUtils.convertParamsToUrl(params.getUrlParams()).substring(1), AsOkHttpClient.WWW_FORM);
        // The interceptor is optional; passing null adds none.
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        client = builder.build();

        try {
            client.sendRequest();
        } catch (ApiException e) {
            // Status and body are read from the failed client, because an error body may still
            // carry the search id that the thrown exception reports.
            int responseCode = client.getStatusCode();
            String searchId = readSearchId(client.getResponseBodyString());
            if (responseCode == WRONG_SIGNATURE_RESPONSE_CODE) {
                throw new WrongSignatureException(searchId, responseCode);
            } else if (responseCode >= SERVER_ERROR_RESPONSE_CODE) {
                throw new ServerException(searchId, responseCode);
            }
            throw new ApiException(searchId, responseCode, API_ERROR);
        }

        int responseCode = client.getStatusCode();
        // The whole body is read as UTF-8 before the client is closed. After close, the stream
        // cannot be read.
        String response = Okio.buffer(Okio.source(client.getResponseBodyInputStream())).readUtf8();
        client.close();

        OldSearchData searchData;
        try {
            searchData = gson.fromJson(response, OldSearchData.class);
        } catch (Exception e) {
            throw new ApiException(responseCode, ApiException.GENERAL_PARSING_EXCEPTION);
        }
        // Gson returns null for an empty body, so an empty body counts as a parse failure as well.
        if (searchData == null) {
            throw new ApiException(responseCode, ApiException.GENERAL_PARSING_EXCEPTION);
        }
        // A missing ticket list passes. Only a list that is present but empty means no results.
        if (searchData.getTickets() != null && searchData.getTickets().isEmpty()) {
            throw new NoResultsFoundException(searchData.getSearchId(), responseCode);
        }
        return searchData;
    }

    /**
     * An error answer may still carry the search id; any other body gives null.
     */
    private String readSearchId(String response) {
        try {
            OldSearchData errorData = gson.fromJson(response, OldSearchData.class);
            return errorData != null ? errorData.getSearchId() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Does nothing before the first search has built a client.
     */
    public void closeConnection() {
        if (client != null) {
            client.close();
        }
    }
}
