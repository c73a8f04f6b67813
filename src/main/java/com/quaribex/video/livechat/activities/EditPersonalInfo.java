/*
 * Lets a user edit name, birth date and gender and manage a profile picture. It seeds the form
 * from intent extras and talks to the server through a Volley queue and a Retrofit service.
 * onCreate reads the extras, fills the form, requests the gender list, and wires the upload,
 * birth-date and save controls. A picture goes from the source dialog to the camera or gallery,
 * back through onActivityResult into uploadImage, and a successful upload or removal calls
 * fetchProfile, whose JSON ProfileParseTask maps off the main thread before showing the image.
 * Saving sends a PATCH with the form in the query string and, on a success message, opens
 * MainActivityTabs; the year, month and day fields are shared by both date pickers and
 * updateDobText.
 */
package com.quaribex.video.livechat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.utility.AppUtils;
import app.api.ApiConstants;
import app.api.ApiClient;
import extensions.ViewExtensionsKt;
import files.FileUtils;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPersonalInfo extends BaseActivity {

    /**
     * Id handled by onCreateDialog, which builds a DatePickerDialog seeded with the current year,
     * month and day fields.
     */
    public static final int DATE_PICKER_ID = 0;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera capture from a gallery pick.
     */
    public static final int CAPTURE_IMAGE_CALLBACK = 1888;
    public static final int SELECT_FILE_CALLBACK = 1889;
    /**
     * Indexed by the zero-based month that DatePicker and Calendar report, so month 0 gives "Jan"
     * and 11 gives "Dec".
     */
    static String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Set to Camera or Gallery when that option is chosen in the source dialog, even if the
     * permission check then keeps the picker from opening.
     */
    public String imageSource;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText emailInput;
    private TextView dobText;
    private EditText interestInput;
    private ImageView profileImageView;
    private String imageUrl;
    private LinearLayout saveContinueLayout;
    private RelativeLayout dobLayout;
    private Spinner genderSpinner;
    private String firstName;
    private String lastName;
    private String email;
    private String gender;
    private String birthday;
    private String avatar;
    private String accountId;
    /**
     * Extras from the launching intent; onCreate calls populateFields only when this is non-null.
     */
    private Bundle intentExtras;
    private ArrayList<String> genderList;
    /**
     * Written on a background thread by ProfileParseTask and read in its onPostExecute; it keeps
     * its last value when a parse fails.
     */
    private MyAccountValue myAccountValue;
    /**
     * Updated on each spinner selection; saveProfile sends the spinner position instead of this
     * text.
     */
    private String selectedGender;
    /**
     * Chosen birth date, seeded with today in onCreate and overwritten by either date picker;
     * month is zero-based.
     */
    private int year;
    private int month;
    private int day;
    private ProgressBar progressBar;
    private ImageView uploadImageView;

    /**
     * Read from the launch intent and passed on to MainActivityTabs after a successful save.
     */
    private String userToken;
    private String userType;
    private String redirect;
    /**
     * Created in onCreate before any request is made and stopped in onDestroy; every Volley call
     * here adds its request to it.
     */
    private RequestQueue requestQueue;

    /**
     * Loads the user's profile and shows its image.
     *
     * @param url profile endpoint
     */
    private void fetchProfile(String url) {

        // Logs the URL and token, then builds a GET whose headers carry the stored token under
        // userid.
        System.out.println("checking get profile url   -------   " + url + "       " + CHPreferenceManager.getInstance().getToken());
        /*GET request for the user's profile*/
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("get profile User Details.onResponse " + response);
                        /*parsing the profile in the background*/
                        ProfileParseTask parseTask = new ProfileParseTask();
                        // The raw JSON text is handed to ProfileParseTask on the thread-pool
                        // executor so mapping it does not block the UI thread; the image is shown
                        // only in its onPostExecute.
                        parseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(response));
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressBar.setVisibility(View.GONE);
                } catch (Exception ignore) {
                }
                try {
                    /**
                     * Exception caught in api response
                     */
                    progressBar.setVisibility(View.GONE);

                    // The toast is picked from the error's text: an exact TimeoutError or
                    // ServerError string shows the server message, text containing
                    // NoConnectionError shows the internet message, and any other error only hides
                    // the progress bar.
                    if (error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError"))) {
                        Toast.makeText(EditPersonalInfo.this, getString(R.string.server), Toast.LENGTH_LONG).show();
                    } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                        Toast.makeText(EditPersonalInfo.this, getString(R.string.internet), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignore) {
                }
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // JSON content type, the stored token as userid, and fixed appversion and platform
                // values, the same set sent by removeImage and saveProfile.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("userid", CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };

        // add the request object to the queue to be executed
        req.setRetryPolicy(
                new DefaultRetryPolicy(ApiConstants.TIMEOUT_MS,
                        -1,
                        1.0f));

// add a tag to the request..
        req.setTag(this);
// Adding request to request queue
        requestQueue.add(req);
    }

    /**
     * Handles the save reply: a message equal to success in any case opens the main screen and
     * finishes this one, while any other message leaves the user here with the progress bar
     * hidden; a reply without a message key throws a JSONException that the catch below swallows.
     */
    private void navigateAfterSave(JSONObject response) {
        try {
            progressBar.setVisibility(View.GONE);
            /*Having the response in the string*/
            System.out.println("EditPersonalInfo activity.onResponse " + response);

            /*getting the status of the response*/
            JSONObject jsonResponse = new JSONObject(String.valueOf(response));
            String message = jsonResponse.getString("message");

            if (message.equalsIgnoreCase("success")) {
                // open the main screen
                Intent i = new Intent(EditPersonalInfo.this, MainActivityTabs.class);
                // The extras forwarded are the values read from the launch intent in onCreate, not
                // the text now in the form fields.
                i.putExtra("redirect", redirect);
                i.putExtra("user_type", userType);
                i.putExtra("user_token", userToken);
                i.putExtra("email", email);
                i.putExtra("Fname", firstName);
                i.putExtra("Lname", lastName);
                i.putExtra("account_id", accountId);
                i.putExtra("gender", gender);
                startActivity(i);
                // finish removes this screen from the back stack, so Back from the main screen
                // does not return to the form.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error path of saveProfile, classified like the other calls: timeout or server error shows
     * the server string, a no-connection error the internet string, and anything else only hides
     * the progress bar.
     */
    private void handleSaveError(VolleyError error) {
        try {
            progressBar.setVisibility(View.GONE);

            if (error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError"))) {
                Toast.makeText(getApplicationContext(), getString(R.string.server), Toast.LENGTH_LONG).show();
            } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Click handler for the upload icon: offline it shows the internet toast; online, the source
     * dialog opens only when AppUtils reports read-storage permission, and otherwise nothing opens
     * from this click.
     */
    private void onUploadClick(View view) {
        boolean haveInternet = isNetworkAvailable();
        if (!haveInternet) {
            Toast.makeText(EditPersonalInfo.this, getString(R.string.internet), Toast.LENGTH_LONG).show();
        } else {
            if (AppUtils.requestReadStoragePermission(EditPersonalInfo.this)) {
                showImageSourceDialog();
            }
        }
    }

    // it will set the date of birth in text view
    private void updateDobText() {


        // Builds day-month-year with a month abbreviation, e.g. day 5, month 2, year 1990 gives
        // "05-Mar-1990 " with a trailing space that saveProfile trims off.
        String dateStr = "";
        // Days 1 to 9 get a leading zero; 10 and above are appended as they are, so day 23 gives
        // "23-Mar-1990 ".
        if (day <= 9) {
            dateStr = new StringBuilder().append("0" + day).append("-")
                    .append(monthNames[month]).append("-").append(year).append(
                            " ").toString();
        } else {
            dateStr = new StringBuilder().append(day).append("-")
                    .append(monthNames[month]).append("-").append(year).append(
                            " ").toString();
        }
        // Show selected date
        dobText.setText(dateStr);
    }

    private void showImageSourceDialog() {

        // Options map by index: 0 camera, 1 gallery, 2 remove image, 3 cancel, and the item checks
        // in onClick rely on this order.
        final CharSequence[] options = {getString(R.string.camera_img), getString(R.string.gallery_img), getString(R.string.remove_img), getString(R.string.cancel_img)};

        AlertDialog.Builder builder = new AlertDialog.Builder(EditPersonalInfo.this);
        builder.setTitle(getResources().getString(R.string.choose_from));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Cancel dismisses at once; every other choice first asks AppUtils for
                // write-storage permission and acts only if it reports it granted.
                if (item == 3) {
                    dialog.dismiss();
                } else {
                    boolean result = AppUtils.requestWriteStoragePermission(EditPersonalInfo.this);
                    if (item == 0) {
                        imageSource = "Camera";
                        if (result) {
                            openCamera();
                        }

                    } else if (item == 1) {
                        imageSource = "Gallery";

                        if (result) {
                            openGallery();
                        }

                    } else if (item == 2) {
                        if (result) {
                            // Removal shows the progress bar and sends the remove request to the
                            // profile update endpoint; the removeImage callbacks hide the bar
                            // again.
                            progressBar.setVisibility(View.VISIBLE);
                            removeImage(ApiConstants.PROFILE_UPDATE_URL);
                            dialog.dismiss();
                        }


                    }
                }
            }
        });

        builder.show();

    }

    /**
     * Must run after setContentView and before any code touches these views, which is why onCreate
     * calls it right after creating the queue.
     */
    private void bindViews() {
        progressBar = findViewById(R.id.progress);
        saveContinueLayout = findViewById(R.id.save_continue);
        firstNameInput = findViewById(R.id.user_fb_fname);
        lastNameInput = findViewById(R.id.user_fb_lname);
        genderSpinner = findViewById(R.id.spinner_gender);
        dobLayout = findViewById(R.id.dob_lyt);
        dobText = findViewById(R.id.perinfo_dob);
        emailInput = findViewById(R.id.user_fb_email);
        interestInput = findViewById(R.id.user_fb_interest);
        profileImageView = findViewById(R.id.profile_img);
        uploadImageView = findViewById(R.id.upload_img);
    }


    /**
     * Fills the form from the launch extras; a null name leaves its field unchanged. With an
     * accountId the picture is loaded from a URL built from that id, otherwise the bundled default
     * avatar is shown.
     */
    private void populateFields() {
        try {
            progressBar.setVisibility(View.GONE);
        } catch (Exception x) {
            x.printStackTrace();
        }
        if (firstName != null)
            firstNameInput.setText(firstName);
        if (lastName != null)
            lastNameInput.setText(lastName);
        if (accountId != null) {
            avatarUrl = "https://graph.facebook.com/" + accountId + "/picture?type=large";
            ViewExtensionsKt.loadThumbnailImage(profileImageView, avatarUrl);
        } else {
            profileImageView.setImageResource(R.drawable.guy_avatars);
        }

    }

    /**
     * it will allow the user to select date using the datepicker to set the date of birth
     */
    private void showDatePicker() {
        final Dialog dialog = new Dialog(EditPersonalInfo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A custom dialog that holds a DatePicker and a TimePicker; only the date is used, so the
        // time picker is hidden.
        dialog.setContentView(R.layout.customtimedate_dialog);
        final DatePicker datePicker = dialog.findViewById(R.id.datePicker1);
        final TimePicker timePicker = dialog.findViewById(R.id.timePicker1);
        // Dates after now cannot be picked, so the chosen birth date is never in the future.
        datePicker.setMaxDate(System.currentTimeMillis());
        timePicker.setVisibility(View.GONE);


        TextView okButton = dialog.findViewById(R.id.dialogButtonYes);
        TextView cancelButton = dialog.findViewById(R.id.dialogButtonNo);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK copies the picked date into the shared fields; getMonth is zero-based,
                // matching the monthNames index in updateDobText. Cancel leaves the fields as they
                // were.
                day = datePicker.getDayOfMonth();
                month = datePicker.getMonth();
                year = datePicker.getYear();
                updateDobText();
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the file at path as a multipart part through the Retrofit service; success triggers a
     * profile reload, failure a toast.
     */
    private void uploadImage(String path) {
        progressBar.setVisibility(View.VISIBLE);
        System.out.println("EditPersonalInfo.UploadImageTOserver uploading image to server   +++++++++++++      " + path);

        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named image and carries the file's own name as its filename, with the body
        // typed multipart/form-data.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

        ApiClient.getService().uploadProfileImage("/v1/profiles/image", body).enqueue(new retrofit2.Callback<UpdateProfileData>() {
            @Override
            public void onFailure(retrofit2.Call<UpdateProfileData> call, Throwable t) {
                System.out.println("PendingFragment.onFailure------------- " + t.getMessage());
                // No answer came: a timeout is the server's, any other failure the connection's.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(EditPersonalInfo.this, getString(t instanceof java.net.SocketTimeoutException ? R.string.server : R.string.internet), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(retrofit2.Call<UpdateProfileData> call, retrofit2.Response<UpdateProfileData> response) {
                try {
                    if (response != null) {
                        // On any non-2xx code the progress bar is hidden and the toast shows the
                        // response's text. Only a success reloads the profile.
                        if (!response.isSuccessful()) {
                            try {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(EditPersonalInfo.this, response.toString(), Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            response.errorBody().toString();

                        } else {
                            try {


                                // The new image is not read from this reply; the profile is
                                // fetched again and ProfileParseTask shows whatever image it
                                // reports.
                                Toast.makeText(EditPersonalInfo.this, R.string.toast_image_uploaded_success, Toast.LENGTH_SHORT).show();

                                progressBar.setVisibility(View.VISIBLE);
                                fetchProfile(ApiConstants.PROFILE_URL);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    System.out.println("uploadvideo.onResponse from myaccount +=+=+=+=+=+=+=+=+=" + response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void openCamera() {
        try {
            // No output URI is given, so the camera app returns only a small thumbnail in the data
            // extra, which onActivityResult saves and uploads.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cameraIntent, CAPTURE_IMAGE_CALLBACK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,
                    "Select File"), SELECT_FILE_CALLBACK);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Calling remove image api on image deletion
     *
     * @param url profile update endpoint
     */
    public void removeImage(String url) {
        // Removal is asked for by the query flag remove=1 on a PATCH with no body, so a base url U
        // becomes U?remove=1.
        String finalPath = url + "?remove=" + "1";
        System.out.println("printing the final url for removing image quaribex  " + finalPath);
        /*PATCH request that removes the profile image*/
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.PATCH, finalPath, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            /*Having the response in the string*/
                            System.out.println("Myaccount activity.onResponse " + response);

                            /*getting the status of the response*/
                            JSONObject jsonResponse = new JSONObject(String.valueOf(response));
                            String message = jsonResponse.getString("message");
                            // Only a success message raises the toast, but the profile is fetched
                            // again either way so the shown image follows the server.
                            if (message.equalsIgnoreCase("success")) {
                                Toast.makeText(getApplicationContext(), R.string.toast_profile_updated_success,
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Shown again right after being hidden above; ProfileParseTask hides
                            // it once the refreshed profile has been applied.
                            progressBar.setVisibility(View.VISIBLE);
                            fetchProfile(ApiConstants.PROFILE_URL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    progressBar.setVisibility(View.GONE);

                    // Same error classification as fetchProfile, with toasts shown on the
                    // application context.
                    if (error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError"))) {
                        Toast.makeText(getApplicationContext(), getString(R.string.server), Toast.LENGTH_LONG).show();
                    } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignore) {
                }


            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("userid", CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };

        // add the request object to the queue to be executed
        req.setRetryPolicy(
                new DefaultRetryPolicy(ApiConstants.TIMEOUT_MS,
                        -1,
                        1.0f));

// add a tag to the request..
        req.setTag(this);
// Adding request to request queue
        requestQueue.add(req);
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, writes it to a new file under the
     * QuariBexImage folder on external storage, registers it with the media scanner and uploads
     * it; returns the absolute path, or an empty string when creating or writing the file throws.
     */
    public String saveBitmap(Bitmap finalBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File myDir = new File(Environment.getExternalStorageDirectory()
                + "/QuariBexImage");

        // mkdirs also creates missing parent folders; if the folder cannot be made, the file steps
        // below throw IOException and the method returns the empty string.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        try {
            // Naming the file by the current millisecond gives each capture its own file in
            // QuariBexImage.
            File file = new File(myDir, Calendar.getInstance().getTimeInMillis() + ".jpg");
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(bytes.toByteArray());
                // The scan makes the new JPEG visible to gallery apps; it runs asynchronously and
                // no completion callback is given.
                MediaScannerConnection.scanFile(this, new String[]{file.getPath()},
                        new String[]{"image/jpeg"}, null);
            } finally {
                // The finally block closes the stream even when write throws, and that IOException
                // then reaches the catch below.
                fo.close();
            }

            // the file URI's own path, absolute
            Uri savedImageURI = Uri.fromFile(new File(file.getAbsolutePath()));
            String savedImagePath = savedImageURI.getPath();
            System.out.println("EditPersonalInfo.captureImageCallback !!!!!!!!!!!!!!!!!!!!       " + savedImagePath);
            // The upload is queued here, before the path is returned, so a caller gets the path
            // only after the request has started.
            uploadImage(savedImagePath);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap bitmap = null;
        try {
            // A camera result is used only with RESULT_OK and a non-null intent; a cancelled
            // capture is ignored.
            if (requestCode == CAPTURE_IMAGE_CALLBACK && resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                // The thumbnail sits in the data extra; a null bitmap skips the save and the
                // upload.
                bitmap = (Bitmap) bundle.get("data");
                if (bitmap != null) {
                    saveBitmap(bitmap);
                }

            } else if (requestCode == SELECT_FILE_CALLBACK && resultCode == Activity.RESULT_OK && data != null) {
                Uri photoUri = data.getData();
                // FileUtils turns the content Uri into a file path, since uploadImage builds a
                // File from a path string.
                String photoPath = FileUtils.getFilePath(photoUri, this);
                System.out.println("EditPersonalInfo.onSelectFromGalleryResult " + photoPath);

                uploadImage(photoPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal_info);
        // The queue must exist before loadGenders and the click handlers add requests to it.
        requestQueue = Volley.newRequestQueue(this);

        bindViews();

        genderList = new ArrayList<>();
        // read the values passed in the intent
        try {
            // A missing extras bundle leaves every seeded field null, and populateFields is then
            // skipped.
            intentExtras = getIntent().getExtras();
            if (intentExtras != null) {
                userToken = intentExtras.getString("user_token");
                userType = intentExtras.getString("user_type");
                redirect = intentExtras.getString("redirect");
                email = intentExtras.getString("email");
                firstName = intentExtras.getString("Fname");
                lastName = intentExtras.getString("Lname");
                accountId = intentExtras.getString("account_id");
                gender = intentExtras.getString("gender");
                birthday = intentExtras.getString("birthday");
                avatar = intentExtras.getString("avatar");
                System.out.println("Editpersonalinfo.onCreate get data from facebook login........ " + intentExtras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // fill the form and load the genders when online
        try {

            // Offline, only the toast is shown: the form is not filled and no genders are
            // requested, so loadGenders never enables the save layout in this session.
            boolean haveInternet = isNetworkAvailable();
            if (!haveInternet) {
                Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                if (intentExtras != null) {
                    populateFields();
                }
                /**
                 * Calling the api for spinner data
                 * */

                loadGenders(ApiConstants.GENDERS_URL);


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The upload icon is wired whether or not the device was online at start, since
        // onUploadClick checks the network itself.
        uploadImageView.setOnClickListener(this::onUploadClick);

        try {
            genderSpinner.getBackground().setColorFilter(getResources().getColor(R.color.White), PorterDuff.Mode.SRC_ATOP);

            genderSpinner.requestFocus();

            genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    // Reads the item at the current selection, which is the position passed to
                    // this callback.
                    selectedGender = genderSpinner.getItemAtPosition(genderSpinner.getSelectedItemPosition()).toString();


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The birth-date row opens the custom picker only when the device is online.
        dobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean haveInternet = isNetworkAvailable();
                    if (!haveInternet) {
                        Toast.makeText(EditPersonalInfo.this, getString(R.string.internet), Toast.LENGTH_LONG).show();
                    } else {
                        showDatePicker();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Today's date seeds the fields used by onCreateDialog; the custom picker starts from its
        // own default and sets the fields only on OK.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);


        saveContinueLayout.setOnClickListener(new View.OnClickListener() {
            /*this will be executed on click of save and continue*/
            @Override
            public void onClick(View v) {
                try {
                    /*to check the internet connection*/
                    boolean haveInternet = isNetworkAvailable();
                    if (!haveInternet) {
                        Toast.makeText(EditPersonalInfo.this, getString(R.string.internet), Toast.LENGTH_LONG).show();
                    } else if (dobText.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {
                        Toast.makeText(EditPersonalInfo.this, R.string.dob_validation, Toast.LENGTH_SHORT).show();
                    } else if (firstNameInput.getText().toString().trim().equalsIgnoreCase("") || lastNameInput.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(EditPersonalInfo.this, R.string.blank_field_validation, Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        saveProfile(ApiConstants.PROFILE_UPDATE_URL);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    @Override

    protected Dialog onCreateDialog(int id) {

        // Returns a DatePickerDialog for DATE_PICKER_ID and null for any other id.
        switch (id) {

            case DATE_PICKER_ID:
                return new DatePickerDialog(this,
                        dateSetListener, year, month, day);

        }

        return null;

    }

    // the callback received when the user selects the date in the DatePicker Dialog,sets the selected date in the text view
    private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Sets the same fields as the custom picker's OK button, so either picker leaves the
            // form in the same state.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            updateDobText();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        // Only request code 10 with a granted first result reopens the image source dialog; a
        // denial or an empty result array does nothing.
        if (requestCode == 10) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSourceDialog();
                }
            }
        }

    }

    /*loadGenders api is used for loading the genders in the drop down*/
    public void loadGenders(String url) {
        // GET for the gender list; unlike the other Volley calls its headers carry no userid
        // token.
        System.out.println("Editpersonalinfo. printing login url  -------   " + url);

        String finalPath = url;
        System.out.println("printing the final url for Editpersonalinfo in quaribex  " + finalPath);
        /*GET request for the list of genders*/
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, finalPath, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            progressBar.setVisibility(View.GONE);
                            /*Having the response in the string*/
                            String responseText = String.valueOf(response);

                            /*getting the genders of the response*/
                            JSONObject jsonResponse = new JSONObject(responseText);
                            JSONArray genderArray = jsonResponse.getJSONArray("genders");

                            // looping through all genders
                            for (int i = 0; i < genderArray.length(); i++) {
                                JSONObject genderObject = genderArray.getJSONObject(i);

                                // Each entry's name is appended to genderList in order, so spinner
                                // position 0 is the first name in the reply; with three names,
                                // positions 0 to 2 are saved as 1 to 3.
                                String name = genderObject.getString("name");
                                genderList.add(name);

                            }
                            // The closed spinner uses the white item layout and the open list the
                            // plain dropdown layout, both fed from genderList.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinner_dropdown_wht, genderList);
                            dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);

                            // attaching data adapter to spinner
                            genderSpinner.setAdapter(dataAdapter);

                            /**
                             * Enabling the save and continue button once the genders are loaded
                             * */
                            saveContinueLayout.setClickable(true);
                            // The save layout is enabled and made fully opaque only here, once the
                            // spinner has its entries.
                            saveContinueLayout.setEnabled(true);
                            saveContinueLayout.setAlpha(1);
                        } catch (JSONException e) {
                            // A reply without a genders array, or an entry without a name, ends
                            // here with the spinner as it was; the progress bar was already hidden
                            // above.
                            e.getMessage();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Editpersonalinfo.onErrorResponse checking errors             " + error);
                try {
                    progressBar.setVisibility(View.GONE);

                    // Same error classification as the other calls; the error is also logged
                    // first.
                    if (error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError"))) {
                        Toast.makeText(getApplicationContext(), getString(R.string.server), Toast.LENGTH_LONG).show();
                    } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignore) {
                }

            }

        }) {
            /**
             * Passing some request headers
             * */

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };

        // add the request object to the queue to be executed
        req.setRetryPolicy(
                new DefaultRetryPolicy(ApiConstants.TIMEOUT_MS,
                        -1,
                        1.0f));
        // add a tag to the request..
        req.setTag(this);
// Adding request to request queue
        requestQueue.add(req);
    }

    /**
     * save profile api (PATCH on the profile update url)
     *
     * @param url profile update endpoint
     */
    public void saveProfile(String url) {

        String fName = firstNameInput.getText().toString().trim();
        String lName = lastNameInput.getText().toString().trim();
        String dob = dobText.getText().toString().trim();
        // Gender is sent as the one-based spinner position, so the first entry is 1; with nothing
        // selected, getSelectedItemPosition returns -1 and this sends 0.
        String gender = String.valueOf(genderSpinner.getSelectedItemPosition() + 1);

        // Uri.encode escapes each text value for the query, e.g. first name Ann Marie becomes
        // Ann%20Marie, while the date keeps its dashes, as in 05-Mar-1990.
        String finalPath = url + "?gender="
                + gender + "&first_name=" + Uri.encode(fName)
                + "&last_name=" + Uri.encode(lName) + "&dob=" + Uri.encode(dob);


        System.out.println("printing the final url for facebook login in quaribex  " + finalPath);
        // The reply and error go to navigateAfterSave and handleSaveError. The retry policy below,
        // like the one on each Volley call here, gives a negative retry count, which leaves Volley
        // no retries, so each request gets one attempt of TIMEOUT_MS.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.PATCH, finalPath, null,
                this::navigateAfterSave, this::handleSaveError) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("userid", CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;

            }
        };

        // add the request object to the queue to be executed
        req.setRetryPolicy(
                new DefaultRetryPolicy(ApiConstants.TIMEOUT_MS,
                        -1,
                        1.0f));
        // add a tag to the request..
        req.setTag(this);
        // Adding request to request queue
        requestQueue.add(req);
    }

    /**
     * Maps the profile JSON into MyAccountValue off the main thread, ignoring fields the class
     * lacks and reading JSON arrays as Java arrays, then on the main thread hides the progress bar
     * and shows the image.
     */
    private class ProfileParseTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... response) {
            String profileJson = response[0];

            org.codehaus.jackson.map.ObjectMapper mapper = new org.codehaus.jackson.map.ObjectMapper();
            JsonFactory factory = new JsonFactory();

            try {
                mapper.configure(DeserializationConfig.Feature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                JsonParser parser = factory.createJsonParser(profileJson);
                mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                // A parse failure is only logged, leaving myAccountValue at its earlier value,
                // which is null before the first successful parse.
                myAccountValue = mapper.readValue(parser, MyAccountValue.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The raw text is returned so onPostExecute can log it.
            return profileJson;

        }

        @Override
        protected void onProgressUpdate(String... result) {
            super.onProgressUpdate(result);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                System.out.println("getExploreResultsInfo.onPostExecute" + result);
                progressBar.setVisibility(View.GONE);
                // With no parsed profile, imageUrl keeps whatever value it held before.
                if (myAccountValue != null) {
                    imageUrl = myAccountValue.getImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (imageUrl != null) {
                    // The URL is decoded as UTF-8 before loading, so an escaped sequence such as
                    // %2F becomes a slash; a null URL shows the bundled default avatar.
                    String decodedUrl = URLDecoder.decode(imageUrl, "UTF-8");
                    ViewExtensionsKt.loadThumbnailImage(profileImageView, decodedUrl);
                } else {
                    profileImageView.setImageResource(R.drawable.guy_avatars);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads when the activity goes, so requests still queued
        // are not sent afterwards.
        requestQueue.stop();
    }
}
