/*
 * Edits the logged-in user's profile on one screen and saves it to the server. onCreate asks for
 * the server time, wires the views, copies MyApplication.loginUser into the working userInfo and
 * fills each row from the stored profile. clickListener opens a picker dialog or swaps a row into
 * an edit field, and focusListener writes typed text back into userInfo when the field loses
 * focus. The finish button and the save dialog send userInfo with request code 112. onResponse
 * merges the parsed reply into loginUser, persists it and closes the page. Avatar changes take
 * their own path: camera (1) or album (3), then crop (4), then upload (222).
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog2;
import cn.pelderix.meetoftuhao.module.user.view.AvatarDialog;
import cn.pelderix.meetoftuhao.module.user.view.BirthdayDialog;
import cn.pelderix.meetoftuhao.module.user.view.EducationDialog;
import cn.pelderix.meetoftuhao.module.user.view.HeightWeightDialog;
import cn.pelderix.meetoftuhao.module.user.view.HometownDialog;
import cn.pelderix.meetoftuhao.module.user.view.MaritalStatusDialog;
import cn.pelderix.meetoftuhao.module.user.view.PointMaleDialog;
import cn.pelderix.meetoftuhao.module.user.view.SexPickerDialog;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.http.HttpResponse;

import frame.util.LogUtil;
import frame.util.PrefUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人详情编辑页
 */
public class PersonalDetailsEditorActivity extends BaseActivity {

	/**
	 * Static, so it refers to the hometown row of whichever instance last ran initViews, not only
	 * this one.
	 */
	public static RelativeLayout hometownLayout;// 家乡布局

	/**
	 * Root container. clickListener and checkAndExit make it focusable and give it focus, so an
	 * open edit field loses focus and its focusListener branch commits the text before anything
	 * reads it.
	 */
	private LinearLayout editorLayout;

	private LinearLayout finishLayout;// 完成按钮布局
	private EditText nicknameEdit;// 昵称输入框
	private EditText signatureEdit;// 个性签名输入框
	private EditText occupationEdit;// 职业输入框
	private EditText interestEdit;// 兴趣输入框
	private EditText oftenEdit;// 常去地输入框

	private RelativeLayout headLayout;// 头像布局
	private RelativeLayout sexLayout;// 性别布局
	private RelativeLayout nicknameLayout;// 昵称布局
	private RelativeLayout birthdayLayout;// 生日布局
	private RelativeLayout signatureLayout;// 个性签名布局
	private RelativeLayout maritalLayout;// 婚姻状况布局
	private RelativeLayout pointLayout;// 性格标签布局
	private RelativeLayout heightWeightLayout;// 身高体重布局
	private RelativeLayout occupationLayout;// 职业布局
	private RelativeLayout interestLayout;// 兴趣布局
	private RelativeLayout oftenLayout;// 常去地布局
	private View nicknameView;// 昵称下划线
	private View signatureView;// 个性签名下划线
	private View interestView;// 兴趣下划线
	private View oftenView;// 常去地下划线
	private View occupationView;// 职业下划线

	/**
	 * The sex, avatar, birthday, marital, tag and height/weight dialogs are built again on every
	 * click. hometownDialog is built once and then reused.
	 */
	private SexPickerDialog sexDialog;
	private AvatarDialog headDialog;
	private BirthdayDialog birthdayDialog;
	private MaritalStatusDialog maritalDialog;
	private EducationDialog pointFemaleDialog;
	private PointMaleDialog pointMaleDialog;
	private HeightWeightDialog heightWeightDialog;
	private HometownDialog hometownDialog;
	/**
	 * Filled from the "time4" field of the request-121 reply and passed to BirthdayDialog. It
	 * stays null if the birthday row is opened before that reply arrives.
	 */
	private String serverTime;
	/**
	 * Working copy of the profile. Dialogs and edit fields write into it, the update request sends
	 * it, and checkAndExit compares its summary with loginUser's to detect unsaved edits.
	 */
	private UserInfo2 userInfo = new UserInfo2();// 用户信息
	/**
	 * Set to true after a successful avatar upload reply (code 222).
	 */
	private Boolean headUploaded = false;

	/**
	 * Last known height and weight, used to prefill the height/weight dialog. When either is null
	 * the dialog opens empty.
	 */
	private Double heightValue;// 身高
	private Double weightValue;// 体重
	/**
	 * Pattern "#0" drops the decimals when prefilling the dialog, e.g. 175.6 becomes "176" and
	 * 62.0 becomes "62".
	 */
	private Format decimalFormat = new DecimalFormat("#0");

	/**
	 * Absolute path of the image last sent for upload, set by result cases 2 and 4.
	 */
	private String avatarPath;// 头像路径

	/**
	 * Image the crop activity reads. openCamera sets it to the capture target, and album result 3
	 * sets it to the chosen file.
	 */
	private Uri photoUri;// 自定义拍照上传
	/**
	 * File the crop activity writes to. cropImage creates a new name on every call, and result 4
	 * uploads this file.
	 */
	private File cropFile;// 裁剪文件
	/**
	 * Page opened after a successful request-111 reply. When the intent has no "jumpClass" extra
	 * it is null and HomeActivity is used.
	 */
	private Class jumpClass;// 要跳转的页面
	/**
	 * Set by mergeUserInfo when the server's nickname differs from loginUser's. The 112 branch
	 * then refreshes the RongIM user cache.
	 */
	private boolean userInfoChanged;// 用户信息有没有改变
	private SimpleDraweeView headImage;

	private TextView sexHintText;
	private TextView sexText;

	private TextView nicknameText;

	private TextView birthdayHintText;
	private TextView birthdayText;

	private TextView signatureText;

	private TextView maritalHintText;
	private TextView maritalText;

	private TextView pointHintText;
	private TextView pointText;

	private TextView heightWeightHintText;
	private TextView heightText;
	private TextView weightText;

	private TextView occupationText;
	private TextView hometownText;
	private TextView hometownHintText;
	private TextView interestText;
	private TextView oftenText;

	private LinearLayout backLayout;

	/**
	 * The steps run in this order: layout, server-time request, view lookup, then copying the
	 * stored profile into userInfo and the rows. For each optional field the hint is hidden and
	 * the value shown only when the stored value is present and non-empty. Otherwise the row keeps
	 * its layout state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_personaldetail_editor);

		// The reply arrives later in onResponse under code 121 and fills serverTime.
		ApiRequests.systemNowTime().send(getSelf(), 121);
		// Must run after setContentView and before any of the view fields below are used, because
		// it is what assigns them.
		initViews();

		// The extra is read here but used only in the 111 branch of onResponse.
		jumpClass = (Class) getIntent().getSerializableExtra("jumpClass");

		// Removes the click listener that initViews just attached, so the sex row does
		// nothing on this screen and the sex case in clickListener is not reached from it.
		sexLayout.setOnClickListener(null);

		// Seeds userInfo from the logged-in user, so checkAndExit starts with equal summaries and
		// the update request resends unchanged fields as they were. The nickname is copied through
		// setNickname, the same setter the nickname focus handler and mergeUserInfo use.
		userInfo.setSex(MyApplication.loginUser.getSex());
		userInfo.setNickname(MyApplication.loginUser.getNickname());
		userInfo.setBirthday(MyApplication.loginUser.getBirthday());
		userInfo.setSignature(MyApplication.loginUser.getSignature());
		userInfo.setTemperament(MyApplication.loginUser.getTemperament());
		userInfo.setEmotionalState(MyApplication.loginUser.getEmotionalState());
		userInfo.setHeight(MyApplication.loginUser.getHeight());
		userInfo.setWeight(MyApplication.loginUser.getWeight());
		userInfo.setJob(MyApplication.loginUser.getJob());
		userInfo.setProvince(MyApplication.loginUser.getProvince());
		userInfo.setCity(MyApplication.loginUser.getCity());
		userInfo.setHobby(MyApplication.loginUser.getHobby());
		userInfo.setDateAddress(MyApplication.loginUser.getDateAddress());

		// Shows the stored avatar, passing the stored URL through CommonUtils.ensureHttpUrl before
		// parsing it.
		headImage.setImageURI(Uri.parse(CommonUtils
				.ensureHttpUrl(MyApplication.loginUser.getHeadUrl())));

		// The sex text view is always shown. 0 shows 女, 1 shows 男, and any other value leaves it
		// empty, which makes the finish button ask for the sex.
		sexHintText.setVisibility(View.GONE);
		sexText.setVisibility(View.VISIBLE);
		if (MyApplication.loginUser.getSex() == 0) {
			sexText.setText("女");
		} else if (MyApplication.loginUser.getSex() == 1) {
			sexText.setText("男");
		}

		// The nickname starts as plain text. The edit field appears only after the nickname row is
		// clicked.
		nicknameText.setVisibility(View.VISIBLE);
		nicknameEdit.setVisibility(View.GONE);
		nicknameText.setText(MyApplication.loginUser.getNickname());

		if (MyApplication.loginUser.getBirthday() != null
				&& !"".equals(MyApplication.loginUser.getBirthday())) {
			birthdayHintText.setVisibility(View.GONE);
			birthdayText.setVisibility(View.VISIBLE);
			birthdayText.setText(MyApplication.loginUser.getBirthday());
		}

		if (MyApplication.loginUser.getSignature() != null
				&& !"".equals(MyApplication.loginUser.getSignature())) {
			signatureEdit.setVisibility(View.GONE);
			signatureText.setVisibility(View.VISIBLE);
			signatureText.setText(MyApplication.loginUser.getSignature());
		}

		// Both values must be present, or the hint stays and heightValue and weightValue stay
		// null. The text uses Double's own formatting, so 175.0 shows as 身高175.0cm.
		if (MyApplication.loginUser.getHeight() != null
				&& MyApplication.loginUser.getWeight() != null) {
			heightText.setVisibility(View.VISIBLE);
			heightWeightHintText.setVisibility(View.GONE);
			heightText.setText("身高" + MyApplication.loginUser.getHeight() + "cm");
			weightText.setText("体重" + MyApplication.loginUser.getWeight() + "kg");
			heightValue = MyApplication.loginUser.getHeight();
			weightValue = MyApplication.loginUser.getWeight();
		}

		if (MyApplication.loginUser.getJob() != null
				&& !"".equals(MyApplication.loginUser.getJob())) {
			occupationEdit.setVisibility(View.GONE);
			occupationText.setVisibility(View.VISIBLE);
			occupationText.setText(MyApplication.loginUser.getJob());
		}

		// Shown as "province-city", e.g. a province and city joined by one hyphen. The city must
		// be non-empty.
		if ((MyApplication.loginUser.getProvince() != null && MyApplication.loginUser.getCity() != null)
				&& !"".equals(MyApplication.loginUser.getCity())) {
			hometownHintText.setVisibility(View.VISIBLE);
			hometownHintText.setVisibility(View.GONE);
			hometownText.setText(MyApplication.loginUser.getProvince() + "-"
					+ MyApplication.loginUser.getCity());
		}

		if (MyApplication.loginUser.getHobby() != null
				&& !"".equals(MyApplication.loginUser.getHobby())) {
			interestEdit.setVisibility(View.GONE);
			interestText.setVisibility(View.VISIBLE);
			interestText.setText(MyApplication.loginUser.getHobby());
		}

		if (MyApplication.loginUser.getDateAddress() != null
				&& !"".equals(MyApplication.loginUser.getDateAddress())) {
			oftenEdit.setVisibility(View.GONE);
			oftenText.setVisibility(View.VISIBLE);
			oftenText.setText(MyApplication.loginUser.getDateAddress());
		}

		// A state of null or 0 counts as unset. Codes 1 to 5 map to the five labels. Any other
		// code shows the text view without setting its text.
		if (MyApplication.loginUser.getEmotionalState() != null && MyApplication.loginUser.getEmotionalState() != 0) {
			maritalHintText.setVisibility(View.GONE);
			maritalText.setVisibility(View.VISIBLE);
			switch (MyApplication.loginUser.getEmotionalState()) {
			case 1:
				maritalText.setText("单身");
				break;

			case 2:
				maritalText.setText("恋爱");
				break;

			case 3:
				maritalText.setText("已婚");
				break;

			case 4:
				maritalText.setText("离异");
				break;

			case 5:
				maritalText.setText("保密");
				break;
			}
		}

		// A temperament of null or 0 counts as unset. Any other value is used directly as an index
		// into MyApplication.personalityTags, so it must lie inside that array.
		if (MyApplication.loginUser.getTemperament() != null && MyApplication.loginUser.getTemperament()!=0) {

			pointHintText.setVisibility(View.GONE);
			pointText.setVisibility(View.VISIBLE);
			pointText.setText(MyApplication.personalityTags[MyApplication.loginUser
					.getTemperament()]);

		}

	}

	/**
	 * One listener is shared by every row and the finish button. Moving focus to editorLayout
	 * first commits any open edit field through focusListener. For example, a nickname still being
	 * typed reaches nicknameText before the finish case checks it.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			editorLayout.setFocusable(true);
			editorLayout.setFocusableInTouchMode(true);
			editorLayout.requestFocus();
			switch (view.getId()) {

			// Hides the keyboard using oftenEdit's window token. All the edit fields sit in this
			// activity's window. Any failure here is ignored.
			case R.id.personaldetail_editor_finish_ll:// 完成

				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(oftenEdit.getWindowToken(), 0);
				} catch (Exception e) {

				}

				// Validation reads the displayed texts, not userInfo. Both empty gives one
				// combined toast and marks both rows red. Otherwise, if only one is empty, that
				// field is named and its row marked.
				if (sexText.getText().toString().equals("")
						&& nicknameText.getText().toString().equals("")) {
					Toast toast = Toast.makeText(PersonalDetailsEditorActivity.this, "请输入性别和昵称",
							Toast.LENGTH_LONG);
					toast.show();
					sexLayout.setBackgroundResource(R.drawable.interface_error_bg);
					nicknameLayout.setBackgroundResource(R.drawable.interface_error_bg);
				} else if (nicknameText.getText().toString().equals("")
						|| sexText.getText().toString().equals("")) {
					if (sexText.getText().toString().equals("")) {
						Toast toast = Toast.makeText(PersonalDetailsEditorActivity.this, "请输入性别",
								Toast.LENGTH_LONG);
						toast.show();
						sexLayout.setBackgroundResource(R.drawable.interface_error_bg);
					} else {
						Toast toast = Toast.makeText(PersonalDetailsEditorActivity.this, "请输入昵称",
								Toast.LENGTH_LONG);
						toast.show();
						nicknameLayout.setBackgroundResource(R.drawable.interface_error_bg);
					}
				} else {
					// A temperament of 0 is sent as null, matching onCreate, which treats 0 as
					// unset. The reply comes back under code 112.
					showProgress("正在设置", "");
					if (userInfo.getTemperament() != null
							&& userInfo.getTemperament() == 0) {
						userInfo.setTemperament(null);
					}

					ApiRequests.updateUserInfo(MyApplication.getLoginUserId(),
							MyApplication.getLoginToken(), userInfo).send(getSelf(), 112);
				}

				break;

			case R.id.personaldetail_editor_head_rl:// 头像

				headDialog = new AvatarDialog(
						PersonalDetailsEditorActivity.this, R.style.Dialog);
				// The dialog's choice string sends the user either to the camera or to the album
				// picker.
				headDialog.setChoiceListener(new AvatarDialog.ChoiceListener() {

					@Override
					public void onChoice(String string) {
						if (string == "photograph") {
							openCamera();
						} else if (string == "album") {
							openAlbum();
						}

					}
				});
				if (!headDialog.isShowing()) {
					headDialog.show();
				}

				break;

			case R.id.personaldetail_editor_sex_rl:// 性别

				// The tag lists depend on the sex (the tag case picks a different dialog for 女 and
				// 男). So choosing a sex clears any existing tag from the screen and from userInfo.
				if (!pointHintText.getText().toString().equals("")
						|| userInfo.getTemperament()!= null) {
					pointHintText.setVisibility(view.VISIBLE);
					pointHintText.setText("");
					pointText.setText("");
					userInfo.setTemperament(null);
				}

				sexLayout.setBackgroundResource(R.drawable.interface_normal_bg);
				sexDialog = new SexPickerDialog(
						PersonalDetailsEditorActivity.this, R.style.Dialog);
				sexDialog.setOnSexSelectedListener(new SexPickerDialog.OnSexSelectedListener() {

					@Override
					public void onSexSelected(String string) {
						sexHintText.setVisibility(View.GONE);
						sexText.setText(string);
						// "男" maps to 1 and any other choice to 0, the same mapping onCreate uses
						// for display.
						if (string.equals("男")) {
							userInfo.setSex(1);
						} else {
							userInfo.setSex(0);
						}
					}
				});
				if (!sexDialog.isShowing()) {
					sexDialog.show();
				}

				break;

			case R.id.personaldetail_editor_nickname_rl:// 昵称

				// Swaps the row into edit mode with the current text, then focuses it and opens
				// the keyboard. Edit mode ends in focusListener when focus leaves.
				nicknameEdit.setVisibility(View.VISIBLE);
				nicknameText.setVisibility(View.GONE);
				nicknameEdit.setText(nicknameText.getText().toString());
				nicknameEdit.setFocusable(true);
				nicknameEdit.setFocusableInTouchMode(true);
				nicknameEdit.requestFocus();
				showKeyboard(nicknameEdit);
				break;

			case R.id.personaldetail_editor_birthday_rl:// 生日

				// The starting date comes from loginUser, the saved profile, not from userInfo.
				// With no stored birthday it starts at 1994-01-01.
				String birthStr;
				if (MyApplication.loginUser.getBirthday() != null
						&& !"".equals(MyApplication.loginUser.getBirthday())) {
					birthStr = MyApplication.loginUser.getBirthday();
				} else {
					birthStr = "1994-01-01";
				}

				birthdayDialog = new BirthdayDialog(
						PersonalDetailsEditorActivity.this, R.style.Dialog,
						serverTime, birthStr);
				birthdayDialog
						.setBirthdayListener(new BirthdayDialog.BirthdayListener() {

							@Override
							public void onBirthdaySelected(StringBuffer str) {
								birthdayHintText.setVisibility(View.GONE);
								birthdayText.setText(str);
								// Concatenating with "" turns the dialog's StringBuffer into the
								// String stored in userInfo.
								userInfo.setBirthday(str + "");
							}
						});

				if (!birthdayDialog.isShowing()) {
					birthdayDialog.show();
				}
				break;

			case R.id.personaldetail_editor_signature_rl:// 个人签名
				signatureEdit.setVisibility(View.VISIBLE);
				signatureText.setVisibility(View.GONE);
				signatureEdit.setText(signatureText.getText().toString());
				signatureEdit.setFocusable(true);
				signatureEdit.setFocusableInTouchMode(true);
				signatureEdit.requestFocus();
				showKeyboard(signatureEdit);
				break;

			case R.id.personaldetail_editor_maritalstatus_rl:// 婚姻状态
				maritalDialog = new MaritalStatusDialog(
						PersonalDetailsEditorActivity.this, R.style.Dialog);
				maritalDialog
						.setOnMaritalSelectedListener(new MaritalStatusDialog.OnMaritalSelectedListener() {

							@Override
							public void onMaritalSelected(String string, int material) {
								maritalHintText.setVisibility(View.GONE);
								maritalText.setText(string);
								// The dialog gives both a label for display and a numeric code.
								// Only the code goes into userInfo.
								userInfo.setEmotionalState(material);
							}
						});

				if (!maritalDialog.isShowing()) {
					maritalDialog.show();
				}
				break;

			case R.id.personaldetail_editor_piont_rl:// 性格标签


				// The displayed sex picks the tag list: 女 uses EducationDialog and 男 uses
				// PointMaleDialog. Both pass the chosen index, which becomes the temperament. With
				// no sex shown, only a toast appears.
				if (sexText.getText().toString().equals("女")) {
					pointFemaleDialog = new EducationDialog(
							PersonalDetailsEditorActivity.this, R.style.Dialog);
					pointFemaleDialog.setOnEducationSelectedListener(new EducationDialog.OnEducationSelectedListener() {

						@Override
						public void onEducationSelected(String string, Integer index) {
							pointHintText.setVisibility(View.GONE);
							pointText.setText(string);
							userInfo.setTemperament(index);
						}
					});
					if (!pointFemaleDialog.isShowing()) {
						pointFemaleDialog.show();
					}
				} else if (sexText.getText().toString().equals("男")) {
					pointMaleDialog = new PointMaleDialog(
							PersonalDetailsEditorActivity.this, R.style.Dialog);
					pointMaleDialog.setOnProfessionSelectedListener(new PointMaleDialog.OnProfessionSelectedListener() {

						@Override
						public void onProfessionSelected(String string, Integer index) {
							pointHintText.setVisibility(View.GONE);
							pointText.setText(string);
							userInfo.setTemperament(index);
						}
					});
					if (!pointMaleDialog.isShowing()) {
						pointMaleDialog.show();
					}
				} else {
					Toast toast = Toast.makeText(PersonalDetailsEditorActivity.this, "请先选择性别",
							Toast.LENGTH_LONG);
					toast.show();
				}
				break;

			case R.id.personaldetail_editor_heightweight_rl:// 身高体重
				heightWeightDialog = new HeightWeightDialog(
						PersonalDetailsEditorActivity.this, R.style.Dialog);

				// Prefills with whole numbers through decimalFormat, e.g. a stored 175.0 appears
				// as "175".
				if (heightValue != null && weightValue != null) {
					heightWeightDialog.heightEdit.setText(decimalFormat
							.format(heightValue));
					heightWeightDialog.weightEdit.setText(decimalFormat
							.format(weightValue));
				}
				heightWeightDialog
						.setOnHeightWeightSetListener(new HeightWeightDialog.OnHeightWeightSetListener() {

							@Override
							public void onHeightWeightSet(String height, String weight) {

								// An empty height or weight ignores the whole entry. Both strings
								// are parsed with Double.valueOf, so "175" displays as 身高175.0cm.
								if (!"".equals(height) && !"".equals(weight)) {
									heightWeightHintText.setVisibility(View.GONE);
									
									
									heightValue = Double.valueOf(height);
									weightValue = Double.valueOf(weight);

									heightText.setText("身高"
											+ String.valueOf(heightValue) + "cm");
									userInfo.setHeight(Double.valueOf(height));

									weightText.setText("体重"
											+ String.valueOf(weightValue) + "kg");
									userInfo.setWeight(Double.valueOf(weight));
								}

							}
						});
				if (!heightWeightDialog.isShowing()) {
					heightWeightDialog.show();
				}

				break;

			case R.id.personaldetail_editor_hometown_rl:// 家乡
				
				// The first click builds, wires and shows the dialog. Later clicks reuse the same
				// instance and show it after a 500 ms delay posted to a Handler, and only if it is
				// not already showing.
				if(hometownDialog == null){
					hometownDialog = new HometownDialog(
							PersonalDetailsEditorActivity.this, R.style.Dialog);
					hometownDialog.setOnHometownSelectedListener(new HometownDialog.OnHometownSelectedListener() {

						@Override
						public void onHometownSelected(String province, String city) {
							hometownHintText.setVisibility(View.GONE);
							hometownText.setText(province + "-" + city);
							userInfo.setProvince(province);
							userInfo.setCity(city);
						}
					});
					hometownDialog.show();
					
				}
				else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!hometownDialog.isShowing()){
								hometownDialog.show();
							}
						}
					}, 500);
				}
				break;

			case R.id.personaldetail_editor_interest_rl:// 兴趣
				// Same edit-mode swap as the nickname row. The interest, common-place and
				// occupation rows all commit back through focusListener.
				interestEdit.setVisibility(View.VISIBLE);
				interestText.setVisibility(View.GONE);
				interestEdit.setText(interestText.getText().toString());
				interestEdit.setFocusable(true);
				interestEdit.setFocusableInTouchMode(true);
				interestEdit.requestFocus();
				showKeyboard(interestEdit);
				break;

			case R.id.personaldetail_editor_often_rl:// 常去地
				oftenEdit.setVisibility(View.VISIBLE);
				oftenText.setVisibility(View.GONE);
				oftenEdit.setText(oftenText.getText().toString());
				oftenEdit.setFocusable(true);
				oftenEdit.setFocusableInTouchMode(true);
				oftenEdit.requestFocus();
				showKeyboard(oftenEdit);
				break;

			case R.id.personaldetail_editor_occupation_rl:// 工作
				occupationEdit.setVisibility(View.VISIBLE);
				occupationText.setVisibility(View.GONE);
				occupationEdit.setText(occupationText.getText().toString());
				occupationEdit.setFocusable(true);
				occupationEdit.setFocusableInTouchMode(true);
				occupationEdit.requestFocus();
				showKeyboard(occupationEdit);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, such as a cancelled camera or crop, are ignored. Case 1 is the camera
		// capture: it crops photoUri to 720×720 and returns under code 4.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				cropImage(720, 720, 4);
				break;

			// Reads the bitmap from the "data" extra, writes it as PNG to avatar.png under
			// imageCachePath, creating folders as needed, and uploads it under code 222. An empty
			// extras bundle returns without doing anything.
			case 2:
				// 保存裁剪后的数据
				Bundle mBundle = data.getExtras();
				if (mBundle == null) {
					return;
				}
				Bitmap bitmap = mBundle.getParcelable("data");
				try {
					// 保存裁剪后的文件
					File file = new File(MyApplication.imageCachePath, "avatar.png");
					file.getParentFile().mkdirs();
					FileOutputStream outStream = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					avatarPath = file.getAbsolutePath();
					// 显示进度
					showCustomProgress("uploadImg");
					// 上传头像
					ApiRequests.uploadHeadPortrait(file,
							MyApplication.getLoginUserId(), MyApplication.getLoginToken())
							.send(getSelf(), 222, "uploadHead");

				} catch (Exception e) {
					e.printStackTrace();
					showToast("裁剪图片出错");
				}
				break;

			// The album picker returns the chosen path in "filePath". It becomes photoUri and is
			// cropped the same way as a camera capture.
			case 3:
				// 来自"更换头像"界面点击照片返回的消息
				final String filePath = data.getStringExtra("filePath");
				try {
					photoUri = Uri.fromFile(new File(filePath));
					cropImage(720, 720, 4);
				} catch (Exception e) {
					showToast("未知图片来源");
				}
				break;

			// The crop activity wrote to cropFile, which cropImage set before launching it. That
			// file is uploaded under code 222.
			case 4:// 裁剪完成
				if (cropFile != null) {
					avatarPath = cropFile.getAbsolutePath();
					// 显示进度
					showCustomProgress("uploadImg");
					// 上传头像
					ApiRequests.uploadHeadPortrait(cropFile,
							MyApplication.getLoginUserId(), MyApplication.getLoginToken())
							.send(getSelf(), 222, "uploadHead");
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onResponse(HttpResponse response, int requestCode) {

		final JSONObject obj = response.getJson();

		switch (requestCode) {

		// On success, a missing loginUser is replaced by the parsed user. Then the user number and
		// token are taken from MyApplication's edit id and token, and the rctoken from the reply.
		// After merging and saving, RongIM listeners are set and the page jumps to jumpClass or
		// HomeActivity with clear-top before finishing.
		case 111:
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				showToast("设置成功");
				UserInfo2 info = JsonParser.parseUser(obj);
				if(MyApplication.loginUser ==null){
					MyApplication.loginUser = info;
				}

				MyApplication.loginUser.setUserNo(Long.valueOf(MyApplication
						.getEditUserId()));
				MyApplication.loginUser.setToken(MyApplication.getEditUserToken());
				MyApplication.loginUser.setRcToken(response.getJson().optString("rctoken"));
				mergeUserInfo(info);
				MyApplication.saveLoginUser();
				MyApplication.setRongListeners();

				if (jumpClass != null) {
					startPageClearTop(jumpClass);
				} else {
					startPageClearTop(HomeActivity.class);
				}

				this.finish();
			} else
				showToast(response.getString("msg"));
			break;
			
		// mergeUserInfo must run before the userInfoChanged check, since it is what sets the flag.
		// The RongIM cache is refreshed only when the nickname changed, and the page then closes.
		case 112:// 编辑用户信息
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				showToast("设置成功");
				UserInfo2 info = JsonParser.parseUser(obj);
				mergeUserInfo(info);
				MyApplication.loginUser.setRcToken(response.getJson().optString("rctoken"));
				MyApplication.saveLoginUser();
				
				if(userInfoChanged){
					RongIM.getInstance().refreshUserInfoCache(
							new UserInfo(
									MyApplication.loginUser.getUserNo().longValue()
											+ "",
									MyApplication.loginUser.getNickname(),
									Uri.parse(MyApplication.loginUser.getHeadUrl())));
				}
				
				
				finish();
			} else
				showToast(response.getString("msg"));
			break;
			
		case 121:// 服务器时间
			serverTime = response.getJson().optString("time4");
			LogUtil.logError("aaaaaaaaaaabbbbbbbbb",serverTime);
			break;

		case 222:// 上传头像
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				headUploaded = true;
				// The returned URL becomes the avatar everywhere at once: preferences, the
				// persisted loginUser, this screen's image and RongIM's cached user info.
				String head_url = response.getJson().optString("url");

				// The new avatar URL is written to two preference keys and to loginUser through
				// both setHeadUrl and setLastLoginIp, then loginUser is persisted.
				PrefUtils.putString("head_url", head_url);

				MyApplication.loginUser.setHeadUrl(head_url);
				MyApplication.loginUser.setLastLoginIp(head_url);

				String rcToken = response.getJson().optString("rctoken");
				if (rcToken != null) {
					MyApplication.loginUser.setRcToken(rcToken);
				}

				MyApplication.saveLoginUser();
				PrefUtils.putString("userphoto", head_url);

				showToast("上传图片成功");

				headImage.setImageURI(Uri.parse(CommonUtils
						.ensureHttpUrl(head_url)));
				
				// Refreshes RongIM's cache with the user number as id, the current nickname and
				// the new avatar, so chat screens show the new picture.
				RongIM.getInstance().refreshUserInfoCache(
						new UserInfo(
								MyApplication.loginUser.getUserNo().longValue()
										+ "",
								MyApplication.loginUser.getNickname(),
								Uri.parse(head_url)));
				
				
			} else
				showToast(response.getString("msg"));
			break;
		}
	}

	// 调用系统拍照
	private void openCamera() {
		// Captures into a new file named with the current time, tmp_avatar_<millis>.jpg under
		// imageCachePath. Result 1 then crops from that photoUri. If no camera app exists, the
		// exception is only printed.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 自定义拍照上传
		photoUri = Uri.fromFile(new File(MyApplication.imageCachePath,
				"tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		try {
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 获取本地相册
	private void openAlbum() {
		// Opens the in-app picker in single-select mode. Its reply arrives as result 3 with a
		// "filePath" extra.
		Intent photoIntent = new Intent(this, PhotoSelectorActivity.class);
		photoIntent.putExtra("multiselect", false);
		startActivityForResult(photoIntent, 3);
	}

	// 裁剪图片
	private void cropImage(int w, int h, int requestCode) {
		// Uses the crop action "com.android.camera.action.CROP". When no installed app handles it,
		// only a toast appears and no result follows. Otherwise it asks for a 1:1 crop scaled to
		// w×h, written to cropFile as JPEG rather than returned inline, with the reply under
		// requestCode.
		cropFile = new File(MyApplication.imageCachePath,
				"tmp_avatar2_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
		Uri tmpUri = Uri.fromFile(cropFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
		if (list.size() == 0) {
			Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", w);
			intent.putExtra("outputY", h);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("output", tmpUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Only passes the change to the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
	}

	/**
	 * Looks up every row and connects them: row layouts to clickListener, edit fields to
	 * focusListener. It must run after setContentView.
	 */
	void initViews() {

		nicknameView = findViewById(R.id.personaldetail_editor_nickname_view);
		signatureView = findViewById(R.id.personaldetail_editor_signature_view);
		interestView = findViewById(R.id.personaldetail_editor_interest_view);
		oftenView = findViewById(R.id.personaldetail_editor_often_view);
		occupationView = findViewById(R.id.personaldetail_editor_occupation_view);

		backLayout = (LinearLayout) findViewById(R.id.personaldetails_back_ly);
		// Its id matches no case in focusListener, so focus changes here reach only the default
		// branch.
		backLayout.setOnFocusChangeListener(focusListener);

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAndExit();

			}
		});

		editorLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_ll);
		editorLayout.setOnClickListener(clickListener);

		finishLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_finish_ll);
		finishLayout.setOnClickListener(clickListener);

		headLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_head_rl);
		headLayout.setOnClickListener(clickListener);

		headImage = (SimpleDraweeView) findViewById(R.id.personaldetail_editor_head_img);

		sexLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_sex_rl);
		sexLayout.setOnClickListener(clickListener);
		sexHintText = (TextView) findViewById(R.id.personaldetail_editor_sexhint_text);
		sexText = (TextView) findViewById(R.id.personaldetail_editor_sex_text);

		nicknameLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_nickname_rl);
		nicknameLayout.setOnClickListener(clickListener);
		nicknameEdit = (EditText) findViewById(R.id.personaldetail_editor_nickname_edt);
		nicknameEdit.setOnFocusChangeListener(focusListener);
		nicknameText = (TextView) findViewById(R.id.personaldetail_editor_nickname_text);

		birthdayLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_birthday_rl);
		birthdayLayout.setOnClickListener(clickListener);
		birthdayHintText = (TextView) findViewById(R.id.personaldetail_editor_birthdayhint_text);
		birthdayText = (TextView) findViewById(R.id.personaldetail_editor_birthday_text);

		signatureLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_signature_rl);
		signatureLayout.setOnClickListener(clickListener);
		signatureEdit = (EditText) findViewById(R.id.personaldetail_editor_signature_edt);
		signatureEdit.setOnFocusChangeListener(focusListener);
		signatureText = (TextView) findViewById(R.id.personaldetail_editor_signature_text);

		maritalLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_maritalstatus_rl);
		maritalLayout.setOnClickListener(clickListener);
		maritalHintText = (TextView) findViewById(R.id.personaldetail_editor_maritalstatushint_text);
		maritalText = (TextView) findViewById(R.id.personaldetail_editor_maritalstatus_text);

		pointLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_piont_rl);
		pointLayout.setOnClickListener(clickListener);
		pointHintText = (TextView) findViewById(R.id.personaldetail_editor_pionthint_text);
		pointText = (TextView) findViewById(R.id.personaldetail_editor_piont_text);

		heightWeightLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_heightweight_rl);
		heightWeightLayout.setOnClickListener(clickListener);
		heightWeightHintText = (TextView) findViewById(R.id.personaldetail_editor_heightweighthint_text);
		heightText = (TextView) findViewById(R.id.personaldetail_editor_height_text);
		weightText = (TextView) findViewById(R.id.personaldetail_editor_weight_text);

		occupationLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_occupation_rl);
		occupationLayout.setOnClickListener(clickListener);
		occupationEdit = (EditText) findViewById(R.id.personaldetail_editor_occupation_edt);
		occupationEdit.setOnFocusChangeListener(focusListener);
		occupationText = (TextView) findViewById(R.id.personaldetail_editor_occupation_text);

		hometownLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_hometown_rl);
		hometownLayout.setOnClickListener(clickListener);
		hometownHintText = (TextView) findViewById(R.id.personaldetail_editor_hometownhint_text);
		hometownText = (TextView) findViewById(R.id.personaldetail_editor_hometown_text);

		interestLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_interest_rl);
		interestLayout.setOnClickListener(clickListener);
		interestEdit = (EditText) findViewById(R.id.personaldetail_editor_interest_edt);
		interestEdit.setOnFocusChangeListener(focusListener);
		interestText = (TextView) findViewById(R.id.personaldetail_editor_interest_text);

		oftenLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_often_rl);
		oftenLayout.setOnClickListener(clickListener);
		oftenEdit = (EditText) findViewById(R.id.personaldetail_editor_often_edt);
		oftenEdit.setOnFocusChangeListener(focusListener);
		oftenText = (TextView) findViewById(R.id.personaldetail_editor_often_text);

	}

	/**
	 * On gaining focus, a field's underline turns subject_color. On losing focus, the text is
	 * copied to the row's text view and to userInfo, and the underline returns to newbar. The row
	 * switches back to text only when the input is non-empty, so an empty field stays in edit
	 * mode.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.personaldetail_editor_nickname_edt:
				if (hasFocus) {
					// 透明输入框获得焦点
					nicknameView.setBackgroundColor(getResources().getColor(R.color.subject_color));

				} else {
					// The stored nickname is the trimmed input passed through
					// CommonUtils.removeBlankChars. The visibility test uses the raw input, so
					// input of only spaces switches back to a text view showing that cleaned
					// value.
					String s = nicknameEdit.getText().toString().trim();
					nicknameText.setText(CommonUtils.removeBlankChars(s));
					userInfo.setNickname(CommonUtils.removeBlankChars(s));
					
					if (!"".equals(nicknameEdit.getText().toString())) {
						nicknameEdit.setVisibility(View.GONE);
						nicknameText.setVisibility(View.VISIBLE);
					}
					
					nicknameView.setBackgroundColor(getResources().getColor(R.color.newbar));// 失去焦点;
				}
				break;

			case R.id.personaldetail_editor_signature_edt:
				if (hasFocus) {
					// 透明输入框获得焦点
					signatureView.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {
					// 透明输入框失去焦点
					signatureText.setText(signatureEdit.getText().toString());
					userInfo.setSignature(signatureEdit.getText().toString());
					if (!"".equals(signatureEdit.getText().toString())) {
						signatureEdit.setVisibility(View.GONE);
						signatureText.setVisibility(View.VISIBLE);
					}
					signatureView.setBackgroundColor(getResources().getColor(R.color.newbar));// 失去焦点
				}
				break;

			case R.id.personaldetail_editor_interest_edt:
				if (hasFocus) {
					// 透明输入框获得焦点
					interestView.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {
					// 透明输入框失去焦点
					interestText.setText(interestEdit.getText().toString());
					userInfo.setHobby(interestEdit.getText().toString());
					if (!"".equals(interestEdit.getText().toString())) {
						interestEdit.setVisibility(View.GONE);
						interestText.setVisibility(View.VISIBLE);
					}
					interestView.setBackgroundColor(getResources().getColor(R.color.newbar));// 失去焦点
				}
				break;

			case R.id.personaldetail_editor_often_edt:
				if (hasFocus) {
					// 透明输入框获得焦点
					oftenView.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {
					// 透明输入框失去焦点
					oftenText.setText(oftenEdit.getText().toString());
					userInfo.setDateAddress(oftenEdit.getText().toString());
					if (!"".equals(oftenEdit.getText().toString())) {
						oftenEdit.setVisibility(View.GONE);
						oftenText.setVisibility(View.VISIBLE);
					}
					oftenView.setBackgroundColor(getResources().getColor(R.color.newbar));// 失去焦点
				}
				break;

			case R.id.personaldetail_editor_occupation_edt:
				if (hasFocus) {
					// 获得焦点
					occupationView.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {
					// 失去焦点
					occupationText.setText(occupationEdit.getText().toString());
					userInfo.setJob(occupationEdit.getText().toString());
					if (!"".equals(occupationEdit.getText().toString())) {
						occupationEdit.setVisibility(View.GONE);
						occupationText.setVisibility(View.VISIBLE);
					}
					occupationView.setBackgroundColor(getResources().getColor(R.color.newbar));
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Asks the input method to show the keyboard for the given view, with no flags.
	 */
	void showKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// super.onKeyDown is not called for any key. Back goes to checkAndExit, which decides
		// whether to finish.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			checkAndExit();
			break;
		}
		return false;
	}

	void checkAndExit() {

		// Hides the keyboard first, then moves focus, so an open edit field commits through
		// focusListener before the comparison below.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(oftenEdit.getWindowToken(), 0);
		} catch (Exception e) {

		}

		editorLayout.setFocusable(true);
		editorLayout.setFocusableInTouchMode(true);
		editorLayout.requestFocus();
		// Any difference between the two summaries asks whether to save. When they match, a
		// non-empty nickname that differs from loginUser's also asks. Anything else closes the
		// page without a request.
		if (!userInfo.toSummary().equals(MyApplication.loginUser.toSummary())) {
			showSaveDialog();
		} else {
			if (userInfo.getNickname() != null
					&& !userInfo.getNickname().equals("")) {
				if (userInfo.getNickname().equals(MyApplication.loginUser.getNickname())) {
					finish();
				} else {
					showSaveDialog();
				}
			} else {
				finish();
			}

		}
	}

	void showSaveDialog() {
		// Confirming sends userInfo under code 112, and the page closes when that reply succeeds.
		// Declining closes at once, dropping the edits, since loginUser was never changed here.
		final ConfirmDialog2 dialog = new ConfirmDialog2(this,
				R.style.Dialog);
		dialog.setMessage("您的资料已修改，是否要保存？");
		dialog.cancelButton.setText("不保存");
		dialog.confirmButton.setText("保存");
		dialog.setConfirmListener(new ConfirmDialog2.ConfirmListener() {

			@Override
			public void onConfirm() {
				// Saving uses request code 112. onResponse finishes the activity only on
				// success, and a failure shows the server message and stays here.
				showProgress("正在设置", "");
				if (userInfo.getTemperament() != null
						&& userInfo.getTemperament() == 0) {
					userInfo.setTemperament(null);
				}

				ApiRequests.updateUserInfo(MyApplication.getLoginUserId(),
						MyApplication.getLoginToken(), userInfo).send(getSelf(), 112);

			}
		});

		dialog.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismisses the dialog before finish so the dialog is closed before the activity
				// goes away.
				dialog.dismiss();
				 finish();
			}

		});

		dialog.show();
	}

	void mergeUserInfo(UserInfo2 info) {

		// Compares nicknames before loginUser is overwritten. The flag it sets makes the 112
		// branch refresh the RongIM cache.
		if (!MyApplication.loginUser.getNickname().equals(info.getNickname())) {
			userInfoChanged = true;
		}
		// Each field is copied only when the reply carries it: strings must be non-empty and boxed
		// numbers non-null. An empty field in the reply therefore never clears what loginUser
		// already holds.
		if (info != null) {
			if (!TextUtils.isEmpty(info.getNickname()))
				MyApplication.loginUser.setNickname(info.getNickname());

			if (!TextUtils.isEmpty(info.getBirthday()))
				MyApplication.loginUser.setBirthday(info.getBirthday());

			if (!TextUtils.isEmpty(info.getSignature()))
				MyApplication.loginUser.setSignature(info.getSignature());

			if (info.getEmotionalState() != null)
				MyApplication.loginUser.setEmotionalState(info.getEmotionalState());

			if (info.getTemperament() != null)
				MyApplication.loginUser.setTemperament(info.getTemperament());

			if (info.getHeight() != null && info.getHeight() != Double.NaN)
				MyApplication.loginUser.setHeight(info.getHeight());

			if (info.getWeight() != null && info.getWeight() != Double.NaN)
				MyApplication.loginUser.setWeight(info.getWeight());

			if (!TextUtils.isEmpty(info.getHobby()))
				MyApplication.loginUser.setHobby(info.getHobby());

			if (!TextUtils.isEmpty(info.getDateAddress()))
				MyApplication.loginUser.setDateAddress(info.getDateAddress());

			if (!TextUtils.isEmpty(info.getJob()))
				MyApplication.loginUser.setJob(info.getJob());

			if (!TextUtils.isEmpty(info.getCity()))
				MyApplication.loginUser.setCity(info.getCity());

			if (!TextUtils.isEmpty(info.getProvince()))
				MyApplication.loginUser.setProvince(info.getProvince());

			if (info.getCoin() != null
					&& info.getCoin() != Double.NaN)
				MyApplication.loginUser.setCoin(info.getCoin());

			if (info.getFcoin() != null
					&& info.getFcoin() != Double.NaN)
				MyApplication.loginUser.setFcoin(info.getFcoin());

			if (!TextUtils.isEmpty(info.getHeadUrl()))
				MyApplication.loginUser.setHeadUrl(info.getHeadUrl());

			if (!TextUtils.isEmpty(info.getLastLoginIp()))
				MyApplication.loginUser.setLastLoginIp(info.getLastLoginIp());

			if (info.getVipLevel() != null)
				MyApplication.loginUser.setAge(info.getVipLevel());

			if (info.getVisitCount() != null)
				MyApplication.loginUser.setVisitCount(info.getVisitCount());

			if (info.getAge() != null)
				MyApplication.loginUser.setAge(info.getAge());
		}
	}

	/**
	 * 屏蔽回车事件
	 * 
	 * @param event
	 * @return
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter and D-pad center are reported as handled without being dispatched, so no view,
		// including the edit fields, receives them. Every other key follows the normal dispatch.
		boolean result = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			result = true;
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}
}
