/*
 * Account screen that shows the user id, nickname and avatar, with buttons leading to nickname,
 * password and avatar changes. An avatar change goes from the source dialog through the camera or
 * gallery, then the crop activity, into saveAvatar. saveAvatar shows the bitmap, caches it through
 * ResourceImageLoader, writes it to disk and hands temp.jpg to AvatarUploadTask on a new thread.
 * onActivityResult maps each result to its step by request code.
 */
package demo.test.activityGroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import demo.test.activityGroup.more.NickNameActivity;
import demo.test.activityGroup.more.UpdatePasswordActivity;
import demo.test.activityGroup.utils.ApiClient;
import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.FileUtils;
import demo.test.activityGroup.utils.ImageCallback;
import demo.test.activityGroup.utils.Md5Utils;
import demo.test.activityGroup.utils.ResourceImageLoader;
import demo.test.activityGroup.utils.UserManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class accountActivity extends Activity implements View.OnClickListener{

	private Button backButton;
	private Button headButton;
	private Button nicknameButton;
	private Button pwdButton;
	private TextView userIdView;
	private TextView nicknameView;
	
	private void initViews(){
		backButton = (Button) findViewById(R.id.more_acount_back);
		userIdView = (TextView) findViewById(R.id.more_acount_id);
		faceView = (ImageView) findViewById(R.id.more_acount_face);
		headButton = (Button) findViewById(R.id.more_acount_update_head);
		nicknameButton = (Button) findViewById(R.id.more_acount_update_nikename);
		pwdButton = (Button) findViewById(R.id.more_acount_update_pwd);
		
		headButton.setOnClickListener(this);
		nicknameButton.setOnClickListener(this);
		pwdButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		userIdView.setText(String.format("%d", UserManager.getInstance().getUserId()));
		nicknameView = (TextView) findViewById(R.id.more_acount_nikename);
		nicknameView.setText(UserManager.getInstance().getNickname());
		
		ResourceImageLoader imLoader = ResourceImageLoader.getInstance();
		// avatarLoadListener is a field initialiser, so it already exists when onCreate calls
		// this; a null return leaves the layout's own image shown.
		Bitmap bitmap = imLoader.loadBitmap(UserManager.getInstance().getUserId(), avatarLoadListener);
		if (bitmap != null) {
			faceView.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Expects the "data" extra to hold the bitmap, as the crop step returns it with return-data
	 * set; both callers check that it is non-null first.
	 */
	private void saveAvatar(Intent data) {
	    Bundle extras = data.getExtras();
	    if (extras != null) {
	        Bitmap myPicBmp = extras.getParcelable("data");
	        BitmapDrawable drawable = new BitmapDrawable(myPicBmp);
	        faceView.setImageDrawable(drawable);
	        //save to memory
	        String url = ApiClient.getAvatarUrl(UserManager.getInstance().getUserId());
	        ResourceImageLoader loader = ResourceImageLoader.getInstance();
	        // The memory cache is updated before the file write, so it keeps the new bitmap even
	        // if saving fails below.
	        loader.cacheBitmap(url, myPicBmp);
	        
	        String destPath = FileUtils.getAppImageDir();
	        // The format only appends the name, so the directory string must end in a separator;
	        // for example, "/x/img/" gives "/x/img/temp.jpg".
	        String picPath = String.format("%stemp.jpg", destPath);
	        File f = new File(picPath);
	        try {
	        	FileOutputStream fos = new FileOutputStream(f);
	        	myPicBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	        	fos.close();
	        } catch (FileNotFoundException e) {
	        	Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
	        	// On a write failure the method returns before the cache copy and the upload task.
	        	return;
	        } catch (IOException e) {
	        	Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
	        	return;
	        }

	        //save to cache
	        String avatarUrl = ApiClient.getAvatarUrl(UserManager.getInstance().getUserId());
	    	String md5File = Md5Utils.computeMd5(avatarUrl);
	    	// The cache file is named by the MD5 of the avatar URL plus ".jpg", so one user's
	    	// avatar always maps to the same file name.
	    	String cachePath = new StringBuilder().append(FileUtils.getAppImageDir()).append(md5File).append(".jpg").toString();
	        FileUtils.copyFile(picPath, cachePath, true);
	        
	        CommonUtils.showProgressDialog(this, "正在上传头像......");
	        // The task runs on a new thread, so this method returns while it goes on; the progress
	        // dialog is opened before it starts.
	        Thread t = new Thread(new AvatarUploadTask(this, 1, picPath));
	        t.start();
	      }
	}
	
	/**
	 * Being final with constant initialisers, these fields are compile-time constants, which lets
	 * onActivityResult use them as case labels.
	 */
	private final int REQUEST_CAMERA = 1;
	private final int REQUEST_CROP = 3;
	private final int REQUEST_GALLERY = 2;
	
	public void showPicSourceDialog(){
		// showDialog builds dialog 1 through onCreateDialog only the first time and reuses it
		// afterwards, so the initially checked row comes from selectedPicSource at that first
		// build.
		showDialog(1);
	}
	
	public void putCropExtras(Intent intent){
		if (intent != null) {
			// Asks for a square 1:1 crop scaled to 256 by 256 and returned as a bitmap in the
			// "data" extra that onActivityResult reads.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 256);
			intent.putExtra("outputY", 256);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
		}
	}
	
	/**
	 * If no activity handles the crop action, startActivityForResult throws; the exception is
	 * caught, a toast tells the user and the screen stays open.
	 */
	public void startCrop(String path){
		Intent i = new Intent("com.android.camera.action.CROP");
		
		// A picked image comes as its Uri (content:// from most galleries), the camera's as a path.
		i.setDataAndType(path.contains("://") ? Uri.parse(path) : Uri.parse("file://" + path), "image/*");
		// Lets the crop activity read a content Uri handed over from another app.
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		this.putCropExtras(i);
				
		try {
			this.startActivityForResult(i, this.REQUEST_CROP);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法裁剪图片", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch(requestCode) {
			case REQUEST_CAMERA:
				// Only a successful capture of facePath is cropped; either way this case returns
				// without calling super.
				if (resultCode == Activity.RESULT_OK) {
					startCrop(facePath);
				}
				return;
	        case REQUEST_GALLERY:
	            if (intent != null) {
	            	String srcPath = "";
	            	// A gallery that returns a Uri goes to the crop step; one that returns only a
	            	// bitmap in "data" is saved uncropped.
	            	if(intent.getData() != null){
	            		srcPath = intent.getData().toString();
	            		startCrop(srcPath);
	            	} else {
	            		Bitmap pic = intent.getParcelableExtra("data");
	            		if(null == pic){
	            			Toast.makeText(this, "无法获取到图片数据,请尝试使用其他图片浏览器。", Toast.LENGTH_LONG).show();
	            			return;
	            		}
	            		this.saveAvatar(intent);
	            	}
	            	break;
	            }
	        	// A null intent, such as from a cancelled pick, returns here and also skips super.
	        	return;
	        case REQUEST_CROP:
	        	// The crop result is judged by the intent alone; a null intent skips saving and
	        	// falls through to super.
	        	if(intent != null) {
	        		Bitmap pic = intent.getParcelableExtra("data");
	        		if(null == pic){
	        			Toast.makeText(this, "无法获取到图片数据,请尝试使用其他图片浏览器。", Toast.LENGTH_LONG).show();
	        			return;
	        		}
	        		
	        		this.saveAvatar(intent);
	        	}
	        	break;
		}
		super.onActivityResult(requestCode, resultCode, intent); 
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.more_acount_back:
			finish();
			break;
		case R.id.more_acount_update_nikename:
			intent = new Intent(accountActivity.this, NickNameActivity.class);
			startActivity(intent);
			break;
		case R.id.more_acount_update_head:
			// 先判断是否有外部存储
			if (!FileUtils.isExternalStorageMounted()) {
				Toast.makeText(this, "没有外部存储卡", Toast.LENGTH_LONG).show();
				break;
			}
			
			// The image directory is created before the dialog so that facePath and temp.jpg, both
			// inside it, can be written.
			FileUtils.createAppImageDir();
			this.showPicSourceDialog();
			break;
		case R.id.more_acount_update_pwd:
			intent = new Intent(accountActivity.this, UpdatePasswordActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	ImageView faceView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_account);
		
		// ResourceImageLoader must be initialised before initViews, which calls getInstance and
		// loadBitmap; the decoded default avatar is handed over at init.
		Bitmap defaultAvatar = BitmapFactory.decodeResource(this.getResources(), R.drawable.def_avatar);
		ResourceImageLoader.init(defaultAvatar, "/citface/");
		initViews();
		
		// facePath is read only from onActivityResult, so it is set long before any camera result
		// arrives.
		facePath = new StringBuilder().append(FileUtils.getAppImageDir()).append("face.jpg").toString();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			// dialog for choosing the picture source
			case 1:
				AlertDialog.Builder pickSrcBuilder = new AlertDialog.Builder(this);
		        pickSrcBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		        pickSrcBuilder.setTitle("添加照片");
		     
		        pickSrcBuilder.setSingleChoiceItems(R.array.addpic, selectedPicSource, new PickSourceListener(this));
		        pickSrcBuilder.setPositiveButton(R.string.cancle,  new PickCancelListener(this));
				return pickSrcBuilder.create();
		}
		
		return null;
	}
	
	int selectedPicSource = 0;
	boolean avatarPending = false;
	String facePath;

	/**
	 * Built with the activity, so it is bound to the main thread's Looper.
	 */
	Handler avatarHandler = new AccountHandler(this);

	private ImageCallback avatarLoadListener = new AccountImageCallback(this);
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the nickname each time the screen returns to the foreground, for example after
		// NickNameActivity closes.
		nicknameView.setText(UserManager.getInstance().getNickname());
	}
}
