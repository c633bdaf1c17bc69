/*
 * Shows a list of image URLs from the launching intent as swipeable, zoomable pages and saves the
 * current one to external storage. onCreate reads the extras, sets up the shared image loader and
 * pager, then jumps to the requested page. Each page is built by the inner adapter, which resolves
 * its entry through AppUtils.resolveImageUrl and loads it asynchronously. Page changes keep
 * currentIndex and the counter text in step, and onClick uses currentIndex to pick which image
 * ImageDownloadTask writes to disk.
 */
package com.jalrora.tt.video.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.photoview.PhotoView;
import com.jalrora.tt.video.utils.AppUtils;
import com.jalrora.tt.video.utils.ImageDownloadTask;
import com.jalrora.tt.video.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/***
* 图片查看即组件调用类
*
*/

public class ImagePagerActivity extends Activity implements View.OnClickListener {
    static String TAG = "ProImagePagerActivity";
    //图片加载
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in onCreate and passed to every displayImage call in createPage, so pages share
     * the same placeholder, disk caching and fade-in settings.
     */
    DisplayImageOptions displayOptions;
    //当前图片序号
    private TextView countView;
    private ImagePagerAdapter adapter;
    private ViewPager pager;
    private View leftNav;
    /**
     * Shared by the adapter's page count, the counter text and onClick. It is filled only in
     * loadIntentExtras and stays empty if the intent carries no "data" list.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Index of the page on screen. It is set from the "select" extra and then from onPageSelected,
     * and read by onClick to choose the image to save.
     */
    private volatile int currentIndex = 0;

    /**
     * Controls only whether the download button is visible. The save button is wired to the same
     * handler regardless of this flag.
     */
    private boolean downloadEnabled = false;

    /**
     * Must run before the pager is built, because the adapter's count and the initial page both
     * come from the fields it fills.
     */
    public void loadIntentExtras() {

        ArrayList<String> imgs = getIntent().getStringArrayListExtra("data");
        int select = getIntent().getIntExtra("select", 0);

        if (imgs != null) {
            imageUrls.addAll(imgs);
            // The "select" index is taken only when a list is present, so a missing list leaves
            // currentIndex at 0 over an empty pager.
            currentIndex = select;
        }

        // Defaults to false, which hides the download button in onCreate.
        downloadEnabled = getIntent().getBooleanExtra("download", false);
    }


    Bitmap defaultBitmap;

    /**
     * Called after the adapter and listener are attached, so the pager already knows its page
     * count when the jump is made.
     */
    public void showCurrentPage() {
        pager.setCurrentItem(currentIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        loadIntentExtras();


        //初始化默认图标
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_defaut_s);
        //初始化图片加载config
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        //初始化图片加载器
        imageLoader.init(config);
        //图片加载选项配置信息
       displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.comment_picb)
                .showImageOnFail(R.drawable.comment_picb)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();
      // The layout must be set before any findViewById below, or those lookups return null.
      setContentView(R.layout.ac_pageview);


        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new ImagePagerAdapter();
        // The adapter reads imageUrls directly, so the list has to be filled before this line for
        // the pager to show any pages.
        pager.setAdapter(adapter);


        countView = (TextView) findViewById(R.id.txtcount);
        // Sets the initial counter. With three images, for example, the text is "1/3".
        countView.setText("1/" + String.valueOf(imageUrls.size()));

        // Registered before showCurrentPage so that jumping to a non-zero "select" index fires
        // onPageSelected. For example, select 2 of 5 makes the counter read "3/5".
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Converts the zero-based position to the one-based text. Position 0 of 4 shows
                // "1/4".
                countView.setText(String.valueOf(position + 1) + "/" + String.valueOf(imageUrls.size()));
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Moves to the page chosen by the "select" extra.
        showCurrentPage();
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the download button's visibility depends on the intent flag. Both buttons are still
        // routed to onClick below.
        if (downloadEnabled) {
            findViewById(R.id.download).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.download).setVisibility(View.GONE);
        }


        findViewById(R.id.download).setOnClickListener(this);
        leftNav = findViewById(R.id.leftNav);
        findViewById(R.id.save).setOnClickListener(this);

    }



    /**
     * Handles both the download and save buttons. It saves the image at currentIndex into the
     * public Pictures folder when that folder exists, and otherwise into a "newdriver" folder
     * under the external storage root.
     */
    @Override
    public void onClick(View v) {
        // Guards against an empty list or an index past the end, in which case nothing happens and
        // no toast is shown.
        if (imageUrls != null && imageUrls.size() > currentIndex) {
            // Resolved as for display, so an entry that shows can also be saved.
            final String fileName = AppUtils.resolveImageUrl(imageUrls.get(currentIndex));
            if (StorageUtils.hasExternalStorage()) {
                String defaultDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "newdriver";
                // The public Pictures directory replaces the default only when it is non-null and
                // already exists on disk.
                if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) != null && Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).exists()) {
                    defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                }

                try {
                    String baseDir = defaultDir;
                    // Appends the URL's path and query, as returned by URL.getFile, to the folder.
                    // A URL whose path is /a/b.jpg gives "<Pictures>//a/b.jpg", and
                    // canonicalisation later collapses the double separator.
                    defaultDir = defaultDir + File.separator + new URL(fileName).getFile();
                    // Rejects any target that would resolve outside the chosen folder, such as a
                    // path containing "/../", and shows the save-failed toast without starting a
                    // download.
                    if (!isInsideDir(baseDir, defaultDir)) {
                        Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "保存图片中...", Toast.LENGTH_SHORT).show();
                    new ImageDownloadTask(getApplicationContext(), fileName, defaultDir).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "没有查到sd卡,保存失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "没有查到sd卡,保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Compares canonical paths so that "." and ".." segments and symbolic links are resolved
     * before the check. Appending the separator makes "/x/Pictures2/a" fail against the base
     * "/x/Pictures", and it also rejects the base folder itself.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /***
     * 图片列表适配器
     *
     */
    class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Taken from the activity once, so page layouts inflate with the activity's theme.
         */
        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        /**
         * Removes the page view that instantiateItem added, which is the same object the pager
         * passes back here.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        /**
         * Returns the page view itself as the key object, which is why isViewFromObject can
         * compare by identity.
         */
        @Override
        public Object instantiateItem(final ViewGroup view, final int position) {
                return createPage(view, position);
        }

        /**
         * Inflates a page, starts an asynchronous load into its PhotoView, and toggles the page's
         * progress bar from the loader's callbacks. The load continues after the method returns.
         */
        public View createPage(final ViewGroup view, final int position) {
            final View imageLayout = inflater.inflate(R.layout.pro_imageshow, view, false);  //图片放大layout
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            final ProgressBar loadingBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // The stored entry is passed through AppUtils.resolveImageUrl before loading, as it is
            // before saving in onClick.
            String fileName = AppUtils.resolveImageUrl(imageUrls.get(position));
            // The loader shows the placeholder for empty or failed URIs, as set in displayOptions.
            // The listener below only manages the spinner and the failure toast.
            imageLoader.displayImage(fileName, imageView, displayOptions, new SimpleImageLoadingListener() {


                @Override
                public void onLoadingStarted(String s, View view) {
                    loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Every failure type maps to the same toast text.
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "下载失败";
                            break;
                        case DECODING_ERROR:
                            message = "下载失败";
                            break;
                        case NETWORK_DENIED:
                            message = "下载失败";
                            break;
                        case OUT_OF_MEMORY:
                            message = "下载失败";
                            break;
                        case UNKNOWN:
                            message = "下载失败";
                            break;
                    }
                    Toast.makeText(ImagePagerActivity.this, message, Toast.LENGTH_SHORT).show();

                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    loadingBar.setVisibility(View.GONE);
                    // Stores the loaded URI on the page's view under the key Integer.MAX_VALUE.
                    view.setTag(Integer.MAX_VALUE, s);
                }
            });

            // The page has to be added to the container here, because the pager expects
            // instantiateItem to attach its own view.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
