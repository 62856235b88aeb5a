/*
 * Step in joining a tournament where the user picks a console and enters a game account for the
 * tournament held in MainActivity. The header shows the tournament name, its start time on a
 * 12-hour clock and its region. Next succeeds only when the picked console matches the
 * tournament's console and the account field is non-empty. The account is then saved through the
 * settings repository, the choice is stored back on MainActivity and the rules fragment is pushed.
 * The bottom menu is hidden on entry and shown again by the top-bar, back-key and back-button
 * exits.
 */
package io.ajax.nta.modules.Main.Tournament.JoinTournament;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.model.GameAccount;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.utils.ConvertDateTime;
import io.ajax.nta.utils.ToastUtils;

import java.util.Calendar;

public class ChooseConsoleTourFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These are the tick marks over each console option. Each console tap shows one and hides the
     * other.
     */
    private ImageView chooseXboxOneBtn, choosePlaystationBtn;
    // 1 = PlayStation, 2 = Xbox
    private int console = 1;
    private TextView txtCloudMessage;
    private ImageView imageCloudBackground;
    private static ChooseConsoleTourFragment chooseConsoleTourFragment;
    private CombineViewEditText edtGameAcc;
    private Tournament tournament;
    private ImageView imagePlaystation, imageXboxOne;
    private MainActivity mActivity;
    private TopbarCustom topbar;
    /**
     * While this is true, the back-key listener consumes back and leaves the screen itself. Any
     * key event the listener does not consume sets it back to true.
     */
    public boolean isChooseConsoleFragment = true;
    private ViewLoading viewLoading;
    /**
     * True when the next tap on the question button should show the cloud hint. hideCloudMessage
     * resets it, so a hint closed any other way reopens on the next tap.
     */
    private Boolean isQuestionButtonIsClicked = true;
    /**
     * Returns a fresh fragment on each call rather than a shared one.
     */
    public static ChooseConsoleTourFragment getInstance() {
        return new ChooseConsoleTourFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_console_tour, container, false);
        initView(view);
        setUpActionBar();
        return view;
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.detail_tourname_screen));
        // Both top-bar icons are hidden here. The screen's own back view gives the same exit as
        // the left-icon handler.
        topbar.showLeftIcon(false);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.setImageRightIcon(R.drawable.share);
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                mActivity.onBackPressed();
                mActivity.showBottomMenu();
            }

            @Override
            public void onClickRightImage() {
            }

            @Override
            public void onClickRightTextView() {
            }
        });
    }

    /**
     * The root view must have focus to receive key events, so it is made focusable in touch mode
     * and requests focus before the listener is set. Back is consumed on both the down and up
     * events while the flag is true, but only the down event leaves, so one press acts once.
     */
    public void handleBack(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isChooseConsoleFragment) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mActivity.showBottomMenu();
                        mActivity.onBackPressed();
                    }
                    return true;
                }
                isChooseConsoleFragment = true;
                return false;
            }
        });

    }

    private void initView(View view) {
        view.findViewById(R.id.btnQuestion).setOnClickListener(this);
        view.findViewById(R.id.backgroundConstraintLayout).setOnClickListener(this);
        view.findViewById(R.id.btnNext).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.btnPlaystation).setOnClickListener(this);
        view.findViewById(R.id.btnXbox).setOnClickListener(this);

        // The loading dialog needs an activity; updateConsole uses it to show progress.
        if(getActivity() != null){
            viewLoading = new ViewLoading(getActivity());
        }

        handleBack(view);

        TextView txtTitleTournament = view.findViewById(R.id.txt_title_tournament);
        TextView txtTimeTournament =  view.findViewById(R.id.txt_time_tournament);
        TextView txtRegionTournament = view.findViewById(R.id.txt_region_tournament);
        txtCloudMessage = view.findViewById(R.id.text_in_cloud);
        imageCloudBackground = view.findViewById((R.id.cloud_image_view));
        topbar = view.findViewById(R.id.topbar);

        // This uses mActivity, so onAttach must already have run; Android attaches the fragment
        // before calling onCreateView.
        tournament = mActivity.getTournamentDetailScreen();
        mActivity.hideBottomMenu(); //hide when user enter item tournament
        edtGameAcc = view.findViewById(R.id.selectAccount);
        edtGameAcc.positionPlaceholder(true);
        choosePlaystationBtn = view.findViewById(R.id.img_choose1);
        chooseXboxOneBtn=view.findViewById(R.id.img_choose2);
        imagePlaystation=view.findViewById(R.id.img_ps);
        imageXboxOne=view.findViewById(R.id.img_left2);


        if (tournament != null) {
            Calendar calendar = ConvertDateTime.conventCETTimeToCalendar(tournament.getStartDateTime());
            int hourD = calendar.get(Calendar.HOUR_OF_DAY);
            int minuteD = calendar.get(Calendar.MINUTE);
            // Example: a start of 13:05 becomes 1 and PM, shown as 01:05 PM. A start of 00:30
            // stays AM and becomes 12:30 AM, and 12:00 becomes 0, then 12, giving 12:00 PM.
            String hourString = "AM";
            if (hourD >= 12) {
                hourD -= 12;
                hourString = "PM";
            }
            // 12-hour clock shows 12 instead of 00
            if (hourD == 0) {
                hourD = 12;
            }
            txtTitleTournament.setText(tournament.getName());
            txtTimeTournament.setText(ConvertDateTime.convertCETtpDateMonth(calendar) + " " + ConvertDateTime.twoDigitString(hourD) + ":"
                    + ConvertDateTime.twoDigitString(minuteD) + " " + hourString.toUpperCase());
            // Assumes a tournament that is present also carries a region.
            txtRegionTournament.setText("(Region: " + tournament.getRegion().getName() + ")");
        }
        // Any edit to the account field closes the hint cloud and resets its toggle.
        edtGameAcc.setListentTextChange(new CombineViewEditText.ListentTextChange() {
            @Override
            public void onTextChanged(View view, CharSequence s, int start, int before, int count) {
                hideCloudMessage();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnXbox:
                choosePlaystationBtn.setVisibility(View.INVISIBLE);
                chooseXboxOneBtn.setVisibility(View.VISIBLE);
                imageXboxOne.setImageResource(R.drawable.xbox_red);
                imagePlaystation.setImageResource(R.drawable.ps_white);
                console = 2;
                hideCloudMessage();
                break;

            case R.id.btnPlaystation:
                choosePlaystationBtn.setVisibility(View.VISIBLE);
                chooseXboxOneBtn.setVisibility(View.INVISIBLE);
                console = 1;
                imagePlaystation.setImageResource(R.drawable.ps_red);
                imageXboxOne.setImageResource(R.drawable.ic_xbox);
                hideCloudMessage();
                break;



            case R.id.backgroundConstraintLayout:
                hideCloudMessage();
                break;

            case R.id.btnQuestion:
                if (isQuestionButtonIsClicked) {
                    setVisibilityOfCloudMessage(View.VISIBLE);
                    isQuestionButtonIsClicked = false;
                } else {
                    setVisibilityOfCloudMessage(View.INVISIBLE);
                    isQuestionButtonIsClicked = true;
                }
                break;

            case R.id.back:
                mActivity.onBackPressed();
                mActivity.showBottomMenu();
                break;

            case R.id.btnNext:
                // Example: with PlayStation picked (1) for a tournament whose console is 2, Next
                // shows the invalid gamer tag toast even if an account is typed. A missing
                // tournament gives the same toast.
                if(tournament != null && console == tournament.getConsole()){
                    if (edtGameAcc.getText().length() > 0) {
                        updateConsole();
                    }  else {
                        ToastUtils.showToast(mActivity, mActivity.getResources().getString(R.string.game_account_could_not_empty), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.showToast(mActivity, mActivity.getResources().getString(R.string.invalid_gamer_tag), Toast.LENGTH_SHORT);
                }

                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity; any other activity fails this cast when the fragment is
        // attached.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The account text and console are sent as typed. On success they are copied to MainActivity,
     * then the rules fragment, created with false, is pushed on the back stack with its tag. Any
     * failure shows the network error toast, whatever the error.
     */
    private void updateConsole() {
        viewLoading.showDialog();
        SettingRepository.getInstance().addGameAccount(edtGameAcc.getText().toString(), console, new OnResponseListener<GameAccount>() {
            @Override
            public void onSuccess(GameAccount response) {
                viewLoading.hideDialog();
                RulesTournamentFragment rulesTournamentFragment = RulesTournamentFragment.newInstance(false);
                mActivity.setChoosedConsoleTour(console);
                mActivity.setTournamentDetailScreen(tournament);
                mActivity.setXboxOrPlayerNum(edtGameAcc.getText().toString());
                mActivity.addFragmentAddBackStackAnimation2(rulesTournamentFragment, R.id.mainPlaceholder, "FRAGMENT_TOURNAMENT_RULES");
            }

            @Override
            public void onFailure(ErrorMessage error) {
                viewLoading.hideDialog();
                ToastUtils.showToast(mActivity, mActivity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
            }
        });

    }


    private void setVisibilityOfCloudMessage(int visibility) {
        txtCloudMessage.setVisibility(visibility);
        imageCloudBackground.setVisibility(visibility);
    }

    /**
     * Hides the hint and resets the toggle so the question button shows the hint again on its next
     * tap.
     */
    private void hideCloudMessage() {
        setVisibilityOfCloudMessage(View.INVISIBLE);
        isQuestionButtonIsClicked = true;
    }
}
