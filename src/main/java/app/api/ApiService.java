/*
 * Declares each server request as a Retrofit call, and the Retrofit client from ApiClient turns
 * these into HTTP requests with the shared headers. A caller gets a Call and runs it with enqueue
 * or execute; nothing is sent before that. The paths have no leading slash, so they resolve under
 * the base address, which ends in "/v1/". Following Retrofit's rules, a null @Query argument
 * leaves that parameter out of the address.
 */
package app.api;

import com.quaribex.common.models.StatusMessageModel;
import com.quaribex.gifts.models.GiftsModel;
import com.quaribex.video.livechat.model.Call.InitiateRandomCallModel;
import com.quaribex.video.livechat.model.Call.RandomCallDetailModel;
import com.quaribex.video.livechat.model.Call.VideoDetailsModel;
import com.quaribex.video.livechat.model.DiscoverData.CountryData;
import com.quaribex.video.livechat.model.DiscoverData.DiscoverBean;
import com.quaribex.video.livechat.model.FollowUnfollow.FollowUnfollowModel;
import com.quaribex.video.livechat.model.GoProData.GoProBean;
import com.quaribex.video.livechat.model.GoProData.PaymentSuccessReqModel;
import com.quaribex.video.livechat.model.GoProData.PaymentSuccessResponseModel;
import com.quaribex.video.livechat.model.ReportProfile.ReportResponseModel;
import com.quaribex.video.livechat.model.UploadProfileImg.UpdateProfileData;
import com.quaribex.video.livechat.model.billing.AcknowledgePurchaseModel;
import com.quaribex.video.livechat.model.feedback.FeedbackModel;
import com.quaribex.video.livechat.model.forceUpdate.ForceUpdateModel;
import com.quaribex.video.livechat.model.offer.OfferListModel;
import com.quaribex.video.livechat.model.payment.PaymentModel;
import com.quaribex.video.livechat.model.payment.VerifyPurchaseModel;
import com.quaribex.video.livechat.model.referrer.PostReferrerDetailsModel;
import com.quaribex.video.livechat.model.resentOtp.ResendOtpValue;
import com.quaribex.video.livechat.model.verifyOtp.VerifyOtpValue;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The server API called through Retrofit (paths relative to ApiConstants.API_BASE). Two pairs of
 * names are one request each: createPaymentOrder / createPayment and verifyPurchase(model) /
 * sendPaymentSuccess.
 */
public interface ApiService {

    @POST("referrers")
    Call<ResponseBody> postReferrerDetails(@Body PostReferrerDetailsModel referrer);

    /**
     * The email goes in the query string of a POST, not in a body.
     */
    @POST("otp")
    Call<VerifyOtpValue> requestEmailOtp(@Query("email") String email);

    /**
     * The id comes from the earlier OTP request's reply.
     */
    @POST("otp/{id}/resend")
    Call<ResendOtpValue> resendOtp(@Path("id") String otpId);

    /**
     * The popup flag asks for the plan set of a popup, such as the low-coin popup.
     */
    @GET("plans")
    Call<GoProBean> getGoProPlans(@Query("popup") String popup);

    /**
     * All nine location fields are query strings, and any null field is left out.
     */
    @POST("location")
    Call<ReportResponseModel> sendLocation(@Query("country_code") String countryCode, @Query("postal_code") String postalCode,
                                           @Query("country_name") String countryName, @Query("locality") String locality,
                                           @Query("sub_locality") String subLocality, @Query("admin_area") String adminArea,
                                           @Query("sub_admin_area") String subAdminArea, @Query("latitude") String latitude,
                                           @Query("longitude") String longitude);

    /**
     * The status is sent as an int, not a boolean.
     */
    @PATCH("profiles/online")
    Call<StatusMessageModel> setOnlineStatus(@Query("status") int status);

    @POST("reports")
    Call<ReportResponseModel> reportProfile(@Query("reason") String reason, @Query("user_id") String userId, @Query("text") String text);

    /**
     * Follow and unfollow share one address and differ only by method: POST follows and DELETE
     * unfollows.
     */
    @POST("follows/{id}")
    Call<FollowUnfollowModel> follow(@Path("id") Integer userId);

    @DELETE("follows/{id}")
    Call<FollowUnfollowModel> unfollow(@Path("id") Integer userId);

    @Multipart
    @POST
    Call<UpdateProfileData> uploadProfileImage(@Url String url, @Part MultipartBody.Part image);

    @POST("payments/orders")
    Call<PaymentModel> createPaymentOrder(@Query("plan_id") Integer planId, @Query("mode_id") String modeId, @Query("mode_label") String modeLabel);

    @POST("payments/orders")
    Call<PaymentModel> createPayment(@Query("plan_id") Integer planId, @Query("mode_id") String modeId, @Query("mode_label") String modeLabel);

    @POST("payments/purchases")
    Call<PaymentSuccessResponseModel> verifyPurchase(@Body PaymentSuccessReqModel purchase);

    @POST("payments/purchases")
    Call<PaymentSuccessResponseModel> sendPaymentSuccess(@Body PaymentSuccessReqModel purchase);

    /**
     * This overload checks a receipt id by GET, while verifyPurchase with a body posts a whole
     * purchase.
     */
    @GET("payments/verify")
    Call<VerifyPurchaseModel> verifyPurchase(@Query("receipt_id") String receiptId);

    @POST("payments/acknowledge")
    Call<StatusMessageModel> acknowledgePurchase(@Body AcknowledgePurchaseModel purchase);

    @GET("config")
    Call<ForceUpdateModel> checkForceUpdate(@Query("gaid") String gaid);

    @GET("countries")
    Call<CountryData> getCountries();

    @GET("discover")
    Call<DiscoverBean> getDiscover(@Query("page") int page, @Query("filter") String filter, @Query("country") String country);

    /**
     * This is the same address as CALL_INIT_URL plus "/<user id>", here read through Retrofit.
     */
    @GET("calls/start/{id}")
    Call<VideoDetailsModel> getVideoDetails(@Path("id") String userId);

    @POST("random-calls")
    Call<InitiateRandomCallModel> initiateRandomCall(@Query("type") int videoCallType);

    @GET("random-calls/{id}")
    Call<RandomCallDetailModel> getRandomCallDetail(@Path("id") String randomCallId);

    @POST("calls/{id}/end")
    Call<ResponseBody> endVideoCall(@Path("id") String videoCallId);

    /**
     * Durations are in seconds, and isFinal is an int flag that the caller sets to mark the last
     * status report of a call.
     */
    @GET("calls/{id}/status")
    Call<StatusMessageModel> getVideoCallStatus(@Path("id") String videoCallId, @Query("duration") long durationSec,
                                                @Query("interval") long intervalSec, @Query("final") int isFinal);

    /**
     * The reply is a bare JSON array, read straight into a list.
     */
    @GET("offers")
    Call<List<OfferListModel>> getOffers(@Query("page") int page);

    @POST("referrals")
    Call<ReportResponseModel> applyReferralCode(@Query("code") String code);

    @POST("feedback")
    Call<StatusMessageModel> sendFeedback(@Body FeedbackModel feedback);

    @GET("gifts")
    Call<GiftsModel> getGifts();

    /**
     * The server debits the sender, and hostId names who receives the gift.
     */
    @POST("gifts/{id}")
    Call<StatusMessageModel> sendGift(@Path("id") String giftId, @Query("host_id") String hostId);
}
