/*
 * Shows a two-column, paged grid of users from DiscoverViewModel with gender filter chips and a
 * country picker, and starts paid video calls or chats from the grid through Volley GET requests.
 * The ViewModel's LiveData streams drive the progress bar, empty text, load-more layout, refresh
 * spinner and country list, while country and filter taps set criteria on the ViewModel and
 * refresh it. A call tap is gated by the coin and message balances in CHPreferenceManager. The
 * reply then starts an outgoing call, opens a purchase popup, or has its recommended partners
 * parsed on a background task and shown in a dialog whose tiles can request a call again.
 * Lifecycle order matters: onCreate gets the ViewModel, onCreateView binds views and creates the
 * request queue, onActivityCreated attaches observers and loads the first page, and onDestroyView
 * drops the page observer and stops the queue.
 */
package app.gifts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ApiConstants;
import kotlin.Pair;
import app.discover.CountryAdapter;
import app.discover.DiscoverAdapter;
import app.discover.FilterAdapter;
import app.utility.AppUtils;
import app.viewmodel.DiscoverViewModel;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.activities.BaseActivity;
import com.quaribex.video.livechat.activities.GoProActivity;
import com.quaribex.video.livechat.activities.MyProfileActivity;
import com.quaribex.video.livechat.model.DiscoverData.Country;
import com.quaribex.video.livechat.model.DiscoverData.DiscoverBean;
import com.quaribex.video.livechat.model.DiscoverData.DiscoverInfo;
import com.quaribex.video.livechat.model.DiscoverData.DiscoveryFiltersUtil;
import com.quaribex.video.livechat.model.NoPartnerData.NoPartnerBean;
import com.quaribex.video.livechat.model.NoPartnerData.NoPartnerInfo;
import com.quaribex.video.livechat.provider.CHPreferenceManager;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import extensions.ViewExtensionsKt;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends BaseFragment {

    /**
     * Views looked up by bindViews in the inflated rootView; each onCreateView replaces them with
     * the new view's widgets.
     */
    private CircleImageView countryImage;
    public LinearLayout countriesLayout;
    private RecyclerView countriesRecyclerView;
    private FloatingActionButton discoverFab;
    private ProgressBar progressBar;
    private TextView emptyText;
    private RecyclerView discoverRecyclerView;
    private RelativeLayout loadingLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView filtersRecyclerView;

    /**
     * Grid user the last call or chat tap was for. Both entry points store it before the network
     * check and read its user id when building the request.
     */
    private DiscoverInfo currentDiscoverInfo;
    /**
     * Volley queue for the current view: created in onCreateView and stopped in onDestroyView.
     * Every request added to it is tagged with this fragment.
     */
    private RequestQueue requestQueue;
    private DiscoverViewModel viewModel;
    /**
     * Latest recommended-partners dialog; a partner's video chat tile dismisses it before
     * requesting a new call.
     */
    private Dialog noPartnerDialog;
    /**
     * Written only by handlePartnerResponse from the chat request's reply.
     */
    private String responseStatus, responseMessage;
    private RecyclerView partnerRecyclerView;
    /**
     * recommendedPartners is a fresh list built in PartnerSearchTask.onPostExecute.
     * PartnerAdapter's constructor points partnerList at that same list, which the adapter and its
     * click handlers index by position.
     */
    private ArrayList<NoPartnerInfo> partnerList, recommendedPartners;
    /**
     * Overwritten on every bind and click, so it only holds a meaningful partner right after a
     * handler has set it from partnerList.
     */
    private NoPartnerInfo selectedPartner;
    /**
     * The video-call action routes to startCoinCall, which needs 40 coins and then calls
     * requestDiscovery. The chat action routes to startChatWithCoins, which checks coins and
     * messages and then calls sendCallRequest. Swapping these bodies changes which balance gates
     * each button.
     */
    private DiscoverAdapter.UserCtaListener discoverCallback = new DiscoverAdapter.UserCtaListener() {
        @Override
        public void onVideoCallRequested(DiscoverInfo info, boolean isRandomCall) {
            startCoinCall(info);
        }

        @Override
        public void onChatRequested(DiscoverInfo info, boolean isRandomCall) {
            startChatWithCoins(info);
        }
    };
    /**
     * Null means the current view has no page observer. observeDiscoverPages sets it,
     * onDestroyView clears it, and onRefresh uses the null to decide whether to attach one.
     */
    private LiveData<Pair<Integer, DiscoverBean>> discoverPages = null;
    private View rootView;
    private NoPartnerBean noPartnerBean;
    private PartnerAdapter noPartnerAdapter;
    /**
     * Last reply handled by handleCallResponse; runJsonParseTask turns it back into text for
     * PartnerSearchTask.
     */
    private JSONObject responseJson;
    private FilterAdapter filtersAdapter;
    /**
     * Kept as a field, so it holds its last parsed value; startChatWithCoins reparses it only when
     * the user is not VIP.
     */
    private int messageCount;


    /**
     * Lets a chat request through when either balance is positive, and otherwise opens the plans
     * flow. For example, coin "" and message "3" give 0 and 3, so sendCallRequest runs; coin "0"
     * and message "0" call fetchGoProPlans(0). A stored value that is not a plain integer makes
     * Integer.parseInt throw NumberFormatException, which nothing here catches.
     */
    private void startChatWithCoins(DiscoverInfo info) {
        currentDiscoverInfo = info;
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), R.string.internet, Toast.LENGTH_SHORT).show();
        } else {
            String checkForVip = CHPreferenceManager.getInstance().getString("vip");
            // The "vip" preference is compared case-insensitively. Only non-VIP users have their
            // message allowance parsed; an empty stored value counts as 0.
            if (!checkForVip.equalsIgnoreCase("vip")) {
                String strMessage = CHPreferenceManager.getInstance().getString("message");
                messageCount = Integer.parseInt(strMessage.isEmpty() ? "0" : strMessage);
            }
            CHPreferenceManager.getInstance().getString("1");

            String strCoin = CHPreferenceManager.getInstance().getString("coin");

            int mCoin;
            if (strCoin.isEmpty()) {
                mCoin = Integer.parseInt("0");
            } else {
                mCoin = Integer.parseInt(strCoin);
            }

            if (mCoin <= 0 && messageCount <= 0) {
                ((BaseActivity) requireActivity()).fetchGoProPlans(mCoin);
            } else {
                sendCallRequest(ApiConstants.VIDEO_CALL_URL, String.valueOf(currentDiscoverInfo.getUserId()));
            }
        }
    }

    /**
     * A coin call needs at least 40 coins. Coin "39" calls fetchGoProPlans(39), while "40" sends
     * requestDiscovery to COIN_CALL_URL with the user's id and image URL. An empty stored value
     * counts as 0 and goes to the plans flow.
     */
    private void startCoinCall(DiscoverInfo info) {
        currentDiscoverInfo = info;
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), R.string.internet, Toast.LENGTH_SHORT).show();
        } else {
            String strCoin = CHPreferenceManager.getInstance().getString("coin");

            Integer mCoin;
            if (strCoin.isEmpty()) {
                mCoin = Integer.parseInt("0");
            } else {
                mCoin = Integer.parseInt(strCoin);
            }
            CHPreferenceManager.getInstance().getString("vip");
            if (mCoin < 40) {
                ((BaseActivity) getActivity()).fetchGoProPlans(mCoin);
            } else {
                requestDiscovery(ApiConstants.COIN_CALL_URL, String.valueOf(currentDiscoverInfo.getUserId()), currentDiscoverInfo.getImageUrl());
            }
        }
    }

    /**
     * Sends the coin call request whose reply goes to handleCallResponse and whose errors go to
     * handleVolleyError. The target id becomes a path segment, so a base URL U and id 17 request
     * U/17.
     */
    private void requestDiscovery(String apiUrl, final String friendUid, final String img) {
        // Rejects an empty id and the literal text "null", which is what String.valueOf produces
        // for a null reference.
        if (!TextUtils.isEmpty(friendUid) && !friendUid.equals("null")) {
            apiUrl = apiUrl + "/" + friendUid;

            Request<JSONObject> getRequest =
                    new JsonObjectRequest(Request.Method.GET, apiUrl, null,
                            response -> handleCallResponse(friendUid, response),
                            this::handleVolleyError) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            // The userid header carries the stored token, not the target's id; the
                            // same four headers go on every request in this class.
                            headers.put("userid", CHPreferenceManager.getInstance().getToken());
                            headers.put("appversion", String.valueOf(30));
                            headers.put("platform", "3");

                            return headers;
                        }
                    };

            // A max retry count of -1 means Volley does not retry. After the first timeout the
            // attempt count already exceeds it, so the error handler runs.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.REQUEST_TIMEOUT_MS, -1, 1));
            getRequest.setTag(this);
            requestQueue.add(getRequest);
        } else {
            // An unusable id sends nothing and shows the user nothing; only a non-fatal exception
            // with this label reaches Crashlytics.
            Exception e = new Exception("Discovery Initiate");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Same request as requestDiscovery, used from the partner dialog, but answered by
     * handleRequestResponse. There, status 2 shows the purchase popup instead of parsing partners
     * again, so a call from the dialog cannot open another partner dialog.
     */
    private void requestRediscovery(String apiUrl, final String friendUid, final String img) {
        if (!TextUtils.isEmpty(friendUid) && !friendUid.equals("null")) {
            apiUrl = apiUrl + "/" + friendUid;

            Request<JSONObject> getRequest =
                    new JsonObjectRequest(Request.Method.GET, apiUrl, null,
                            response -> handleRequestResponse(friendUid, response),
                            this::handleRequestError) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            headers.put("userid", CHPreferenceManager.getInstance().getToken());
                            headers.put("appversion", String.valueOf(30));
                            headers.put("platform", "3");

                            return headers;
                        }
                    };

            getRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.REQUEST_TIMEOUT_MS, -1, 1));
            getRequest.setTag(this);
            requestQueue.add(getRequest);
        } else {
            Exception e = new Exception("Discovery Re-Initiate");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the chat request for a grid user. Its reply goes to handlePartnerResponse and its
     * errors to handlePartnerError, and both of those hide the progress bar.
     */
    private void sendCallRequest(String apiUrl, final String friendUid)
    {
        apiUrl = apiUrl + "/" + friendUid;
        Request<JSONObject> getRequest =
                new JsonObjectRequest(Request.Method.GET, apiUrl, null,
                        response -> handlePartnerResponse(response),
                        this::handlePartnerError) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("userid", CHPreferenceManager.getInstance().getToken());
                        headers.put("appversion", String.valueOf(30));
                        headers.put("platform", "3");

                        return headers;
                    }
                };

        getRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.REQUEST_TIMEOUT_MS, -1, 1));
        getRequest.setTag(this);
        requestQueue.add(getRequest);


    }

    /**
     * An empty or null query is the all-countries choice and shows the globe icon; any other code
     * shows the flag AppUtils maps it to. Either way the country list collapses after a pick.
     */
    private void setCountryFlag(String query) {
        if (TextUtils.isEmpty(query))
            this.countryImage.setImageResource(R.drawable.ic_public);
        else
            this.countryImage.setImageResource(AppUtils.getCountryFlagRes(query));
        countriesLayout.setVisibility(View.GONE);
    }

    private void observeCountries() {
        // Bound to the view lifecycle, so the observer goes away with the view and the next
        // onActivityCreated attaches a new one.
        viewModel.getCountries().observe(getViewLifecycleOwner(), this::updateCountryVisibility);
    }

    private void observeDiscoverPages() {
        progressBar.setVisibility(View.VISIBLE);
        // An observer is attached only on the first call for a view, and it starts the pages anew
        // for that view's empty grid. Later calls just ask the ViewModel for the next page, so
        // repeated calls never stack observers on the view lifecycle.
        if (discoverPages == null) {
            discoverPages = this.viewModel.refresh();
            discoverPages.observe(getViewLifecycleOwner(), this::submitDiscoverPage);
        } else this.viewModel.loadNextPage();
    }

    /**
     * Runs on each countries emission and replaces the layout manager and adapter. The flexbox
     * row-wrap layout flows the countries onto as many lines as they need.
     */
    private void showCountries(List<Country> countries) {

        countriesRecyclerView.setLayoutManager(new FlexboxLayoutManager(requireContext(), FlexDirection.ROW, FlexWrap.WRAP));
        CountryAdapter countryAdapter = new CountryAdapter(countries, this::onCountrySelected);
        countriesRecyclerView.setAdapter(countryAdapter);
    }

    private void setupFilters() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        filtersRecyclerView.setLayoutManager(layoutManager);
        // Same filter list that onActivityCreated takes the default gender from; a tap reports the
        // filter's value through onFilterSelected.
        filtersAdapter = new FilterAdapter(DiscoveryFiltersUtil.INSTANCE.getDiscoveryFilters(getResources()), this::onFilterSelected);
        filtersRecyclerView.setAdapter(filtersAdapter);
    }

    private void setupDiscoverGrid() {

        // The ViewModel builds both the adapter, wired to discoverCallback, and the paging scroll
        // listener, which is handed this same layout manager.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        discoverRecyclerView.setLayoutManager(layoutManager);
        discoverRecyclerView.setAdapter(this.viewModel.createAdapter(discoverCallback));
        discoverRecyclerView.addOnScrollListener(this.viewModel.createScrollListener(layoutManager));
    }

    /**
     * Needs rootView to be inflated first; onCreateView calls it before any listener or adapter
     * setup that uses these fields.
     */
    private void bindViews() {

        this.countryImage = rootView.findViewById(R.id.iv_country);
        this.countriesLayout = rootView.findViewById(R.id.ll_countries);
        this.countriesRecyclerView = rootView.findViewById(R.id.rv_countries);
        this.discoverFab = rootView.findViewById(R.id.fab_discovery);
        this.progressBar = rootView.findViewById(R.id.progress);
        this.emptyText = rootView.findViewById(R.id.empty);
        this.discoverRecyclerView = rootView.findViewById(R.id.rv_discover);
        this.filtersRecyclerView = rootView.findViewById(R.id.rv_filters);
        this.refreshLayout = rootView.findViewById(R.id.discover_refresh);
        this.loadingLayout = rootView.findViewById(R.id.mLoadingProgress);
    }

    private void handleCallResponse(String friendUid, JSONObject mResponse) {
        // Kept so that a status 2 reply can be handed to PartnerSearchTask.
        responseJson = mResponse;
        try {
            // Parsing the text again gives a separate JSONObject. getInt throws JSONException when
            // status is missing or not numeric, and the catch then only prints it, so the user
            // sees nothing.
            JSONObject mJson = new JSONObject(String.valueOf(mResponse));
            String status = String.valueOf(mJson.getInt("status"));

            // Status 1 shows the purchase popup with the server message. Status 2 parses the
            // recommended partners off the main thread. Any other status must carry all seven call
            // fields: one missing field aborts before startOutgoingCall.
            if (status != null && status.equalsIgnoreCase("1")) {
                showProPopup(mJson.getString("message"));
            } else if (status != null && status.equalsIgnoreCase("2")) {
                // parse the recommended partners and show them in a popup
                runJsonParseTask();
            } else {
                String receiverUid = mJson.getString("receiverUid");
                String videoCallId = mJson.getString("video_call_id");
                String name = mJson.getString("name");
                String imageUrl = mJson.getString("img");
                String channelId = mJson.getString("channelId");
                String myToken = mJson.getString("myToken");
                String otherUserToken = mJson.getString("otherUserToken");
                // friendUid is the id the request was made for; receiverUid and both tokens come
                // from the server's reply.
                AppUtils.startOutgoingCall(receiverUid, videoCallId, friendUid, name, imageUrl, channelId, myToken, otherUserToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on toString, which Throwable renders as the bare class name only when there is no
     * message. So the two equality tests catch message-less timeout and server errors, while
     * NoConnectionError is found by substring. Other errors show nothing, and any exception here,
     * such as getString on a detached fragment, is swallowed.
     */
    private void handleVolleyError(VolleyError e) {
        try {
            if (e != null && (e.toString().equals("com.android.volley.TimeoutError") || e.toString().equals("com.android.volley.ServerError"))) {
                Toast.makeText(getActivity(), getString(R.string.server), Toast.LENGTH_LONG).show();
            } else if (e.toString().contains("com.android.volley.NoConnectionError")) {
                Toast.makeText(getActivity(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ee) {
        }
    }

    /**
     * Differs from handleCallResponse only in status 2, which shows the purchase popup with the
     * server message.
     */
    private void handleRequestResponse(String friendUid, JSONObject mResponse) {
        try {
            JSONObject mJson = new JSONObject(String.valueOf(mResponse));
            String status = String.valueOf(mJson.getInt("status"));

            if (status != null && status.equalsIgnoreCase("1")) {
                showProPopup(mJson.getString("message"));
            } else if (status != null && status.equalsIgnoreCase("2")) {
                showProPopup(mJson.getString("message"));
            } else {
                String receiverUid = mJson.getString("receiverUid");
                String videoCallId = mJson.getString("video_call_id");
                String name = mJson.getString("name");
                String imageUrl = mJson.getString("img");
                String channelId = mJson.getString("channelId");
                String myToken = mJson.getString("myToken");
                String otherUserToken = mJson.getString("otherUserToken");
                AppUtils.startOutgoingCall(receiverUid, videoCallId, friendUid, name, imageUrl, channelId, myToken, otherUserToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the same toasts as handleVolleyError, for call requests sent from the partner dialog.
     */
    private void handleRequestError(VolleyError e) {
        try {
            if (e != null && (e.toString().equals("com.android.volley.TimeoutError") || e.toString().equals("com.android.volley.ServerError"))) {
                Toast.makeText(getActivity(), getString(R.string.server), Toast.LENGTH_LONG).show();
            } else if (e.toString().contains("com.android.volley.NoConnectionError")) {
                Toast.makeText(getActivity(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ee) {
        }
    }

    /**
     * Handles the chat request's reply. Both message and status must be present before any branch
     * is taken; otherwise the catch prints the error.
     */
    private void handlePartnerResponse(JSONObject mResponse) {
        try {

            // Hidden first so it goes away even when parsing fails.
            progressBar.setVisibility(View.GONE);
            JSONObject mJson = new JSONObject(String.valueOf(mResponse));
            responseMessage = mJson.getString("message");
            responseStatus = mJson.getString("status");

            // getString returns a numeric status as text, so both 1 and "1" open the purchase
            // popup.
            if (responseStatus != null && responseStatus.equalsIgnoreCase("1")) {
                showProPopup(responseMessage);
            } else {
                String uid = mJson.getString("uid");
                String userId = String.valueOf(mJson.getInt("userId"));
                String mImageUrl = mJson.getString("imageUrl");
                String mName = mJson.getString("name");
                String cometUid = mJson.getString("cometUid");
            }
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress bar, then picks the same toast as handleVolleyError.
     */
    private void handlePartnerError(VolleyError e) {
        try {
            progressBar.setVisibility(View.GONE);

            if (e != null && (e.toString().equals("com.android.volley.TimeoutError") || e.toString().equals("com.android.volley.ServerError"))) {
                Toast.makeText(getActivity(), getString(R.string.server), Toast.LENGTH_LONG).show();
            } else if (e.toString().contains("com.android.volley.NoConnectionError")) {
                Toast.makeText(getActivity(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ee) {
        }
    }

    /**
     * For a non-empty list, the flag shows, and the hint FAB shows only until the country list has
     * been opened once, which toggleCountries records in app preferences. A null or empty list
     * hides the flag, the list and the FAB.
     */
    private void updateCountryVisibility(List countries) {
        if (countries != null && !countries.isEmpty()) {
            countryImage.setVisibility(View.VISIBLE);
            if (!CHPreferenceManager.getAppPreferences().getBoolean("KEY_COUNTRY_FILTER_SHOWN"))
                discoverFab.setVisibility(View.VISIBLE);
            else
                discoverFab.setVisibility(View.GONE);

            showCountries(countries);
        } else {
            countryImage.setVisibility(View.GONE);
            countriesLayout.setVisibility(View.GONE);
            discoverFab.setVisibility(View.GONE);
        }
    }

    private void submitDiscoverPage(Pair result) {
        // Hands each page pair straight to the ViewModel, which owns paging and list state.
        this.viewModel.onResponse(result);
    }

    private void onCountrySelected(String country) {
        // The country is set before refresh so the reloaded pages use it; the flag then changes
        // and the list collapses.
        this.viewModel.setCountry(country);
        this.viewModel.refresh();
        setCountryFlag(country);
    }

    private void onFilterSelected(String gender) {
        // The gender is set before refresh so the new pages use it.
        this.viewModel.setGender(gender);
        this.viewModel.refresh();
    }

    /**
     * Fed by the ViewModel's showError stream: true shows the empty text and false hides it.
     */
    private void toggleEmptyView(Boolean b) {
        if (b) this.emptyText.setVisibility(View.VISIBLE);
        else this.emptyText.setVisibility(View.GONE);

    }

    /**
     * Any value on the loaded stream stops the spinner; the flag is ignored.
     */
    private void stopRefreshing(Boolean b) {
        this.refreshLayout.setRefreshing(false);
    }

    /**
     * Follows the loadingMore stream, showing the load-more layout while it is true.
     */
    private void toggleLoading(Boolean v) {
        if (v) this.loadingLayout.setVisibility(View.VISIBLE);
        else this.loadingLayout.setVisibility(View.GONE);

    }

    /**
     * Any value on the showEmpty stream hides the progress bar, whatever that value is.
     */
    private void hideProgress(Boolean b) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Flips the flag's selected state and records once that the country list has been seen, so
     * updateCountryVisibility keeps the hint FAB hidden later. It hides the FAB now and toggles
     * the list.
     */
    private void toggleCountries(View v) {
        v.setSelected(!v.isSelected());
        if (!CHPreferenceManager.getAppPreferences().getBoolean("KEY_COUNTRY_FILTER_SHOWN")) {
            CHPreferenceManager.getAppPreferences().putBoolean("KEY_COUNTRY_FILTER_SHOWN", true);
        }
        discoverFab.setVisibility(View.GONE);
        if (countriesLayout.getVisibility() == View.VISIBLE)
            countriesLayout.setVisibility(View.GONE);
        else
            countriesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * When offline or already loading, the spinner stops at once, so a pull never starts a second
     * load. Otherwise the spinner stays on until the loaded stream calls stopRefreshing.
     */
    private void onRefresh() {
        if (!isNetworkAvailable()) {
            refreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), getString(R.string.internet), Toast.LENGTH_LONG).show();
        } else if (viewModel.isLoading()) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setRefreshing(true);
            // After an offline start nothing observes the pages yet: the first load attaches it.
            if (discoverPages == null) observeDiscoverPages();
            else viewModel.refresh();
        }
    }

    private void observeEmptyState() {
        // The observe helpers here tie each ViewModel stream to its view; onActivityCreated
        // attaches them before the first page is requested.
        viewModel.getShowError().observe(getViewLifecycleOwner(), this::toggleEmptyView);
    }

    private void observeRefreshState() {
        viewModel.getLoaded().observe(getViewLifecycleOwner(), this::stopRefreshing);
    }

    private void observeLoadingState() {
        viewModel.getLoadingMore().observe(getViewLifecycleOwner(), this::toggleLoading);
    }

    private void observeProgressState() {
        viewModel.getShowEmpty().observe(getViewLifecycleOwner(), this::hideProgress);
    }

    private void setFlagClickListener() {
        // A flag tap toggles the country list.
        countryImage.setOnClickListener(this::toggleCountries);
    }

    private void setRefreshListener() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * Parses the stored call reply on the thread pool executor rather than the default serial one.
     * If the task fails to start, the error is printed and no popup follows.
     */
    private void runJsonParseTask() {
        try {
            PartnerSearchTask mPartnerSearchTask = new PartnerSearchTask();
            mPartnerSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(responseJson));
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog each time and keeps it in noPartnerDialog so a partner tile can close
     * it. It expects recommendedPartners to be set; PartnerSearchTask sets it right before calling
     * here. Outside touches do not close the dialog; the close icon or a partner call does.
     */
    public void showNoPartnerPopup(String message) {
        noPartnerDialog = new Dialog(getActivity());
        noPartnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noPartnerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noPartnerDialog.setContentView(R.layout.no_video_partner_found_popup);
        noPartnerDialog.setCanceledOnTouchOutside(false);

        ImageView cancel = noPartnerDialog.findViewById(R.id.close_popup);
        TextView noVideoMsg = noPartnerDialog.findViewById(R.id.no_video_msg);

        noVideoMsg.setText(message);
        partnerRecyclerView = noPartnerDialog.findViewById(R.id.partner_recyclerView);
        System.out.println("DiscoverFragment.NoVIdeoPartnerPopup         " + recommendedPartners + "     " + recommendedPartners.size());
        partnerRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter makes partnerList point at recommendedPartners.
        noPartnerAdapter = new PartnerAdapter(getActivity(), R.layout.no_video_partner_found_layout, recommendedPartners);
        partnerRecyclerView.setAdapter(noPartnerAdapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noPartnerDialog.dismiss();
            }
        });

        if (noPartnerDialog != null) {
            noPartnerDialog.show();
        }
    }

    /**
     * Builds a fresh purchase dialog on each call. Both buttons open GoProActivity with a
     * plan_type extra of "vip" or "coin" and then dismiss the dialog; outside touches do not
     * dismiss it.
     */
    public void showProPopup(String message) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.subscribe_pro_vip_popup);
        dialog.setCanceledOnTouchOutside(false);

        ImageView cancel = dialog.findViewById(R.id.close_popup);
        TextView getCoins = dialog.findViewById(R.id.get_coins);
        TextView sad_txt = dialog.findViewById(R.id.sad_txt);
        LinearLayout becomeVip = dialog.findViewById(R.id.become_vip);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        becomeVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GoProActivity.class).putExtra("plan_type", "vip"));
                dialog.dismiss();
            }
        });
        getCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), GoProActivity.class).putExtra("plan_type", "coin"));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The observers are attached before the first page is requested, so the first result is not
     * missed. The default gender is the code of the first entry in the same list setupFilters
     * shows, so that list's order decides the initial filter. With no network, discoverPages
     * stays null until a pull-to-refresh runs observeDiscoverPages.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observeLoadingState();
        observeRefreshState();
        observeProgressState();
        observeEmptyState();
        observeCountries();
        // get(0) needs the filter list to have at least one entry.
        viewModel.setGender(DiscoveryFiltersUtil.INSTANCE.getDiscoveryFilters(getResources()).get(0).getCode());

        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.internet), Toast.LENGTH_LONG).show();
        } else {
            observeDiscoverPages();
        }

    }

    /**
     * The pages' observer goes with the view, so the next view attaches its own; the view's
     * request queue stops with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        discoverPages = null;
        requestQueue.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the fragment rather than to its view, so the ViewModel and its filters outlive
        // onDestroyView while discoverPages is reset.
        viewModel = new ViewModelProvider(this).get(DiscoverViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the container adds the returned view itself.
        rootView = inflater.inflate(R.layout.discover_fragment, container, false);
        // A request queue is created each time the view is created, and stopped when it is destroyed.
        requestQueue = Volley.newRequestQueue(getActivity());
        // Views are bound before the listener and adapter setup that use them; setupDiscoverGrid
        // also needs the ViewModel created in onCreate.
        bindViews();
        setFlagClickListener();
        setRefreshListener();
        setupDiscoverGrid();
        setupFilters();
        return rootView;
    }

    /**
     * Grid of recommended partners in the no-partner dialog. It stores its list in the fragment's
     * partnerList field rather than its own, so constructing a new adapter changes the list that
     * every existing adapter reads.
     */
    private class PartnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int itemLayoutRes;
        private Context context;

        PartnerAdapter(Activity context, int itemLayoutRes, final ArrayList<NoPartnerInfo> recommended) {

            partnerList = recommended;

            this.itemLayoutRes = itemLayoutRes;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return partnerList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The default returns 0, so every item uses one view type.
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof PartnerViewHolder) {
                final PartnerViewHolder partnerHolder = (PartnerViewHolder) holder;
                // Each bind overwrites selectedPartner, so the click handlers reread the partner
                // by position.
                selectedPartner = partnerList.get(position);
                String imageUrl;
                String userID;
                try {
                    imageUrl = selectedPartner.getImageUrl();
                    userID = selectedPartner.getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A null URL shows the avatar placeholder. Otherwise the URL is decoded as
                    // UTF-8 first; a bad escape makes URLDecoder throw IllegalArgumentException,
                    // which is caught and leaves the image unset.
                    if (selectedPartner.getImageUrl() != null) {
                        final String imageURL = URLDecoder.decode(selectedPartner.getImageUrl(), "UTF-8");
                        ViewExtensionsKt.loadImage(partnerHolder.partnerImage, imageURL);
                    } else {
                        partnerHolder.partnerImage.setImageResource(R.drawable.guy_avatars);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                partnerHolder.partnerImage.setTag(position);
                // The photo opens the partner's profile; the video chat tile below requests a
                // call.
                partnerHolder.partnerImage.setOnClickListener((v) -> onPartnerClick(position, v));
                partnerHolder.videoChatLayout.setTag(position);
                partnerHolder.videoChatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Dismisses the dialog before requesting, then sends a coin call through
                        // requestRediscovery with the partner's id and image URL.
                        selectedPartner = partnerList.get(position);
                        if (!isNetworkAvailable()) {
                            Toast.makeText(getActivity(), getString(R.string.internet), Toast.LENGTH_LONG).show();
                        } else {
                            if (noPartnerDialog != null) {
                                noPartnerDialog.dismiss();
                            }
                            requestRediscovery(ApiConstants.COIN_CALL_URL, selectedPartner.getUserId(), selectedPartner.getImageUrl());
                        }
                    }
                });
            }
        }

        /**
         * Passes the partner's user id to MyProfileActivity as the id extra; when offline, only a
         * toast is shown.
         */
        private void onPartnerClick(int position, View v) {
            selectedPartner = partnerList.get(position);
            if (!isNetworkAvailable()) {
                Toast.makeText(getActivity(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            } else {
                Intent profileIntent = new Intent(getActivity(), MyProfileActivity.class);
                profileIntent.putExtra("id", selectedPartner.getUserId());
                startActivity(profileIntent);
            }


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every item inflates the same tile layout, whatever the view type.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_video_partner_found_layout, parent, false);
            return new PartnerViewHolder(view);
        }

    }

    private class PartnerViewHolder extends RecyclerView.ViewHolder {
        public ImageView partnerImage;
        public LinearLayout videoChatLayout;

        /**
         * Binds the tile's photo and video chat views from the item layout.
         */
        PartnerViewHolder(View convertView) {
            super(convertView);

            partnerImage = convertView.findViewById(R.id.chat_partner_img);
            videoChatLayout = convertView.findViewById(R.id.video_chat_lyt);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class PartnerSearchTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the JSON text of the stored call reply.
            String strJson = params[0];
            ObjectMapper mapper = new ObjectMapper();
            JsonFactory factory = new JsonFactory();

            try {
                // Untyped JSON arrays map to Java arrays instead of lists, and unknown properties
                // are ignored rather than failing the parse.
                mapper.configure(DeserializationConfig.Feature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                JsonParser jp = factory.createJsonParser(strJson);

                mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // Written from the background thread and read in onPostExecute. On a parse failure
                // the field keeps whatever it held before.
                noPartnerBean = mapper.readValue(jp, NoPartnerBean.class);

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The returned text is not used; noPartnerBean carries the result.
            return strJson;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (noPartnerBean != null) {
                    // The popup needs a non-null recommended list, and an empty one still shows
                    // the dialog with an empty grid. The list is copied into a new ArrayList
                    // before the dialog is built.
                    if (noPartnerBean.getRecommended() != null) {
                        recommendedPartners = new ArrayList<NoPartnerInfo>(noPartnerBean.getRecommended());
                        showNoPartnerPopup(noPartnerBean.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

}
