/*
 * Lets the user put one movable sticker and one frame over a photo, then flatten the result into a
 * bitmap that can be saved as a PNG or shared. onCreate shows the photo held in Util and registers
 * this activity as click listener for the strips of sticker and frame buttons, and as touch
 * listener for the sticker view. onClick swaps drawables and visibility, while onTouch rebuilds
 * the sticker's matrix from pos, angle and scale, which TouchManager drag and pinch updates
 * change. The save, share and set buttons capture the layout's drawing cache into bitmapResult,
 * and saveImg records the written path in fileNAME, which share then reads. A gallery pick goes
 * through onActivityResult, decodeUri and performCrop before the cropped or downsampled image
 * replaces the photo.
 */
package com.cyvara.funnyphotostickers1;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One instance handles clicks for every wired button and touches for the sticker view, so both
 * callbacks tell sources apart by comparing the passed view against the stored fields.
 */
public class MultiTouch extends Activity implements View.OnTouchListener,View.OnClickListener{

	Button btn_share,save;
	ImageView view;
	ArrayList<Bitmap> SdCardImageList = new ArrayList<Bitmap>();
	/**
	 * Folder under external storage root where saveImg writes PNGs; ensureSDCardAccess creates it
	 * on demand.
	 */
	private String mScreenshotPath = Environment.getExternalStorageDirectory() + "/Funny Photo Stickers";
	/**
	 * NONE, DRAG and ZOOM are the values of mode; only ZOOM changes what a move event does.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int HORIZONTAL = 0;
	private static final int VERTICAL = 1;
	private Button btn_savePhoto,btn_seephoto,btn_setFrame,btn_setPhoto,btn_clock,btn_anticlock,btn_addEffect;
	Button btnLoadImage1;
	private boolean isInitialized = false;
	private int SELECT_PICTURE = 1;
	private int SELECT_FRAME = 0;
	private Bitmap bitmapPhoto = null;
	private Bitmap bitmapResult =  null;
	/**
	 * Static holder for the photo decoded from a gallery pick; performCrop's fallback passes it
	 * back as the "data" extra.
	 */
	public static Bitmap setphoto=null;

	int position;
	private TouchManager touchManager = new TouchManager(2);
	/**
	 * Sticker rotation in radians; getDegreesFromRadians converts it for Matrix.postRotate, and
	 * two-finger twists subtract from it.
	 */
	private float angle = 0.0f;
	/**
	 * Sticker scale factor, multiplied on every two-finger move by the ratio of current to
	 * previous finger spacing.
	 */
	private float scale = 1.0f;
	private float newDist = 0.0f;

	private String TAG = getClass().getSimpleName();
	public static ImageView stickerView,frameView;
	/**
	 * Sticker anchor in view coordinates, set to the view centre on the first touch and moved by
	 * one-finger drag deltas.
	 */
	private Vector2D pos = new Vector2D(); 	
	private Vector2D vca = null; 
	private Vector2D vcb = null; 
	private Vector2D vpa = null; 
	private Vector2D vpb = null; 
	Button  frame2,frame3,frame18,frame19,frame7,frame6,frame14,frame16;
	Button frame5,frame15,frame17,cancel;
	Button btn_sticker,sticker1,sticker2,sticker3,sticker4,sticker5;
	LinearLayout scrollSticker,scrollFrame;
	Button frames,frame1,sticker6,sticker7,sticker8,sticker9,sticker10;
	Button sticker11,sticker12,sticker13,sticker14,sticker15,frame4;
	Button frame8,frame9,frame10,frame11,frame12,frame13;
	private int rotate = 0;
	private int imgPhotoHeight = 0;
	private int imgPhotoWidth = 0;	
	/**
	 * Width and height of the content rectangle that center maps through the matrix to find how
	 * far it sits from the edges.
	 */
	private float w = 0.0f;
	private float h = 0.0f;
	/**
	 * Rebuilt from scratch at the top of every onTouch, so nothing persists in it between events
	 * except what pos, angle and scale carry.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken at the top of every onTouch; pinch zoom is applied to it rather than
	 * to the live matrix.
	 */
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private PointF start = new PointF();
	/**
	 * Midpoint between the two fingers when the second one went down; pinch scaling pivots on it.
	 */
	private PointF mid = new PointF();
	/**
	 * Finger spacing from the previous zoom step; each move replaces it, so every ratio is
	 * relative to the last event only.
	 */
	private float oldDist = 1f;
	private float d = 0f;
	private float newRot = 0f;
	private float[] lastEvent = null;
	public static ImageView imgVwFrame;
	public static ImageView imgVwPhoto;
	/**
	 * Number of the last frame chosen in onClick, from 1 to 15; being static it outlives this
	 * activity instance.
	 */
	public static int framePos;
	String filePath;
	Uri source1;
	Button photoset,sticker16,sticker17,sticker18,sticker19,sticker20;
	Button sticker21,sticker22,sticker23,sticker24,sticker25,frame20,frame21,frame22,frame23,frame24;
	Button sticker26,sticker27,sticker28,sticker29,sticker30,frame25,frame26,frame27,frame28,frame29;
	Button sticker31,sticker32,sticker33,sticker34,sticker35,frame30;
	Button  sticker36,sticker37,sticker38,sticker39,sticker40;
	Button  sticker41,sticker42,sticker43,sticker44,sticker45;
	Button sticker46,sticker47,sticker48,sticker49,sticker50;
	Context mContext;
	Apprater ap1;
	private Bitmap bmOut_img;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated before any findViewById below, since each lookup searches
		// the content view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker1);
		
		ap1 = new Apprater();
		view =  (ImageView) findViewById(R.id.imageView);
		// Whatever Util.firstPhoto holds becomes the current photo both in Util and in the base
		// ImageView.
		Util.bitmapPhoto = Util.firstPhoto;
		bmOut_img = Util.bitmapPhoto;
		// set photo on ImageView
		view.setImageBitmap(bmOut_img); 
		stickerView = (ImageView) findViewById(R.id.stickerview);
		frameView =  (ImageView) findViewById(R.id.frameview);
		scrollSticker = (LinearLayout) findViewById(R.id.scroll_sticker);
		scrollSticker.setOnClickListener(this);
		scrollFrame = (LinearLayout) findViewById(R.id.scroll_frame);
		photoset = (Button) findViewById(R.id.textedt);
		photoset.setOnClickListener(this);
		// Only the sticker view receives touches, so drag, pinch and twist move the sticker while
		// the photo and frame stay put.
		stickerView.setOnTouchListener(this);	

		btn_sticker = (Button) findViewById(R.id.btn_sicker);
		btn_sticker.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		save = (Button) findViewById(R.id.save_share);
		save.setOnClickListener(this);
		sticker1 = (Button) findViewById(R.id.sticker1);
		sticker1.setOnClickListener(this);
		sticker2 = (Button) findViewById(R.id.sticker2);
		sticker2.setOnClickListener(this);
		sticker3 = (Button) findViewById(R.id.sticker3);
		sticker3.setOnClickListener(this);
		sticker4 = (Button) findViewById(R.id.sticker4);
		sticker4.setOnClickListener(this);
		sticker5 = (Button) findViewById(R.id.sticker5);
		sticker5.setOnClickListener(this);
		sticker6 = (Button) findViewById(R.id.sticker6);
		sticker6.setOnClickListener(this);
		sticker7 = (Button) findViewById(R.id.sticker7);
		sticker7.setOnClickListener(this);
		sticker8 = (Button) findViewById(R.id.sticker8);
		sticker8.setOnClickListener(this);
		sticker9 = (Button) findViewById(R.id.sticker9);
		sticker9.setOnClickListener(this);
		sticker10 = (Button) findViewById(R.id.sticker10);
		sticker10.setOnClickListener(this);
		sticker11 = (Button) findViewById(R.id.sticker11);
		sticker11.setOnClickListener(this);
		sticker12 = (Button) findViewById(R.id.sticker12);
		sticker12.setOnClickListener(this);
		sticker13 = (Button) findViewById(R.id.sticker13);
		sticker13.setOnClickListener(this);
		sticker14 = (Button) findViewById(R.id.sticker14);
		sticker14.setOnClickListener(this);
		sticker15 = (Button) findViewById(R.id.sticker15);
		sticker15.setOnClickListener(this);
		sticker16 = (Button) findViewById(R.id.sticker16);
		sticker16.setOnClickListener(this);
		sticker17 = (Button) findViewById(R.id.sticker17);
		sticker17.setOnClickListener(this);
		sticker18 = (Button) findViewById(R.id.sticker18);
		sticker18.setOnClickListener(this);
		sticker19 = (Button) findViewById(R.id.sticker19);
		sticker19.setOnClickListener(this);
		sticker20 = (Button) findViewById(R.id.sticker20);
		sticker20.setOnClickListener(this);
		sticker21 = (Button) findViewById(R.id.sticker21);
		sticker21.setOnClickListener(this);
		sticker22 = (Button) findViewById(R.id.sticker22);
		sticker22.setOnClickListener(this);
		sticker23 = (Button) findViewById(R.id.sticker23);
		sticker23.setOnClickListener(this);
		sticker24 = (Button) findViewById(R.id.sticker24);
		sticker24.setOnClickListener(this);
		sticker25 = (Button) findViewById(R.id.sticker25);
		sticker25.setOnClickListener(this);
		sticker26 = (Button) findViewById(R.id.sticker26);
		sticker26.setOnClickListener(this);
		sticker27 = (Button) findViewById(R.id.sticker27);
		sticker27.setOnClickListener(this);
		sticker28 = (Button) findViewById(R.id.sticker28);
		sticker28.setOnClickListener(this);
		sticker29 = (Button) findViewById(R.id.sticker29);
		sticker29.setOnClickListener(this);
		sticker30 = (Button) findViewById(R.id.sticker30);
		sticker30.setOnClickListener(this);
		sticker31 = (Button) findViewById(R.id.sticker31);
		sticker31.setOnClickListener(this);
		sticker32 = (Button) findViewById(R.id.sticker32);
		sticker32.setOnClickListener(this);
		sticker33 = (Button) findViewById(R.id.sticker33);
		sticker33.setOnClickListener(this);
		sticker34 = (Button) findViewById(R.id.sticker34);
		sticker34.setOnClickListener(this);
		sticker35 = (Button) findViewById(R.id.sticker35);
		sticker35.setOnClickListener(this);
		sticker36 = (Button) findViewById(R.id.sticker36);
		sticker36.setOnClickListener(this);
		sticker37 = (Button) findViewById(R.id.sticker37);
		sticker37.setOnClickListener(this);
		sticker38 = (Button) findViewById(R.id.sticker38);
		sticker38.setOnClickListener(this);
		sticker39 = (Button) findViewById(R.id.sticker39);
		sticker39.setOnClickListener(this);
		sticker40 = (Button) findViewById(R.id.sticker40);
		sticker40.setOnClickListener(this);
		sticker41 = (Button) findViewById(R.id.sticker41);
		sticker41.setOnClickListener(this);
		sticker42 = (Button) findViewById(R.id.sticker42);
		sticker42.setOnClickListener(this);
		sticker43 = (Button) findViewById(R.id.sticker43);
		sticker43.setOnClickListener(this);
		sticker44 = (Button) findViewById(R.id.sticker44);
		sticker44.setOnClickListener(this);
		sticker45 = (Button) findViewById(R.id.sticker45);
		sticker45.setOnClickListener(this);
		sticker46 = (Button) findViewById(R.id.sticker46);
		sticker46.setOnClickListener(this);
		sticker47 = (Button) findViewById(R.id.sticker47);
		sticker47.setOnClickListener(this);
		sticker48 = (Button) findViewById(R.id.sticker48);
		sticker48.setOnClickListener(this);
		sticker49 = (Button) findViewById(R.id.sticker49);
		sticker49.setOnClickListener(this);
		sticker50 = (Button) findViewById(R.id.sticker50);
		sticker50.setOnClickListener(this);	

		// Only frame1 to frame15 are looked up and wired here; onClick handles exactly those
		// fifteen frame buttons.
		frames = (Button) findViewById(R.id.frames);
		frames.setOnClickListener(this);
		frame1 = (Button) findViewById(R.id.frame1);
		frame2 = (Button) findViewById(R.id.frame2);
		frame3 = (Button) findViewById(R.id.frame3);
		frame4 = (Button) findViewById(R.id.frame4);
		frame5 = (Button) findViewById(R.id.frame5);
		frame6 = (Button) findViewById(R.id.frame6);
		frame7 = (Button) findViewById(R.id.frame7);
		frame8 = (Button) findViewById(R.id.frame8);
		frame9 = (Button) findViewById(R.id.frame9);
		frame10 = (Button) findViewById(R.id.frame10);
		frame11 = (Button) findViewById(R.id.frame11);
		frame12 = (Button) findViewById(R.id.frame12);
		frame13 = (Button) findViewById(R.id.frame13);
		frame14 = (Button) findViewById(R.id.frame14);
		frame15 = (Button) findViewById(R.id.frame15);

		frame1.setOnClickListener(this);
		frame2.setOnClickListener(this);
		frame3.setOnClickListener(this);
		frame4.setOnClickListener(this);
		frame5.setOnClickListener(this);
		frame6.setOnClickListener(this);
		frame7.setOnClickListener(this);
		frame8.setOnClickListener(this);
		frame9.setOnClickListener(this);
		frame10.setOnClickListener(this);
		frame11.setOnClickListener(this);
		frame12.setOnClickListener(this);
		frame13.setOnClickListener(this);
		frame14.setOnClickListener(this);
		frame15.setOnClickListener(this);
		// pick an image from the gallery
		btnLoadImage1 = (Button) findViewById(R.id.loadimage1);        
		btnLoadImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// RESULT_LOAD_IMAGE and RQS_IMAGE1 are both 1, so the picked image arrives in the
				// RQS_IMAGE1 case of onActivityResult.
				startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);

			}
		}); 

	}
	/**
	 * Request code for the gallery picker; equal to RQS_IMAGE1, which is the value
	 * onActivityResult switches on.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	final int RQS_IMAGE1 = 1;
	/**
	 * Request code for the crop activity, distinct from the pick code so the two results land in
	 * different cases.
	 */
	final int PIC_CROP = 3;
	/**
	 * The crop action is not guaranteed to exist on every device, so a missing handler is caught
	 * below, and the picked photo is then shown uncropped. Requests a square 256x256 result.
	 */
	private void performCrop(){
		// take care of exceptions
		try {
			// Sent as an implicit intent; if no installed app handles this action,
			// startActivityForResult throws and the catch below takes over.
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			
			
			// Crops the image the user just picked, whose Uri onActivityResult stored in source1.
			cropIntent.setDataAndType(source1, "image/*");

			// set crop properties
			cropIntent.putExtra("crop", "true");
			// indicate aspect of desired crop
			cropIntent.putExtra("aspectX", 1);
			// Equal aspect values lock the crop box to a square, which matches the equal outputX
			// and outputY below.
			cropIntent.putExtra("aspectY", 1);
			
			cropIntent.putExtra("outputX", 256);
			cropIntent.putExtra("outputY", 256);
			// retrieve data on return
			cropIntent.putExtra("return-data", true);
			// start the activity - we handle returning in onActivityResult
	
			startActivityForResult(cropIntent, PIC_CROP);
		}
		// respond to users whose devices do not support the crop action
		catch (ActivityNotFoundException anfe) {
			  Log.i("err", anfe.getLocalizedMessage());
			// display an error message
			String errorMessage = "Your device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
			Intent myIntent = new Intent();
			// Calls the result handler directly with RESULT_OK, so it passes the early return, and
			// with setphoto as "data"; the PIC_CROP case then shows the downsampled pick
			// uncropped, or clears the view when decoding had failed and setphoto is null.
			onActivityResult(PIC_CROP, RESULT_OK, myIntent.putExtra("data", setphoto));
		}
	}
	/**
	 * Decodes in two passes, first reading only the bounds, then decoding at a power-of-two sample
	 * size that keeps both sides at least 100 pixels. Example: 1000x800 halves to 500x400, 250x200
	 * and 125x100, then stops because 62 is under 100, giving inSampleSize 8 and roughly a 125x100
	 * bitmap.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
		// filled in o, so the stream is opened a second time below for the real decode.
		BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);

		// The new size we want to scale to
		final int REQUIRED_SIZE = 100;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		while (true) {
			// Stops before a halving would drop either side under REQUIRED_SIZE; an image already
			// under 200 pixels on a side keeps scale 1.
			if (width_tmp / 2 < REQUIRED_SIZE
					|| height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		// A fresh Options is used so inJustDecodeBounds is false and this call returns actual
		// pixels.
		return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results stop here, so the cases below assume data is present.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
		case RQS_IMAGE1:
			source1 = data.getData();
			try {
				// Cleared first so a failed decode leaves null rather than the previous pick,
				// which the crop fallback would otherwise show.
				setphoto=null;
				setphoto = decodeUri(source1);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Hides the current frame and sticker so the new photo is shown bare once cropping
			// finishes.
			frameView.setVisibility(View.GONE);
			stickerView.setVisibility(View.GONE);
			// Picking is a two-step flow: the crop request's result comes back through this same
			// method under PIC_CROP.
			performCrop();
			break;
		case PIC_CROP:
			
			// Holds the "data" bitmap put there by the crop app or by performCrop's fallback.
			Bundle extras = data.getExtras();
			frameView.setVisibility(View.GONE);
			stickerView.setVisibility(View.GONE);
			//get the cropped bitmap
			Bitmap thePic = extras.getParcelable("data");
			//display the returned cropped image
			view.setImageBitmap(thePic);
			break;
		default:
			break;
		}
	}

	/**
	 * Resolves the picked Uri to a file path through the MediaStore DATA column, decodes that file
	 * and stretches it to exactly 300x300, so the aspect ratio is not kept.
	 */
	private void imageFromGallery(int resultCode,Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		// The query is expected to return one row for the picked image; moveToFirst positions the
		// cursor on it before the column read.
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		filePath = cursor.getString(columnIndex);
		cursor.close();
		Bitmap a = BitmapFactory.decodeFile(filePath);
		setphoto=Bitmap.createScaledBitmap(a, 300, 300, true);
	}


	/**
	 * Handles every touch on the sticker view. The matrix is built from pos, angle and scale as
	 * they stood before this event, and TouchManager then updates those fields, so a drag or twist
	 * from this event is drawn when the next event arrives. Always returns true so the view keeps
	 * receiving the rest of the gesture.
	 */
	public boolean onTouch(View v, MotionEvent event) 
	{		
		ImageView view 	= (ImageView) v; 
		// MATRIX scale type is required for setImageMatrix to have any visible effect on the
		// ImageView.
		view.setScaleType(ImageView.ScaleType.MATRIX);	

		vca = null; 	
		vcb = null; 	
		vpa = null; 	
		vpb = null; 
		// The view size is only known after layout, so the centre is taken lazily on the first
		// touch rather than in onCreate.
		if(!isInitialized)
		{
			int w = view.getWidth(); 		
			int h = view.getHeight(); 				
			pos.set(w/2, h/2); 		
			isInitialized = true;
		}
		// Build order matters because each post step applies after the previous one: shift by a
		// sixth of the view size, rotate and scale about the origin, then move to pos. Example:
		// with a 300x300 view, point (50, 50) reaches the origin, so after the final translation
		// it sits exactly at pos.
		matrix.reset();			
		matrix.postTranslate(-view.getWidth()/6, -view.getHeight()/6);
		matrix.postRotate(getDegreesFromRadians(angle));
		matrix.postScale(scale, scale);		
		matrix.postTranslate(pos.getX(), pos.getY());				
		// Captured before the tracking update so the zoom branch below can restart from the
		// pre-event matrix.
		savedMatrix.set(matrix);
		
		try
		{
			touchManager.update(event); 			
			// One finger drags: the delta between this and the previous position of pointer 0 is
			// added to pos.
			if(touchManager.getPressCount() == 1)
			{
				vca = touchManager.getPoint(0); 
				vpa = touchManager.getPreviousPoint(0); 
				pos.add(touchManager.moveDelta(0));		
			}			
			else if(touchManager.getPressCount() == 2)
			{				
				vca = touchManager.getPoint(0); 
				vpa = touchManager.getPreviousPoint(0); 
				vcb = touchManager.getPoint(1); 
				vpb = touchManager.getPreviousPoint(1); 
				Vector2D vaDiff = touchManager.getVector(0, 1); 
				Vector2D vbDiff = touchManager.getPreviousVector(0, 1); 
				float currentDiff = vaDiff.getLength(); 
				float originalDiff = vbDiff.getLength(); 								
				// Guards the division when the two fingers were at the same spot on the previous
				// event; scale is then left unchanged.
				if(originalDiff != 0)
				{
					// Example: fingers 100 pixels apart before and 120 after multiply scale by
					// 1.2.
					scale *= (currentDiff/originalDiff); 					
				}
				// The signed angle between the current and previous finger vectors is the twist
				// since the last event; subtracting it turns the sticker with the fingers.
				float rotation = Vector2D.getSignedAngleBetween(vaDiff, vbDiff);					
				angle -= rotation; 										
			}			
		}
		catch(Throwable t)
		{			
		}

		// Masking strips the pointer index bits, so a second finger down or up is recognised
		// whatever its index.
		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			Log.d(TAG, "mode=DRAG");

			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			Log.d(TAG, "oldDist=" + oldDist);
			// Fingers closer than 5 pixels do not start a zoom, which keeps later ratios from
			// dividing by a near-zero spacing.
			if (oldDist > 5f) 
			{
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
				Log.d(TAG, "mode=ZOOM");
			}

			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends zoom mode; a further pinch needs a new second-finger-down to
		// reset oldDist and mid.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			Log.d(TAG, "mode=NONE");
			break;
		case MotionEvent.ACTION_MOVE:

			if (mode == ZOOM) 
			{
				// pinch zooming
				newDist = spacing(event);
				Log.d(TAG, "newDist=" + newDist);
				if (newDist > 5f) 
				{
					// The matrix was built at the top of onTouch from the scale before this event,
					// so the ratio since the last event brings it to the scale just updated there.
					// Example: oldDist 100 and newDist 150 give 1.5.
					matrix.set(savedMatrix);
					// For this matrix only: the scale field that lasts is multiplied at the top of
					// onTouch.
					float ratio = newDist / oldDist;				
					oldDist = newDist;
					matrix.postScale(ratio, ratio, mid.x, mid.y);	// setting the scaling of the matrix...if ratio > 1 means zoom in...if ratio < 1 means zoom out
					// Not centred: the sticker stays where pos puts it, under the fingers.
					center(false, false, view);	
					Log.e(TAG, "ScaleValue"+ratio+"\t\tMidX-"+mid.x+"\t\tMidy-"+mid.y);	
				}
			}
			break;
		}

		view.setImageMatrix(matrix); // display the transformation on screen
		return true; // indicate event was handled
	}
	/**
	 * Straight-line distance between pointers 0 and 1, so the event must carry at least two
	 * pointers. Example: (0, 0) and (30, 40) give 50.
	 */
	private float spacing(MotionEvent event) 
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	/**
	 * Writes the average of the first two pointer positions into point, reusing the caller's
	 * object instead of allocating one.
	 */
	private void midPoint(PointF point, MotionEvent event) 
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Rotates the shared matrix a quarter turn counterclockwise, re-centres it on both axes in
	 * imgVwPhoto and resets the rotate counter; imgVwPhoto must be set before calling.
	 */
	private void doHorizontal() {
		matrix.postRotate(-90);
		center(true, true, imgVwPhoto);
		rotate = 0;
		imgVwPhoto.setImageMatrix(matrix);		
	}

	/**
	 * Shifts the field matrix. Content mapped from (0, 0, w, h) is centred when it is smaller than
	 * imgPhotoWidth x imgPhotoHeight, and any gap at an edge is closed when it is larger.
	 */
	protected void center(boolean horizontal, boolean vertical, ImageView view) 
	{				
		RectF rect = new RectF(0, 0, w,h);			
		// The rectangle is mapped in place, so after this call it holds where the content
		// currently lands on screen.
		matrix.mapRect(rect);		
		float height = rect.height();		
		float width = rect.width();		
		float deltaX = 0, deltaY = 0;		
		if (vertical) 
		{ 		
			int screenHeight = imgPhotoHeight; 			
			if (height < screenHeight) 
			{ 		
				// Content shorter than the bounds is centred. Example: height 200 at top 50 within
				// 400 gives (400 - 200) / 2 - 50 = 50, moving the top to 100.
				deltaY = (screenHeight - height)/ 2 - rect.top;		
			} 			
			else if (rect.top > 0) 
			{	
				// Taller content with a gap above is pulled up so its top meets the edge, for
				// example top 20 gives -20.
				deltaY = -rect.top;		
			} 			
			else if (rect.bottom < screenHeight) 
			{			
				// Taller content with a gap below is pushed down. Example: bottom 350 within 400
				// gives 50.
				deltaY = imgPhotoHeight 			
						- rect.bottom ;		
			} 		
		} 		
		if (horizontal) 
		{ 	
			int screenWidth = imgPhotoWidth;		
			// Same three cases as the vertical pass, using widths and the left and right edges.
			if (width < screenWidth) 
			{			
				deltaX = (screenWidth - width)/ 2 	
						- rect.left ;		
			} 			
			else if (rect.left > 0) 
			{ 			
				deltaX = -rect.left;		
			} 			
			else if (rect.right < screenWidth) 
			{				
				deltaX = screenWidth - rect.right ;		
			} 		
		} 		
		// When both flags are false the deltas stay zero, so the call only re-applies the matrix
		// to the view.
		matrix.postTranslate(deltaX, deltaY); 		
		view.setImageMatrix(matrix); 		
		
	}

	private static float getDegreesFromRadians(float angle) 
	{
		// Matrix rotation takes degrees while angle is kept in radians. Example: π/2 returns 90.
		return (float) (angle * 180 / Math.PI);
	}
	

	/**
	 * Compares the clicked view by identity against each stored button in turn and acts on the
	 * first match only. Frame buttons set framePos and the frame drawable, sticker buttons show
	 * the sticker view with a new drawable, and the remaining buttons toggle strips, flatten the
	 * layout, save or share.
	 */
	public void onClick(View v) {

		
		// Unlike the other frame buttons, frame1 also hides the sticker view.
		if(v==frame1){
			framePos=1;
			
			frameView.setImageResource(R.drawable.picframe3);
			scrollFrame.setVisibility(View.GONE);
			stickerView.setVisibility(View.GONE);
		}
		else if(v==btn_sticker){
			stickerView.setVisibility(View.VISIBLE);
			scrollSticker.setVisibility(View.VISIBLE);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frames){
			scrollSticker.setVisibility(View.GONE);
			stickerView.setVisibility(View.GONE);
			frameView.setVisibility(View.VISIBLE);
			scrollFrame.setVisibility(View.VISIBLE);
		}
		else if(v==cancel){

			stickerView.setVisibility(View.GONE);
			frameView.setVisibility(View.GONE);
		}
		else if(v==scrollSticker){
			// taps on the sticker strip itself do nothing
		}
		else if(v==frame2){
			// Each frame button below sets framePos and a frame drawable and closes the strip,
			// leaving sticker visibility alone.
			framePos=2;
			frameView.setImageResource(R.drawable.picframe5);

			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frame3){
			framePos=3;
			frameView.setImageResource(R.drawable.picframe7);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frame4){
			framePos=4;
			frameView.setImageResource(R.drawable.picframe10);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frame5){
			framePos=5;
			frameView.setImageResource(R.drawable.frame_5);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frame6){
			framePos=6;
			frameView.setImageResource(R.drawable.picframe8);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frame7){
			framePos=7;
			frameView.setImageResource(R.drawable.frame_7);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frame8){
			framePos=8;
			frameView.setImageResource(R.drawable.frame_8);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frame9){
			framePos=9;
			frameView.setImageResource(R.drawable.frame_9);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frame10){
			framePos=10;
			frameView.setImageResource(R.drawable.frame_10);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frame11){
			framePos=11;
			frameView.setImageResource(R.drawable.frame_11);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frame12){
			framePos=12;
			frameView.setImageResource(R.drawable.picframe2);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frame13){
			framePos=13;
			frameView.setImageResource(R.drawable.picframe4);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==frame14){
			framePos=14;
			frameView.setImageResource(R.drawable.picframe6);
			scrollFrame.setVisibility(View.GONE);
		}
		
		else if(v==frame15){
			framePos=15;
			frameView.setImageResource(R.drawable.picframe9);
			scrollFrame.setVisibility(View.GONE);
		}
		else if(v==sticker1){
			// Every sticker button below follows the same three steps: show the sticker view, load
			// its drawable and close the strip.
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_01);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker2){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_02);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker3){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_03);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker4){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_04);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker5){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_05);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker6){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_06);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker7){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_07);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker8){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_08);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker9){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_09);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker10){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_10);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker11){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_11);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker12){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_12);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker13){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_13);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker14){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_14);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker15){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_15);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker16){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_16);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker17){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_17);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker18){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_18);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker19){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_19);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker20){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_20);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker21){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_21);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker22){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_22);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker23){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_23);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker24){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_24);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker25){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.disguise_25);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker26){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.cook8);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker27){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.components_face_003);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker28){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.components_face_004);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker29){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.components_face_031);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker30){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.components_face_032);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker31){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.components_face_033);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker32){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.components_face_034);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker33){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.components_face_035);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker34){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.components_face_036);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker35){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.components_face_041);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker36){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.dokuyi_beeyaa_016);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker37){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.dokuyi_ygirl_001);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker38){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.dokuyi_ygirl_006);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker39){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.dokuyi_ygirl_025);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker40){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.kam24);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker41){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.mask5);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker42){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.mask9);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker43){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.nood1);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker44){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.nood8);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker45){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.nood9);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker46){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.nood10);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker47){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.nood11);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker48){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.nood12);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker49){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.nood14);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==sticker50){
			stickerView.setVisibility(View.VISIBLE);
			stickerView.setImageResource(R.drawable.nood15);
			scrollSticker.setVisibility(View.GONE);
		}else if(v==photoset){
			// Bakes the current look into the photo: the layout is drawn into a bitmap, which
			// becomes the base image, and the sticker is cleared so a new one can be placed on
			// top.
			FrameLayout fl=(FrameLayout) findViewById(R.id.imagelayout12);
			// The drawing cache is enabled just for this capture and the bitmap is taken from it
			// before it is turned off again.
			fl.setDrawingCacheEnabled(true);
			bitmapResult = Bitmap.createBitmap(fl.getDrawingCache()); 
			fl.setDrawingCacheEnabled(false);
			view.setImageBitmap(bitmapResult);
			stickerView.setImageResource(0);
			
			
		}
		else if(v==save){

			saveImg();
		}
		else if(v==btn_share){
			// Saving first sets fileNAME, which the share intent points at; if the folder could
			// not be created, fileNAME keeps its earlier value, which may be null.
			saveImg();
			Intent share = new Intent(Intent.ACTION_SEND);
	        share.setType("image/jpeg");
	        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + fileNAME));
	        Log.e("", "fileNAME="+fileNAME);
	        startActivity(Intent.createChooser(share, "Share Image"));
			// The toast is shown as soon as the chooser is started, whether or not the user goes
			// on to share.
			Toast.makeText(getApplicationContext(), "your picture shared",Toast.LENGTH_LONG).show();
	}
	}
    /**
     * Absolute path of the last PNG written by saveImg; static, so it is shared by every instance
     * of this activity.
     */
    public static String fileNAME;
	/**
	 * Captures the layout as it is drawn into bitmapResult, writes it as a PNG named after the
	 * current time in milliseconds, registers it in the MediaStore and appends the bitmap to
	 * SdCardImageList. Write failures are only logged, with no toast.
	 */
	private void saveImg() {
		FrameLayout fl=(FrameLayout) findViewById(R.id.imagelayout12);
		fl.setDrawingCacheEnabled(true);
		bitmapResult = Bitmap.createBitmap(fl.getDrawingCache()); 
		fl.setDrawingCacheEnabled(false);

	
		// Millisecond timestamps make names unique unless two saves land in the same millisecond,
		// in which case the later file overwrites the earlier one.
		String filename = String.valueOf(System.currentTimeMillis());

		// When the folder is missing and cannot be created, no file is written and fileNAME is
		// left unchanged.
		if(ensureSDCardAccess())
		{
			File imageFile = new File(mScreenshotPath, filename + ".png");
	

			fileNAME=mScreenshotPath+"/"+filename+".png";
			
			FileOutputStream fout;
			try 
			{
				fout = new FileOutputStream(imageFile);
			
				// PNG is lossless, so the quality argument of 90 has no effect on the output.
				bitmapResult.compress(Bitmap.CompressFormat.PNG, 90, fout);
				fout.flush();
				fout.close();

				Log.v("save ","done");
				// Adds the written file to the MediaStore images collection so it also appears in
				// gallery apps.
				MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), imageFile.getName());

				Toast.makeText(MultiTouch.this,"Saved Sucessfully",Toast.LENGTH_SHORT).show();
			} 

			catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
			catch (IOException e) {           
				e.printStackTrace();
			}
		}
		
		// Runs even when nothing was written, so the list grows by one bitmap on every save or
		// share.
		SdCardImageList.add(bitmapResult);
	}

	public void ensureSDCardAccess(Bitmap bitmap) {

	}
	
/**
 * True when the folder already exists or was just created. False makes saveImg skip writing a
 * file.
 */
private boolean ensureSDCardAccess() 
{
	File file = new File(mScreenshotPath);
	// mkdirs is reached only when the folder is missing, and it also creates any missing parent
	// folders.
	return file.exists() || file.mkdirs();
}
}
