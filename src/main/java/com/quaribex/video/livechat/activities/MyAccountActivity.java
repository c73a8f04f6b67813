/*
 * Loads the signed-in user's profile, lets the user edit and save it, and changes or removes the
 * profile photo. onCreate binds the views and starts a GET through fetchProfile. Its JSON goes to
 * ProfileLoadTask, which parses it off the main thread into accountValue and then fills the form.
 * Saving sends the trimmed form values as query parameters of a PATCH. A camera or gallery image
 * is turned into a file path and uploaded as multipart, and each upload or removal ends by calling
 * fetchProfile again. The Volley queue is created in onCreate before any request and stopped in
 * onDestroy.
 */
package com.quaribex.video.livechat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import app.utility.AppUtils;
import utility.PhotoPopup;
import app.utility.ToastUtil;
import app.utility.UserUtils;
import app.api.ApiClient;
import files.FileUtils;
import app.api.ApiConstants;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.model.MyAccountData.MyAccountValue;
import com.quaribex.video.livechat.model.UploadProfileImg.UpdateProfileData;
import com.quaribex.video.livechat.provider.CHPreferenceManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.textfield.TextInputLayout;

import extensions.ViewExtensionsKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity  {

    public TextView versionText;
    /**
     * Indexed by the zero-based month that DatePicker and Calendar use, so index 0 is "Jan" and
     * index 11 is "Dec".
     */
    static String[] monthNames =
            {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private ImageView profileImage, closeButton, saveProfileButton, uploadProfileButton;
    private EditText firstNameField,lastNameField,emailField,  interestField, genderField, aboutMeField;
    private TextInputLayout emailInputLayout, genderInputLayout;
    private TextView dobText, logoutButton;
    private LinearLayout logoutLayout,facebookLoginLayout;
    private GoogleSignInClient googleSignInClient;
    private String userId, imageUrl,gender, firstName,
            lastName, email, bio, dob;
    private RelativeLayout dobLayout, versionLayout;

    private RequestQueue requestQueue;
    public String imageSource;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    /**
     * Written by ProfileLoadTask on a worker thread and read in its onPostExecute. A failed parse
     * leaves the previous value in place, or null on the first load.
     */
    private MyAccountValue accountValue;

    /**
     * year, month and day hold the chosen birth date. They start as today's date in onCreate and
     * are changed by either date listener before updateDobText formats them.
     */
    private int year;
    private int month;
    private int day;
    private TextView disclaimerText;

    /**
     * Used only by the DatePickerDialog that onCreateDialog builds for id 0. It stores the picked
     * date and refreshes the shown text, as onDatePicked does for the custom dialog.
     */
    private final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear,
                              int dayOfMonth) {
            year = selectedYear;
            month = monthOfYear;
            day = dayOfMonth;
            updateDobText();
        }
    };


    /**
     * Builds the date dialog from a custom layout that holds both a date picker and a time picker.
     * The time picker is hidden, and OK copies the picked date through onDatePicked.
     */
    private void showDatePickerDialog() {
        final Dialog dialog = new Dialog(MyAccountActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customtimedate_dialog);
        DatePicker datePicker = dialog.findViewById(R.id.datePicker1);
        TimePicker timePicker = dialog.findViewById(R.id.timePicker1);
        // Capping the picker at the current time stops a birth date in the future from being
        // chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
        timePicker.setVisibility(View.GONE);
        TextView okButton = dialog.findViewById(R.id.dialogButtonYes);
        TextView cancelButton = dialog.findViewById(R.id.dialogButtonNo);

        okButton.setOnClickListener(v -> onDatePicked(datePicker, dialog, v));
        cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    /**
     * Uploads the file at path as the "image" part of a multipart request and reports the result
     * by toast. Camera images reach it through saveBitmap, and gallery images come straight from
     * onActivityResult.
     */
    private void uploadProfileImage(String path) {
        progressBar.setVisibility(View.VISIBLE);
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part imageFile = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        // Retrofit's enqueue runs the request in the background and calls onResponse or onFailure,
        // which then change the progress bar and show toasts.
        ApiClient.getInstance().uploadProfileImage("/v1/profiles/image",
                imageFile).enqueue(new Callback<UpdateProfileData>() {
            @Override
            public void onResponse(Call<UpdateProfileData> call, retrofit2.Response<UpdateProfileData> response) {
                if (response != null)
                    try {
                        // Any non-2xx code counts as a failure here. Only a success shows the
                        // success toast and reloads the profile.
                        if (!response.isSuccessful()) {
                            try {
                                progressBar.setVisibility(View.GONE);
                                ToastUtil.INSTANCE.showToast(response.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            response.errorBody().toString();
                        } else {
                            try {
                                ToastUtil.INSTANCE.showToast(getString(R.string.toast_image_uploaded_success));
                                progressBar.setVisibility(View.GONE);
                                // Reloading the profile after a successful upload lets
                                // ProfileLoadTask show the new image URL the server returns.
                                fetchProfile(ApiConstants.PROFILE_URL);
                                ToastUtil.INSTANCE.showToast(response.body().getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            @Override
            public void onFailure(Call<UpdateProfileData> call, Throwable t) {
                // No answer came: a timeout is the server's, any other failure the connection's.
                progressBar.setVisibility(View.GONE);
                ToastUtil.INSTANCE.showToast(getString(t instanceof java.net.SocketTimeoutException ? R.string.server : R.string.internet));
            }
        });
    }

    /**
     * Builds the disclaimer text piece by piece and puts each span on the piece that was just
     * appended. The first string is 70 characters long, so "Terms of usage" takes indices 70 to
     * 84, " and " takes 84 to 89, and "Privacy Policy" takes 89 to 103.
     */
    private void setupTermsText() {
        try {
            SpannableStringBuilder loginLabelBuilder =
                    new SpannableStringBuilder("By logging into our platform, you agree to have read and accepted our ");
            loginLabelBuilder.append("Terms of usage");
            int color = getResources().getColor(R.color.BLue);
            loginLabelBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent viewIntent =
                            new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://legal.example/terms-of-usage"));
                    startActivity(viewIntent);
                }
            }, loginLabelBuilder.length() - 14, loginLabelBuilder.length(), 0);
            // The colour runs from 70 to the current length of 84, which is exactly "Terms of
            // usage". The clickable span just above takes the same range, since 84 - 14 = 70.
            loginLabelBuilder.setSpan(new ForegroundColorSpan(color), 70, loginLabelBuilder.length(), 0);
            loginLabelBuilder.append(" and ");
            // White covers only the five characters of " and ", from 84 to 89, so they stand apart
            // from the two coloured links.
            loginLabelBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 84, loginLabelBuilder.length(), 0);
            loginLabelBuilder.append("Privacy Policy");
            loginLabelBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent viewIntent =
                            new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://legal.example/privacy-policy"));
                    startActivity(viewIntent);
                }
            }, loginLabelBuilder.length() - 14, loginLabelBuilder.length(), 0);
            // After "Privacy Policy" is appended the text is 103 characters long. So length - 14 =
            // 89, the same start index that the color span uses.
            loginLabelBuilder.setSpan(new ForegroundColorSpan(color), 89, loginLabelBuilder.length(), 0);

            // The clickable spans only respond to taps once LinkMovementMethod is set on the
            // TextView.
            disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
            disclaimerText.setText(loginLabelBuilder, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the date as day-month name-year with a trailing space, adding a leading zero to
     * single-digit days. For example, day 5 with month index 2 gives "05-Mar-" followed by the
     * year. updateProfile trims the trailing space before sending.
     */
    private void updateDobText() {
        String date;
        if (day <= 9) {
            date = "0" + day + "-" + monthNames[month] + "-" + year + " ";
        } else {
            date = day + "-" + monthNames[month] + "-" + year + " ";
        }
        dobText.setText(date);
    }

    /**
     * The option order matters: onImageSourceSelected treats index 0 as camera, 1 as gallery, 2 as
     * remove and 3 as cancel.
     */
    private void showImageSourceDialog() {
        final CharSequence[] items = {
                getString(R.string.camera_img), getString(R.string.gallery_img),
                getString(R.string.remove_img), getString(R.string.cancel_img)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources()
                .getString(R.string.choose_from));

        builder.setItems(items, (di, item) -> {
            onImageSourceSelected(di, item);
        });
        builder.show();
    }

    /**
     * Requests the profile JSON. Success goes to parseProfileJson and failure goes to
     * onProfileError, and either path hides the progress indicators.
     */
    private void fetchProfile(String url) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, response -> parseProfileJson(response), error -> onProfileError(error)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The stored token is sent in the "userid" header. The same four headers are built
                // in updateProfile and removeProfileImage.
                headers.put("userid", CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };
        // With -1 as the retry count, Volley's retry check already fails after the first timeout,
        // so the request is sent only once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                ApiConstants.TIMEOUT_MS,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagging with the activity groups all of this screen's requests under one tag on the
        // queue.
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads the picker directly rather than through a listener, then formats the date and closes
     * the dialog.
     */
    private void onDatePicked(DatePicker datePicker, Dialog dialog, View v) {
        day = datePicker.getDayOfMonth();
        month = datePicker.getMonth();
        year = datePicker.getYear();
        updateDobText();
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void parseProfileJson(JSONObject response) {
        // The thread-pool executor lets this parse run in parallel with other AsyncTasks instead
        // of waiting on the default serial executor.
        new ProfileLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(response));
    }

    /**
     * Hides the spinner and the loading dialog shown in onCreate. If the error text matches none
     * of the cases below, no toast is shown.
     */
    private void onProfileError(VolleyError e) {

        try {
            progressBar.setVisibility(View.GONE);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e1) {
            // ignore silently
        }


        try {
            progressBar.setVisibility(View.GONE);
            // Timeout and server errors are matched by exact toString text and show the server
            // toast. A NoConnectionError is matched by contains and shows the internet toast.
            if (e != null &&
                    (e.toString().equals("com.android.volley.TimeoutError") ||
                            e.toString().equals("com.android.volley.ServerError"))) {
                ToastUtil.INSTANCE.showToast(getString(R.string.server));
            } else if (e.toString().contains("com.android.volley.NoConnectionError")) {
                ToastUtil.INSTANCE.showToast(getString(R.string.internet));
            }
        } catch (Exception e2) {
            // ignore
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Opens the image choice only when there is a network connection and
     * requestReadStoragePermission returns true. onRequestPermissionsResult can also open it
     * later.
     */
    private void onUploadClicked(View v) {
        if (isNetworkAvailable()) {
            // A false return means the permission is not yet held, so nothing else happens here.
            if (AppUtils.requestReadStoragePermission(this)) {
                showImageSourceDialog();
            }
        } else {
            ToastUtil.INSTANCE.showToast(getString(R.string.internet));
        }
    }

    private void onDobClicked(View v) {
        try {
            if (isNetworkAvailable()) {
                showDatePickerDialog();
            } else {
                ToastUtil.INSTANCE.showToast(getString(R.string.internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks are done in order, and only the first failing one is reported: empty first name, then
     * empty last name, then a birth date still showing the placeholder.
     */
    private void onSaveClicked(View v) {
        try {
            if (isNetworkAvailable()) {

                if (firstNameField.getText().toString().trim().length() == 0) {
                    firstNameField.requestFocus();
                    firstNameField.setError(getString(R.string.noName));
                    firstNameField.setFocusable(true);
                } else if (lastNameField.getText().toString().trim().length() == 0) {
                    lastNameField.requestFocus();
                    lastNameField.setFocusable(true);
                } else if (dobText.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {
                    ToastUtil.INSTANCE.showToast(getString(R.string.dob_validation));
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // The progress bar shown here is hidden again by onUpdateResponse or
                    // onUpdateError.
                    updateProfile(ApiConstants.UPDATE_PROFILE_URL);
                }
            } else {
                ToastUtil.INSTANCE.showToast(getString(R.string.internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner is shown before handing logout to UserUtils. This activity has no code that
     * hides it again.
     */
    private void onLogoutClicked(View v) {
        progressBar.setVisibility(View.VISIBLE);
        UserUtils.INSTANCE.logout(this);
    }

    /**
     * Starts the next activity with the stored token in the "guest_token" extra. It runs only when
     * the network is available.
     */
    private void onFacebookLoginClicked(View v) {
        if (isNetworkAvailable()) {
            String token = CHPreferenceManager.getInstance().getToken();
            Intent facebookIntent = new Intent(MyAccountActivity.this, FacebookActivity.class);
            facebookIntent.putExtra("guest_token", token);
            startActivity(facebookIntent);
        } else {
            ToastUtil.INSTANCE.showToast(getString(R.string.internet));
        }
    }

    /**
     * Constructing the PhotoPopup with the image view and the current imageUrl is the whole
     * action, and the object is not kept.
     */
    private void onProfileImageClicked(View v) {
        try {
            new PhotoPopup(MyAccountActivity.this, R.layout.popup_photo_full, profileImage, imageUrl, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity is closed after any response whose JSON can be read. The success toast appears
     * only when "message" equals "success", ignoring case. If "message" is missing, getString
     * throws and the screen stays open.
     */
    private void onUpdateResponse(JSONObject jsonObject) {
        try {
            progressBar.setVisibility(View.GONE);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            JSONObject profileData = new JSONObject(String.valueOf(jsonObject));
            String code = profileData.getString("message");
            if (code.equalsIgnoreCase("success")) {
                ToastUtil.INSTANCE.showToast(getString(R.string.toast_profile_updated_success));
            }

            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner and the dialog, then picks a toast the same way onProfileError does. The
     * screen stays open, so the user can retry saving.
     */
    private void onUpdateError(VolleyError e) {
        try {
            progressBar.setVisibility(View.GONE);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (e != null &&
                    (e.toString().equals("com.android.volley.TimeoutError") ||
                            e.toString().equals("com.android.volley.ServerError"))) {
                ToastUtil.INSTANCE.showToast(getString(R.string.server));
            } else if (e.toString().contains("com.android.volley.NoConnectionError")) {
                ToastUtil.INSTANCE.showToast(getString(R.string.internet));
            }
        } catch (Exception e2) {
            // ignore
        }
    }

    /**
     * Index 3 (cancel) returns before any permission request. The other three choices act only
     * when write permission is already granted.
     */
    private void onImageSourceSelected(DialogInterface di, int item) {
        if (item == 3) {
            di.dismiss();
            return;
        }

        // Asked once here, before the branch, so camera, gallery and remove all depend on the same
        // result.
        boolean canWrite = AppUtils.requestWriteStoragePermission(this);

        if (item == 0) {
            imageSource = "Camera";
            if (canWrite) {
                openCamera();
            }
        } else if (item == 1) {
            imageSource = "Gallery";
            if (canWrite) {
                openGallery();
            }
        } else if (item == 2) {
            if (canWrite) {
                progressBar.setVisibility(View.VISIBLE);
                // Removal reuses the profile update URL. removeProfileImage adds the remove flag.
                this.removeProfileImage(ApiConstants.UPDATE_PROFILE_URL);
                di.dismiss();
            }
        }
    }

    /**
     * Must run after setContentView in onCreate, because each lookup searches the layout that was
     * set. Every listener and request callback uses these fields.
     */
    private void bindViews() {
        progressBar = findViewById(R.id.progress);
        closeButton = findViewById(R.id.cross);
        saveProfileButton = findViewById(R.id.save_profile);
        firstNameField = findViewById(R.id.user_fb_fname);
        lastNameField = findViewById(R.id.user_fb_lname);
        genderInputLayout = findViewById(R.id.info_gender);
        genderField = findViewById(R.id.user_fb_gender);
        dobLayout = findViewById(R.id.dob_lyt);
        dobText = findViewById(R.id.perinfo_dob);
        emailInputLayout = findViewById(R.id.info_email);
        emailField = findViewById(R.id.user_fb_email);
        interestField = findViewById(R.id.user_fb_interest);
        aboutMeField = findViewById(R.id.user_fb_aboutme);
        profileImage = findViewById(R.id.profile_img);
        uploadProfileButton = findViewById(R.id.upload_profile);
        logoutLayout = findViewById(R.id.logout_lyt);
        logoutButton = findViewById(R.id.logout);
        facebookLoginLayout = findViewById(R.id.login_with_facebook);
        versionLayout = findViewById(R.id.versionLayout);
        versionText = findViewById(R.id.version_no);
        disclaimerText = findViewById(R.id.disclaimer);
    }

    /**
     * Saves the camera bitmap as a JPEG file and uploads it right away. It returns the absolute
     * path, or "" when writing fails, in which case no upload takes place.
     */
    public String saveBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressed into memory first at quality 90, so the file is written in a single write
        // call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + "/" + "QuariBexImage");
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        try {
            // Current milliseconds are used as the file name, so each capture gets its own file.
            File f = new File(imageDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
                // The scan adds the new file to the device's media index.
                MediaScannerConnection.scanFile(this,
                        new String[]{f.getPath()},
                        new String[]{"image/jpeg"}, null);
            } finally {
                fo.close();
            }
            Uri imagePath = Uri.fromFile(new File(f.getAbsolutePath()));

            // the file URI's own path, absolute
            String path = imagePath.getPath();
            // The upload starts before the method returns, so callers do not need to upload the
            // returned path.
            uploadProfileImage(path);
            return f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends the current form values as a PATCH with no body. The values travel only in the query
     * string.
     */
    public void updateProfile(String url) {
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String gender = genderField.getText().toString().trim();
        String dob = dobText.getText().toString().trim();
        String aboutMe = aboutMeField.getText().toString().trim();
        String interest = interestField.getText().toString().trim();


        // Uri.encode escapes each value so spaces or "&" cannot break the query. For example, "Ann
        // Lee" is sent as "Ann%20Lee".
        String urlTo = url + "?first_name=" + Uri.encode(firstName) + "&last_name=" + Uri.encode(lastName)
                + "&email=" + Uri.encode(email) + "&gender=" + Uri.encode(gender) + "&dob=" + Uri.encode(dob)
                + "&bio=" + Uri.encode(aboutMe) + "&interest=" + Uri.encode(interest);
        // A response goes to onUpdateResponse, which closes the screen, and an error goes to
        // onUpdateError.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PATCH,
                urlTo, null, response -> onUpdateResponse(response), error -> onUpdateError(error)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("userid", CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }

        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                ApiConstants.TIMEOUT_MS,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Without an output URI, the camera returns only a small bitmap in the "data" extra, which
     * onActivityResult reads.
     */
    public void openCamera() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(cameraIntent, EditPersonalInfo.CAPTURE_IMAGE_CALLBACK);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The chooser lets the user pick any app that answers ACTION_GET_CONTENT for images. The
     * result comes back with SELECT_FILE_CALLBACK.
     */
    public void openGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select File"), EditPersonalInfo.SELECT_FILE_CALLBACK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The codes must match the ones passed to startActivityForResult in openCamera and
        // openGallery.
        if (requestCode == EditPersonalInfo.CAPTURE_IMAGE_CALLBACK && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    Bundle extras = data.getExtras();
                    // This is the thumbnail bitmap in the camera result. It is saved to a file
                    // first, because the upload needs a path.
                    Bitmap imageBitmap = (Bitmap) extras.get("data");
                    if (imageBitmap != null) {
                        saveBitmap(imageBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == EditPersonalInfo.SELECT_FILE_CALLBACK && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {

                    Uri selectedFileUri = data.getData();

                    // The gallery URI is turned into a file path, which goes straight to the
                    // upload without being copied.
                    String selectedFilePath = FileUtils.getPathFromUri(selectedFileUri, this);
                    uploadProfileImage(selectedFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets up the screen in order: layout, request queue, views, version label, first profile
     * request, listeners, then the disclaimer text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        // The queue has to exist before fetchProfile below adds its request to it.
        this.requestQueue = Volley.newRequestQueue(this);
        this.googleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        bindViews();
        try {
            // The package info is looked up twice, once for the name and once for the code. Any
            // failure hides the whole version row.
            String versionName = MyAccountActivity.this.getPackageManager().getPackageInfo(MyAccountActivity.this.getPackageName(), 0).versionName;
            String versionCode = String.valueOf(MyAccountActivity.this.getPackageManager().getPackageInfo(MyAccountActivity.this.getPackageName(), 0).versionCode);
            if (versionName == null || versionName.equals("") || versionCode == null || versionCode.equalsIgnoreCase("")) {
                versionLayout.setVisibility(View.GONE);
            } else {
                // The label is the version name, a dot, then the code. For example, name "1.2" and
                // code 7 give "1.2.7".
                versionText.setText(versionName + "." + versionCode);
            }
        } catch (Exception e) {
            versionLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
        try {
            if (isNetworkAvailable()) {
                try {
                    // The dialog can be cancelled by the user. It is otherwise dismissed by
                    // ProfileLoadTask or onProfileError.
                    progressDialog = new ProgressDialog(MyAccountActivity.this);
                    progressDialog.setMessage(getResources().getString(R.string.loading_personal_detail));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                } catch (Exception e) {
                }
                progressBar.setVisibility(View.GONE);
                // Without a network, no request is sent, and the form keeps the layout's default
                // contents.
                fetchProfile(ApiConstants.PROFILE_URL);
            } else {
                ToastUtil.INSTANCE.showToast(getString(R.string.internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeButton.setOnClickListener(v -> onBackClicked(v));
        uploadProfileButton.setOnClickListener(v -> onUploadClicked(v));
        dobLayout.setOnClickListener(v -> onDobClicked(v));

        // Sets the stored date to today, which is the starting date for the DatePickerDialog built
        // in onCreateDialog.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        saveProfileButton.setOnClickListener(v -> onSaveClicked(v));
        logoutLayout.setOnClickListener(v -> onLogoutClicked(v));
        facebookLoginLayout.setOnClickListener(v -> onFacebookLoginClicked(v));
        profileImage.setOnClickListener(v -> onProfileImageClicked(v));

        setupTermsText();

    }

    /**
     * Builds the legacy managed dialog for id 0 only, using the stored date. Any other id returns
     * null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new DatePickerDialog(this, onDateSetListener, year, month, day);
        }
        return null;
    }

    /**
     * For request code 10, the image choice dialog opens only when the first permission in the
     * result was granted. Denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 10: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSourceDialog();
                }
                break;
            }
        }
    }

    /**
     * Reads the token again on each resume, so userId follows any change made while the screen was
     * in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            userId = CHPreferenceManager.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to clear the profile image, then reloads the profile so the default avatar
     * is shown.
     */
    public void removeProfileImage(String url) {
        // The only parameter is remove=1. The other profile fields are not sent with this request.
        String urlTo = url + "?remove=1";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PATCH, urlTo, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    progressBar.setVisibility(View.GONE);
                    JSONObject profileData = new JSONObject(String.valueOf(response));
                    String code = profileData.getString("message");
                    if (code.equalsIgnoreCase("success")) {
                        ToastUtil.INSTANCE.showToast(getString(R.string.toast_profile_updated_success));
                    }
                    // The spinner is shown again for the reload, and ProfileLoadTask or
                    // onProfileError hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    fetchProfile(ApiConstants.PROFILE_URL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                try {
                    progressBar.setVisibility(View.GONE);
                    if (e != null &&
                            (e.toString().equals("com.android.volley.TimeoutError") ||
                                    e.toString().equals("com.android.volley.ServerError"))) {
                        ToastUtil.INSTANCE.showToast(getString(R.string.server));
                    } else if (e.toString().contains("com.android.volley.NoConnectionError")) {
                        ToastUtil.INSTANCE.showToast(getString(R.string.internet));
                    }
                } catch (Exception e2) {
                    // ignore
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("userid", CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }

        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                ApiConstants.TIMEOUT_MS,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * The background step fills accountValue, and onPostExecute, on the main thread, copies it
     * into the activity fields and the views. The shared accountValue field is how the two steps
     * pass the data.
     */
    private class ProfileLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String profileJson = strings[0];
            ObjectMapper mapper = new ObjectMapper();
            JsonFactory factory = new JsonFactory();
            JsonParser parser;
            try {
                // Both features are set before readValue. Arrays with no declared type become Java
                // arrays, and JSON keys that MyAccountValue does not map are ignored.
                mapper.configure(DeserializationConfig.Feature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                parser = factory.createJsonParser(profileJson);
                mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                accountValue = mapper.readValue(parser, MyAccountValue.class);
            } catch (Exception e) {
                e.printStackTrace();

            }

            // Returns the raw string unchanged. onPostExecute works from accountValue, not from
            // this value.
            return profileJson;

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String profileJson) {


            try {
                if (accountValue != null) {
                    firstName = accountValue.getFirstName();
                    lastName = accountValue.getLastName();
                    imageUrl = accountValue.getImage();
                    email = accountValue.getEmail();
                    gender = accountValue.getGender();
                    bio = accountValue.getBio();
                    dob = accountValue.getDob();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The isGuest flag decides which is shown: guests see the alternate login row, and
                // everyone else sees logout. If accountValue is null, the catch leaves both views
                // as they were.
                if (accountValue.getIsGuest()) {
                    logoutButton.setVisibility(View.GONE);
                    facebookLoginLayout.setVisibility(View.VISIBLE);
                } else {
                    logoutButton.setVisibility(View.VISIBLE);
                    facebookLoginLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {


                if (MyAccountActivity.this.email != null) {
                    emailInputLayout.setVisibility(View.VISIBLE);
                    emailField.setText(MyAccountActivity.this.email);
                } else {
                    emailInputLayout.setVisibility(View.GONE);
                }
                if (MyAccountActivity.this.firstName != null) {
                    firstNameField.setText(MyAccountActivity.this.firstName);
                }
                if (MyAccountActivity.this.lastName != null) {
                    lastNameField.setText(MyAccountActivity.this.lastName);
                }
                if (MyAccountActivity.this.bio != null) {
                    aboutMeField.setText(MyAccountActivity.this.bio);
                }
                // Unlike the other fields, gender is also hidden when it is empty, not only when
                // it is null.
                if (MyAccountActivity.this.gender != null && !MyAccountActivity.this.gender.equalsIgnoreCase("")) {
                    genderInputLayout.setVisibility(View.VISIBLE);
                    genderField.setText(MyAccountActivity.this.gender);
                } else {
                    genderInputLayout.setVisibility(View.GONE);
                }

                // A missing birth date shows the placeholder that onSaveClicked rejects until a
                // date is picked.
                if (MyAccountActivity.this.dob != null) {
                    dobText.setText(MyAccountActivity.this.dob);
                } else {
                    dobText.setText("dd-mm-yyyy");
                }
                try {
                    if (MyAccountActivity.this.imageUrl != null && !MyAccountActivity.this.imageUrl.equalsIgnoreCase("")) {
                        // The image URL arrives URL-encoded, so it is decoded as UTF-8 before
                        // loading. A missing or empty URL shows the bundled avatar.
                        String decoded = URLDecoder.decode(imageUrl, "UTF-8");
                        ViewExtensionsKt.loadImageWithFallback(profileImage, decoded);
                    } else {
                        profileImage.setImageResource(R.drawable.guy_avatars);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Runs after every load, whether or not parsing worked, so the indicators from
            // onCreate or the upload paths are always cleared.
            try {
                progressBar.setVisibility(View.GONE);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }


            } catch (Exception e) {
                // ignore silently
            }

        }
    }

    /**
     * Stopping the queue ends its dispatch threads, so requests still pending do not run after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
