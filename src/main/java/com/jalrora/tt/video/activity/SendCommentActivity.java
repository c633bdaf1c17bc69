/*
 * Lets a logged-in user write a comment on an album video, with up to six local images, an
 * optional one-shot location and an optional circle, then posts it through FilmApi. The target
 * comes from a launch URI, which must carry circleid, or from intent extras, which must carry
 * albumid; otherwise the screen closes. It also closes if the login it starts is not completed.
 * SelectQuanZiActivity, the image picker and LoginActivity report back through onActivityResult.
 * On send, SendCommentTask first uploads each image to OSS under a random name, then sends the
 * text, image names, coordinates and circle in one CommentReq.
 */
package com.jalrora.tt.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.baidu.android.common.logging.Log;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.config.AppPaths;
import com.jalrora.tt.video.entity.CircleInfo;
import com.jalrora.tt.video.entity.CommentReq;
import com.jalrora.tt.video.entity.CommentResp;
import com.jalrora.tt.video.utils.AppUtils;
import com.jalrora.tt.video.utils.LoginChecker;
import com.jalrora.tt.video.utils.OssCredentialProvider;
import com.jalrora.tt.video.utils.StringUtils;
import com.wq.photo.widget.PickConfig;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class SendCommentActivity extends BaseFragmentActivity implements View.OnClickListener,
        BDLocationListener {
    private int screenWidth;
    private GridView gridView;
    private int screenHeight;
    private TextView titleView;
    private LocationClient locationClient;
    private ImageView locationIcon;
    private EditText editText;
    private TextView locationAddressView;
    private TextView quanziView;
    private ImageGridAdapter imageAdapter = new ImageGridAdapter();
    private CircleInfo selectedCircle;
    private SendCommentTask sendTask;
    private View quanziLayout;
    private View loadingView;
    private String latitude;
    private String longitude;
    private String locationDesc;
    /**
     * True from the tap that starts locating until the first result is handled. onLocationResult
     * ignores any result that arrives while it is false.
     */
    private volatile boolean locating;
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .build();
    private String albumId;
    private String videoOrder;
    private String circleId;
    private String circleTitle;

    /**
     * This Handler is created during construction on the main thread, so it delivers to the main
     * looper. onLocationResult therefore runs on the UI thread and can update views.
     */
    private Handler locationHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SendCommentActivity.this.onLocationResult((BDLocation) msg.obj);
        }
    };

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendcomment);

        WindowManager wm = getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        initViews();
        // Login is checked only after the target is valid. An invalid intent closes the screen
        // without asking the user to log in.
        if (parseIntent()) {
            if (!new LoginChecker(this).isLoggedIn()) {
                goToLogin();
            }
        } else {
            finish();
        }
    }

    private void startLocation() {
        this.locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // A scan span of 0 asks the SDK for a single fix instead of periodic updates. Address and
        // location description are requested so that getAddress() can fill the label.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        this.locationClient.setLocOption(option);
        this.locationClient.registerLocationListener(this);
        this.locationClient.start();
    }


    private void goToLogin() {
        // Request code 10002: onActivityResult closes this screen when the login screen returns
        // anything other than RESULT_OK.
        startActivityForResult(new Intent(this, LoginActivity.class), 10002);
    }

    private void initViews() {
        editText = (EditText) findViewById(R.id.edit);
        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.quxxx).setOnClickListener(this);
        findViewById(R.id.send_comment_1).setOnClickListener(this);
        findViewById(R.id.send_comment_3).setOnClickListener(this);
        locationIcon = (ImageView) findViewById(R.id.send_comment_4);
        locationIcon.setOnClickListener(this);
        locationAddressView = (TextView) findViewById(R.id.location_address_text);
        quanziView = (TextView) findViewById(R.id.select_quanzi);
        quanziLayout = findViewById(R.id.send_quanzi);
        loadingView = findViewById(R.id.network_loading_layout);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(imageAdapter);
        titleView = (TextView)findViewById(R.id.title);
    }

    private boolean parseIntent() {
        if (getIntent() == null) {
            return false;
        }
        Uri uri = getIntent().getData();
        // A URI launch must name a circle and may preset the circle row's title and the page
        // title. An extras launch has no circle and needs albumid instead.
        if (uri != null) {
            circleTitle = uri.getQueryParameter("circletitle");
            circleId = uri.getQueryParameter("circleid");
            albumId = uri.getQueryParameter("albumid");
            String title = uri.getQueryParameter("title");
            videoOrder = uri.getQueryParameter("videoorder");
            if (TextUtils.isEmpty(circleId)) {
                return false;
            }
            if(!TextUtils.isEmpty(circleTitle)) {
                quanziView.setText(circleTitle);
                quanziLayout.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }
        } else {
            albumId = getIntent().getStringExtra("albumid");
            videoOrder = getIntent().getStringExtra("videoorder");
            if(TextUtils.isEmpty(albumId)){
                return false;
            }
        }
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.send:
                sendComment();
                return;
            case R.id.quxxx:
                // Removing the circle row drops only selectedCircle. A circleId from the launch
                // URI is still sent by SendCommentTask.
                if (quanziLayout.getVisibility() == View.VISIBLE) {
                    selectedCircle = null;
                    quanziLayout.setVisibility(View.GONE);
                    return;
                }
                return;
            case R.id.send_comment_1:
                startActivityForResult(new Intent(this, SelectQuanZiActivity.class), 10001);
                return;
            case R.id.send_comment_3:
                pickImages();
                return;
            case R.id.send_comment_4:
                // The location button toggles. With no stored place and no request running, it
                // starts one; in any other state it drops the shown place.
                if (!locating && TextUtils.isEmpty(locationDesc)) {
                    locating = true;
                    startLocation();
                    Toast.makeText(this, "定位中...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The description and the coordinates are cleared together, so none of the
                // removed place is sent.
                locationDesc = null;
                latitude = null;
                longitude = null;
                locationAddressView.setText("");
                locationIcon.setImageResource(R.drawable.send_comment_4);
                return;
            case R.id.dcim_xxx:
                // the tag holds the position of the image to remove
                Integer position = (Integer) v.getTag();
                // intValue() selects List.remove(int). Passing the Integer would call
                // remove(Object), which looks for an equal String and removes nothing.
                imageAdapter.imagePaths.remove(position.intValue());
                imageAdapter.notifyDataSetChanged();
                if (imageAdapter.imagePaths.isEmpty()) {
                    // INVISIBLE hides the grid but keeps its space in the layout.
                    gridView.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void sendComment() {
        // Non-empty text is required; images alone are not enough. The keyboard is hidden even
        // when a send is already running.
        if (this.editText.getEditableText().toString().length() > 0) {
            // sendTask stays set until onPostExecute, so repeated taps during a send start
            // nothing.
            if (this.sendTask == null) {
                this.sendTask = new SendCommentTask();
                this.sendTask.execute();
            }
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        } else {
            Toast.makeText(getApplicationContext(), R.string.say_your_say, Toast.LENGTH_SHORT).show();
        }
    }

    private void pickImages() {
        // at most six images per comment
        int freeSlots = 6 - this.imageAdapter.imagePaths.size();
        // With 4 images already chosen, freeSlots is 2, and that value is passed to the picker as
        // maxPickSize.
        if (freeSlots == 0) {
            Toast.makeText(this, "已达图片上限", Toast.LENGTH_SHORT).show();
            return;
        }
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(50);
        // The picker's chosen paths come back in onActivityResult under request code 10607, in the
        // extra named data.
        new PickConfig.Builder(this).maxPickSize(freeSlots).isneedcamera(true).spanCount(4).actionBarcolor(getResources().getColor(R.color.colorPrimary)).statusBarcolor(getResources().getColor(R.color.white)).isneedcrop(false).setUropOptions(options).isSqureCrop(true).pickMode(PickConfig.MODE_MULTIP_PICK).build();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10607 is the image picker result, 10001 the circle picker and 10002 the login screen.
        if (resultCode == RESULT_OK && requestCode == 10607) {
            // New paths are appended to any kept from earlier picks. The grid is then shown or
            // hidden depending on whether the list ends up empty.
            ArrayList<String> paths = data.getStringArrayListExtra("data");
            imageAdapter.imagePaths.addAll(paths);
            imageAdapter.notifyDataSetChanged();
            if (imageAdapter.imagePaths.isEmpty()) {
                gridView.setVisibility(View.INVISIBLE);
            } else {
                gridView.setVisibility(View.VISIBLE);
            }
        } else if (resultCode == RESULT_OK && requestCode == 10001) {
            // The chosen circle replaces any earlier one and takes precedence over the launch
            // URI's circleId when the comment is sent.
            this.selectedCircle = JSON.parseObject(data.getStringExtra("CircleInfo"), CircleInfo.class);
            this.quanziView.setText(this.selectedCircle.getTitle());
            this.quanziLayout.setVisibility(View.VISIBLE);
        } else if (requestCode == 10002 && resultCode != RESULT_OK) {
            finish();
        }
    }


    public void onLocationResult(BDLocation location) {
        // Clearing locating first means only the first result after a start is handled.
        if (locating) {
            locating = false;
            // 61, 161 and 66 are successful fixes; 167, 63 and 62 are failures
            if (location.getLocType() == 61) {
                this.locationDesc = location.getAddress().address;
                this.latitude = location.getLatitude() + "";
                this.longitude = location.getLongitude() + "";
                if (!TextUtils.isEmpty(this.locationDesc)) {
                    this.locationAddressView.setText(this.locationDesc);
                    this.locationIcon.setImageResource(R.drawable.send_comment_4_foucs);
                }
            } else if (location.getLocType() == 161) {
                this.locationDesc = location.getAddress().address;
                this.latitude = location.getLatitude() + "";
                this.longitude = location.getLongitude() + "";
                if (!TextUtils.isEmpty(this.locationDesc)) {
                    this.locationAddressView.setText(this.locationDesc);
                    this.locationIcon.setImageResource(R.drawable.send_comment_4_foucs);
                }
            } else if (location.getLocType() == 66) {
                this.locationDesc = location.getAddress().address;
                this.latitude = location.getLatitude() + "";
                this.longitude = location.getLongitude() + "";
                if (!TextUtils.isEmpty(this.locationDesc)) {
                    this.locationAddressView.setText(this.locationDesc);
                    this.locationIcon.setImageResource(R.drawable.send_comment_4_foucs);
                }
            } else if (location.getLocType() == 167) {
                Toast.makeText(this, "定位失败,请移动位置或打开GPS", Toast.LENGTH_SHORT).show();
                this.locationClient.stop();
            } else if (location.getLocType() == 63) {
                Toast.makeText(this, "定位失败,请移动位置或打开GPS", Toast.LENGTH_SHORT).show();
                this.locationClient.stop();
            } else if (location.getLocType() == 62) {
                Toast.makeText(this, "定位失败,请移动位置或打开GPS", Toast.LENGTH_SHORT).show();
                this.locationClient.stop();
            }
            // After any result, success or failure, the listener is removed and the client
            // stopped. The next locate creates a fresh LocationClient in startLocation.
            this.locationClient.unRegisterLocationListener(this);
            this.locationClient.stop();
        }
    }

    public void onReceiveLocation(BDLocation location) {
        // hand the result over to the main thread
        this.locationHandler.sendMessage(this.locationHandler.obtainMessage(0, location));
    }

    public void onConnectHotSpotMessage(String s, int i) {
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops a client that is still running when the screen closes, for example when the user
        // leaves before a result arrives.
        if (this.locationClient != null && this.locationClient.isStarted()) {
            this.locationClient.stop();
        }
    }


    private class SendCommentTask extends AsyncTask<Void, Void, CommentResp> {
        private String content;
        /**
         * Each send uses a new task, so this list starts empty and names from an earlier failed
         * attempt are not reused.
         */
        private List<String> uploadedPics = new ArrayList();

        protected void onPreExecute() {
            super.onPreExecute();
            // The text is read here on the UI thread because doInBackground must not touch views.
            // Trimming applies only to what is sent.
            this.content = SendCommentActivity.this.editText.getEditableText().toString().trim();
            SendCommentActivity.this.loadingView.setVisibility(View.VISIBLE);
            // Setting a click listener makes the overlay clickable, so it takes taps meant for the
            // controls beneath while the send runs. Its id falls to the default case in onClick.
            SendCommentActivity.this.loadingView.setOnClickListener(SendCommentActivity.this);
        }

        protected boolean uploadPics() {
            OSS oss = new OSSClient(getApplicationContext(), AppPaths.ossEndpoint, new OssCredentialProvider());
            boolean success = true;
            for (String imagePath : SendCommentActivity.this.imageAdapter.imagePaths) {
                // Each image is decoded downsampled against the screen width and written to a
                // temporary file. That file is uploaded and then deleted whether or not the upload
                // worked.
                String path = AppUtils.saveBitmapToTemp(AppUtils.decodeSampledBitmap(imagePath, SendCommentActivity.this.screenWidth));
                String name = UUID.randomUUID() + ".jpg";
                PutObjectRequest put = new PutObjectRequest(AppPaths.ossBucket, name, path);
                try {
                    oss.putObject(put);
                    // Only uploaded names are kept. A failure marks the batch as failed, but the
                    // loop still tries the remaining images.
                    this.uploadedPics.add(name);
                } catch (ClientException e) {
                    e.printStackTrace();
                    success = false;
                } catch (ServiceException e2) {
                    Log.e("RequestId", e2.getRequestId());
                    Log.e("ErrorCode", e2.getErrorCode());
                    Log.e("HostId", e2.getHostId());
                    Log.e("RawMessage", e2.getRawMessage());
                    success = false;
                }
                new File(path).delete();
            }
            return success;
        }

        protected CommentResp doInBackground(Void... params) {
            CommentResp resp;
            // Text-only comments skip uploading. If any upload fails, no comment request is made
            // and a local response with retcode -1 is returned, so onPostExecute reports failure.
            if (imageAdapter.imagePaths.isEmpty() || uploadPics()) {
                CommentReq req = new CommentReq();
                RequestParamFiller.fillCommonParams(req);
                req.setAlbumid(albumId);
                req.setVideoorder(videoOrder);
                req.setComment(content);
                if (this.uploadedPics.size() > 0) {
                    // Uploaded object names are sent as one comma-separated string; two images
                    // give, for example, a.jpg,b.jpg.
                    req.setPics(StringUtils.join(this.uploadedPics, ","));
                }
                // Coordinates and description stay null unless a successful fix was kept.
                req.setLat(latitude);
                req.setLng(longitude);
                req.setPositondesc(locationDesc);
                if (selectedCircle != null) {
                    req.setCircleid(selectedCircle.getId());
                } else {
                    req.setCircleid(circleId);
                }
                resp = new FilmApi().comment(req);
            } else {
                resp = new CommentResp();
                resp.setRetcode(-1);
            }
            return resp;
        }


        protected void onPostExecute(CommentResp response) {
            super.onPostExecute(response);
            SendCommentActivity.this.loadingView.setVisibility(View.INVISIBLE);
            // Success returns RESULT_OK to the caller and closes the screen; on failure the
            // text and images stay for another try.
            if (response.getRetcode() == 0) {
                setResult(RESULT_OK);
                Toast.makeText(getApplicationContext(), R.string.send_comment_sucess, Toast.LENGTH_SHORT).show();
                SendCommentActivity.this.finish();
            } else {
                Toast.makeText(getApplicationContext(), R.string.send_comment_fail1, Toast.LENGTH_SHORT).show();
            }
            // Cleared after either outcome so the send button works again.
            SendCommentActivity.this.sendTask = null;
        }
    }

    private class ImageGridAdapter extends BaseAdapter {
        private ArrayList<String> imagePaths = new ArrayList();

        public int getCount() {
            return this.imagePaths.size();
        }

        public Object getItem(int position) {
            return this.imagePaths.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cancel;
            ImageView image;
            // A row is inflated only when no recycled one is given. Children are looked up on
            // every bind, and the cancel tag is reset each time because a reused row can show a
            // different position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.dcim_item, parent, false);
            }
            image = (ImageView) convertView.findViewById(R.id.image);
            cancel = (ImageView) convertView.findViewById(R.id.dcim_xxx);
            cancel.setTag(new Integer(position));
            cancel.setOnClickListener(SendCommentActivity.this);
            // Glide loads the local file as a file URI, caches the source on disk and shows a
            // placeholder until the image is ready.
            Glide.with(SendCommentActivity.this).load(Uri.fromFile(new File(imagePaths.get(position))).toString()).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.comment_pics).into(image);

            return convertView;
        }
    }

    private class LinkSpan extends ClickableSpan {
        String color;
        Context context;
        String text;

        public LinkSpan(String text, Context context, String color) {
            this.text = text;
            this.context = context;
            this.color = color;
        }


        /**
         * Does not call super, so neither the default link colour nor the underline is applied.
         * The text keeps its paint colour unless a colour string is given, which Color.parseColor
         * needs in a form such as #RRGGBB.
         */
        public void updateDrawState(TextPaint p) {
            if (!TextUtils.isEmpty(this.color)) {
                p.setColor(Color.parseColor(this.color));
            }
        }


        public void onClick(View widget) {
            // Clicking the span shows its own text as a toast.
            Toast.makeText(SendCommentActivity.this.getApplicationContext(), this.text, Toast.LENGTH_SHORT).show();
        }
    }
}
