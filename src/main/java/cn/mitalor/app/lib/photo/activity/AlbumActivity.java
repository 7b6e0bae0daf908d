/*
 * Shows the device's images from MediaStore in a grid and lets the user pick one picture
 * (optionally cropped), pick up to a maximum number, or take a new photo with the camera, then
 * returns the chosen paths as the activity result. onCreate reads the launch extras and checks
 * permissions. loadPictures then queries MediaStore, groups the images by folder and attaches the
 * grid and folder-list adapters. The grid's list `pictures` holds the current folder, with a
 * leading null that stands for the camera cell. Multi-pick state is kept together in each
 * AlbumItem's checked flag, selectedItems and selectedCount. Camera, crop and preview results
 * return through onActivityResult, and subclasses can override the layout, preview, permission
 * hooks and FileProvider authority.
 */
package cn.mitalor.app.lib.photo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mitalor.app.lib.common.R;
import cn.mitalor.app.lib.util.ImageLoader;
import cn.mitalor.app.lib.view.RoundImageView;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings({ "deprecation" })
public class AlbumActivity extends Activity {

    public static final int MIN_IMAGE_SIDE = 540;
    public static final int MAX_IMAGE_SIDE = 960;
    // Request code passed to requestPermissions in isCameraPermission; onRequestPermissionsResult
    // matches it through the literal case value 1.
    public final int PermisstionRequestCode = 1;
    public static final String KEY_MAX_PICTURE_COUNT = "max_picture_count";
    public static final String KEY_CROPPED_RATIO = "cropped_ratio";
    public static final String KEY_CROP_RECT = "crop_rect";
    // Carries a single String when one picture is chosen without cropping, and a String[] when the
    // multi-pick path returns, even for a single camera shot.
    public static final String KEY_PICTURE_PATH = "picture_path";
    // Read back from the preview activity's result: an Object[] of AlbumItem copies whose checked
    // flag changed, plus the new total under KEY_SELECTED_COUNT.
    public static final String KEY_SELECTED_CHANGED_ITEMS = "selected_changed_items";
    public static final String KEY_SELECTED_COUNT = "selected_count";

    public static final int REQUEST_CODE_IMAGE_CROPPED = 20000;
    public static final int REQUEST_CODE_PICTURE_CHOSEN = 20001;
    public static final int REQUEST_CODE_PICTURE_TAKEN = 20002;
    // Handled in onActivityResult; startPreviewActivity is empty here, so a subclass must launch
    // the preview for this code to be used.
    public static final int REQUEST_CODE_PICTURE_PREVIEW = 20003;
    // Subdirectory under external storage used for camera shots only when neither DCIM/Camera nor
    // Pictures exists there.
    public static final String DEFAULT_PICTURE_DIR = "Trip/Pictures";
    // Produces the timestamp part of camera file names, with year, month, day, hour, minute and
    // second separated by hyphens.
    public static final DateFormat PICTURE_NAME_DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    public static final String FILE_PATH_PREFIX = "file:///";

    private GridView gridView;
    // Every image returned by the MediaStore query, newest first; it is the source for the "all
    // pictures" view and for the folder map.
    private List<AlbumItem> allPictures;
    // Backing list of the grid adapter; refreshGrid refills this same list object, so the adapter
    // never needs replacing.
    private List<AlbumItem> pictures;
    private String countFormat;

    protected int maxPictureCount;
    // Values above zero route a single pick through the crop screen with this aspect ratio; zero
    // returns the path directly.
    private float croppedRatio;
    // Set to false while the folder list animates, so that repeated taps cannot start overlapping
    // show and hide animations.
    private boolean animationFinished;

    private Button btnSwitchDir;
    private Button btnFinish;
    private Button btnPreview;

    // Grid cell height in pixels, computed once from the first cell created; zero means not yet
    // measured.
    private int itemHeight;

    private View overlayView;
    private ViewGroup dirListParent;
    private ListView dirListView;
    // Bucket name to pictures, sorted by name through TreeMap; dirs holds the same keys in the
    // same order, so folder-list row n maps to dirs[n - 1].
    private TreeMap<String, List<AlbumItem>> dirMap;
    private Object[] dirs;

    private AlbumAdapter albumAdapter;
    // Destination the camera app writes to; on Android N and later this is replaced by a
    // FileProvider content URI before launch, and onActivityResult reads its path.
    private Uri pictureTakenUri;

    // Path to the grid's own AlbumItem instance; used to map the deserialized copies returned by
    // the preview back onto the objects the grid shows. Only built in multi-pick mode.
    private Map<String, AlbumItem> pictureMap;
    protected int selectedCount;
    private String finishCountFormat;
    private String previewCountFormat;
    // Insertion order is kept, so finishing returns paths in the order they were ticked. AlbumItem
    // does not override equals, so membership is by object identity.
    private LinkedHashSet<AlbumItem> selectedItems;

    // Cached display width in pixels; zero means not yet read.
    private int screenWidth;

    // Starts the picker for a result delivered to the caller under requestCode. A maxPictureCount
    // above 1 enables multi-pick; a croppedRatio above 0 enables cropping in single-pick mode.
    public static void startActivity(Activity currentActivity, int maxPictureCount, float croppedRatio, int requestCode) {
        Intent intent = new Intent(currentActivity, AlbumActivity.class);
        intent.putExtra(KEY_MAX_PICTURE_COUNT, maxPictureCount);
        intent.putExtra(KEY_CROPPED_RATIO, croppedRatio);
        currentActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any findViewById, so a subclass layout returned by getContentViewResId must
        // contain the same view ids.
        setContentView(getContentViewResId());

        countFormat = getString(this,R.string.album_picture_count_format);

        Intent intent = getIntent();
        // A missing extra defaults to 1, which means single-pick mode; a missing ratio defaults to
        // 0, which means no cropping.
        maxPictureCount = intent.getIntExtra(KEY_MAX_PICTURE_COUNT, 1);
        croppedRatio = intent.getFloatExtra(KEY_CROPPED_RATIO, 0f);
        animationFinished = true;

        gridView = (GridView) findViewById(R.id.gridView);
        btnSwitchDir = (Button) findViewById(R.id.btnSwitchDir);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        btnPreview = (Button) findViewById(R.id.btnPreview);
        overlayView = findViewById(R.id.overlayView);
        dirListParent = (ViewGroup) findViewById(R.id.dirListParent);
        dirListView = (ListView) findViewById(R.id.dirListView);

        // Created before loading, because refreshGrid clears and refills this list rather than
        // replacing it.
        pictures = new ArrayList<>();

		// isCameraPermission also requests any missing permissions and then returns false; in that
		// case loading is deferred to onRequestPermissionsResult. Before Android M it returns
		// true.
		Boolean hasCameraPermission = isCameraPermission(this);
		if (hasCameraPermission) {
			if (checkPermissionBeforeLoadPictures()) {
				loadPictures();
			}
		}

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Any result that is not PERMISSION_GRANTED (0) closes the picker, because the
                // grid cannot be filled without storage access.
                for (int i : grantResults) {
                    if (i != 0) {
                        finish();
                        return;
                    }
                }
                if (checkPermissionBeforeLoadPictures()) {
                    loadPictures();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Order matters here. pictureMap is filled before the grid is used, refreshGrid runs while
    // albumAdapter is still null so it only fills the list, and buildDirMap must precede resetUI
    // because DirAdapter reads dirs.
    protected void loadPictures() {
        allPictures = getAlbumPictures(this);

        // The multi-pick map, set and button formats are only created when more than one picture
        // may be chosen; in single-pick mode they stay null.
        if (maxPictureCount > 1) {
            pictureMap = new HashMap<>();
            selectedItems = new LinkedHashSet<>();
            previewCountFormat = getString(this,R.string.album_preview_format);
            finishCountFormat = getString(this,R.string.album_finish_format);

            for (AlbumItem albumItem : allPictures) {
                pictureMap.put(albumItem.getPath(), albumItem);
            }
        }

        // true prepends the camera cell, so the grid opens on all pictures with the take-picture
        // cell first.
        refreshGrid(allPictures, true);
        buildDirMap();
        resetUI();
        // The adapter is assigned after the first refreshGrid, which is why that call skips
        // notifyDataSetChanged.
        gridView.setAdapter(albumAdapter = new AlbumAdapter());
    }

    @Override
    protected void onPause() {
        // Closes an open folder list without animation when the activity leaves the foreground, so
        // returning shows the grid.
        if (dirListParent.getVisibility() == View.VISIBLE) {
            dirListParent.setVisibility(View.INVISIBLE);
            overlayView.setVisibility(View.INVISIBLE);
        }
        super.onPause();
    }

    protected int getContentViewResId() {
        return R.layout.activity_album;
    }

    // Copies the given list (allPictures or a dirMap entry) into this.pictures, leaving the source
    // unmodified; only the "all pictures" view asks for the leading null camera cell.
    private void refreshGrid(final List<AlbumItem> pictures, boolean containsCameraItem) {
        this.pictures.clear();
        this.pictures.addAll(pictures);
        if (containsCameraItem) {
            // a null entry stands for the take-picture cell
            this.pictures.add(0, null);
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
            // Posted so that the scroll back to the top runs after the grid has laid out the new
            // data.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(0);
                }
            });
        }
    }

    // Groups allPictures by bucket name, keeping MediaStore order within each group. For example,
    // items in buckets "Screenshots" and "Camera" give dirs = ["Camera", "Screenshots"], because
    // TreeMap sorts its keys.
    private void buildDirMap() {
        dirMap = new TreeMap<>();
        for (AlbumItem albumItem : allPictures) {
            String dirName = albumItem.getBucketDisplayName();
            List<AlbumItem> list = dirMap.get(dirName);
            if (list == null) {
                list = new ArrayList<>();
                dirMap.put(dirName, list);
            }
            list.add(albumItem);
        }
        dirs = dirMap.keySet().toArray();
    }

    // With no pictures, the folder button is disabled and neither the folder adapter nor the
    // overlay listener is set, so the folder list can never open.
    private void resetUI() {
        if (allPictures.isEmpty()) {
            btnSwitchDir.setEnabled(false);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.album_switch_dir_icon);
            int iconSize = dp2px(this,11);
            // setCompoundDrawables uses the drawable's bounds as given, so the 11dp size must be
            // set first or the icon would not be sized.
            drawable.setBounds(0, 0, iconSize, iconSize);
            btnSwitchDir.setCompoundDrawables(null, null, drawable, null);
            dirListView.setAdapter(new DirAdapter());
            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHideDirList();
                }
            });
        }

        if (maxPictureCount > 1) {
            btnFinish.setVisibility(View.VISIBLE);
            btnPreview.setVisibility(View.VISIBLE);
        }
    }

    // Rounds up any fractional result: at density 1.5, 11dp is 16.5 and becomes 17px, while 2dp is
    // exactly 3.0 and stays 3px.
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        float px = dpValue * scale;
        int result = (int)px;
        if ((float)result == px) {
            return result;
        }
        return result + 1;
    }

    // Toggles the folder list with in and out animations and ignores calls while one is running.
    // When showing, the views are made visible first so the in-animation is seen. When hiding, the
    // overlay disappears at once, but the list is hidden only when its animation ends.
    private void showOrHideDirList() {
        if (animationFinished) {
            animationFinished = false;
            // A mutable holder is needed because the anonymous listener can only capture final
            // locals, yet the hide decision is made after the holder is created.
            final BooleanProperty hide = new BooleanProperty(false);
            Animation listAnimation;
            Animation overlayAnimation;
            if (dirListParent.getVisibility() != View.VISIBLE) {
                listAnimation = AnimationUtils.loadAnimation(this, R.anim.album_dir_in);
                overlayAnimation = AnimationUtils.loadAnimation(this, R.anim.album_overlay_in);
                dirListParent.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
            } else {
                hide.setValue(true);
                listAnimation = AnimationUtils.loadAnimation(this, R.anim.album_dir_out);
                overlayAnimation = AnimationUtils.loadAnimation(this, R.anim.album_overlay_out);
                overlayView.setVisibility(View.INVISIBLE);
            }
            listAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (hide.getValue()) {
                        dirListParent.setVisibility(View.INVISIBLE);
                    }
                    // Only the list animation's end re-enables toggling; the overlay animation is
                    // not tracked.
                    animationFinished = true;
                }
            });
            dirListView.startAnimation(listAnimation);
            overlayView.startAnimation(overlayAnimation);
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    // Back first closes an open folder list. Otherwise it returns RESULT_OK with an empty intent,
    // so the caller finds no KEY_PICTURE_PATH extra.
    @Override
    public void onBackPressed() {
        if (dirListParent.getVisibility() == View.VISIBLE) {
            showOrHideDirList();
        } else {
            Intent data = new Intent();
            setResult(RESULT_OK, data);
            super.onBackPressed();
        }
    }

    public void onSwitchDirClick(View view) {
        showOrHideDirList();
    }

    public void onPreviewClick(View view) {
        // Previews only the ticked pictures, starting at the first one in selection order.
        preview(true, 0);
    }

    public void onFinishClick(View view) {
        onMultiPictureChosen(null);
    }

    // Single-pick completion: with a positive ratio the crop screen takes over, and otherwise the
    // path is returned as a String extra and the picker closes.
    private void onPictureChosen(String picturePath) {
        if (croppedRatio > 0) {
            startCropActivity(picturePath, croppedRatio);
        } else {
            Intent data = new Intent();
            data.putExtra(KEY_PICTURE_PATH, picturePath);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    // A non-null path (a fresh camera shot) is returned alone and ignores any ticked items; null
    // returns all selectedItems in the order they were ticked. Either way the extra is a String[].
    private void onMultiPictureChosen(String picturePath) {
        String[] picturePaths;
        if (picturePath != null) {
            picturePaths = new String[] {picturePath};
        } else {
            int i = 0;
            picturePaths = new String[selectedItems.size()];
            for (AlbumItem albumItem : selectedItems) {
                picturePaths[i++] = albumItem.getPath();
            }
        }

        Intent data = new Intent();
        data.putExtra(KEY_PICTURE_PATH, picturePaths);
        setResult(RESULT_OK, data);
        finish();
    }

    // Buttons are enabled only when something is ticked. For example, 2 ticked with a maximum of 9
    // formats the finish text with "2" and "9" and the preview text with "2"; at zero, the plain
    // labels return.
    private void onSelectedCountChanged() {
        boolean enabled = selectedCount > 0;
        btnFinish.setEnabled(enabled);
        btnPreview.setEnabled(enabled);

        if (enabled) {
            String selectedCountString = String.valueOf(selectedCount);
            btnFinish.setText(MessageFormat.format(finishCountFormat, selectedCountString, String.valueOf(maxPictureCount)));
            btnPreview.setText(MessageFormat.format(previewCountFormat, selectedCountString));
        } else {
            btnFinish.setText(R.string.album_finish);
            btnPreview.setText(R.string.album_preview);
        }
    }
// Builds the list handed to the preview. For the full grid, the camera cell is dropped and the
// index shifted: tapping grid position 3 with the camera cell first previews list item 2.
private void preview(boolean selectedItemsOnly, int selectedIndex){
		
		
		  ArrayList<AlbumItem> previewItems = new ArrayList<>();
          if (selectedItemsOnly) {
              previewItems.addAll(selectedItems);
          } else {
              previewItems.addAll(pictures);
              if (previewItems.get(0) == null) {
                  previewItems.remove(0);
                  selectedIndex--;
              }
          }
          
          startPreviewActivity(previewItems, selectedIndex);	
		
	}
    // Hook with no behaviour here; onActivityResult handles its REQUEST_CODE_PICTURE_PREVIEW
    // result, reading KEY_SELECTED_CHANGED_ITEMS and KEY_SELECTED_COUNT.
    protected void startPreviewActivity(ArrayList<AlbumItem> previewItems, int selectedIndex) {
    }

    protected void startCropActivity(String picturePath, float ratio) {
        PictureCropActivity.startActivity(this, picturePath, ratio, null);
    }

    // Launches the camera app to write a timestamp-named JPEG into the directory chosen by
    // getPictureRootPath. Any exception is printed and no camera is launched; without permissions
    // nothing happens, apart from the permission request that isCameraPermission makes.
    protected void takePicture() {

        try {
        	
        	Boolean hasCameraPermission = isCameraPermission(this);
        	
        	if(hasCameraPermission){
        		// getPictureRootPath may create the default directory as a side effect.
        		pictureTakenUri = getPictureRootPath(DEFAULT_PICTURE_DIR);

                pictureTakenUri = Uri.withAppendedPath(pictureTakenUri, "10Years_" + PICTURE_NAME_DATEFORMAT.format(new Date()) + ".jpg");

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File file = new File(new URI(pictureTakenUri.toString()));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // getFileProviderName must name a FileProvider authority configured for this
                    // app, with a path that covers the chosen directory.
                    pictureTakenUri = FileProvider.getUriForFile(this, getFileProviderName(), file);
                    // Removes any existing file of the same name before the camera writes to it.
                    if(file.exists()) {
                        file.delete();
                    }
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureTakenUri);
                startActivityForResult(intent, REQUEST_CODE_PICTURE_TAKEN);
        	}
            
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }

    // Reads the display width once and serves the cached value afterwards.
    public int getScreenWidth(Activity activity) {
        if (screenWidth == 0) {
            WindowManager windowManager = activity.getWindowManager();
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        }
        return screenWidth;
    }

    // Runs the MediaStore query synchronously on the calling thread and orders results by
    // descending _ID, so the newest entries come first. Buckets whose name contains "drawable" are
    // excluded by the LIKE pattern. Any error, including a null cursor, is caught, and the items
    // gathered so far are returned.
    public List<AlbumItem> getAlbumPictures(Context context) {
        List<AlbumItem> list = new ArrayList<AlbumItem>();
        try {
            Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[] {
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
            String selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " not like ?";
            String[] selectionArgs = new String[] {"%drawable%"};

            String sortOrder = MediaStore.Images.ImageColumns._ID + " desc";

            CursorLoader cursorLoader = new CursorLoader(context,
            		imagesUri,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder);

            Cursor cursor = cursorLoader.loadInBackground();
            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    // projection[1] is the DATA column, which holds the image's file path.
                    int index = cursor.getColumnIndex(projection[1]);
                    String path = cursor.getString(index);

                    index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    String dir = cursor.getString(index);
                    AlbumItem albumItem = new AlbumItem(path);
                    albumItem.setBucketDisplayName(dir);
                    list.add(albumItem);
                }
            }
            cursor.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }    

    // Extension point checked before each camera launch; returning false blocks it.
    protected boolean checkPermissionBeforeTakePicture() {
        return true;
    }

    // Extension point checked before loading; returning false leaves the grid empty.
    protected boolean checkPermissionBeforeLoadPictures() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Passes the crop screen's result data through unchanged as this activity's own result.
        case REQUEST_CODE_IMAGE_CROPPED:
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }

            break;

        case REQUEST_CODE_PICTURE_TAKEN:
            if (resultCode == RESULT_OK && pictureTakenUri != null) {
                String path = pictureTakenUri.getPath();
                if (path.contains("external_storage_root")) {
                    path = path.replace("/external_storage_root", Environment.getExternalStorageDirectory().getAbsolutePath());
                }

                if (maxPictureCount > 1) {
                    onMultiPictureChosen(path);
                } else {
                    onPictureChosen(path);
                }
                // Asks the media scanner to index the new photo so that it appears in MediaStore;
                // finish() does not stop this method, so the scan still starts.
                scanPicture(AlbumActivity.this, path);
            }
            break;

        case REQUEST_CODE_PICTURE_PREVIEW:
            if (data == null) {
                return;
            }

            // The preview returns serialized copies, so each is matched by path to the grid's own
            // instance before the selection is updated; adding the copy itself would create a
            // second, identity-distinct entry in selectedItems.
            Object[] changedItemArray = (Object[])data.getSerializableExtra(KEY_SELECTED_CHANGED_ITEMS);
            if (changedItemArray != null && changedItemArray.length > 0) {
                // -1 marks a missing count, in which case the current selectedCount is kept.
                int selectedCount = data.getIntExtra(KEY_SELECTED_COUNT, -1);

                for (Object object : changedItemArray) {
                    AlbumItem albumItem = (AlbumItem)object;
                    boolean checked = albumItem.isChecked();
                    albumItem = pictureMap.get(albumItem.getPath());
                    albumItem.setChecked(checked);
                    if (checked) {
                        selectedItems.add(albumItem);
                    } else {
                        selectedItems.remove(albumItem);
                    }
                }

                if (selectedCount >= 0) {
                    this.selectedCount = selectedCount;
                }

                // RESULT_OK from the preview means finish with the updated selection; any other
                // result just refreshes the buttons and check marks.
                if (resultCode == RESULT_OK) {
                    onMultiPictureChosen(null);
                } else {
                    onSelectedCountChanged();
                    albumAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }
    
    // FileProvider authority used by takePicture; subclasses may override it.
    public String getFileProviderName() {
        return "cn.mitalor.app.fileProvider";
    }    
    public String getString(Context mContext,int redId){
    	return mContext.getResources().getString(redId);
    }    

    // One image in the picker. It is Serializable so copies can travel through intents to the
    // preview, and checked is its multi-pick selection flag.
    public static class AlbumItem implements Serializable {
        private static final long serialVersionUID = 2976216004674308899L;
        private String path;
        private String bucketDisplayName;
        private boolean checked;

        public AlbumItem(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
        public void setPath(String path) {
            this.path = path;
        }
        public String getBucketDisplayName() {
            return bucketDisplayName;
        }
        public void setBucketDisplayName(String bucketDisplayName) {
            this.bucketDisplayName = bucketDisplayName;
        }
        public boolean isChecked() {
            return checked;
        }
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    // Mutable boolean box that anonymous classes can capture and change after creation.
    public static class BooleanProperty implements Serializable {
        private static final long serialVersionUID = -69762897022083702L;
        private boolean value;

        public BooleanProperty() {
            this(false);
        }

        public BooleanProperty(boolean initialValue) {
            value = initialValue;
        }

        public boolean getValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }
    }

    // Binds `pictures` to grid cells: a null entry becomes the take-picture cell, and any other
    // entry becomes a thumbnail with an optional selection checkbox.
    private class AlbumAdapter extends BaseAdapter {


        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, null);

                holder = new ViewHolder();
                holder.takePictureButtonParent = (ViewGroup)convertView.findViewById(R.id.takePictureButtonParent);
                holder.btnTakePicture = (ImageButton) convertView.findViewById(R.id.btnTakePicture);
                holder.btnSelect = (CheckBox) convertView.findViewById(R.id.btnSelect);
                holder.imageView = (RoundImageView) convertView.findViewById(R.id.imageView);
                // Opaque black background behind each thumbnail.
                holder.imageView.setBackgroundColor(0XFF000000);

                // Computed from the first cell. For example, a 1080px screen with 3 columns and
                // 2dp spacing at density 3 (6px) gives (1080 - 2 × 6) / 3 = 356px cells.
                if (itemHeight == 0) {
                    int columnCount = gridView.getNumColumns();
                    int horizontalSpacing = dp2px(AlbumActivity.this,2);
                    itemHeight = (getScreenWidth(AlbumActivity.this) - (columnCount - 1) * horizontalSpacing) / columnCount;
                }

                // Applied only to newly inflated cells; recycled cells keep their height.
                convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            boolean showTakePictureButton = pictures.get(position) == null;
            holder.takePictureButtonParent.setVisibility(showTakePictureButton ? View.VISIBLE : View.GONE);
            holder.imageView.setVisibility(showTakePictureButton ? View.GONE : View.VISIBLE);
            // The checkbox is hidden on the camera cell and in single-pick mode.
            holder.btnSelect.setVisibility(showTakePictureButton || maxPictureCount <= 1 ? View.GONE : View.VISIBLE);

            if (showTakePictureButton) {
                // Listeners are set on every bind because a recycled cell may switch between
                // camera cell and picture cell.
                OnClickListener takePictureListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkPermissionBeforeTakePicture())
                            takePicture();
                    }
                };
                holder.takePictureButtonParent.setOnClickListener(takePictureListener);
                holder.btnTakePicture.setOnClickListener(takePictureListener);
            } else {
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In multi-pick mode a tap opens the preview of the whole grid at this
                        // picture; in single-pick mode it returns the picture at once.
                        if (maxPictureCount > 1) {
                            preview(false, position);
                        } else {
                            onPictureChosen(pictures.get(position).getPath());
                        }
                    }
                });
            }

            holder.refreshUI(position);
            return convertView;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {

            private RoundImageView imageView;
            private CheckBox btnSelect;
            private ViewGroup takePictureButtonParent;
            private ImageButton btnTakePicture;

            /**
             * Refreshes a picture cell; the camera cell has nothing to load. The thumbnail is
             * requested at two thirds of the cell height, e.g. 356 / 1.5 gives 237px.
             */
            private void refreshUI(int position) {
                final AlbumItem albumItem = pictures.get(position);
                if (albumItem == null) {
                    return;
                }

                if (itemHeight > 0) {
                    int width = (int)(itemHeight / 1.5f);
                    ImageLoader.loadImage(AlbumActivity.this, albumItem.getPath(), R.drawable.album_placeholder_small,
                            width , width, imageView);
                }

                if (maxPictureCount > 1) {
                    // Ticked pictures are dimmed with a translucent black overlay.
                    imageView.setOverlayDrawable(albumItem.isChecked() ? new ColorDrawable(0x66000000) : null);
                    // The listener is removed before restoring the checkbox state, so that
                    // rebinding a recycled cell does not run the toggle logic and change the
                    // count.
                    btnSelect.setOnCheckedChangeListener(null);
                    btnSelect.setChecked(albumItem.isChecked());
                    btnSelect.setOnCheckedChangeListener(
                        new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                albumItem.setChecked(isChecked);
                                if (isChecked) {
                                    // At the limit, the tick is undone silently: the listener is
                                    // removed, the box unchecked, and the same listener
                                    // reattached. A toast then shows the maximum.
                                    if (selectedCount < maxPictureCount) {
                                        selectedCount++;
                                        selectedItems.add(albumItem);
                                        onSelectedCountChanged();
                                    } else {
                                    	albumItem.setChecked(false);
                                        btnSelect.setOnCheckedChangeListener(null);
                                        btnSelect.setChecked(false);
                                        btnSelect.setOnCheckedChangeListener(this);

                                        String message = getString(AlbumActivity.this,R.string.album_picture_choose_limit_hint);
                                        message = MessageFormat.format(message, String.valueOf(maxPictureCount));
                                        Toast.makeText(AlbumActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Unticking always frees one slot and updates the button
                                    // texts.
                                    selectedCount--;
                                    selectedItems.remove(albumItem);
                                    onSelectedCountChanged();
                                }
                            }
                        });
                }
            }

        }
    }

    // Folder list: row 0 is "all pictures" and row n is dirs[n - 1]; currentIndex is the row shown
    // in the grid and starts at 0.
    private class DirAdapter extends BaseAdapter {
        private int currentIndex;

        @Override
        public int getCount() {
            // One extra row for "all pictures", so 2 folders give 3 rows.
            return 1 + dirs.length;
        }

        @Override
        public Object getItem(int position) {
            if (position > 0) {
                return dirMap.get(dirs[position - 1]);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_dir_item, null);

                holder = this.new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.checkMark = (ImageView) convertView.findViewById(R.id.checkMark);
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.txtCount = (TextView) convertView.findViewById(R.id.txtCount);
                holder.overlayView = convertView.findViewById(R.id.overlayView);

                // Every folder row is a fixed 92dp high.
                int height = dp2px(AlbumActivity.this,92);
                convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.refreshUI(position);
            return convertView;
        }

        private class ViewHolder {
            private ImageView imageView;
            private ImageView checkMark;
            private TextView txtName;
            private TextView txtCount;
            private View overlayView;

            /**
             * Shows the folder's name, picture count and newest picture as the cover. A leading
             * null would be skipped as the camera cell and not counted.
             */
            private void refreshUI(final int position) {
                List<AlbumItem> currentList;

                String name;
                if (position == 0) {
                    name = getString(AlbumActivity.this,R.string.all_pictures);
                    currentList = allPictures;
                } else {
                    name = dirs[position - 1].toString();
                    currentList = dirMap.get(name);
                }

                AlbumItem mainItem = currentList.get(0);
                int count = currentList.size();
                if (mainItem == null) {
                    mainItem = currentList.get(1);
                    count--;
                }

                final List<AlbumItem> newItemList = currentList;
                ImageLoader.loadImage(AlbumActivity.this, mainItem.getPath(), R.drawable.album_placeholder_small, 0, 0, imageView);
                txtName.setText(name);
                txtCount.setText(MessageFormat.format(countFormat, String.valueOf(count)));

                checkMark.setVisibility(position == currentIndex ? View.VISIBLE : View.INVISIBLE);

                // Tapping a row marks it current, copies its name to the folder button and redraws
                // the check marks. The grid refresh and list close are posted to run after that
                // redraw; only row 0 brings back the camera cell.
                overlayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentIndex = position;
                        btnSwitchDir.setText(txtName.getText());

                        notifyDataSetChanged();
                        dirListView.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshGrid(newItemList, position == 0);
                                showOrHideDirList();
                            }
                        });
                    }
                });
            }

        }
    }

    // Connects to the media scanner on construction, scans the path as a JPEG once connected, and
    // disconnects when the scan completes.
    private final class PhotoScanner {
        private String path;
        private MediaScannerConnection photoScannerConnection;

        private PhotoScanner(Context context, String path) {
            this.path = path;
            photoScannerConnection = new MediaScannerConnection(context, new PhotoScannerConnectionClient());
            photoScannerConnection.connect();
        }

        private class PhotoScannerConnectionClient implements MediaScannerConnectionClient {

            @Override
            public void onMediaScannerConnected() {
                try {
                    // Scan failures are swallowed; the new photo is then only missing from
                    // MediaStore.
                    photoScannerConnection.scanFile(path, "image/jpeg");
                } catch (Throwable e) {
                }
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                photoScannerConnection.disconnect();
            }

        }
    }




	/**
	 * 拍照与读取图库所需权限
	 */
	private String[] PERMISSIONS_CAMERA_AND_STORAGE = new String[]{
			android.Manifest.permission.READ_EXTERNAL_STORAGE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.CAMERA};

	/**
	 * 判断是否有所需权限，没有则请求
	 * @param context Activity
	 * @return boolean
	 */
	public boolean isCameraPermission(Activity context) {

		// Checks write-storage and camera permissions only, but if either is missing it requests
		// read storage, write storage and camera together and returns false; the answer then
		// arrives in onRequestPermissionsResult.
		boolean hasPermission = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //判断当前系统是否为Android6.0以上
			int WriteExternalPermission = ActivityCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int CameraPermission = ContextCompat.checkSelfPermission(context,Manifest.permission.CAMERA);

			if (WriteExternalPermission != PackageManager.PERMISSION_GRANTED || CameraPermission != PackageManager.PERMISSION_GRANTED) {   //判断是否已经获取权限

				ActivityCompat.requestPermissions(context,
						PERMISSIONS_CAMERA_AND_STORAGE,
						PermisstionRequestCode);    //没有则请求权限
				hasPermission = false;
			}
		}

		return hasPermission;
	}

	/**
	 * 创建文件路径
	 */
	public void mkdirs(File path) {
		// Collects the missing directory and its missing ancestors with the outermost first, then
		// creates them in order. For example, with external storage at /sdcard and
		// /sdcard/Trip/Pictures absent, this creates /sdcard/Trip and then /sdcard/Trip/Pictures.
		List<File> needDirs = new ArrayList<File>();

		if (!path.exists()) {
			needDirs.add(path);
		}

		while (true) {
			File parentFile = path.getParentFile();
			if (parentFile.exists())
				break;
			else {
				needDirs.add(0, parentFile);
				path = parentFile;
			}
		}

		// Each mkdir result is ignored; a failure surfaces later when the camera cannot write the
		// file.
		for (File createFile : needDirs) {
			createFile.mkdir();
		}
	}

	/**
	 * 得到常用的图片拍照目录
	 *
	 * @return Uri
	 */
	public Uri getPictureRootPath(String defaultPath) {

		// Prefers DCIM/Camera, then Pictures, each only if it exists as a directory. Otherwise it
		// uses the given subdirectory of external storage, creating it if needed.
		Uri uri = null;
		File externalRoot = Environment.getExternalStorageDirectory();
		File camera = new File(externalRoot, "DCIM/Camera");

		if (camera.exists() && camera.isDirectory()) {
			uri = Uri.fromFile(camera);
		} else {
			File pictures = new File(externalRoot, "Pictures");

			if (pictures.exists() && pictures.isDirectory()) {
				uri = Uri.fromFile(pictures);
			}
		}

		if (uri == null) {
			File picturesPath = new File(Environment.getExternalStorageDirectory(), defaultPath);
			if (!picturesPath.exists()) {
				mkdirs(picturesPath);
			}
			uri = Uri.fromFile(picturesPath);
		}

		return uri;
	}

	/**
	 * 刷新图库
	 */
	public void scanPicture(Context context, String path) {
		// The scanner object is not kept; its connection callbacks drive the scan to completion.
		new PhotoScanner(context, path);
	}



}
