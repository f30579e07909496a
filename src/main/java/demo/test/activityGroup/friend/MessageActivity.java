/*
 * Lets the user write a text message to a car and attach a photo. Sending starts a ServiceThread
 * with code 1016 and the activity itself. The photo flow runs from dialog 1 to the camera (request
 * 1) or a gallery pick (request 2). It then goes through a crop (request 3) that returns the
 * bitmap in the "data" extra. That bitmap is saved as temp.jpg and uploaded with code 1019, and
 * results arrive at MessageHandler.
 */
package demo.test.activityGroup.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import demo.test.activityGroup.R;
import demo.test.activityGroup.ServiceThread;
import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MessageActivity extends Activity implements View.OnClickListener {

	/**
	 * Read from the "carid" intent extra in onCreate; stays null when the extra is absent.
	 */
	private String carId;

	private Button sendButton;

	private EditText messageText;
	
	private Button goBackButton;
	
	private ImageView messageImage;
	
	/**
	 * The file the camera writes its full image to; onActivityResult then crops it from this path.
	 */
	String tempImagePath;
	/**
	 * Index of the last dialog choice, used as the checked item: 0 is camera, 1 is gallery.
	 */
	int selectedItem = 0;
	
	boolean imagePicking = false;

	/**
	 * The pick listener passes the literals 1 and 2 to startActivityForResult, so these values
	 * must stay in step with it.
	 */
	private final int requestCodeCamera = 1;
	private final int requestCodeCrop = 3;
	private final int requestCodePick = 2;

	/**
	 * Does nothing when extras are null. The bitmap comes from the "data" extra, which is the
	 * cropped 256x256 image or a gallery's inline result. It is shown, then written as a JPEG at
	 * quality 100. A save failure shows a toast and skips the upload.
	 */
	private void handleCapturedImage(Intent data) {
		Bundle extras = data.getExtras();  
	    if (extras != null) {  
	        Bitmap photo = extras.getParcelable("data");  
	        BitmapDrawable drawable = new BitmapDrawable(photo);  
	        this.messageImage.setImageDrawable(drawable);  
	        
	        // The directory string is joined with no separator, so it is expected to end with one.
	        String path=String.format("%stemp.jpg",FileUtils.getAppImageDir());
	        File photoFile = new File(path); 
	        try {  
	            FileOutputStream photoOut = new FileOutputStream(photoFile);  
	            photo.compress(Bitmap.CompressFormat.JPEG, 100, photoOut);  
	            photoOut.close();  
	        } catch (FileNotFoundException e) {  
	            Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
	            return;  
	        } catch (IOException e) {  
	            Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
	            return;  
	        }  
	        
	        this.uploadImage(path);
	    }  
	}

	/**
	 * The progress dialog shown here is dismissed by MessageHandler when the upload result
	 * arrives.
	 */
	private void uploadImage(String path) {
		CommonUtils.showProgressDialog(this, "正在上传图片......");
		ServiceThread thread=new ServiceThread(handler,1019,path);
		thread.start();
	}
	
	private void initViews(){
		messageText=(EditText)findViewById(R.id.message_text);

		sendButton=(Button)findViewById(R.id.message_send);
		sendButton.setOnClickListener(this);
		
		goBackButton=(Button)findViewById(R.id.msg_goback);
		goBackButton.setOnClickListener(this);
		
		messageImage=(ImageView)findViewById(R.id.message_image);
		messageImage.setOnClickListener(this);
		
		// Kept apart from temp.jpg: the camera writes imagemessage.jpg, and the cropped copy is
		// saved as temp.jpg.
		tempImagePath=String.format("%simagemessage.jpg",FileUtils.getAppImageDir());
	}

	private void sendMessage() {
		// Only a fully empty field is rejected; text made only of spaces is still sent.
		if(this.messageText.getText().toString().equalsIgnoreCase("")){
			Toast toast=Toast.makeText(this, "请输入内容！", Toast.LENGTH_LONG);
			toast.show();
		}
		else{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
			
			CommonUtils.showProgressDialog(this, this.getResources().getString(R.string.sendingmsg));
			ServiceThread thread=new ServiceThread(handler,1016,this);
			thread.start();
		}
	}
	
	private void showImageDialog(){
		// Dialog id 1 is built by onCreateDialog. The activity keeps the dialog it created and
		// reuses it on later calls. The camera and temp.jpg need the image directory.
		FileUtils.createAppImageDir();
		this.showDialog(1);
	}

	/**
	 * Created in the field initializer, so it exists before onCreate and before any thread is
	 * started.
	 */
	private Handler handler=new MessageHandler(this);

	/**
	 * Example: "0123456789" becomes "01234567...". Text of 8 characters or fewer comes back
	 * unchanged.
	 */
	public String getAbbreviatedText() {
		String wholeText=messageText.getText().toString();
		if (wholeText.length()>8){
			return wholeText.substring(0,8)+"...";
		}

		return wholeText;
	}

	/**
	 * Asks the crop for a square 256x256 result returned inline ("return-data"), which is the
	 * "data" extra later read back. A null intent is ignored.
	 */
	public void setCropParams(Intent intent) {
		if(intent != null)  
	    {  
	        intent.putExtra("crop", "true");  
	          
	        // aspectX aspectY 是宽高的比例  
	        intent.putExtra("aspectX", 1);  
	        intent.putExtra("aspectY", 1);  
	          
	        // outputX outputY 是裁剪图片宽高  
	        intent.putExtra("outputX", 256);  
	        intent.putExtra("outputY", 256);  
	        intent.putExtra("scale", true);  
	        intent.putExtra("return-data", true);  
	    }  
	}

	/**
	 * If no activity handles the crop action, the exception is printed, a toast tells the user
	 * and no result ever arrives.
	 */
	public void startCrop(String path) {

		Intent intent = new Intent("com.android.camera.action.CROP"); 
        // A picked image comes as its Uri (content:// from most galleries), the camera's as a path.
        intent.setDataAndType(path.contains("://") ? Uri.parse(path) : Uri.parse("file://"+path), "image/*");
        // Lets the crop activity read a content Uri that this app got from a gallery.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setCropParams(intent);
        try {
        	startActivityForResult(intent, requestCodeCrop);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法裁剪图片", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The camera branch starts a crop only on RESULT_OK and returns without calling super. A pick
	 * with a Uri is sent on to the crop. A pick without a Uri must already carry an inline bitmap.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ( requestCode == requestCodeCamera )
		{
			if ( resultCode == RESULT_OK ) {
				this.startCrop(this.tempImagePath);
			}
			return;
		}
		else if ( requestCode == requestCodePick )
		{
			if ( data != null ) 
			{
				if ( data.getData() != null )
				{
					this.startCrop(data.getData().toString());
				}
				else
				{
					// Checked here only to choose the toast; handleCapturedImage reads the same
					// extra again.
					Bitmap photo = data.getParcelableExtra("data");  
				    if (photo == null)
				    {  
				    	Toast.makeText(this, "无法获取到图片数据,请尝试使用其他图片浏览器。", Toast.LENGTH_LONG).show();
				    	return;
				    }  
				    
				    this.handleCapturedImage(data);
				}
			}
			else
			{
				return;
			}
		}
		else if ( requestCode == requestCodeCrop )
		{
			// Unlike the camera branch, the crop branch does not check resultCode; it relies on
			// data being null or lacking a bitmap.
			if ( data != null ) 
			{
			    Bitmap photo = data.getParcelableExtra("data");  
			    if (photo == null)
			    {  
			    	Toast.makeText(this, "无法获取到图片数据,请尝试使用其他图片浏览器。", Toast.LENGTH_LONG).show();
			    	return;
			    }  
			    
			    this.handleCapturedImage(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View source) {
		switch(source.getId()){
		case R.id.message_send:
			this.sendMessage();
			break;
		case R.id.msg_goback:
			this.finish();
			break;
		case R.id.message_image:
			this.showImageDialog();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.message);

		this.initViews();
		
		// Read after initViews; only getCarId uses it.
		this.carId=getIntent().getStringExtra("carid");
	}
	
	/**
	 * Only dialog id 1 is built; any other id yields null. A list choice is handled by
	 * MessageImagePickListener and the button by MessageDialogCancelListener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
	    case 1:
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setIcon(android.R.drawable.ic_dialog_alert);
	        builder.setTitle("添加照片");
	        builder.setSingleChoiceItems(R.array.addpic, this.selectedItem, new MessageImagePickListener(this));
	        builder.setPositiveButton(R.string.cancle, new MessageDialogCancelListener(this));
	        
	        return builder.create();
	    }
		return  null;	
	}

	public String getCarId() {
		return carId;
	}
	
	public String getMessageText(){
		return messageText.getText().toString();
	}
	
	/**
	 * Empty until an upload succeeds. A failed upload leaves the previous value in place.
	 */
	String uploadedImageUrl="";
	
	public String getUploadedImageUrl(){
		return uploadedImageUrl;
	}
	
	
    /**
     * StatService pause and resume are paired with the lifecycle so the screen's stats session
     * opens and closes.
     */
    protected void onPause(){
    	super.onPause();
		StatService.onPause(this);
    }
    
    protected void onResume(){
    	super.onResume();
		StatService.onResume(this);
    }
}
