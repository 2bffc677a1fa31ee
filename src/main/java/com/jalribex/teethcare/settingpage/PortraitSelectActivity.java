/*
 * Bottom-anchored, transparent-backed window that lets the user take a photo or pick a gallery
 * image, crops the choice to 300 by 300 into portrait_uri and hands that Uri back to the caller
 * with RESULT_OK; cancel returns RESULT_CANCELED. The camera path first turns both file Uris into
 * content Uris through ImageUtilss.getImageContentUri. onActivityResult chains a camera or gallery
 * result into cropImage and the crop result into setResult and finish. Views are found and sized
 * on the first onStart only.
 */
package com.jalribex.teethcare.settingpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalribex.teethcare.R;
import com.jalribex.teethcare.utils.ImageUtilss;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

/**
 * 点击头像弹出的为用户选择头像的Activity，这里有三个选项，用照相机，用本地图片和取消。
 */
public class PortraitSelectActivity extends Activity implements
		View.OnClickListener {

	TextView tv_cancel, tv_portraitFromPhoto, tv_portraitFromGallery,
			tv_prompt;
	/**
	 * Crop output file under external storage, named from a random float seeded by the current
	 * time.
	 */
	Uri portrait_uri = Uri.fromFile(new File(Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ new Random(Calendar.getInstance().getTimeInMillis()).nextFloat()
			+ ".png"));
	/**
	 * Camera output file, which is cropped into portrait_uri afterwards.
	 */
	Uri capture_uri = Uri
			.fromFile(new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/temp_camera"
					+ new Random(Calendar.getInstance().getTimeInMillis())
							.nextFloat() + ".png"));
	boolean isInitalized = false;// 视图只在第一次onStart时初始化

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_portrait_select);

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!isInitalized) {
			getViews();

			adjustViewsParamLayouts();
			isInitalized = true;

		}
	}

	/**
	 * Sizes the window to 90% of screen width and 33% of height, for example 972 by 633 on a 1080
	 * by 1920 display, with a prompt row of 115 and option rows of 153 pixels (6% and 8% of
	 * height).
	 */
	private void adjustViewsParamLayouts() {

		int width = super.getWindowManager().getDefaultDisplay().getWidth();
		int height = super.getWindowManager().getDefaultDisplay().getHeight();

		Window window = super.getWindow();
		WindowManager.LayoutParams lp = super.getWindow()
				.getAttributes();
		window.setBackgroundDrawable(super.getResources().getDrawable(
				R.color.transparent));
		lp.width = (int) (width * 0.9d);
		lp.height = (int) (height * 0.33d);

		tv_prompt.getLayoutParams().height = (int) (height * 0.06d);

		tv_portraitFromPhoto.getLayoutParams().height = (int) (height * 0.08d);
		tv_portraitFromGallery.getLayoutParams().height = (int) (height * 0.08d);
		tv_cancel.getLayoutParams().height = (int) (height * 0.08d);

		lp.gravity = Gravity.BOTTOM;

		adjustFonts();
	}

	private void adjustFonts() {

		// 加载的字体并未应用到任何控件
		Typeface.createFromAsset(super.getResources().getAssets(),
				"fonts/Microsoft YaHei.ttf");
	}

	private void getViews() {
		tv_cancel = ((TextView) findViewById(R.id.portraitSelect_tv_cancel));
		tv_portraitFromPhoto = ((TextView) findViewById(R.id.portraitSelect_tv_option1));
		tv_portraitFromGallery = ((TextView) findViewById(R.id.portraitSelect_tv_option2));
		tv_prompt = ((TextView) findViewById(R.id.portraitSelect_tv_prompt));
		tv_cancel.setOnClickListener(this);
		tv_portraitFromGallery.setOnClickListener(this);
		tv_portraitFromPhoto.setOnClickListener(this);
	}

	/**
	 * Results that are not RESULT_OK, or carry another request code, are ignored and the screen
	 * stays open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ImageUtilss.REQUEST_CODE_CAMERA
				&& resultCode == RESULT_OK) {
			ImageUtilss.cropImage(this, 300, 300, capture_uri, // 相机存入的图片要裁切
					portrait_uri);

		} else if (requestCode == ImageUtilss.REQUEST_CODE_GALLERY
				&& resultCode == RESULT_OK) {
			// Gallery images are cropped from the Uri returned in data straight into portrait_uri.
			ImageUtilss.cropImage(this, 300, 300, data.getData(),
					portrait_uri);

		} else if (requestCode == ImageUtilss.REQUEST_CODE_CROP
				&& resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.setData(portrait_uri);
			setResult(RESULT_OK, intent);

			// 结束本Activity
			finish();
		}

	}

	@Override
	public void onClick(View v) {

		if (v == tv_portraitFromGallery) {
			ImageUtilss.openLocalImage(this);

		} else if (v == tv_portraitFromPhoto) {
			// Only the camera path converts the Uris, so on the gallery path portrait_uri stays a
			// file Uri.
			capture_uri = ImageUtilss.getImageContentUri(this, capture_uri);
			portrait_uri = ImageUtilss.getImageContentUri(this, portrait_uri);
			ImageUtilss.openCameraImage(this, capture_uri);

		} else if (v == tv_cancel) {
			setResult(RESULT_CANCELED);
			finish();

		}

	}

	/**
	 * Every close, after a crop or a cancel alike, slides out with push_bottom_out.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.push_bottom_out);
	}
}
