/*
 * Shows a user's profile and, when it is the logged-in user's own, lets them edit it and replace
 * the avatar. onCreate reads the profile id from preferences and an optional UserInfo2 from the
 * intent, and onResume decides whose data bindUser fills in. Tapping the avatar opens
 * AvatarDialog, whose choices start the camera, the photo selector or a full-size viewer. Camera
 * and album results both go through startCrop, and the cropped file is uploaded with action 222.
 * onResponse then stores the returned URL in preferences and on MyApplication.loginUser, so the
 * new avatar is kept across screens.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.user.view.AvatarDialog;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.http.HttpResponse;
import frame.util.PrefUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PersonalDetailsActivity extends BaseActivity {

	/**
	 * Thirteen names indexed by month: entry m-1 is the sign for days of month m before its
	 * boundary day, entry m the sign from that day on; the last entry repeats the first so late
	 * December wraps back to it.
	 */
	private static final String[] constellationNames = {"摩羯座", "水瓶座", "双鱼座",
		    "白羊座", "金牛座", "双子座", "巨蟹座",
		    "狮子座", "处女座", "天秤座", "天蝎座",
		    "射手座", "摩羯座"};
	/**
	 * Boundary day for each month, January first: a birthday on or after this day takes the next
	 * name in constellationNames. Twelve entries, one per month.
	 */
	private static final int[] constellationBoundaries = {20, 19, 21,
		    20, 21, 22, 23,
		    23, 23, 24, 23,
		    22};
	private LinearLayout womanLayout,manLayout,  backLayout, // 返回
			compileLayout;// 编辑
	private TextView nicknameText, pointText,
			signatureText, maritalStatusText, // 签名,婚姻状况
			heightWeightText, occupationText, // 身高体重,职业
			hometownText, interestText, // 家乡,兴趣
			oftenText, userIdText,womanAgeText,manAgeText,constellationText;// 经常去的地方，个人ID
	private ImageView vipImage;
	private SimpleDraweeView headerImage;// 头像
	private AvatarDialog avatarDialog; // 个人头像
	private Long userId;// 个人ID
	private String picturePath;
	/**
	 * Destination of the current crop; startCrop replaces it and request 4 uploads whatever file
	 * it names.
	 */
	private File cropFile;
	/**
	 * Image handed to the crop activity: openCamera points it at the capture file, request 3 at
	 * the file picked in the selector.
	 */
	private Uri imageUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews binds every view, so it must run before userIdText is used.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_personaldetails);
		initViews();
		// The profile id comes from preferences, not the intent; onResume compares it with the
		// logged-in id to decide whether this is the user's own page.
		userId = PrefUtils.getLong("PersonalDetails_userid");
		userIdText.setText(userId+"");
		Bundle bundle = getIntent().getBundleExtra("user");
		if (bundle != null) {
			// Another user's data arrives in the intent bundle; without it onResume binds nothing
			// for a foreign profile.
			user = (UserInfo2) bundle.get("user");
		}

	}

	void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.personaldetails_back_ly);
		backLayout.setOnClickListener(clickListener);
		womanLayout = (LinearLayout) findViewById(R.id.personaldetails_woman_ly);
		manLayout = (LinearLayout) findViewById(R.id.personaldetails_man_ly);
		manAgeText = (TextView) findViewById(R.id.personaldetails_manage_tx);
		womanAgeText = (TextView) findViewById(R.id.personaldetails_womanage_tx);
		headerImage = (SimpleDraweeView) findViewById(R.id.personaldetails_header_img);
		compileLayout = (LinearLayout) findViewById(R.id.personaldetail_compile_ll);
		nicknameText = (TextView) findViewById(R.id.personaldetails_nickname_text);
		vipImage = (ImageView) findViewById(R.id.personaldetails_vip_img);
		pointText = (TextView) findViewById(R.id.personaldetails_piont_text);
		signatureText = (TextView) findViewById(R.id.personaldetails_signature_text);
		maritalStatusText = (TextView) findViewById(R.id.personaldetails_maritalStatus_text);
		heightWeightText = (TextView) findViewById(R.id.personaldetails_heightweight_text);
		occupationText = (TextView) findViewById(R.id.personaldetails_occupation_text);
		hometownText = (TextView) findViewById(R.id.personaldetails_hometown_text);
		interestText = (TextView) findViewById(R.id.personaldetails_interest_text);
		oftenText = (TextView) findViewById(R.id.personaldetails_often_text);
		userIdText = (TextView) findViewById(R.id.personaldetails_userid_tx);
		constellationText = (TextView)findViewById(R.id.personaldetails_constellation_tx);
	}

	private UserInfo2 user;

	@Override
	protected void onResume() {
		super.onResume();
		// Own profile: the edit entry and avatar click are enabled and MyApplication.loginUser is
		// bound, so edits made in PersonalDetailsEditorActivity show on return. The listeners are
		// attached only here, so other users' pages get neither.
		if (userId.longValue() == MyApplication.getLoginUserId().longValue()) {
			compileLayout.setVisibility(View.VISIBLE);
			// 个人资料编辑
			compileLayout.setOnClickListener(clickListener);
			headerImage.setOnClickListener(clickListener);
			bindUser(MyApplication.loginUser);
		} else {
			if (user != null) {
				bindUser(user);
			}
		}
	}
	
	
	/**
	 * Copies one user's fields into the views. Fields that are null or skipped (height or weight,
	 * province or city, emotional state outside 1-5, birthday) leave the view's previous text in
	 * place rather than clearing it.
	 */
	private void bindUser(UserInfo2 user2){
		nicknameText.setText(user2.getNickname());
		if(user2.getVipLevel() != null && user2.getVipLevel() > 0){
			vipImage.setVisibility(View.VISIBLE);
			vipImage.setBackgroundResource(R.drawable.vip_label_vip);
		}else{
			vipImage.setVisibility(View.GONE);
		}
		if(user2.getTemperament() != null && user2.getTemperament() != 0){
			// The value indexes MyApplication.personalityTags directly. 0 or null hides the label
			// instead.
			pointText.setVisibility(View.VISIBLE);
			pointText.setText(MyApplication.personalityTags[user2.getTemperament().intValue()]);
		}else{
			pointText.setVisibility(View.GONE);
		}
		
		signatureText.setText(user2.getSignature());
		if(user2.getEmotionalState() != null){
			switch (user2.getEmotionalState()) {
			case 1:
				maritalStatusText.setText("单身");
				break;
			case 2:
				maritalStatusText.setText("恋爱");
				break;
			case 3:
				maritalStatusText.setText("已婚");
				break;
			case 4:
				maritalStatusText.setText("离异");
				break;
			case 5:
				maritalStatusText.setText("保密");
				break;
			default:
				break;
			}
		}
		// Sex 0 shows the woman layout with its own age text; any other value shows the man
		// layout.
		if(user2.getSex() == 0){
			womanLayout.setVisibility(View.VISIBLE);
			manLayout.setVisibility(View.GONE);
			womanAgeText.setText(""+user2.getAge());
		}else{
			womanLayout.setVisibility(View.GONE);
			manLayout.setVisibility(View.VISIBLE);
			manAgeText.setText(""+user2.getAge());
		}
		
		if(user2.getHeight() != null && user2.getWeight() != null){
			heightWeightText.setText("身高"+user2.getHeight()+"cm 体重"+user2.getWeight()+"kg");
		}
		
		occupationText.setText(user2.getJob());
		
		if(user2.getProvince() != null  && user2.getCity() != null && !user2.getProvince().equals("") && !user2.getCity().equals("")){
			hometownText.setText(user2.getProvince()+"-"+user2.getCity());
		}
		interestText.setText(user2.getHobby());
		oftenText.setText(user2.getDateAddress());//经常出没的地方
		headerImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(user2.getHeadUrl())));
		//星座修饰
		if(user2.getBirthday() != null)
		constellationText.setText(getConstellation(user2.getBirthday()));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.personaldetails_back_ly:
				finish();
				break;
			// 编辑个人资料
			case R.id.personaldetail_compile_ll:
				startPage(PersonalDetailsEditorActivity.class);
				break;
			// 个人头像弹出菜单
			case R.id.personaldetails_header_img:
				// A new dialog is built on every tap; its choice strings route to the camera, the
				// album picker, or ImageDetailActivity with loginUser's source and small avatar
				// URLs.
				avatarDialog = new AvatarDialog(PersonalDetailsActivity.this, R.style.Dialog);
				avatarDialog.initView();
				avatarDialog.setChoiceListener(new AvatarDialog.ChoiceListener() {
					@Override
					public void onChoice(String string) {
						if (string == "photograph") {
							openCamera();// 拍照
						} else if (string == "album") {
							openAlbum(); // 从相册选择
						} else if (string == "bighead") {
							String spath = MyApplication.loginUser.getHeadUrlSource();// 大图
							String bpath = MyApplication.loginUser.getHeadUrl();// 小图
							Intent i =new Intent(PersonalDetailsActivity.this,ImageDetailActivity.class);
							i.putExtra("picPath",spath);
							i.putExtra("smallPath",bpath);
							startActivity(i);
							
							
						}
						
					}
				});
				if (!avatarDialog.isShowing()) {
					avatarDialog.show();
				}
				break;
			}

		}
	};


	/** 根据用户的生日推断用户的星座 */
	public static String getConstellation(String birthdayStr) {

	    // Month and day are re-read from the parsed Date as unpadded numbers. Example:
	    // "1990-03-25" gives month 3, day 25; 25 is not below constellationBoundaries[2] = 21, so
	    // the result is constellationNames[3]. For "1990-12-25", 25 is not below 22, so index 12,
	    // the repeated first name, is used. A string that fails to parse returns the empty string.
	    SimpleDateFormat birthdayFormatMonth = new SimpleDateFormat("M");
	    SimpleDateFormat birthdayFormatDay = new SimpleDateFormat("d");
	    SimpleDateFormat birthdayFormat = new SimpleDateFormat(
	            "yyyy-MM-dd");
	   
	    
	    
	    String constellation = "";
	    try {
	        Date birthdayDate = birthdayFormat.parse(birthdayStr);
	        int birthdayMonth = Integer.valueOf(
	                birthdayFormatMonth.format(birthdayDate)).intValue();
	        int birthdayDay = Integer.valueOf(
	                birthdayFormatDay.format(birthdayDate)).intValue();
	        if (birthdayDay < constellationBoundaries[birthdayMonth - 1]) {
	            constellation = constellationNames[birthdayMonth - 1];
	        } else {
	            constellation = constellationNames[birthdayMonth];
	        }
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }

	    return constellation;

	}

	

	
	// ****编辑个人头像****//
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			 
			  // Only successful results are handled; a cancelled camera, album or crop leaves the
			  // avatar unchanged.
			  if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				// 拍照
				case 1:
					// Camera result: openCamera had the photo written to imageUri, so it is
					// cropped to 720x720 and the crop comes back as request 4.
					startCrop(720, 720, 4);
					break;
				case 2:
					// Request 2 expects a Bitmap in the "data" extra, writes it as avatar.png in
					// the image cache and uploads that file.
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = (Bitmap) extras.getParcelable("data");
						try {
							File f = new File(MyApplication.imageCachePath, "avatar.png");
							f.getParentFile().mkdirs();
							FileOutputStream out = new FileOutputStream(f);
							try {
								photo.compress(Bitmap.CompressFormat.PNG, 100, out);
							} finally {
								out.close();
							}
							picturePath = f.getAbsolutePath();
							showCustomProgress("uploadImg");
							//上传给服务器
							ApiRequests.uploadHeadPortrait(f,MyApplication.getLoginUserId(),MyApplication.getLoginToken()).send(getSelf(), 222, "uploadHead");
						} catch (Exception e) {
							e.printStackTrace();
							showToast("裁剪图片出错");
						}

					}
					break;
				// 从相册选择
				case 3:
					// The photo selector returns a path under "filePath"; it becomes imageUri for
					// the crop.
					String filename = data.getStringExtra("filePath");
					try {
						File file = new File(filename);
						imageUri = Uri.fromFile(file);
						startCrop(720, 720, 4);
					} catch (Exception e) {
						showToast("未知图片来源");
					}

					break;
				case 4:
					// startCrop set cropFile before launching the crop activity, which wrote its
					// output there through EXTRA_OUTPUT.
					if (cropFile != null) {
						picturePath = cropFile.getAbsolutePath();
						showCustomProgress("uploadImg");
						ApiRequests.uploadHeadPortrait(cropFile,MyApplication.getLoginUserId(),MyApplication.getLoginToken()).send(getSelf(), 222, "uploadHead");
					}
					break;

				default:
					break;
				}


			 }
		}
		 @Override
			public void onResponse(HttpResponse hr, int action) {
		  switch (action) {
		  // 上传头像
		  case 222:
		   dismissProgress();
		   JSONObject result = hr.getJson();
		   // ret 0 means success: the returned url replaces both the small and source head URLs,
		   // is saved under two preference keys and persisted via saveLoginUser, and a non-null
		   // rctoken replaces the stored one.
		   if (0 == result.optInt("ret")) {
		    String url=null;
		    url=result.optString("url");
		    //调用服务器后保存本地并更换头像显示
		    PrefUtils.putString("head_url",url);
		    MyApplication.loginUser.setHeadUrl(url);
		    MyApplication.loginUser.setHeadUrlSource(url);
		    String rctoken=hr.getJson().optString("rctoken", null);
		    if(rctoken!=null){
		     MyApplication.loginUser.setRcToken(rctoken);
		    }
		    MyApplication.saveLoginUser();
		    PrefUtils.putString("userphoto",url);
		    showToast( "上传图片成功");
		    headerImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(url)));
		   } else {
		    // On failure the server's msg is shown and nothing local changes.
		    showToast( hr.getString("msg"));
		   }

		   break;


		  }
		 }
		 /** 拍照 */
		 private void openCamera() {
		  // The capture file gets a timestamped name in the image cache so each shot has its own
		  // file; request code 1 routes the result to the crop step.
		  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		  imageUri = Uri
		    .fromFile(new File(MyApplication.imageCachePath,
		      "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
		  
		  intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
		  try {
			  intent.putExtra("return-data", true);
		   this.startActivityForResult(intent, 1);
		  } catch (ActivityNotFoundException e) {
		   e.printStackTrace();
		  }
		 }

		 /** 从相册选择 */
		 private void openAlbum() {

		  Intent intent = new Intent(PersonalDetailsActivity.this, PhotoSelectorActivity.class);
		  intent.putExtra("multiselect", false);
		  startActivityForResult(intent, 3);
		 }
		 
		 /** 裁剪头像 */
		 private void startCrop(int w, int h, int outputId) {
		  // A fresh timestamped output file per crop; request 4 reads this same file back when the
		  // crop returns.
		  cropFile = new File(MyApplication.imageCachePath,
		    "tmp_avatar2_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
		  Uri outputUri = Uri.fromFile(cropFile);
		  Intent intent = new Intent("com.android.camera.action.CROP");

		  intent.setDataAndType(imageUri, "image/*");
		  intent.putExtra("crop", "true");

		  // If no activity handles the crop action, only a toast is shown and no result comes
		  // back, so the avatar stays unchanged.
		  List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(intent, 0);
		  if (list.size() == 0) {
		   // 当系统没有提供剪裁组件时提示
		   Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
		  } else {
		   intent.putExtra("aspectX", 1);
		   intent.putExtra("aspectY", 1);

		   intent.putExtra("outputX", w);
		   intent.putExtra("outputY", h);
		   intent.putExtra("scale", true);
		   intent.putExtra("scaleUpIfNeeded", true);
		   intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		   intent.putExtra("return-data", false);
		   intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		   this.startActivityForResult(intent, outputId);
		  }
		 }
	// ****编辑个人头像****//
	 
	
	 
}
