/*
 * Lazily created singleton that holds the SDK's state and runs its network work against the host
 * set in init: ticket searches through SearchProposalsTask, place-by-name searches through
 * AirportsDataLoader, buy-URL requests through BuyDataLoader, and nearest-place lookups. init must
 * come first, since every loader is given sdkHost and it stays null until then. Each start method
 * cancels the previous run of its kind, then hands the loader an inner listener that records a
 * status field and forwards to the caller's listener, read from a field at callback time. Places
 * and buy callbacks carry the number of their request and are passed on only while it is still the
 * latest. A successful ticket search leaves searchData and lastSearchId, and the proposal-based
 * buy builds its params from lastSearchId and the last searchParams.
 */
package ru.cyvatix.core;

import android.content.Context;

import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

import ru.cyvatix.core.ads.AdsManager;
import ru.cyvatix.core.buy.BuyDataLoader;
import ru.cyvatix.core.buy.object.BuyData;
import ru.cyvatix.core.buy.params.BuyParams;
import ru.cyvatix.core.buy.query.BuyProcessListener;
import ru.cyvatix.core.identification.SdkConfig;
import ru.cyvatix.core.identification.SdkSearchConfigValidator;
import ru.cyvatix.core.identification.UserIdentificationPrefs;
import ru.cyvatix.core.installtracking.InstallInitializer;
import ru.cyvatix.core.locale.LocaleUtil;
import ru.cyvatix.core.places.NearestPlacesDataLoader;
import ru.cyvatix.core.places.OnNearestPlacesListener;
import ru.cyvatix.core.search.CyvatixSearchStatus;
import ru.cyvatix.core.search.object.Proposal;
import ru.cyvatix.core.search.object.SearchData;
import ru.cyvatix.core.search.params.SearchParams;
import ru.cyvatix.core.search.searching.CyvatixInnerSearchListener;
import ru.cyvatix.core.search.searching.SearchListener;
import ru.cyvatix.core.search.searching.SearchProposalsTask;
import ru.cyvatix.core.search.searching.utils.SearchCallbackUtils;
import ru.cyvatix.core.search_airports.AirportsDataLoader;
import ru.cyvatix.core.search_airports.interfaces.OnSearchPlacesListener;
import ru.cyvatix.core.search_airports.object.PlaceData;
import ru.cyvatix.core.search_airports.params.SearchByNameParams;
import ru.cyvatix.core.utils.CoreCyvatixUtils;
import ru.cyvatix.core.utils.DeviceInfoUtils;

import static ru.cyvatix.core.search.CyvatixSearchStatus.CANCELED;
import static ru.cyvatix.core.search.CyvatixSearchStatus.ERROR;
import static ru.cyvatix.core.search.CyvatixSearchStatus.FINISHED;
import static ru.cyvatix.core.search.CyvatixSearchStatus.SEARCHING;

public class CyvatixSDK implements CyvatixSDKInterface {

    private static CyvatixSDK instance;
    /**
     * Guards the one-time setup in init; calls after it succeeds only replace the context.
     */
    private boolean initialized = false;

    private Context context;
    private String sdkHost;
    private SearchListener searchListener;
    private BuyProcessListener buyProcessListener;
    /**
     * Holds the ticketCountConsideredSuitable value of the latest search start (30 from the
     * shorter overloads), which getTicketsSearchDurationSec returns.
     */
    private int ticketsSearchDuration;
    private SearchParams searchParams;
    private SearchData searchData;
    /**
     * Kept apart from searchData, which a new search clears, so the proposals on show can still be
     * bought.
     */
    private String lastSearchId;
    private BuyDataLoader buyDataLoader;
    private SearchProposalsTask ticketsSearchTask;
    private OnSearchPlacesListener searchPlacesListener;
    /**
     * Both statuses start as FINISHED, so they read FINISHED before any request has been made.
     */
    private CyvatixSearchStatus ticketsSearchStatus = FINISHED;
    private CyvatixSearchStatus buyProcessStatus = FINISHED;
    private AirportsDataLoader airportsDataLoader;
    /**
     * Numbers of the latest places search and buy request: callbacks of an earlier one, such as
     * the error of its cancelled call, are dropped.
     */
    private int placesSearchCount;
    private int buyProcessCount;
    private String defaultString = "";

    private CyvatixSDK() {

    }

    /**
     * The second null check inside the class lock keeps two threads that both passed the first
     * check from each creating an instance.
     */
    public static CyvatixSDK getInstance() {
        if (instance == null) {
            synchronized (CyvatixSDK.class) {
                if (instance == null) {
                    instance = new CyvatixSDK();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context, SdkConfig sdkConfig) {

        this.context = context;

        if (!initialized) {
            CoreCyvatixUtils.initApplicationName(context);
            DeviceInfoUtils.initDeviceType(context);
            SdkSearchConfigValidator configValidator = new SdkSearchConfigValidator();
            configValidator.validate(sdkConfig);
            UserIdentificationPrefs identificationPrefs = new UserIdentificationPrefs(context);
            identificationPrefs.saveIdentificationData(sdkConfig);
            setSdkHost(sdkConfig.getSdkHost());
            AdsManager.getInstance().setAdsHost(sdkConfig.getSdkHost());
            InstallInitializer.initFirstLaunch(context);
            initialized = true;
        }

    }

    private void setSdkHost(String sdkHost) {
        this.sdkHost = sdkHost;
    }

    /**
     * Searches tickets.
     *
     * @param searchParams   object for filling the request parameters
     * @param searchListener callback object for outside notifications
     */
    @Override
    public void startTicketsSearch(SearchParams searchParams,
                                   Interceptor responseInterceptor,
                                   SearchListener searchListener) {
        // Both shorter overloads delegate with 30 as the suitable-ticket count; the two-argument
        // one also passes no response interceptor.
        startTicketsSearch(searchParams, responseInterceptor, 30, searchListener);
    }

    @Override
    public void startTicketsSearch(SearchParams searchParams,
                                   SearchListener searchListener) {
        startTicketsSearch(searchParams, null, 30, searchListener);
    }

    @Override
    public void startTicketsSearch(final SearchParams searchParams,
                                   Interceptor responseInterceptor,
                                   int ticketCountConsideredSuitable,
                                   SearchListener searchListener) {
        this.ticketsSearchDuration = ticketCountConsideredSuitable;
        // Clearing the data first makes getSearchData return null until the new search succeeds,
        // while lastSearchId keeps the id of the previous results for buying.
        searchData = null;
        this.searchParams = searchParams;
        // The old search is cancelled while the field still holds the previous listener, so a
        // cancellation reported during this call reaches the old listener, not the new one.
        cancelTicketsSearch();
        this.searchListener = searchListener;
        // A single task is created on the first search and reused for all later ones.
        if (ticketsSearchTask == null) {
            ticketsSearchTask = new SearchProposalsTask();
        }
        ticketsSearchStatus = SEARCHING;
        ticketsSearchTask.startTicketsSearch(searchParams, sdkHost, responseInterceptor,
                ticketCountConsideredSuitable, new CyvatixInnerSearchListener() {
                    @Override
                    public void onSuccess(SearchData searchData) {
                        CyvatixSDK.this.searchData = searchData;
                        lastSearchId = searchData.getSearchId();
                        // READY_TO_DISPLAY, not FINISHED: the status moves to FINISHED only when
                        // the magic-fare callback arrives.
                        ticketsSearchStatus = CyvatixSearchStatus.READY_TO_DISPLAY;
                        CyvatixSDK.this.searchListener.onSuccess(searchData);
                    }

                    @Override
                    public void onProgressUpdate(int percentage) {
                        CyvatixSDK.this.searchListener.onProgressUpdate(percentage);
                    }

                    @Override
                    public void onCanceled() {
                        ticketsSearchStatus = CyvatixSearchStatus.CANCELED;
                        CyvatixSDK.this.searchListener.onCanceled();
                    }

                    @Override
                    public void onMagicFareLoaded(SearchData searchData, boolean magicOverOldPrice) {
                        // The stored data is replaced only when the magic fare beats the old
                        // price; the status becomes FINISHED after forwarding in either case.
                        if (magicOverOldPrice) {
                            CyvatixSDK.this.searchData = searchData;
                        }

                        SearchCallbackUtils.onMagicFareLoaded(CyvatixSDK.this.searchListener, searchData, magicOverOldPrice);
                        ticketsSearchStatus = FINISHED;
                    }

                    @Override
                    public void onTicketCountChanged(int totalTicketCount, int gatesCount,
                                                     Map<String, Double> subscribePrices, boolean isMagicFareFound) {
                        SearchCallbackUtils.onTicketCountChanged(CyvatixSDK.this.searchListener, totalTicketCount,
                                gatesCount, subscribePrices, isMagicFareFound);
                    }

                    @Override
                    public void onError(int source, int statusCode, Throwable throwable, String errorMessage) {
                        ticketsSearchStatus = CyvatixSearchStatus.ERROR;
                        CyvatixSDK.this.searchListener.onError(source, statusCode, throwable, errorMessage);

                    }
                });
    }

    @Override
    public void cancelTicketsSearch() {
        // Does nothing before the first search; the status is not changed here but by the task's
        // onCanceled callback.
        if (ticketsSearchTask != null) {
            ticketsSearchTask.cancelCurrentSearch();
        }
    }

    /**
     * Returns current search status.
     *
     * @return the current search status
     */
    @Override
    public CyvatixSearchStatus getSearchingTicketsStatus() {
        return ticketsSearchStatus;
    }

    @Override
    public Integer getTicketsSearchDurationSec() {
        return ticketsSearchDuration;
    }

    /**
     * Provides information about the found routes and proposals
     *
     * @return last {@link SearchData} object.
     */
    @Override
    public SearchData getSearchData() {
        return searchData;
    }

    /**
     * Provides search parameters that were used to start last search.
     *
     * @return last {@link SearchParams} object
     */
    @Override
    public SearchParams getSearchParamsOfLastSearch() {
        return searchParams;
    }

    @Override
    public void startPlacesSearch(SearchByNameParams searchParams,
                                  OnSearchPlacesListener searchPlacesListener) {
        cancelPlacesSearch();
        this.searchPlacesListener = searchPlacesListener;
        // Example: the first search is numbered 1; when a second starts, the count becomes 2 and
        // every later callback of the first compares 1 with 2 and is dropped.
        final int placesSearch = ++placesSearchCount;
        airportsDataLoader = new AirportsDataLoader(searchParams, sdkHost, new OnSearchPlacesListener() {
            @Override
            public void onSuccess(List<PlaceData> places) {
                // The checks drop callbacks of a replaced search and those that arrive after
                // cancelPlacesSearch has cleared the listener.
                if (placesSearch == placesSearchCount && CyvatixSDK.this.searchPlacesListener != null) {
                    CyvatixSDK.this.searchPlacesListener.onSuccess(places);
                }
            }

            @Override
            public void onCanceled() {
                if (placesSearch == placesSearchCount && CyvatixSDK.this.searchPlacesListener != null) {
                    CyvatixSDK.this.searchPlacesListener.onCanceled();
                }
            }

            @Override
            public void onError(int errorCode, int statusCode, Throwable throwable, String errorMessage) {
                if (placesSearch == placesSearchCount && CyvatixSDK.this.searchPlacesListener != null) {
                    CyvatixSDK.this.searchPlacesListener.onError(errorCode, statusCode, throwable, errorMessage);
                }
            }
        });
        airportsDataLoader.load();
    }

    /**
     * Cancels the airport search
     */
    @Override
    public void cancelPlacesSearch() {
        // The caller's listener is told of the cancellation directly, then cleared so that the
        // loader's own cancel callback finds a null listener and is not forwarded a second time.
        if (searchPlacesListener != null) {
            searchPlacesListener.onCanceled();
            searchPlacesListener = null;
        }
        cancelAirportsLoader();
    }

    private void cancelAirportsLoader() {
        if (airportsDataLoader != null) {
            airportsDataLoader.cancel();
        }
    }

    /**
     * Sends request to the site to receive url for purchases
     *
     * @param proposal        allows to obtain a link at the desired proposal
     * @param maskedGateLabel allows to obtain a link for a desired gateway
     * @param buyProcessListener  callback object for notification of the request result
     */
    @Override
    public void startBuyProcess(Proposal proposal, String maskedGateLabel,
                                BuyProcessListener buyProcessListener) {
        // maskedGateLabel must be a key of the proposal's terms, and the SearchParams passed on
        // are those of the latest ticket search.
        startBuyProcess(createBuyParams(proposal, maskedGateLabel), searchParams, maskedGateLabel, buyProcessListener);
    }

    @Override
    public void startBuyProcess(BuyParams buyParams, SearchParams searchParams, String maskedTermsKey,
                                BuyProcessListener buyProcessListener) {
        // A running request is cancelled first, as a new search or places search cancels the old.
        cancelBuyProcess();
        this.buyProcessListener = buyProcessListener;
        // Same numbering as places searches, but with no null check: a callback whose number is
        // current always reaches the listener field as it is then.
        final int buyProcess = ++buyProcessCount;
        buyDataLoader = new BuyDataLoader(buyParams, searchParams, sdkHost, new BuyProcessListener() {

            @Override
            public void onSuccess(BuyData buyData, String gateLabel) {
                if (buyProcess == buyProcessCount) {
                    buyProcessStatus = FINISHED;
                    CyvatixSDK.this.buyProcessListener.onSuccess(buyData, gateLabel);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (buyProcess == buyProcessCount) {
                    buyProcessStatus = ERROR;
                    CyvatixSDK.this.buyProcessListener.onError(errorCode);
                }
            }

            @Override
            public void onCanceled() {
                if (buyProcess == buyProcessCount) {
                    buyProcessStatus = CANCELED;
                    CyvatixSDK.this.buyProcessListener.onCanceled();
                }
            }
        }, maskedTermsKey);
        // Set before load rather than after, so a result delivered during load is not overwritten
        // with SEARCHING.
        buyProcessStatus = SEARCHING;
        buyDataLoader.load();
    }

    private BuyParams createBuyParams(Proposal proposal, String maskedGateLabel) {
        BuyParams buyParams = new BuyParams();
        // The context is the one stored by the latest init call.
        buyParams.setContext(context);
        buyParams.setOrderUrl(proposal.getTerms().get(maskedGateLabel)
                .getUrl().toString());
        buyParams.setSearchId(lastSearchId);
        return buyParams;
    }

    /**
     * Cancels the process of generating url
     */
    @Override
    public void cancelBuyProcess() {
        // Does nothing before the first buy request; a cancel reported while the request is still
        // the latest sets CANCELED and is forwarded.
        if (buyDataLoader != null) {
            buyDataLoader.cancel();
        }
    }

    /**
     * @return the current proposal purchase request status
     */
    @Override
    public CyvatixSearchStatus getBuyProcessStatus() {
        return buyProcessStatus;
    }

    @Override
    public void setOnBuyProcessListener(BuyProcessListener buyProcessListener) {
        this.buyProcessListener = buyProcessListener;
    }

    @Override
    public void setOnBuyProcessListener(BuyProcessListener buyProcessListener, boolean requestBuyUrlIfNeeded) {
        this.buyProcessListener = buyProcessListener;
        // FINISHED with a loader present means the latest request ended in onSuccess, since
        // starting one sets SEARCHING and only onSuccess sets FINISHED; only then is resendBuyUrl
        // asked to deliver it again.
        if (requestBuyUrlIfNeeded && buyDataLoader != null && buyProcessStatus.equals(FINISHED)) {
            buyDataLoader.resendBuyUrl();
        }
    }

    /**
     * Method to set a callback object for searching tickets.
     *
     * @param searchListener callback object for the task execution
     */
    @Override
    public void setOnTicketsSearchListener(SearchListener searchListener) {
        // Takes effect for a search already running, since its callbacks read this field.
        this.searchListener = searchListener;
    }

    @Override
    public SearchListener getTicketsSearchListener() {
        return searchListener;
    }

    @Override
    public void setOnSearchPlacesListener(OnSearchPlacesListener searchPlacesListener) {
        // Also makes callbacks of the current places search reach a listener again after
        // cancelPlacesSearch cleared the field.
        this.searchPlacesListener = searchPlacesListener;
    }

    public void getNearestPlaces(OnNearestPlacesListener listener) {
        getNearestPlaces(LocaleUtil.getLocale(), listener);
    }

    public void getNearestPlaces(String locale, OnNearestPlacesListener listener) {
        // A new loader per call that is not stored, so these lookups cannot be cancelled here and
        // each reports only to the listener given with it.
        NearestPlacesDataLoader nearestPlacesDataLoader = new NearestPlacesDataLoader(locale, sdkHost, listener);
        nearestPlacesDataLoader.load();
    }

    public String getSdkHost() {
        return sdkHost;
    }

    public Context getContext() {
        return context;
    }
}
