/*
 * Drives the sticker editor activity through its views and checks what it shows, starts and
 * writes. Each test launches it anew through Start.launch, which stores it in the activity field
 * that find, click and shown read, so launch must come first. Pick and crop results are answered
 * through ShadowActivity, and gestures are synthesized MotionEvents read back from the sticker
 * view's image matrix.
 */
package com.cyvara.funnyphotostickers1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchTest {
	private Activity activity;

	private Activity launch() throws Exception {
		activity = Start.launch();
		return activity;
	}

	private View find(int id) {
		return activity.findViewById(id);
	}

	private void click(int id) {
		find(id).performClick();
	}

	/**
	 * Assumes the view holds a BitmapDrawable; any other drawable fails the test with a
	 * ClassCastException.
	 */
	private Bitmap shown(int id) {
		return ((BitmapDrawable) ((ImageView) find(id)).getDrawable()).getBitmap();
	}

	private static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void opensShowingTheHandedInPhotoWithStripsHidden() throws Exception {
		// Set before launch, because the test expects the activity to show this very instance as
		// soon as it starts.
		Util.firstPhoto = solid(40, 30, Color.BLUE);
		launch();
		assertSame(Util.firstPhoto, shown(R.id.imageView));
		assertEquals(View.GONE, find(R.id.scroll_sticker).getVisibility());
		assertEquals(View.GONE, find(R.id.scroll_frame).getVisibility());
	}

	// Load a photo

	private File png(int width, int height) throws Exception {
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument is ignored and the file decodes to exactly
			// width by height.
			solid(width, height, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Launches, taps loadimage1, checks the gallery pick request and answers it with the given
	 * URI. It then returns the intent the activity starts next for a result, the crop request.
	 */
	private Intent pick(Uri photo) throws Exception {
		ShadowActivity shadow = shadowOf(launch());
		click(R.id.loadimage1);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		// receiveResult calls onActivityResult with the request code the activity used for that
		// intent.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		return shadow.getNextStartedActivityForResult().intent;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void loadDecodesDownsampledThenCropsAndShowsTheCrop() throws Exception {
		Uri photo = Uri.fromFile(png(1600, 1200));
		Intent crop = pick(photo);
		// 1600 by 1200 is kept as 200 by 150, an eighth of each side, so the aspect ratio is kept.
		assertEquals(200, MultiTouch.setphoto.getWidth());
		assertEquals(150, MultiTouch.setphoto.getHeight());
		assertEquals(View.GONE, find(R.id.stickerview).getVisibility());
		assertEquals(View.GONE, find(R.id.frameview).getVisibility());
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		// The crop is asked for a 256 by 256 square returned inline, which is why the result below
		// carries a bitmap under the data extra.
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		assertEquals(1, crop.getIntExtra("aspectY", 0));
		assertEquals(256, crop.getIntExtra("outputX", 0));
		assertEquals(256, crop.getIntExtra("outputY", 0));
		assertTrue(crop.getBooleanExtra("return-data", false));

		Bitmap cropped = solid(256, 256, Color.YELLOW);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// sameAs compares size, config and pixels, so a copy of the cropped bitmap passes too.
		assertTrue(cropped.sameAs(shown(R.id.imageView)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoUnder200PixelsOnASideKeepsItsSize() throws Exception {
		// The shorter side, 150, is already under 200, so nothing is downsampled.
		pick(Uri.fromFile(png(399, 150)));
		assertEquals(399, MultiTouch.setphoto.getWidth());
		assertEquals(150, MultiTouch.setphoto.getHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void withoutACropAppThePickedPhotoIsShownUncropped() throws Exception {
		ShadowActivity shadow = shadowOf(launch());
		click(R.id.loadimage1);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		// From here Robolectric throws ActivityNotFoundException for intents nothing resolves. So
		// the crop start fails, while the gallery intent, captured just before, is unaffected.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(400, 300))));
		assertEquals("Your device doesn't support the crop action!", ShadowToast.getTextOfLatestToast());
		assertSame(MultiTouch.setphoto, shown(R.id.imageView));
	}

	@Test
	public void aCancelledPickChangesNothing() throws Exception {
		Util.firstPhoto = solid(40, 30, Color.BLUE);
		ShadowActivity shadow = shadowOf(launch());
		// Shows the sticker first, so the test can check that the cancelled pick leaves it
		// visible.
		click(R.id.btn_sicker);
		click(R.id.loadimage1);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivityForResult());
		assertEquals(View.VISIBLE, find(R.id.stickerview).getVisibility());
		assertSame(Util.firstPhoto, shown(R.id.imageView));
	}

	// Add a sticker, add a frame, cancel

	private int resourceOf(int id) {
		return shadowOf(((ImageView) find(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aStickerButtonPutsItsDrawableOnTheStickerView() throws Exception {
		launch();
		click(R.id.btn_sicker);
		assertEquals(View.VISIBLE, find(R.id.scroll_sticker).getVisibility());
		assertEquals(View.GONE, find(R.id.scroll_frame).getVisibility());
		click(R.id.sticker27);
		assertEquals(R.drawable.components_face_003, resourceOf(R.id.stickerview));
		assertEquals(View.VISIBLE, find(R.id.stickerview).getVisibility());
		assertEquals(View.GONE, find(R.id.scroll_sticker).getVisibility());
	}

	@Test
	public void aFrameButtonPutsItsDrawableOnTheFrameView() throws Exception {
		launch();
		// The sticker is shown first, so the test can check that opening the frame strip hides it.
		click(R.id.sticker1);
		click(R.id.frames);
		assertEquals(View.VISIBLE, find(R.id.scroll_frame).getVisibility());
		assertEquals(View.GONE, find(R.id.scroll_sticker).getVisibility());
		assertEquals(View.GONE, find(R.id.stickerview).getVisibility());
		click(R.id.frame5);
		assertEquals(R.drawable.frame_5, resourceOf(R.id.frameview));
		assertEquals(5, MultiTouch.framePos);
		assertEquals(View.VISIBLE, find(R.id.frameview).getVisibility());
		assertEquals(View.GONE, find(R.id.scroll_frame).getVisibility());
	}

	@Test
	public void onlyTheFirstFrameHidesTheSticker() throws Exception {
		launch();
		click(R.id.sticker1);
		click(R.id.frame2);
		assertEquals(View.VISIBLE, find(R.id.stickerview).getVisibility());
		click(R.id.frame1);
		assertEquals(1, MultiTouch.framePos);
		assertEquals(View.GONE, find(R.id.stickerview).getVisibility());
	}

	@Test
	public void cancelHidesStickerAndFrame() throws Exception {
		launch();
		click(R.id.frame5);
		click(R.id.sticker1);
		click(R.id.cancel);
		assertEquals(View.GONE, find(R.id.stickerview).getVisibility());
		assertEquals(View.GONE, find(R.id.frameview).getVisibility());
	}

	// Move, scale and turn the sticker

	private static final int FIRST_DOWN = MotionEvent.ACTION_DOWN;
	/**
	 * Packs action index 1 above ACTION_POINTER_INDEX_SHIFT. POINTER_DOWN is 5 and the shift is 8,
	 * so the value is 5 + 256 = 261 and getActionIndex gives 1; SECOND_UP is 6 + 256 = 262.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	/** Sends an event with pointers firstId, firstId + 1, ... at the given x, y pairs. */
	private float[] touch(int action, int firstId, float... xy) {
		// An odd-length xy drops its last value.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = firstId + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		ImageView sticker = (ImageView) find(R.id.stickerview);
		// Uses zero times, meta state, device and flags, with precision 1. The 9 values of the
		// view's image matrix after it handles the event are returned.
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		float[] values = new float[9];
		sticker.getImageMatrix().getValues(values);
		return values;
	}

	/** Finger 0 stays at (100, 100) while finger 1 goes down at (x, y) and moves to (toX, toY). */
	private float[] twoFingers(float x, float y, float toX, float toY) {
		// Every gesture ends with all fingers up, so calls can follow one another. Finger 1
		// starting at (200, 100) is 100 away from finger 0.
		touch(FIRST_DOWN, 0, 100, 100);
		touch(SECOND_DOWN, 0, 100, 100, x, y);
		touch(MotionEvent.ACTION_MOVE, 0, 100, 100, toX, toY);
		// Both pointers are listed, and index 1 is the one lifting.
		touch(SECOND_UP, 0, 100, 100, toX, toY);
		return touch(MotionEvent.ACTION_UP, 0, 100, 100);
	}

	/**
	 * Launches, shows sticker1 and taps once, returning the matrix that later changes are measured
	 * from.
	 */
	private float[] tap() throws Exception {
		launch();
		click(R.id.sticker1);
		touch(FIRST_DOWN, 0, 10, 10);
		return touch(MotionEvent.ACTION_UP, 0, 10, 10);
	}

	@Test
	public void oneFingerDragsTheSticker() throws Exception {
		float[] before = tap();
		touch(FIRST_DOWN, 0, 50, 50);
		touch(MotionEvent.ACTION_MOVE, 0, 80, 90);
		float[] after = touch(MotionEvent.ACTION_UP, 0, 80, 90);
		assertEquals(1f, after[Matrix.MSCALE_X], 1e-4f);
		assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 1e-3f);
		assertEquals(before[Matrix.MTRANS_Y] + 40, after[Matrix.MTRANS_Y], 1e-3f);
		assertEquals(View.VISIBLE, find(R.id.stickerview).getVisibility());
	}

	@Test
	public void theFingerLeftDownWhenTheFirstLiftsDragsWithoutAJump() throws Exception {
		float[] before = tap();
		touch(FIRST_DOWN, 0, 100, 100);
		touch(SECOND_DOWN, 0, 100, 100, 200, 100);
		// With no index bits this lifts index 0, the first finger. Finger 1 then takes place 0
		// with previous equal to current at (200, 100), so the move to (230, 140) shifts by
		// exactly 30 and 40.
		touch(MotionEvent.ACTION_POINTER_UP, 0, 100, 100, 200, 100);
		touch(MotionEvent.ACTION_MOVE, 1, 230, 140);
		float[] after = touch(MotionEvent.ACTION_UP, 1, 230, 140);
		assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 1e-3f);
		assertEquals(before[Matrix.MTRANS_Y] + 40, after[Matrix.MTRANS_Y], 1e-3f);
	}

	@Test
	public void pinchesScaleByTheChangeOfDistanceAndAddUp() throws Exception {
		tap();
		// Distance goes from 100 to 150, a factor of 1.5. The second pinch multiplies onto the
		// first: 1.5 × 1.5 = 2.25.
		assertEquals(1.5f, twoFingers(200, 100, 250, 100)[Matrix.MSCALE_X], 1e-4f);
		assertEquals(2.25f, twoFingers(200, 100, 250, 100)[Matrix.MSCALE_X], 1e-4f);
	}

	@Test
	public void whileFingersPinchTheStickerStaysInPlaceAtItsOwnScale() throws Exception {
		float[] before = tap();
		touch(FIRST_DOWN, 0, 100, 100);
		touch(SECOND_DOWN, 0, 100, 100, 200, 100);
		float[] still = touch(MotionEvent.ACTION_MOVE, 0, 100, 100, 200, 100);
		assertEquals(before[Matrix.MTRANS_X], still[Matrix.MTRANS_X], 1e-3f);
		assertEquals(before[Matrix.MTRANS_Y], still[Matrix.MTRANS_Y], 1e-3f);
		touch(MotionEvent.ACTION_MOVE, 0, 100, 100, 225, 100);
		// Steps compose: 100 to 125 is 1.25 and 125 to 150 is 1.2, together 1.5.
		assertEquals(1.5f, touch(MotionEvent.ACTION_MOVE, 0, 100, 100, 250, 100)[Matrix.MSCALE_X], 1e-4f);
	}

	@Test
	public void fingersTurningClockwiseTurnTheStickerClockwise() throws Exception {
		tap();
		// Finger 1 goes from 100 right of finger 0 to an offset of about (86.6, 50). It is still
		// 100 away but turned 30°, which with y pointing down is clockwise.
		float[] m = twoFingers(200, 100, 100 + 100 * (float) Math.cos(Math.PI / 6), 150);
		// For a rotation by θ at scale s, MSCALE_X is s cos θ and MSKEW_Y is s sin θ, so atan2
		// gives θ and hypot gives s.
		assertEquals(30, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 1e-2);
		assertEquals(1, Math.hypot(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]), 1e-4);
	}

	@Test
	public void aSecondFingerUnder5PixelsAwayStartsNoZoom() throws Exception {
		tap();
		touch(FIRST_DOWN, 0, 100, 100);
		touch(SECOND_DOWN, 0, 100, 100, 103, 100);
		// Starting 3 apart and moving to 9 apart would give scale 3 if a zoom began; instead it
		// stays 1.
		assertEquals(1f, touch(MotionEvent.ACTION_MOVE, 0, 100, 100, 109, 100)[Matrix.MSCALE_X], 1e-4f);
	}

	// Apply, save and share

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void applyFlattensTheStickerIntoThePhoto() throws Exception {
		Util.firstPhoto = solid(40, 30, Color.BLUE);
		launch();
		click(R.id.sticker1);
		// textedt is expected to draw the sticker into a photo the size of imagelayout12.
		click(R.id.textedt);
		View layout = find(R.id.imagelayout12);
		Bitmap result = shown(R.id.imageView);
		assertEquals(layout.getWidth(), result.getWidth());
		assertEquals(layout.getHeight(), result.getHeight());
		// The centre of the result must have the colour of pixel (32, 32) of disguise_01, the
		// sticker1 drawable.
		int stickerColor = BitmapFactory.decodeResource(activity.getResources(), R.drawable.disguise_01).getPixel(32, 32);
		assertEquals(stickerColor, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
		assertNull(((ImageView) find(R.id.stickerview)).getDrawable());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveWritesThePictureAsAPng() throws Exception {
		launch();
		click(R.id.save_share);
		File folder = new File(Environment.getExternalStorageDirectory(), "Funny Photo Stickers");
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// fileNAME holds the full path of the saved file; the share test reads it as well.
		assertEquals(saved[0].getPath(), MultiTouch.fileNAME);
		assertTrue(saved[0].getName().matches("[0-9]+\\.png"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new FileInputStream(saved[0]), null, options);
		assertEquals("image/png", options.outMimeType);
		assertEquals(find(R.id.imagelayout12).getWidth(), options.outWidth);
		assertEquals(find(R.id.imagelayout12).getHeight(), options.outHeight);
		assertEquals("Saved Sucessfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSavesThenOffersTheFileToSend() throws Exception {
		launch();
		click(R.id.btn_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.parse("file:///" + MultiTouch.fileNAME), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The shared path exists as a file, so sharing saved first.
		assertTrue(new File(MultiTouch.fileNAME).isFile());
		assertEquals("your picture shared", ShadowToast.getTextOfLatestToast());
	}
}
