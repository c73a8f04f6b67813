/*
 * Shows the user's favorites as a paged list loaded from the server, with pull-to-refresh, a
 * support header, tap to open a row and long press to delete it. onCreateView creates the Volley
 * queue and requests page 1. FavoritesLoadTask parses each response into favoritesBean off the
 * main thread, then merges it into messages and shows it through a new FavoritesAdapter. Scrolling
 * to the end requests the next page only while loading is false, and onPostExecute clears that
 * flag only when a page brings rows. A successful delete resets the paging fields and reloads page
 * 1.
 */
package app.gifts;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ApiConstants;
import app.utility.AppUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.activities.MessageTypeActivity;
import com.quaribex.video.livechat.model.FavoritesData.FavoritesBean;
import com.quaribex.video.livechat.model.FavoritesData.FavoritesDatum;
import com.quaribex.video.livechat.provider.CHPreferenceManager;
import com.quaribex.video.livechat.service.NotificationsServices;

import de.hdodenhof.circleimageview.CircleImageView;

import extensions.ViewExtensionsKt;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesFragment extends BaseFragment {
    /**
     * Base endpoint for the favorites list; loadFavorites appends the page query to it.
     */
    public String baseUrl = ApiConstants.BASE_URL;
    /**
     * Rows gathered across pages: a non-empty page 1 replaces the list and later pages append to
     * it. The same list object is handed to each new FavoritesAdapter.
     */
    ArrayList<FavoritesDatum> messages;
    /**
     * Id of the row last tapped; it goes to MessageTypeActivity as the "id" extra and to the
     * notification service.
     */
    private String notificationId;
    // Pagination Variables
    private int pageSize = 5;
    /**
     * 1-based page number sent as the "page" query parameter; set back to 1 by onCreateView,
     * onResume, pull-to-refresh and a successful delete.
     */
    private int page = 1;
    private int offset = 0;
    /**
     * Guards paging: true while a page request is pending or after an empty page, so onScroll asks
     * for no further page; onPostExecute sets it false only when a page returns rows.
     */
    private boolean loading = true;
    /**
     * Created in onCreateView and stopped in onDestroyView; list and delete requests both go
     * through it.
     */
    private RequestQueue requestQueue;
    /**
     * Last parsed response, written by FavoritesLoadTask on a background thread and read in
     * onPostExecute on the main thread.
     */
    private FavoritesBean favoritesBean;
    /**
     * Created only for the first load in onCreateView; both listeners of loadFavorites dismiss it
     * when it is present.
     */
    private ProgressDialog progressDialog;
    private FavoritesAdapter adapter;
    /**
     * List the adapter reads; the FavoritesAdapter constructor points this at the list it is
     * given, so after each non-empty load it is the same list as messages.
     */
    private ArrayList<FavoritesDatum> favorites;
    /**
     * Row most recently bound by getView or touched by a click; each of those overwrites it.
     */
    private FavoritesDatum selectedFavorite;
    /**
     * Scratch copies of one row's fields, shared by getView and onItemClick; each call overwrites
     * them before reading, so they hold the values of whichever row was handled last.
     */
    private String selectedId, favoriteName, infoText, messageText, imageUrl, timeAt, userId, action, favouriteId, incomingId, messageType, unreadCount, agoraToken, agoraChannelId, duration, coins, balance, videoCallId, currentUserId;
    private TextView emptyView;
    private ListView listView;
    /**
     * Support header, inflated once by addSupportHeader and reused on later loads.
     */
    private View headerView;
    private View rootView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Spinner shown while a later page loads; hidden on response, on error and after
     * scrollToLastItem.
     */
    private RelativeLayout loadingLayout;
    /**
     * Receives results broadcast on "app.QuariBex.Services" while the fragment is resumed.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        // Runs on the main thread for each broadcast; the extras are read only when the intent
        // carries a bundle, and any exception is printed rather than thrown.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundleObj = intent.getExtras();
                String resultMessage, statusCode;
                if (bundleObj != null) {
                    resultMessage = bundleObj.getString("output_msg");
                    statusCode = bundleObj.getString("output_status");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts NotificationsServices with the tapped row's id and the notification endpoint; when
     * offline it only shows a toast and starts nothing.
     */
    private void startNotificationService(String id) {
        if(!isNetworkAvailable()){
            Toast.makeText(getActivity(), R.string.internet, Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(getActivity(), NotificationsServices.class);
            intent.putExtra("notificationid", id);
            intent.putExtra("url", ApiConstants.NOTIFICATION_URL);
            getActivity().startService(intent);
        }
    }

    private void addSupportHeader() {
        // Built and wired only on the first call; later calls reuse the cached view.
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.layout_support_header, listView, false);

            ImageView paymentIndicatorIcon = headerView.findViewById(R.id.iv_payment_issues);
            ImageView customerSupportIcon = headerView.findViewById(R.id.iv_support);
            TextView paymentIndicatorText = headerView.findViewById(R.id.tv_payment_issues);
            TextView customerSupportText = headerView.findViewById(R.id.tv_support);

            // The icon and label of each entry share one listener, so tapping either does the same
            // thing; both entries open the same chat through AppUtils.openChat.
            View.OnClickListener paymentIndicatorListener = this::openPaymentIssues;
            View.OnClickListener customerSupportListener = this::openSupport;

            paymentIndicatorIcon.setOnClickListener(paymentIndicatorListener);
            paymentIndicatorText.setOnClickListener(paymentIndicatorListener);
            customerSupportIcon.setOnClickListener(customerSupportListener);
            customerSupportText.setOnClickListener(customerSupportListener);
        }

        // Removing before adding keeps a single header even though every non-empty page load calls
        // this; removing a header that is not attached has no effect.
        listView.removeHeaderView(headerView);
        listView.addHeaderView(headerView);
    }

    private void openPaymentIssues(View view) {
        AppUtils.openChat(requireContext());
    }

    private void openSupport(View view) {
        AppUtils.openChat(requireContext());
    }

    /**
     * Sends one GET for the current page, e.g. page 3 becomes dataUrl + "?page=3".
     * FavoritesLoadTask parses the body, while the listeners here hide all spinners and the
     * progress dialog on the main thread, on success or failure.
     */
    private void loadFavorites(String dataUrl) {
        String url = dataUrl + "?page=" + page;
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        FavoritesLoadTask favoritesLoadTask = new FavoritesLoadTask();
                        // The thread pool executor lets parsing run alongside other AsyncTasks
                        // instead of queueing behind them on the serial default executor.
                        favoritesLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(response));

                        // Any exception while hiding the spinners is swallowed so it cannot escape
                        // the Volley callback.
                        try {
                            refreshLayout.setRefreshing(false);
                            loadingLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            refreshLayout.setRefreshing(false);
                            loadingLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            // The error is matched by its string form: a timeout or server error
                            // shows the server message, a no-connection error shows the internet
                            // message, and any other error shows no toast.
                            if (error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError"))) {
                                Toast.makeText(getActivity(), getString(R.string.server), Toast.LENGTH_LONG).show();
                            } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                                Toast.makeText(getActivity(), getString(R.string.internet), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same header set as sendDeleteRequest: the stored token goes out as "userid",
                // with fixed app version 30 and platform "3".
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("userid", CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };
        // A maximum retry count of -1 means Volley does not retry a timed-out attempt, so the
        // request fails after a single try of TIMEOUT_MS.
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.TIMEOUT_MS, -1, 1));
        request.setTag(this);
        // Adding request to request QUEUE
        requestQueue.add(request);
    }

    /**
     * After a successful DELETE, restarts paging and requests page 1, whose rows replace messages
     * in onPostExecute. The body is copied into a new JSONObject, which is where the caught
     * JSONException could come from.
     */
    private void handleDeleteResponse(JSONObject response) {
        try {
            progressBar.setVisibility(View.GONE);
            JSONObject responseObject = new JSONObject(String.valueOf(response));
            progressBar.setVisibility(View.GONE);

            // Clearing variables
            page = 1;
            pageSize = 5;
            offset = 0;
            loading = true;

            // onResume is called directly here; it registers the broadcast receiver and resets the
            // paging fields again before the reload.
            onResume();
            loadFavorites(baseUrl);
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner and shows the same server or internet toasts as the list load; other
     * errors and any exception are ignored.
     */
    private void handleDeleteError(VolleyError error) {
        try {
            progressBar.setVisibility(View.GONE);
            if (error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError"))) {
                Toast.makeText(getActivity(), getString(R.string.server), Toast.LENGTH_LONG).show();
            } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                Toast.makeText(getActivity(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Issues the DELETE only when online; the dialog is closed in both cases, so an offline
     * attempt still dismisses it.
     */
    private void deleteFavorite(String id, Dialog dialog, View view) {
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), R.string.internet, Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // The delete goes to the notification endpoint with the row id as a path segment, not
            // to baseUrl.
            sendDeleteRequest(ApiConstants.NOTIFICATION_URL, id);
        }
        dialog.dismiss();
    }

    /**
     * Closes the dialog for the No button; any exception from dismiss is printed and swallowed.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh handler: offline it just stops the refresh spinner; otherwise it keeps the
     * spinner showing and reloads page 1, and the response listener hides the spinner later.
     */
    private void reloadFavorites() {
        if (!isNetworkAvailable()) {
            refreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), getString(R.string.internet), Toast.LENGTH_LONG).show();
        } else {
            refreshLayout.setRefreshing(true);
            page = 1;
            pageSize = 5;
            offset = 0;
            loading = true;
            loadFavorites(baseUrl);
        }
    }

    /**
     * Posting to the list runs the step after the new adapter has been laid out. It then selects
     * the row ten places before the end, e.g. 15 rows gives position 5, and hides the paging
     * spinner.
     */
    private void scrollToLastItem() {
        listView.post(new Runnable() {
            public void run() {
                listView.setSelection(adapter.getCount() - 10);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Must run after rootView is inflated and before any view field is used.
     */
    private void bindViews() {
        progressBar = rootView.findViewById(R.id.progress);
        emptyView = rootView.findViewById(R.id.empty);
        listView = rootView.findViewById(R.id.list_favorites);
        refreshLayout = rootView.findViewById(R.id.favorites_refresh);
        loadingLayout = rootView.findViewById(R.id.mLoadingProgress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        bindViews();

        // Getting the current user id from preferences
        currentUserId = CHPreferenceManager.getInstance().getToken();

        // Creating the request queue, stopped when the view is destroyed
        try {
            // Created before the first load because loadFavorites adds to this queue.
            requestQueue = Volley.newRequestQueue(getActivity());
        } catch (Exception | Error ignored) {
        }

        // Fetching favorites
        try {
            if (!isNetworkAvailable()) {
                Toast.makeText(getActivity(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            } else {
                // Showing progress dialog
                try {
                    // A cancelable progress dialog covers the first load; a failure to show it is
                    // ignored and loading still goes ahead.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getResources().getString(R.string.loading_your_request));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                } catch (Exception ignored) {
                }
                // The inline bar is hidden because the dialog shows progress for this load.
                progressBar.setVisibility(View.GONE);
                page = 1;
                pageSize = 5;
                offset = 0;
                loading = true;
                loadFavorites(baseUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // Fires when the last item is visible and no page is pending, e.g. 8 first
                    // visible + 4 visible == 12 total. The next page is requested and loading is
                    // set true right away, so scroll events that arrive before the response send
                    // no duplicate requests.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && !loading) {
                        page = page + 1;
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadFavorites(baseUrl);
                        loading = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A swipe on the refresh layout calls reloadFavorites.
        refreshLayout.setOnRefreshListener(this::reloadFavorites);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue is null when its creation failed in onCreateView.
        if (requestQueue != null) {
            // Stops the queue's dispatchers so no further queued requests are sent once the view
            // is destroyed.
            requestQueue.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, as
            // happens when onResume found no network; the catch absorbs that.
            getActivity().unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On first display this runs after onCreateView, so the paging fields are reset while the
     * first page request may still be pending; the receiver is registered only when online.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!isNetworkAvailable()) {
                Toast.makeText(getActivity(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            } else {
                // registering your receiver to the Activity
                getActivity().registerReceiver(resultReceiver, new IntentFilter("app.QuariBex.Services"));
                // Clearing variables
                page = 1;
                pageSize = 5;
                offset = 0;
                loading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class FavoritesLoadTask extends AsyncTask<String, String, String> {

        /**
         * Parses the raw response string into favoritesBean with Jackson, ignoring unknown
         * properties and mapping JSON arrays to Java arrays. A parse failure is printed and leaves
         * favoritesBean as it was. The unchanged string is passed on to onPostExecute.
         */
        @Override
        protected String doInBackground(String... args) {
            String result = args[0];
            ObjectMapper mapper = new ObjectMapper();
            JsonFactory jsonFactory = new JsonFactory();
            try {
                mapper.configure(DeserializationConfig.Feature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                JsonParser jsonParser = jsonFactory.createJsonParser(result);
                mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                favoritesBean = mapper.readValue(jsonParser, FavoritesBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty or missing page leaves messages as it was, so the previous rows stay in
                // memory, and ends the paging; a page with rows lets the next one load. Page 1
                // starts the list anew and a later page is added after the rows already shown.
                if (favoritesBean.getMessages() != null && favoritesBean.getMessages().size() != 0) {
                    if (page == 1) {
                        messages = new ArrayList<>(favoritesBean.getMessages());
                    } else {
                        messages.addAll(favoritesBean.getMessages());
                    }
                    loading = false;
                }
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }

            try {
                // Rebuilds the adapter on every non-empty page and reattaches it below the header;
                // an empty page 1 shows the empty view, while an empty later page leaves the list
                // as shown.
                if (favoritesBean.getMessages() != null && favoritesBean.getMessages().size() != 0) {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // Called before setAdapter on each load so the header sits at the top of the
                    // list.
                    addSupportHeader();

                    adapter = new FavoritesAdapter(
                            getActivity(),
                            R.layout.favorites_list_item,
                            messages
                    );

                    listView.setAdapter(adapter);
                    // For later pages the list is put in always-scroll transcript mode and moved
                    // near the new end, since setting a new adapter puts the list back at its
                    // start.
                    if (page > 1) {
                        listView.setTranscriptMode(
                                ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        scrollToLastItem();
                    }
                    adapter.notifyDataSetChanged();
                } else if (page == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    public class FavoritesAdapter extends BaseAdapter {
        int layoutResId;
        private final Activity activity;

        /**
         * Stores the given list in the fragment's favorites field instead of a field of its own,
         * so every adapter method reads the list from the latest constructor call.
         */
        public FavoritesAdapter(Activity activity, int layoutResId, ArrayList<FavoritesDatum> favoritesList) {
            this.activity = activity;
            this.layoutResId = layoutResId;
            favorites = favoritesList;
        }

        @Override
        public int getCount() {
            return favorites.size();
        }

        @Override
        public Object getItem(int position) {
            return favorites.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across reloads.
            return position;
        }

        /**
         * Reuses recycled rows through ViewHolder and copies the row's fields into the fragment's
         * scratch fields. It then binds name, avatar, text, time and unread badge, and attaches
         * click and long-click handlers for this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;
            // Inflating and looking up the child views happens only for a fresh row; a recycled
            // row gets its holder back from the tag.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                try {
                    view = inflater.inflate(layoutResId, null);
                } catch (Exception ignored) {
                }

                viewHolder = new ViewHolder();
                viewHolder.parentLayout = view
                        .findViewById(R.id.parent_lyt);
                viewHolder.avatarImage = view
                        .findViewById(R.id.contactImage);
                viewHolder.receiversText = view
                        .findViewById(R.id.smReceivers);
                viewHolder.messageText = view.findViewById(R.id.message);
                viewHolder.unreadCountText = view
                        .findViewById(R.id.unreadSmsCount);
                viewHolder.timeText = view.findViewById(R.id.createdAtTime);
                viewHolder.attachmentIcon = view.findViewById(R.id.attachmentIcon);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            selectedFavorite = favorites.get(position);
            try {
                favoriteName = selectedFavorite.getName();
                infoText = selectedFavorite.getText();
                messageText = selectedFavorite.getMessage();
                imageUrl = selectedFavorite.getImageUrl();
                timeAt = selectedFavorite.getTimeAt();
                userId = String.valueOf(selectedFavorite.getUserId());
                action = String.valueOf(selectedFavorite.getAction());
                favouriteId = String.valueOf(selectedFavorite.getFavouriteId());
                incomingId = String.valueOf(selectedFavorite.getIncomingId());
                // Type and unread count go through String.valueOf, so a null object becomes the
                // text "null", which the unread check below filters out.
                messageType = String.valueOf(selectedFavorite.getType());
                unreadCount = String.valueOf(selectedFavorite.getUnreadCount());
                agoraToken = selectedFavorite.getToken();
                agoraChannelId = selectedFavorite.getChannelId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Read rows use the normal face and unread rows use bold.
                if (selectedFavorite.getIsRead())
                    viewHolder.messageText.setTypeface(Typeface.DEFAULT);
                else
                    viewHolder.messageText.setTypeface(Typeface.DEFAULT_BOLD);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Type "6" rows show a blurred name and a blurred built-in placeholder instead of the
            // contact's picture. A row without a name shows none, not a recycled row's.
            viewHolder.receiversText.setText("");
            if(messageType.equalsIgnoreCase("6")){
                if (favoriteName != null && !favoriteName.equalsIgnoreCase("")) {
                    viewHolder.receiversText.setText(favoriteName);
                    AppUtils.applyTextBlur(viewHolder.receiversText, BlurMaskFilter.Blur.NORMAL);
                }

                Bitmap blurImage = AppUtils.blurBitmap(
                        getActivity(),
                        BitmapFactory.decodeResource(getResources(), R.drawable.caller_bg_image));

                viewHolder.avatarImage.setImageBitmap(blurImage);
            } else{
                if (favoriteName != null && !favoriteName.equalsIgnoreCase("")) {
                    viewHolder.receiversText.setText(favoriteName);
                    // Clearing the mask filter undoes the blur that a type "6" row may have left
                    // on this recycled TextView.
                    viewHolder.receiversText.setLayerType(TextView.LAYER_TYPE_SOFTWARE, null);
                    viewHolder.receiversText.getPaint().setMaskFilter(null);
                }

                try {
                    if (imageUrl != null) {
                        // The stored URL is percent-decoded before loading, e.g. "%2F" becomes
                        // "/".
                        String decodedUrl = URLDecoder.decode(imageUrl, "UTF-8");
                        ViewExtensionsKt.loadCenterCroppedImage(viewHolder.avatarImage, decodedUrl);
                    } else {
                        viewHolder.avatarImage.setImageResource(R.drawable.caller_bg_image);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The message line stays visible in both cases; blank text only empties it.
            if (infoText != null && !infoText.equalsIgnoreCase("")) {
                viewHolder.messageText.setVisibility(View.VISIBLE);
                viewHolder.messageText.setText(infoText);
            } else {
                viewHolder.messageText.setVisibility(View.VISIBLE);
                viewHolder.messageText.setText("");
            }

            if (timeAt != null) {
                viewHolder.timeText.setVisibility(View.VISIBLE);
                viewHolder.timeText.setText(timeAt);
            } else {
                viewHolder.timeText.setVisibility(View.GONE);
            }

            // The badge shows only for a real non-zero count: "3" shows badge 3 with a green time,
            // while "", "0" or "null" hide it and grey the time.
            if (unreadCount != null && !unreadCount.equalsIgnoreCase("") && !unreadCount.equalsIgnoreCase("0") && !unreadCount.equals("null")) {
                viewHolder.unreadCountText.setVisibility(View.VISIBLE);
                viewHolder.unreadCountText.setText(unreadCount);
                viewHolder.timeText.setTextColor(getResources().getColor(R.color.green));
            } else {
                viewHolder.timeText.setTextColor(getResources().getColor(R.color.line_grey));
                viewHolder.unreadCountText.setVisibility(View.GONE);
            }

            // Listeners are set on each bind because a recycled view may now show a different
            // position.
            view.setOnLongClickListener(v -> onItemLongClick(position, v));
            view.setOnClickListener(v -> onItemClick(position, v));

            return view;
        }  // End of getView Method

        /**
         * Opens the delete confirmation for the row's id.
         */
        private boolean onItemLongClick(int position, View view) {
            selectedFavorite = favorites.get(position);
            selectedId = String.valueOf(selectedFavorite.getId());
            showDeleteDialog(selectedId);
            // Returning true consumes the long press, so lifting the finger does not also deliver
            // the click on the same row.
            return true;
        }

        /**
         * When online, copies the row's fields, opens MessageTypeActivity with them as extras,
         * then starts the notification service for the same id; offline it only shows a toast.
         */
        private void onItemClick(int position, View view) {
            selectedFavorite = favorites.get(position);
            if (!isNetworkAvailable()) {
                Toast.makeText(getActivity(), R.string.internet, Toast.LENGTH_SHORT).show();
            } else {
                notificationId = String.valueOf(selectedFavorite.getId());
                favoriteName = selectedFavorite.getName();
                infoText = selectedFavorite.getText();
                messageText = selectedFavorite.getMessage();
                imageUrl = selectedFavorite.getImageUrl();
                userId = String.valueOf(selectedFavorite.getUserId());
                action = String.valueOf(selectedFavorite.getAction());
                favouriteId = String.valueOf(selectedFavorite.getFavouriteId());
                incomingId = String.valueOf(selectedFavorite.getIncomingId());
                messageType = String.valueOf(selectedFavorite.getType());
                agoraToken = selectedFavorite.getToken();
                agoraChannelId = selectedFavorite.getChannelId();
                // The call-related fields from here on are read only on click, not in getView.
                videoCallId = String.valueOf(selectedFavorite.getVideoCallId());
                duration = selectedFavorite.getDuration();
                coins = selectedFavorite.getCoins();
                balance = selectedFavorite.getBalance();

                Intent intent = new Intent(getActivity(), MessageTypeActivity.class);
                intent.putExtra("fav_name", favoriteName);
                intent.putExtra("fav_info_txt", infoText);
                intent.putExtra("fav_msg_txt", messageText);
                intent.putExtra("fav_img_url", imageUrl);
                intent.putExtra("fav_user_id", userId);
                intent.putExtra("fav_action", action);
                intent.putExtra("fav_favourite_id", favouriteId);
                intent.putExtra("fav_incoming_id", incomingId);
                intent.putExtra("fav_msg_type", messageType);
                intent.putExtra("id", notificationId);
                intent.putExtra("fav_agora_token", agoraToken);
                intent.putExtra("fav_agora_channel_id", agoraChannelId);
                intent.putExtra("video_call_id", videoCallId);
                intent.putExtra("duration", duration);
                intent.putExtra("coins", coins);
                intent.putExtra("balance", balance);
                startActivity(intent);

                // Started after the activity launch, with the same id that was sent as the "id"
                // extra.
                startNotificationService(notificationId);
            }
        }

        /**
         * Caches the row's child views so getView looks them up only once per inflated row.
         */
        public class ViewHolder {
            ConstraintLayout parentLayout;
            CircleImageView avatarImage;
            TextView receiversText, messageText, unreadCountText, timeText;
            ImageView attachmentIcon;
        }
    }

    /**
     * Sends a DELETE to dataUrl + "/" + id, e.g. id "42" gives ".../42", with the same headers and
     * single-try retry policy as loadFavorites. The listeners pass the result to
     * handleDeleteResponse or handleDeleteError.
     */
    public void sendDeleteRequest(String dataUrl, String id) {
        String url = dataUrl + "/" + id;
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.DELETE,
                url, null, response -> handleDeleteResponse(response), error -> handleDeleteError(error)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("userid",  CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.TIMEOUT_MS, -1, 1));
        request.setTag(this);

        // Adding request to request QUEUE
        requestQueue.add(request);
    }

    /**
     * Builds the confirmation popup from alert_popup each time it is shown. The transparent window
     * background lets the layout's own background show instead of the default dialog frame, and
     * touches outside do not close it.
     */
    public void showDeleteDialog(String chatId) {
        final Dialog deleteDialog = new Dialog(getActivity());
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.setContentView(R.layout.alert_popup);
        deleteDialog.setCanceledOnTouchOutside(false);
        TextView mTitle = deleteDialog.findViewById(R.id.popup_title);
        TextView mText = deleteDialog.findViewById(R.id.popup_txt);
        String myTitle = getString(R.string.popup_msg_title);
        mTitle.setText(myTitle);
        mText.setText(R.string.delete_fav_item_text);

        TextView dialogButtonYes = deleteDialog.findViewById(R.id.dialogButtonYes);
        dialogButtonYes.setText(R.string.yes);
        TextView dialogButtonNo = deleteDialog.findViewById(R.id.dialogButtonNo);
        dialogButtonNo.setText(R.string.no);

        // Yes deletes the favorite, No only closes the dialog
        dialogButtonYes.setOnClickListener(v -> deleteFavorite(chatId, deleteDialog, v));

        // dismissDialog ignores the view and only closes the dialog.
        dialogButtonNo.setOnClickListener(v -> dismissDialog(deleteDialog, v));

        deleteDialog.show();
    }

}
