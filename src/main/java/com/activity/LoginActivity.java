/*
 * Runs the sign-in screen and the steps that follow a successful sign-in. attemptLogin checks the
 * two fields, disables the inputs and sends a SignIn request. onSuccess accepts only result code
 * "0", then requests GetAppDefinitions, after which preloadImages builds image URLs from the
 * server URL and the config and passes them to downloadImages. onFinished, received as an
 * OnFinishedListener, hides the progress bar, syncs cookies, clears sessionLost, opens the main
 * screen and finishes this one. Error paths go through showLoginError, which shows a dialog and
 * re-enables the inputs; the form also opens the terms of use and dials a registration number.
 */
package com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.ui.base.BaseActivity;
import com.controller.AppConfig;
import com.controller.LoadCallback;
import com.controller.LoginErrorMessages;
import com.controller.MainApplication;
import com.controller.OnFinishedListener;
import com.controller.PreferenceStore;
import com.controller.ServerConfig;
import com.controller.XmlUiConfig;
import com.model.StringList;
import com.norbevik.TextParser;
import com.norbevik.UiDefinitionsParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.util.AppCache;
import com.util.DrawableUtils;
import com.util.RtlTextHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, OnFinishedListener, LoadCallback {

	private EditText userIdField;
	private EditText passwordField;
	/**
	 * Assigned in setupBar from the bar's right button; attemptLogin and enableInputs need it, so
	 * it is null until setupLoginForm has run.
	 */
	private View submitButton;
	private View termsButton;
	private View openAccountButton;

	/**
	 * The title may be null, as for the length check; re-enabling the inputs undoes the locking in
	 * attemptLogin so the user can try again.
	 */
	private void showLoginError(String title, String error) {
		MainApplication app = (MainApplication) getApplication();
		app.showDialog(title, error, this);

		enableInputs();
	}

	/**
	 * Builds the login form. setupBar must run after setContentView, because it sets up
	 * the global bar and assigns submitButton, which attemptLogin and enableInputs rely on.
	 */
	private void setupLoginForm() {
		setContentView(Layout.activity_login);

		setupBar();

		DrawableUtils.setBackground((View) findView(Id.layout_activity_login_container),
				AppConfig.createBackgroundDrawable());

		TextView loginTextview = (TextView) findView(Id.textView_enter_user_name_password);
		RtlTextHelper.setRtlText(loginTextview,
				resources.getString(ResourceIds.sign_in_enter_user_name_password));
		loginTextview.setTextColor(AppConfig.enterUserIdAndPasswordLabelColor);

		userIdField = (EditText) findView(Id.editText_userid);
		userIdField.setTextColor(AppConfig.getColor("userPasswordTextColor", "#000000"));
		// Prefills the user id stored by attemptLogin, which saves it before the server answers,
		// so even a failed sign-in is remembered.
		String lastRemembered = PreferenceStore.getInstance().getString("lastUser");
		userIdField.setText(lastRemembered);

		TextView userIdTextview = (TextView) findView(Id.textView_user_id);
		RtlTextHelper.setRtlText(userIdTextview,
				resources.getString(ResourceIds.sign_in_user_id));
		userIdTextview.setTextColor(AppConfig.getColor("userPasswordLabelColor", "#000000"));
		((View) userIdField.getParent())
				.setBackgroundColor(AppConfig.userPasswordBackgroundColor);

		passwordField = (EditText) findView(Id.editText_password);
		passwordField.setTextColor(AppConfig.getColor("userPasswordTextColor", "#000000"));

		TextView passwordTextview = (TextView) findView(Id.textView_password);
		RtlTextHelper.setRtlText(passwordTextview,
				resources.getString(ResourceIds.sign_in_password));
		passwordTextview.setTextColor(AppConfig.getColor("userPasswordLabelColor", "#000000"));
		((View) passwordField.getParent())
				.setBackgroundColor(AppConfig.userPasswordBackgroundColor);

		TextView versionTextview = (TextView) findView(Id.textView_login_version);
		String version = AppConfig.getVersion();

		// A null or empty version leaves the label as laid out; otherwise it is prefixed with 'v',
		// so "2.1" shows as "v2.1".
		if (version != null && version.length() > 0) {
			RtlTextHelper.setRtlText(versionTextview, 'v' + version);

			versionTextview.setTextColor(AppConfig.versionTextColor);
		}

		termsButton = (View) findView(Id.button_service_terms);

		TextView termsTextView = (TextView) termsButton.findViewById(Id.textView_terms_of_use);
		termsTextView.setTextColor(AppConfig.getColor("termOfUseTextColor", "#000000"));
		RtlTextHelper.setRtlText(termsTextView,
				resources.getString(ResourceIds.sign_in_term_of_use));

		termsButton.setOnClickListener(this);

		ImageView loginLogoImage = (ImageView) findView(Id.imageView_login);
		Bitmap bmImg = AppCache.getBitmap(AppCache.backgroundImageUrl);
		loginLogoImage.setImageBitmap(bmImg);

		// Any editor action on the password field submits, since onEditorAction calls attemptLogin
		// regardless of the action id.
		passwordField.setOnEditorActionListener(this);

		openAccountButton = (View) findView(Id.open_account_layout);

		TextView noAccountTextview = (TextView) openAccountButton
				.findViewById(Id.textView_have_no_account);
		TextView openNowTextview = (TextView) openAccountButton
				.findViewById(Id.textView_open_account_now);

		RtlTextHelper.setRtlText(noAccountTextview, getString(ResourceIds.sign_in_have_no_acount));
		RtlTextHelper.setRtlText(openNowTextview, getString(ResourceIds.sign_in_open_acount_now));

		openAccountButton.setOnClickListener(this);
	}

	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, which Android permits
	 * only with the call-phone permission.
	 */
	private void dialPhone() {
		String phoneNumber = AppConfig.getRegistrationPhoneNumber();
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}

	private void openTermsOfUse() {
		String url = AppConfig.getAttributeValue("termOfUseUrl", "url");

		Bundle bundle = new Bundle();
		// The opened screen receives the terms URL and its localized title under the keys url and
		// title.
		bundle.putString("url", url);
		bundle.putString("title", resources.getString(ResourceIds.term_of_use));

		openScreen(15, bundle);

	}

	private void attemptLogin() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard through submitButton's window token, so setupBar must already have
		// assigned it.
		imm.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);

		String userId = userIdField.getText().toString();
		String password = passwordField.getText().toString();

		// An empty field returns silently: no error is shown and the inputs stay enabled.
		if (userId.length() == 0 || password.length() == 0) {
			return;
		}

		// Both the user id and the password are limited to 11 characters
		if (userId.length() > 11 || password.length() > 11) {
			showLoginError(null, resources.getString(ResourceIds.log_in_message_error_invalid_length));
			return;
		}

		// Locks the form so a second submit cannot start while the request runs; the lock lasts
		// until showLoginError re-enables it or the screen is finished.
		submitButton.setEnabled(false);
		termsButton.setEnabled(false);
		openAccountButton.setEnabled(false);
		userIdField.setFocusable(false);
		passwordField.setFocusable(false);

		PreferenceStore.getInstance().putString("lastUser", userId);

		ParameterList list = new ParameterList();
		list.add("userid", userId);
		list.add("pwd", password);

		ProgressBar progressBar = (ProgressBar) findViewById(Id.progressBar_global);
		// onSuccess later reads the SignIn result code from the request's tag.
		executeLoader("SignIn", this, list, new TextParser(), progressBar);
	}

	/**
	 * Runs only after SignIn returns code "0" and sends no parameters; its success triggers
	 * preloadImages.
	 */
	private void fetchAppDefinitions() {
		executeLoader("GetAppDefinitions", this, null, new UiDefinitionsParser(),
				(ProgressBar) findViewById(Id.progressBar_global));
	}

	/**
	 * Restores what attemptLogin disabled, making the two fields focusable by touch again.
	 */
	private void enableInputs() {
		submitButton.setEnabled(true);
		termsButton.setEnabled(true);
		openAccountButton.setEnabled(true);
		userIdField.setFocusableInTouchMode(true);
		passwordField.setFocusableInTouchMode(true);
	}

	/**
	 * Clearing sessionLost lets screens such as IndicesActivity refresh again on resume, and
	 * finish removes the login screen from the back stack.
	 */
	private void enterApp() {
		controller.syncCookies();
		controller.sessionLost = false;
		openScreen(4);
		finish();
	}

	// Collects the logo, help, ad bar and tab bar image URLs and downloads them
	private void preloadImages() {
		StringList dataList = new StringList();
		dataList.owner = this;

		String imageUrl = (String.valueOf(ServerConfig.serverUrl)
				+ XmlUiConfig.getChildText("Logo", "ImageURL")).replace("ApperLogo", "ApperLogo@2x");

		AppCache.logoUrl = imageUrl;
		dataList.add(imageUrl);

		imageUrl = String.valueOf(ServerConfig.serverUrl)
				+ XmlUiConfig.getChildText("Help", "ImageURL");

		AppCache.helpImageUrl = imageUrl;
		dataList.add(imageUrl);

		// Same joining as the logo, with every Advertising in the URL replaced by Advertising@2x.
		imageUrl = (String.valueOf(ServerConfig.serverUrl)
				+ XmlUiConfig.getChildText("AdsBar", "HttpURL")).replace("Advertising", "Advertising@2x");

		AppCache.bannerImageUrl = imageUrl;
		dataList.add(imageUrl);

		NodeList tabBars = XmlUiConfig.getTabBarItems();
		// The download starts only when the tab bar list is non-null. AppCache.tabIconUrls is replaced
		// only when there is at least one tab bar.
		if (tabBars != null) {

			int tabBarsLength = tabBars.getLength();
			if (tabBarsLength > 0) {
				// The array is sized to the tab count, so each index matches the tab at the same
				// position.
				AppCache.tabIconUrls = new String[tabBarsLength];

				for (int i = 0; i < tabBarsLength; i++) {
					Element groupElement = (Element) tabBars.item(i);
					// Each tab bar item's first child holds the relative image path as its text.
					// AppCache.tabIconUrls keeps the same index order as the tab bars.
					Element imgUrlElement = (Element) groupElement.getFirstChild();

					// Requires the first child to be an element whose own first child holds the
					// path text; otherwise a cast or null dereference throws here.
					imageUrl = String.valueOf(ServerConfig.serverUrl)
							+ imgUrlElement.getFirstChild().getNodeValue();
					AppCache.tabIconUrls[i] = imageUrl;
					dataList.add(imageUrl);
				}
			}

			// Shown here and hidden again in onFinished.
			ProgressBar progressBar = (ProgressBar) findViewById(Id.progressBar_global);
			progressBar.setVisibility(View.VISIBLE);

			downloadImages(dataList);
		}
	}

	@Override
	public void onSuccess(SoapRequest soapRequest) {
		// Any code other than "0", including null, counts as a failure and is turned into a
		// message by LoginErrorMessages.
		if (soapRequest.methodName == "SignIn") {
			String resultCode = (String) soapRequest.tag;
			if (resultCode == null || !resultCode.equals("0")) {
				showLoginError(resources.getString(ResourceIds.log_in_message_error_title),
						LoginErrorMessages.getErrorMessage(resultCode, resources));
			} else {
				fetchAppDefinitions();
			}
		} else if (soapRequest.methodName == "GetAppDefinitions") {
			preloadImages();
		}
	}

	@Override
	protected View setupRightButton(String title) {
		View rightButton = getGlobalBar().findViewById(Id.button_bar_right);
		rightButton.setVisibility(View.VISIBLE);
		TextView text = (TextView) rightButton.findViewById(Id.textView_button_bar);
		RtlTextHelper.setTruncatedText(text, title, Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		DrawableUtils.setBackground(rightButton, AppConfig.createButtonBackground());
		text.setTextColor(AppConfig.getBarButtonTextColor());
		return rightButton;
	}

	protected void setupBar() {
		int[] gradient = AppConfig.getGradientColorsWithDefault("barGradientColor",
				null);
		View globalBar = getGlobalBar();
		DrawableUtils.applyGradient(globalBar, gradient);

		setupTitle(resources.getString(ResourceIds.sign_in_title)).setTextColor(
				AppConfig.barTitleColor);
		submitButton = setupRightButton(resources.getString(ResourceIds.sign_in_submit));
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onFailure(SoapRequest soapRequest) {
		showLoginError(resources.getString(ResourceIds.log_in_message_error_title),
				resources.getString(ResourceIds.sign_in_message_error_default));
	}

	@Override
	public void onFinished() {
		findViewById(Id.progressBar_global).setVisibility(View.GONE);
		enterApp();
	}

	@Override
	public void onBackPressed() {
		// The controller's exiting flag is set before the default back handling closes the
		// activity.
		controller.exiting = true;
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The submit button is the bar's right button assigned in setupBar.
		if (id == Id.button_bar_right) {
			attemptLogin();
		} else if (id == Id.button_service_terms) {
			openTermsOfUse();
		} else if (id == Id.open_account_layout) {
			dialPhone();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupLoginForm();
	}

	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		attemptLogin();
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps repeated menu preparations from stacking duplicate settings items.
		menu.clear();
		menu.add(0, Menu.FIRST + 4, 5, "settings");
		return true;
	}
}
