/*
 * Shows the signed-in user's profile and game accounts on one screen with two tabs, and lets the
 * user edit the profile. onCreate binds the views and fetches AccountData through
 * AccountRepository; the response fills the fields through setDataForView, which also builds the
 * game account list and its RecyclerView adapter. The topbar's right text switches the personal
 * fields into edit mode; OK then uploads a cropped avatar if there is one, validates the fields,
 * copies them into the shared accountData, sends the update and finishes with the data as the
 * result. Results from the picker, camera, nickname and add-console screens arrive in
 * onActivityResult by request code and update gameAccountList, accountData or mUri.
 */
package io.ajax.nta.modules.Main.Account;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.adapter.ConsoleAdapter;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.AccountData;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.model.GameAccount;
import io.ajax.nta.api.repository.AccountRepository;
import io.ajax.nta.api.repository.RegisterRepository;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customtabs.CustomTabsHelper;
import io.ajax.nta.customtabs.WebViewFallback;
import io.ajax.nta.customview.CombineViewEditText2;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modules.Register.CropImageScreen;
import io.ajax.nta.utils.AvatarUtils;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.DateUtils;
import io.ajax.nta.utils.FileUtils;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TopbarCustom topbar;
    /**
     * Built in onCreate and handed to every DatePickerDialog opened from onClick; it writes the
     * chosen date into mDate as dd/MM/yyyy.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private CombineViewEditText2 mFirseName, mLastName, mDate, mGender, mEmail;
    private TextView btnTabPersonal, btnTabGameAccount, mNickName;
    private ImageView imgAvatar;
    private LinearLayout viewPersonal, viewChangePass;
    private RelativeLayout viewGameAccount, btnFemale, btnMale;
    public static int itemAccountPositionSelect = 0;

    /**
     * Extra keys read in onActivityResult: the added GameAccount parcelable for request 109 and
     * the new nickname string for request 108.
     */
    public static final String consoleData = "consoleData";
    public static final String nickNameChangedData = "nickNameChangedData";

    /**
     * Defaults to "MALE", is replaced by the server value when that is not null, and is changed by
     * the gender buttons; updatePersonal sends this value, not the text of mGender.
     */
    private String gender = "MALE";
    /**
     * String form of the cropped avatar Uri; null means no new avatar, so
     * uploadAvatarAndPersonalInfo skips the upload.
     */
    private String mUri;
    /**
     * Holds either "TAB_PERSONAL" or "TAB_GAME_ACCOUNT" and decides what the OK button does.
     */
    private String currenTab = "TAB_PERSONAL";
    private RecyclerView rcvConsole;
    private ConsoleAdapter consoleAdapter;
    /**
     * The same list instance is given to ConsoleAdapter, so adds and removes on it show after
     * notifyDataSetChanged; setDataForView replaces it with a new list and a new adapter.
     */
    private List<GameAccount> gameAccountList = new ArrayList<>();
    /**
     * Null until the account fetch succeeds; updatePersonal and updateUserInfo return early while
     * it is null.
     */
    private AccountData accountData;
    private ViewLoading viewLoading;
    /**
     * Clickable button over the date field that opens the date picker; it only has this activity
     * as its listener while edit mode is on.
     */
    private Button edtDateOnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        topbar = findViewById(R.id.view_topbar);
        mFirseName = findViewById(R.id.edtFirstName);
        mLastName = findViewById(R.id.edtLastName);
        mNickName = findViewById(R.id.edtNickName);
        mEmail = findViewById(R.id.edtEmail);
        LinearLayout btnEditPass = findViewById(R.id.edtPass);
        mDate = findViewById(R.id.edtDate);
        mGender = findViewById(R.id.edtGender);
        rcvConsole = findViewById(R.id.rcv_console);
        btnMale = findViewById(R.id.btnMale);
        btnFemale = findViewById(R.id.btnFemale);

        // Names start read-only; endableDisableEdit(true), called from the topbar's edit text,
        // unlocks them.
        mFirseName.setEnableEdt(false);
        mLastName.setEnableEdt(false);

        btnTabPersonal = findViewById(R.id.btnTabPersonal);
        btnTabGameAccount = findViewById(R.id.btnTabGameAccount);
        viewPersonal = findViewById(R.id.viewPersonal);
        viewGameAccount = findViewById(R.id.viewGameAccount);
        Button btnAdd = findViewById(R.id.btn_add);
        viewChangePass = findViewById(R.id.view_change_pass);
        imgAvatar = findViewById(R.id.ivAvatar);
        ImageView btnEditAvatar = findViewById(R.id.btn_editAvatar);
        viewLoading = new ViewLoading(SettingActivity.this);
        findViewById(R.id.layout_change_nickname).setOnClickListener(this);

        TextView textComplete = findViewById(R.id.tv_complete_data);
        String complete = getResources().getString(R.string.complete_data);
        CommonActions.setTextRequired(textComplete, complete);

        edtDateOnClick = findViewById(R.id.edt_date_on_click);

        btnTabPersonal.setOnClickListener(this);
        btnTabGameAccount.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        btnEditAvatar.setOnClickListener(this);
        btnEditPass.setOnClickListener(this);
        setUpActionBar();
        // The fetch is asynchronous, so the fields stay empty and accountData stays null until
        // onSuccess runs.
        AccountRepository.getInstance().getUserAccount(new OnResponseListener<AccountData>() {
            @Override
            public void onSuccess(AccountData response) {
                accountData = response;
                setDataForView(accountData);
                // Accounts whose extra data carries a Facebook id get the change-password row
                // hidden; all others see it.
                if (accountData.getUserExtraDTO().getFbId() != null) {
                    viewChangePass.setVisibility(View.GONE);
                } else {
                    viewChangePass.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
                // Falls back to "Error" when the failure comes without an ErrorMessage.
                String er = "Error";
                if (error != null) {
                    er = error.getTitle();
                }
                ToastUtils.showToast(SettingActivity.this, er, Toast.LENGTH_SHORT);
            }
        });

        // DatePicker months are zero-based, hence the +1. The four branches pad day and month to
        // two digits each, e.g. year 2000, month 2, day 5 becomes month 3 and takes the last
        // branch, giving "05/03/2000".
        mDateSetListener = (datePicker, year, month, day) -> {
            month = month + 1;
            String date;
            if (month >= 10 && day >= 10) {
                date = day + "/" + month + "/" + year;
            } else if (month < 10 && day >= 10) {
                date = day + "/0" + month + "/" + year;
            } else if (month >= 10) {
                date = "0" + day + "/" + month + "/" + year;
            } else {
                date = "0" + day + "/0" + month + "/" + year;
            }
            mDate.getEdt().setText(date);
        };
    }

    /**
     * Wraps the given list in a ConsoleAdapter whose callbacks change the same list after the
     * server confirms, then attaches it with a vertical LinearLayoutManager.
     */
    private void initRecyclerview(List<GameAccount> gameAccounts) {
        consoleAdapter = new ConsoleAdapter(gameAccounts, new ConsoleAdapter.ConsoleOnClick() {
            @Override
            public void onClickListener(GameAccount gameAccount, int posittion) {
                viewLoading.showDialog();
                // The local current flag changes only after the server accepts the switch, so the
                // list keeps showing the server's choice when the call fails.
                SettingRepository.getInstance().updateCurrentConsole(gameAccount.getId(), new OnResponseListener<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        // Clearing every flag before setting the tapped one leaves exactly one
                        // account marked current.
                        for (GameAccount gameAccount : gameAccounts) {
                            gameAccount.setCurrentGameAccount(false);
                        }
                        gameAccount.setCurrentGameAccount(true);
                        consoleAdapter.notifyDataSetChanged();
                        viewLoading.hideDialog();
                    }

                    @Override
                    public void onFailure(ErrorMessage error) {
                        // On failure the loading dialog is only hidden; the list keeps its state
                        // and no message is shown.
                        viewLoading.hideDialog();
                    }
                });
            }

            @Override
            public void onDeleteClickListener(GameAccount gameAccount, int posittion) {
                viewLoading.showDialog();
                // The account is removed from the list only after the server confirms the delete;
                // entries are matched by id, not by the tapped position.
                SettingRepository.getInstance().deleteConsole(gameAccount.getId(), new OnResponseListener<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        for (int i = 0; i < gameAccounts.size(); i++) {
                            if (gameAccounts.get(i).getId() == gameAccount.getId()) {
                                gameAccounts.remove(i);
                            }
                        }
                        consoleAdapter.notifyDataSetChanged();
                        viewLoading.hideDialog();
                    }

                    @Override
                    public void onFailure(ErrorMessage error) {
                        viewLoading.hideDialog();
                    }
                });
            }
        }, SettingActivity.this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(SettingActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvConsole.setLayoutManager(layoutManager);
        rcvConsole.setAdapter(consoleAdapter);
    }

    /**
     * Turns edit mode of the personal fields on or off. Editable fields get a red bottom line,
     * read-only ones the normal line color, and the avatar edit and OK buttons are shown only
     * while editing.
     */
    private void endableDisableEdit(boolean isEdable) {
        mFirseName.setEnableEdt(isEdable);
        mLastName.setEnableEdt(isEdable);
        mDate.setEnableEdt(isEdable);
        edtDateOnClick.setClickable(isEdable);
        btnMale.setClickable(isEdable);
        btnFemale.setClickable(isEdable);
        if (isEdable) {
            // Listeners are attached here and not in onCreate, so the date picker and gender
            // buttons only react once edit mode is on.
            edtDateOnClick.setOnClickListener(this);
            btnMale.setOnClickListener(this);
            btnFemale.setOnClickListener(this);
            mFirseName.setbottomLineColor(getResources().getColor(R.color.colorTextRed));
            mLastName.setbottomLineColor(getResources().getColor(R.color.colorTextRed));
            mDate.setbottomLineColor(getResources().getColor(R.color.colorTextRed));
            findViewById(R.id.btn_editAvatar).setVisibility(View.VISIBLE);
            findViewById(R.id.btnOk).setVisibility(View.VISIBLE);

        } else {
            // Removing the listener means a tap on the date button no longer opens the picker
            // outside edit mode.
            edtDateOnClick.setOnClickListener(null);
            mFirseName.setbottomLineColor(getResources().getColor(R.color.colorLine));
            mLastName.setbottomLineColor(getResources().getColor(R.color.colorLine));
            mDate.setbottomLineColor(getResources().getColor(R.color.colorLine));
            // INVISIBLE rather than GONE keeps the layout space, so the screen does not shift when
            // edit mode toggles.
            findViewById(R.id.btn_editAvatar).setVisibility(View.INVISIBLE);
            findViewById(R.id.btnOk).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies server data into the views; a null first name, last name, email or birth date leaves
     * that field's current text as it is.
     */
    public void setDataForView(AccountData accountData) {
        if (accountData.getFirstName() != null) {
            mFirseName.setText(accountData.getFirstName());
        }
        if (accountData.getLastName() != null) {
            mLastName.setText(accountData.getLastName());
        }
        if (accountData.getEmail() != null) {
            mEmail.setText(accountData.getEmail());
        }
        if (accountData.getImageUrl() != null) {
            // Glide loads the remote avatar URL; without one the bundled default image is shown.
            Glide.with(this)
                    .load(accountData.getImageUrl())
                    .into(imgAvatar);
        } else {
            imgAvatar.setImageResource(R.drawable.default_avatar);
        }
        // Any gender other than "MALE", null included, highlights the female button.
        if ("MALE".equals(accountData.getUserExtraDTO().getGender()))
            btnMale.setBackgroundResource(R.drawable.bg_sex_selected);
        else
            btnFemale.setBackgroundResource(R.drawable.bg_sex_selected);
        // A null server gender leaves the field at its previous value, which is "MALE" on first
        // load.
        if (accountData.getUserExtraDTO().getGender() != null)
            gender = accountData.getUserExtraDTO().getGender();
        mNickName.setText(accountData.getUserExtraDTO().getNickName());
        if (accountData.getUserExtraDTO().getDateOfBirth() != null)
            mDate.setText(accountData.getUserExtraDTO().getDateOfBirth());

        // A fresh list on every call; accounts whose console value is 0 are left out, so only
        // accounts with a console are listed.
        gameAccountList = new ArrayList<>();

        if (accountData.getUserExtraDTO().getGameAccounts() != null) {
            for (GameAccount gameAccount : accountData.getUserExtraDTO().getGameAccounts()) {
                if (gameAccount.getConsole() != 0)
                    gameAccountList.add(gameAccount);
            }
        }
        // The adapter is rebuilt around the new list, so later notifyDataSetChanged calls refer to
        // this instance.
        initRecyclerview(gameAccountList);
    }

    /**
     * Sets up the topbar with only the right text shown; tapping it enters edit mode and hides the
     * text until a successful update or a switch back to the personal tab shows it again.
     */
    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.account_screen));
        topbar.showLeftIcon(false);
        topbar.showRightIcon(false);
        topbar.showRightTitle(true);
        String edit = getResources().getString(R.string.toolbar_edit);
        topbar.setRightTitleText(edit);
        topbar.setUnderlineRightTv();
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {

            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {
                endableDisableEdit(true);
                topbar.showRightTitle(false);
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Dispatches every click registered in onCreate and endableDisableEdit by view id.
        switch (view.getId()) {
            case R.id.btn_add:
                Intent intentAddConsole = new Intent(SettingActivity.this, AddConsoleActivity.class);
                // Request code 109 makes onActivityResult append the returned console to
                // gameAccountList.
                startActivityForResult(intentAddConsole, 109);
                break;
            case R.id.btn_editAvatar:
                HandlePopup.showPopUpSelectImage(null, SettingActivity.this, true);
                break;
            case R.id.edtPass:
                // The edtPass row opens a web page in a Custom Tab with the primary color, title
                // and share item, with keep-alive extras added and WebViewFallback passed as the
                // fallback.
                Uri shareUri = Uri.parse("https://portal.example");
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder().addDefaultShareMenuItem()
                        .setToolbarColor(this.getResources().getColor(R.color.colorPrimary))
                        .setShowTitle(true);

                CustomTabsIntent customTabsIntent = builder.build();
                CustomTabsHelper.addKeepAliveExtra(SettingActivity.this, customTabsIntent.intent);
                CustomTabsHelper.openCustomTab(SettingActivity.this, customTabsIntent, shareUri, new WebViewFallback());
                break;
            case R.id.edt_date_on_click:
                // The picker starts at the date already in the field, parsed as dd/MM/yyyy; when
                // the field is empty or parsing yields null, it starts 18 years before today.
                String datestr = mDate.getEdt().getText().toString();
                Date dateSelected = null;
                if (!datestr.isEmpty())
                    dateSelected = DateUtils.convertDate(datestr, "dd/MM/yyyy");
                Calendar calendar = Calendar.getInstance();
                if (dateSelected != null)
                    calendar.setTime(dateSelected);
                else
                    calendar.add(Calendar.YEAR, -18);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, mDateSetListener, year, month, day);
                // Selectable dates run from 80 years ago to 12 years ago, counted from today.
                Calendar min = Calendar.getInstance();
                min.add(Calendar.YEAR, -80);
                datePickerDialog.getDatePicker().setMinDate(min.getTimeInMillis());
                Calendar max = Calendar.getInstance();
                max.add(Calendar.YEAR, -12);
                datePickerDialog.getDatePicker().setMaxDate(max.getTimeInMillis());
                // The dialog is shown only when it has a window, since its background is set to
                // transparent through that window first.
                if (null != datePickerDialog.getWindow()) {
                    datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    datePickerDialog.show();
                }
                break;
            case R.id.btnOk:
                // On the personal tab OK saves; on the game account tab it just leaves the screen.
                if (currenTab.equals("TAB_PERSONAL")) {
                    uploadAvatarAndPersonalInfo();
                } else if (currenTab.equals("TAB_GAME_ACCOUNT")) {
                    onBackPressed();
                }
                break;

            // Each gender button highlights itself, clears the other, sets gender and shows the
            // capitalized name in mGender, e.g. "FEMALE" is shown as "Female".
            case R.id.btnFemale:
                btnMale.setBackgroundResource(android.R.color.transparent);
                btnFemale.setBackgroundResource(R.drawable.bg_sex_selected);
                gender = "FEMALE";
                mGender.setText(upperCaseFirstletter("FEMALE"));
                break;
            case R.id.btnMale:
                btnMale.setBackgroundResource(R.drawable.bg_sex_selected);
                btnFemale.setBackgroundResource(android.R.color.transparent);
                gender = "MALE";
                mGender.setText(upperCaseFirstletter("MALE"));
                break;
            // Switching to the game account tab hides OK and the edit text and turns edit mode
            // off.
            case R.id.btnTabGameAccount:
                findViewById(R.id.btnOk).setVisibility(View.INVISIBLE);
                btnTabPersonal.setBackgroundColor(Color.TRANSPARENT);
                btnTabGameAccount.setBackground(getResources().getDrawable(R.drawable.bg_tab_character));
                viewPersonal.setVisibility(View.GONE);
                viewGameAccount.setVisibility(View.VISIBLE);
                currenTab = "TAB_GAME_ACCOUNT";
                topbar.showRightTitle(false);
                endableDisableEdit(false);
                break;
            // Switching back shows the edit text again but keeps edit mode off, so the user must
            // tap edit again to change fields.
            case R.id.btnTabPersonal:
                findViewById(R.id.btnOk).setVisibility(View.INVISIBLE);
                btnTabPersonal.setBackground(getResources().getDrawable(R.drawable.bg_tab_profile));
                btnTabGameAccount.setBackgroundColor(Color.TRANSPARENT);
                viewPersonal.setVisibility(View.VISIBLE);
                viewGameAccount.setVisibility(View.GONE);
                currenTab = "TAB_PERSONAL";
                topbar.showRightTitle(true);
                break;
            case R.id.layout_change_nickname:
                Intent intentChangeNickName = new Intent(SettingActivity.this, ChangeNickNameActivity.class);
                // Request code 108 makes onActivityResult take the new nickname from the returned
                // intent.
                startActivityForResult(intentChangeNickName, 108);
                break;
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Checks first name, last name, nickname, email and birth date in that order; the first
     * failure shows its own toast and returns false, so only one message appears per attempt.
     * Names must be at least two characters after trimming.
     */
    private boolean checkValidatePesonal() {
        if (mFirseName.getText().toString().trim().isEmpty()) {
            ToastUtils.showToast(SettingActivity.this, getString(R.string.first_name_could_not_empty), Toast.LENGTH_SHORT);
            return false;
        } else if (mFirseName.getText().toString().trim().length() < 2) {
            ToastUtils.showToast(SettingActivity.this, getString(R.string.first_name_invalid), Toast.LENGTH_SHORT);
            return false;
        } else if (!CommonActions.checkSpecialCharacters(mFirseName.getText().toString().trim())) {
            ToastUtils.showToast(SettingActivity.this, getString(R.string.first_name_has_special_character), Toast.LENGTH_SHORT);
            return false;
        } else if (mLastName.getText().toString().trim().isEmpty()) {
            ToastUtils.showToast(SettingActivity.this, getString(R.string.last_name_could_not_empty), Toast.LENGTH_SHORT);
            return false;
        } else if (mLastName.getText().toString().trim().length() < 2) {
            ToastUtils.showToast(SettingActivity.this, getString(R.string.last_name_invalid), Toast.LENGTH_SHORT);
            return false;
        } else if (!CommonActions.checkSpecialCharacters(mLastName.getText().toString().trim())) {
            ToastUtils.showToast(SettingActivity.this, getString(R.string.last_name_has_special_character), Toast.LENGTH_SHORT);
            return false;
        } else if (mNickName.getText().toString().trim().isEmpty()) {
            ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.nickName_could_not_empty), Toast.LENGTH_SHORT);
            return false;
        } else if (!CommonActions.checkSpecialCharactersNickName(mNickName.getText().toString().trim())) {
            ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.nickName_has_special_character), Toast.LENGTH_SHORT);
            return false;
        } else if (mEmail.getText().toString().trim().isEmpty()) {
            ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.email_could_not_empty), Toast.LENGTH_SHORT);
            return false;
        } else if (!CommonActions.emailValidator(mEmail.getText().toString().trim())) {
            ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.email_invalid), Toast.LENGTH_SHORT);
            return false;
        } else if (mDate.getText().toString().trim().isEmpty()) {
            ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.date_of_birth_could_not_empty), Toast.LENGTH_SHORT);
            return false;
        } else if (!CommonActions.checkDateInvalid(mDate.getText().toString().trim())) {
            ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.date_invalid), Toast.LENGTH_SHORT);
            return false;
        } else {
            // Today is formatted as dd/MM/yyyy so it is compared in the same format as the field;
            // a future date such as "05/03/2099" fails the first check, and CommonActions then
            // checks the age against today.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = Calendar.getInstance().getTime();

            if (CommonActions.isDate1AfterDate2(mDate.getText().toString().trim(), dateFormat.format(date))) {
                ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.date_not_small_than_current_day), Toast.LENGTH_SHORT);
                return false;
            }
            if (!CommonActions.checkAgeInvalidate(mDate.getText().toString().trim(), dateFormat.format(date))) {
                ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.date_invalid), Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

    /**
     * Needs loaded accountData and valid fields. Copies the trimmed names and nickname, the
     * untrimmed date and the chosen gender into accountData, then sends it through updateUserInfo.
     */
    public void updatePersonal() {
        if ((accountData == null) || (!checkValidatePesonal())) {
            return;
        }
        try {
            accountData.setFirstName(mFirseName.getText().toString().trim());
            accountData.setLastName(mLastName.getText().toString().trim());
            accountData.getUserExtraDTO().setNickName(mNickName.getText().toString().trim());
            accountData.getUserExtraDTO().setDateOfBirth(mDate.getText().toString());
            accountData.getUserExtraDTO().setGender(gender);
            updateUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the App instance in addition to the framework call.
        App.self().onActivityPaused(this);
    }

    /**
     * Sends accountData to the server behind the loading dialog. On success it turns edit mode
     * off, returns the updated data under "ACCOUNT_DATA" with RESULT_OK and finishes; on failure
     * it shows the error title or "Error" and keeps edit mode on so the user can retry.
     */
    public void updateUserInfo() {
        if (accountData == null)
            return;
        viewLoading.showDialog();
        AccountRepository.getInstance().updateAccount(accountData, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void response) {
                viewLoading.hideDialog();
                endableDisableEdit(false);
                topbar.showRightTitle(true);
                Intent intent = new Intent();
                intent.putExtra("ACCOUNT_DATA", accountData);
                setResult(RESULT_OK, intent);
                mFirseName.setText(accountData.getFirstName());
                mLastName.setText(accountData.getLastName());
                mNickName.setText(accountData.getUserExtraDTO().getNickName());
                finish();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                viewLoading.hideDialog();
                String title = "Error";
                if (error != null) {
                    title = error.getTitle();
                }
                ToastUtils.showToast(SettingActivity.this, title, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Only RESULT_OK results are handled; cancelled or failed returns fall through to the base
        // class unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    // Request 102 is the gallery pick started in onRequestPermissionsResult; its
                    // data Uri goes to the cropper.
                    showCropImage(resultIntent.getData());
                    break;
                case 103:
                    // Request 103 is the camera capture whose EXTRA_OUTPUT was
                    // AvatarUtils.createAvatarUri(), so the cropper gets the result of that same
                    // call.
                    showCropImage(AvatarUtils.createAvatarUri());
                    break;
                case 108:
                    Intent intent = new Intent();
                    // The new nickname is written into accountData and returned as the result at
                    // once, so the caller gets it even if the user leaves without pressing OK;
                    // this relies on accountData having loaded.
                    accountData.getUserExtraDTO().setNickName(resultIntent.getStringExtra(nickNameChangedData));
                    intent.putExtra("ACCOUNT_DATA", accountData);
                    setResult(RESULT_OK, intent);
                    mNickName.setText(resultIntent.getStringExtra(nickNameChangedData));
                    break;
                case 109:
                    if (resultIntent != null) {
                        // The added GameAccount goes into the list the adapter holds, so
                        // notifyDataSetChanged is enough to show it.
                        gameAccountList.add(resultIntent.getParcelableExtra(consoleData));
                        consoleAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

    /**
     * Opens the crop screen for the given image; the cropped Uri is kept in mUri for the next save
     * and shown in the avatar view.
     */
    public void showCropImage(Uri uri) {
        HandlePopup.showCropImageScreen(getSupportFragmentManager(), uri, new CropImageScreen.CropImageListener() {
            @Override
            public void onSuccess(Uri uriSV) {
                if (uriSV != null) {
                    mUri = uriSV.toString();
                }
                // Clearing the image first makes ImageView load again even when the new Uri equals
                // the one it already shows.
                imgAvatar.setImageURI(null);
                imgAvatar.setImageURI(uriSV);
            }
        });
    }

    /**
     * Capitalizes only the first character and lowercases the rest, e.g. "MALE" becomes "Male";
     * the string needs at least one character.
     */
    private String upperCaseFirstletter(String s) {
        return s.substring(0, 1).toUpperCase() +
                s.substring(1).toLowerCase();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 101 needs one granted permission and then starts the gallery picker, whose
        // result comes back as 102.
        if (requestCode == 101) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 102);
            } else {
                ToastUtils.showToast(this, "You need allow permission \n if you want crop image avatar !", Toast.LENGTH_LONG);
            }
        }
        if (requestCode == 100) {
            // Request 100 needs both permissions granted; the camera then writes its photo to
            // AvatarUtils.createAvatarUri() and returns as 103.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, AvatarUtils.createAvatarUri());
                startActivityForResult(intent, 103);
            } else {
                ToastUtils.showToast(this, "You need allow permission \n if you want use device camera !", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Entry point for OK on the personal tab. With a cropped avatar, it decodes the file to a
     * Bitmap, uploads it, stores the returned string as the image URL and then runs
     * updatePersonal; without one it runs updatePersonal directly. Field validation therefore runs
     * after the upload.
     */
    public void uploadAvatarAndPersonalInfo() {
        if (mUri != null) {
            Bitmap bitmap = FileUtils.getBitmapFromFile(mUri);
            viewLoading.showDialog();
            RegisterRepository.getInstance().getUriFileImage(bitmap, new OnResponseListener<String>() {
                @Override
                public void onSuccess(String response) {
                    viewLoading.hideDialog();
                    // If accountData is still null, the uploaded URL is dropped and nothing is
                    // saved.
                    if (accountData != null) {
                        accountData.setImageUrl(response);
                        updatePersonal();
                    }
                }

                @Override
                public void onFailure(ErrorMessage error) {
                    viewLoading.hideDialog();
                    // A failed upload stops the save, so the personal fields are not sent either.
                    ToastUtils.showToast(SettingActivity.this, R.string.upload_image_fail, Toast.LENGTH_SHORT);
                }
            });
        } else {
            updatePersonal();
        }
    }
}
