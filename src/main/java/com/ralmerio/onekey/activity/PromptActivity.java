/*
 * Runs an autofill prompt that checks the stored database version, unlocks with fingerprint or
 * master password, then lists stored entries matching the assist structure from the launching
 * intent. onCreate binds the views, reads the structure and calls checkDbVersion, which either
 * shows the not-upgraded notice or starts a login. A successful login leads to showAutofillData,
 * which queries login and other sets by the structure's package hints and shows one clickable row
 * per entry. Tapping a row builds a Dataset and finishes with RESULT_OK, and the screen field
 * routes clicks and keyboard actions to the state now shown.
 */
package com.ralmerio.onekey.activity;

import android.annotation.TargetApi;
import android.app.assist.AssistStructure;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.autofill.Dataset;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.autofill.AutofillManager;
import android.view.autofill.AutofillValue;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.data.SetType;
import app.security.AutofillFinder;
import app.security.BiometricAuthenticator;
import app.security.PasswordValidator;

import com.ralmerio.onekey.OneKeyApplication;
import com.ralmerio.onekey.R;

import model.Card;
import model.CardBase;

import com.ralmerio.onekey.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, editor-action listener and biometric callback, so each
 * handler branches on the view id or the current Screen.
 */
public class PromptActivity extends FragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener,
                                                   BiometricAuthenticator.AuthCallback {
  /**
   * Set only by showScreen; every path through onCreate calls it, so currentScreen is non-null by
   * the time any click or editor action arrives.
   */
  PromptActivity.Screen screen;
  /**
   * Stays null when the intent or its extras are missing, when the device is older than Oreo, or
   * when reading the extra throws; onAuthenticated and submitPassword check for this.
   */
  private AssistStructure assistStructure;
  private LinearLayout rootLayout;
  private LinearLayout passwordLayout;
  private EditText passwordField;
  private Button invisibleSubmitButton;
  private ImageButton submitButton;
  private EditText searchField;
  private Button invisibleSearchButton;
  private ImageButton searchButton;
  private LinearLayout dataLayout;
  private LinearLayout suggestedLayout;
  private LinearLayout searchLayout;
  private LinearLayout switchToSearchLayout;
  private LinearLayout suggestedContent;
  private LinearLayout searchContent;
  /**
   * Built lazily by startFingerprintAuth and reused on later attempts, so its callback and
   * negative text are set once.
   */
  public BiometricAuthenticator fingerprintDialog = null;


  /**
   * Touch-mode focusability is turned on first so requestFocus can succeed while the user is
   * touching the screen.
   */
  private void focusField(EditText field) {
    field.setFocusableInTouchMode(true);
    field.requestFocus();
  }

  /**
   * Each case changes only the views it names and relies on bindViews for the rest;
   * DB_NOT_UPGRADED removes the password and data layouts from the root instead of hiding them.
   */
  private void showScreen(Screen value) {
    this.screen = value;

    switch (value) {
      case DB_NOT_UPGRADED: {
        rootLayout.removeView(passwordLayout);
        rootLayout.removeView(dataLayout);

        LayoutInflater inflater = LayoutInflater.from(this);
        View fragmentView = inflater.inflate(R.layout.autofill_db_not_upgraded, null, false);

        rootLayout.addView(fragmentView);
        break;
      }
      case PASSWORD:
        rootLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        focusField(passwordField);
        break;
      case FINGERPRINT:
        rootLayout.setVisibility(View.GONE);
        break;
      case DATA:
        OneKeyApplication.hideSoftKeyboard(rootLayout);
        rootLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
        break;
      case SEARCH:
        rootLayout.setVisibility(View.VISIBLE);
        suggestedLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        focusField(searchField);
        OneKeyApplication.showSoftKeyboard();
        break;
      case NEW_FINGERPRINT_ENROLLED:
        rootLayout.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Fingerprint is used only when the setting equals "YES" and the hardware is available; anything
   * else shows the password screen.
   */
  private void showLoginPrompt() {
    if (OneKeyApplication.getSettingsStore().hasValue("FINGERPRINT_LOGIN", "YES")
        && OneKeyApplication.isFingerprintAvailable()) {
      startFingerprintAuth();
    } else {
      showScreen(Screen.PASSWORD);
    }
  }

  /**
   * A blank or "NOT_SET_YET" value counts as version 0. For example "49" shows the not-upgraded
   * notice and "50" continues to login; a non-numeric value throws NumberFormatException out of
   * onCreate.
   */
  private void checkDbVersion() {

    int dbVersion = 0;

    String dbVersionValue = OneKeyApplication.getSettingsStore().getValue("DB_VERSION");

    if (!StringUtils.isBlank(dbVersionValue) && !"NOT_SET_YET".equals(dbVersionValue)) {
      dbVersion = Integer.parseInt(dbVersionValue);
    }

    if (dbVersion < 50) {
      showDbNotUpgraded();
    } else {
      showLoginPrompt();
    }
  }

  @TargetApi(Build.VERSION_CODES.O)
  private void showAutofillData() {
    AutofillFinder autofillFinder = new AutofillFinder(assistStructure);
    autofillFinder.resolveMatches();

    // The return value of resolveMatches is not used here; the hints alone decide which entries
    // are listed.
    List<String> packageHints = autofillFinder.packageHints();
    List<CardBase> items = queryEntries(packageHints);

    LayoutInflater inflater = LayoutInflater.from(this);
    // Inflated in advance but added only when the query returns null or an empty list.
    View fragmentView = inflater.inflate(R.layout.autofill_data_not_found_view, null, false);

    List<View> itemViews = buildItemViews(items, fragmentView);

    for (View view : itemViews) {
      suggestedContent.addView(view);
    }

    showScreen(Screen.DATA);
  }

  @TargetApi(Build.VERSION_CODES.O)
  private Dataset buildDataset(Card item) {
    RemoteViews presentation = new RemoteViews(getPackageName(), android.R.layout.simple_list_item_1);
    Dataset.Builder datasetBuilder = new Dataset.Builder(presentation);

    AutofillFinder autofillFinder = new AutofillFinder(assistStructure);
    List<AutofillFinder.FieldMatcher> fieldMatchers = autofillFinder.resolveMatches();

    for (AutofillFinder.FieldMatcher field : fieldMatchers) {
      String value = "";

      if (field.autofillId == null) {
        continue;
      }

      // Use the first hint that yields a non-blank value
      for (String name : field.hints) {
        value = item.findParamValue(name);

        if (!StringUtils.isBlank(value)) {
          break;
        }
      }

      // The chosen value is also written back onto the matcher object.
      field.value = value;

      datasetBuilder.setValue(field.autofillId, AutofillValue.forText(value), presentation);
    }

    return datasetBuilder.build();
  }

  @TargetApi(Build.VERSION_CODES.O)
  private List<CardBase> queryEntries(List<String> packageHints) {
    if (packageHints == null || packageHints.size() <= 0) {
      setResult(RESULT_CANCELED);
      return null;
    }

    return queryAllEntries(packageHints);
  }

  /**
   * The two queries share every argument except the set type. When both return lists, the other
   * entries are appended to the login list in place, logins first; if only one is non-null it is
   * returned, and two nulls return null.
   */
  private List<CardBase> queryAllEntries(List<String> packageHints) {
    List<CardBase> results = null;

    List<CardBase> logins = OneKeyApplication.getEncryptedStore().listSets(SetType.LOGIN,
                                                                      "isFavorite",
                                                                      false, false,
                                                                      true,
                                                                      packageHints);

    List<CardBase> otherSet = OneKeyApplication.getEncryptedStore().listSets(SetType.OTHER,
                                                                        "isFavorite",
                                                                        false, false,
                                                                        true,
                                                                        packageHints);

    if (logins != null && otherSet != null) {
      logins.addAll(otherSet);
      results = logins;
    } else results = logins != null ? logins : otherSet;


    return results;
  }

  /**
   * Any missing piece or exception leaves assistStructure unchanged, and the version check sits
   * inside the try so older devices never read the extra.
   */
  private void readAssistStructure() {
    Intent intent = getIntent();

    if (intent == null) {
      return;
    }

    Bundle extras = intent.getExtras();

    if (extras == null) {
      return;
    }

    try {
      if (!OneKeyApplication.isOreoOrLater()) {
        return;
      }

      assistStructure = extras.getParcelable(AutofillManager.EXTRA_ASSIST_STRUCTURE);
    } catch (Exception e) {
      return;
    }
  }

  @TargetApi(Build.VERSION_CODES.O)
  private List<View> buildItemViews(List<CardBase> items, View notFoundItem) {
    List<View> itemViews = new ArrayList<>();

    if (items == null || items.size() == 0) {
      itemViews.add(notFoundItem);
      return itemViews;
    }

    final int count = items.size();

    for (int i = 0; i < count; i++) {
      final Card item = (Card) items.get(i);
      LayoutInflater inflater = LayoutInflater.from(this);
      View itemView = inflater.inflate(R.layout.autofill_suggested_data_item, null, false);
      // The listener captures this row's item, so the dataset is built at tap time and handed back
      // as the authentication result before the activity finishes.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Dataset dataSet = buildDataset(item);

          Intent intent = new Intent();
          intent.putExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, dataSet);
          setResult(RESULT_OK, intent);
          finish();
        }
      });

      TextView text1 = itemView.findViewById(R.id.text1);
      TextView text2 = itemView.findViewById(R.id.text2);
      ImageView image1 = itemView.findViewById(R.id.image1);
      ImageView image2 = itemView.findViewById(R.id.image2);

      text1.setText(item.title);
      text2.setText(item.subTitle);

      // A blank image falls back to a tinted resource icon when the id is positive; otherwise
      // image1 is left as inflated.
      if (StringUtils.isBlank(item.image)) {
        if (item.iconResId > 0) {
          image1.setImageResource(item.iconResId);
          image1.setColorFilter(item.iconColor);
        }
      } else {
        // Stored image data is Base64 text in the default alphabet, decoded to bytes for the icon.
        byte[] image = Base64.decode(item.image, Base64.DEFAULT);
        Icon icon = Icon.createWithData(image, 0, image.length);

        image1.setImageIcon(icon);
      }

      // INVISIBLE rather than GONE keeps the row layout the same with or without the favorite
      // marker.
      image2.setVisibility(item.isFavorite ? View.VISIBLE : View.INVISIBLE);

      itemViews.add(itemView);
    }

    return itemViews;
  }

  /**
   * Must run after setContentView, because findViewById resolves against the inflated layout. It
   * ends with data hidden, suggestions shown and search hidden; the password layout's visibility
   * is left to showScreen.
   */
  private void bindViews() {
    rootLayout = findViewById(R.id.root_layout);
    passwordLayout = findViewById(R.id.password_layout);
    passwordField = findViewById(R.id.password);
    invisibleSubmitButton = findViewById(R.id.invisible_submit_button);
    submitButton = findViewById(R.id.submit_button);
    searchField = findViewById(R.id.search);
    invisibleSearchButton = findViewById(R.id.invisible_search_button);
    searchButton = findViewById(R.id.search_button);
    dataLayout = findViewById(R.id.data_layout);
    suggestedLayout = findViewById(R.id.data_suggested_layout);
    searchLayout = findViewById(R.id.data_search_layout);
    switchToSearchLayout = findViewById(R.id.switch_to_search_button);
    suggestedContent = findViewById(R.id.data_suggested_content);
    searchContent = findViewById(R.id.data_search_content);

    rootLayout.setVisibility(View.VISIBLE);

    passwordField.setOnEditorActionListener(this);
    invisibleSubmitButton.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    searchField.setOnEditorActionListener(this);
    // Only onTextChanged does work, so each keystroke clears and rebuilds the search results.
    searchField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSearchResults();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    invisibleSearchButton.setOnClickListener(this);
    searchButton.setOnClickListener(this);
    switchToSearchLayout.setOnClickListener(this);

    dataLayout.setVisibility(View.GONE);
    suggestedLayout.setVisibility(View.VISIBLE);
    searchLayout.setVisibility(View.GONE);
  }

  /**
   * Reads the stored password and validates it again; without a structure, on older devices, or
   * when the check fails, the prompt is cancelled and closed.
   */
  private void onAuthenticated() {
    String password = OneKeyApplication.getSettingsStore().getPassword();

    if (assistStructure == null || !OneKeyApplication.isOreoOrLater()) {
      setResult(RESULT_CANCELED);
      finish();
      return;
    }

    if (!PasswordValidator.isValid(password)) {
      setResult(RESULT_CANCELED);
      finish();
      return;
    }

    showAutofillData();
  }

  /**
   * The typed term is passed as the only package hint, so queryEntries always runs the query on
   * this path; a blank term shows the initial search layout instead.
   */
  private void updateSearchResults() {
    searchContent.removeAllViews();

    String term = searchField.getText().toString();

    if (StringUtils.isBlank(term)) {
      LayoutInflater inflater = LayoutInflater.from(this);
      View fragmentView = inflater.inflate(R.layout.autofill_search_initial, null, false);

      searchContent.addView(fragmentView);
    } else {
      View notFoundItem = LayoutInflater.from(this)
          .inflate(R.layout.autofill_search_data_not_found, null, false);
      List<String> packageHints = new ArrayList<>();
      packageHints.add(term);

      List<CardBase> items = queryEntries(packageHints);
      List<View> itemViews = buildItemViews(items, notFoundItem);

      for (View view : itemViews) {
        searchContent.addView(view);
      }
    }
  }

  /**
   * The UI is hidden before the dialog opens, so only the biometric prompt shows; its negative
   * button offers entering the master password.
   */
  private void startFingerprintAuth() {
    showScreen(Screen.FINGERPRINT);

    if (fingerprintDialog == null) {
      fingerprintDialog = new BiometricAuthenticator(this)
                       .setCallback(this)
                       .setNegativeText(getString(R.string.enter_master_password));
    }

    fingerprintDialog.authenticate();
  }

  /**
   * The dialog is cancelled before the password screen appears, so the two prompts never show
   * together.
   */
  private void fallbackToPassword() {
    if (fingerprintDialog != null) {
      fingerprintDialog.cancel();
    }

    showScreen(Screen.PASSWORD);
  }

  @Override
  public void onResult(boolean success, int errorCode) {
    if (success) {
      if (fingerprintDialog != null) {
        fingerprintDialog.cancel();
      }

      runOnUiThread(authenticatedTask);
    } else if (errorCode != -1) {
      runOnUiThread(showPasswordTask);
    }
  }

  /**
   * Kept as fields so the same Runnable is posted on every result.
   */
  private final Runnable showPasswordTask = new Runnable() {
    @Override
    public void run() {
      fallbackToPassword();
    }
  };

  private final Runnable authenticatedTask = new Runnable() {
    @Override
    public void run() {
      onAuthenticated();
    }
  };

  /**
   * The field must be an EditText, because it is cast before the error is set.
   */
  public void showFieldError(final int messageId, final View field) {
    String message = getString(messageId);

    ((EditText) field).setError(message);
  }

  /**
   * Each button acts only on its own screen: submit on PASSWORD, switch on DATA, search on SEARCH;
   * taps on other screens are ignored.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.invisible_submit_button:
      case R.id.submit_button:
        switch (currentScreen()) {
          case PASSWORD:
            submitPassword();
            break;
        }

        break;
      case R.id.switch_to_search_button:
        switch (currentScreen()) {
          case DATA:
            showScreen(Screen.SEARCH);
            break;
          default:
            break;
        }

        break;
      case R.id.invisible_search_button:
      case R.id.search_button:
        switch (currentScreen()) {
          case SEARCH:
            updateSearchResults();
            break;
          default:
            break;
        }

        break;
    }
  }

  @Override
  protected void onCreate(Bundle state) {
    super.onCreate(state);

    // The no-title feature is requested before setContentView, because window features cannot be
    // requested once content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_prompt);
    // Touching outside the window finishes the activity with whatever result has been set so far.
    setFinishOnTouchOutside(true);

    // Binding comes first because checkDbVersion's showScreen uses the bound views, and the
    // structure is read before any login can reach onAuthenticated.
    bindViews();

    readAssistStructure();

    checkDbVersion();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean consumed = false;

    if (actionId == EditorInfo.IME_ACTION_DONE) {
      consumed = true;

      switch (currentScreen()) {
        case SEARCH:
          invisibleSearchButton.performClick();
          break;
        case PASSWORD:
          invisibleSubmitButton.performClick();
          break;
      }
    }

    return consumed;
  }

  /**
   * Empty or too-short input shows the field error. Without a structure or on older devices it
   * returns with no feedback and the activity open; a failed isValid records RESULT_CANCELED and
   * shows the same error.
   */
  public void submitPassword() {
    String password = passwordField.getText().toString();

    switch (PasswordValidator.validatePassword(password)) {
      case IS_EMPTY:
      case TOO_SHORT:
        showFieldError(R.string.incorrect_password, passwordField);
        return;
      default:
        break;
    }

    if (assistStructure == null || !OneKeyApplication.isOreoOrLater()) {
      return;
    }

    if (!PasswordValidator.isValid(password)) {
      setResult(RESULT_CANCELED);
      showFieldError(R.string.incorrect_password, passwordField);
      return;
    }

    showAutofillData();
  }

  private void showDbNotUpgraded() {
    showScreen(Screen.DB_NOT_UPGRADED);
  }

  /**
   * NEW_FINGERPRINT_ENROLLED is handled by showScreen but no code in this class selects it.
   */
  public enum Screen {
    FINGERPRINT,
    NEW_FINGERPRINT_ENROLLED,
    PASSWORD,
    DATA,
    SEARCH,
    DB_NOT_UPGRADED
  }

  /**
   * Returns the Screen most recently passed to showScreen.
   */
  private Screen currentScreen() { return this.screen; }
}
