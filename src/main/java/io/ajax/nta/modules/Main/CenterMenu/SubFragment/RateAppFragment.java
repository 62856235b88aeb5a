/*
 * Lets the user choose a star rating and submit it. The rating bar's listener keeps the latest
 * value in currentRate, and the Submit button sends that value through the settings repository
 * behind the loading dialog. A successful send pops the back stack, and a failure shows the error.
 * The top-bar arrow also pops the back stack. newInstance reuses one instance held in a static
 * field, which onDestroy clears.
 */
package io.ajax.nta.modules.Main.CenterMenu.SubFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.utils.CommonActions;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RateAppFragment extends Fragment {
    private TopbarCustom topbar;
    private MaterialRatingBar ratingBar;
    /**
     * Shared by newInstance and reset in onDestroy only while it still refers to the instance
     * being destroyed.
     */
    public  static  RateAppFragment rateAppFragment;
    private ViewLoading viewLoading;
    /**
     * Only the rating bar listener changes this value, so submitting without touching the bar
     * sends 4.
     */
    float currentRate=4;

    /**
     * Returns one shared instance kept in the static field. The first call creates it, and every
     * later call returns that same object until it is destroyed.
     */
    public static RateAppFragment newInstance() {
        if(rateAppFragment==null)
            rateAppFragment= new RateAppFragment();

        return rateAppFragment;
    }

    /**
     * The fragment framework recreates fragments through a public no-argument constructor, so this
     * must stay.
     */
    public RateAppFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance's destruction from clearing a newer instance
        // already stored in the field.
        if (rateAppFragment == this)
            rateAppFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_app, container, false);

        topbar = view.findViewById(R.id.topbar);
        setUpActionBar();

        ratingBar= view.findViewById(R.id.rateApp);
        ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                currentRate=rating;
            }
        });


        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApi();
            }
        });


        // Created after the Submit listener is set, but before the view is returned, so it exists
        // before any click can reach callApi.
        viewLoading = new ViewLoading(getActivity());
        return view;
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.rate_app));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);

        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                getFragmentManager().popBackStack();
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
     * Sends currentRate as it is at the moment Submit is pressed; a second press while a request
     * is still running sends another request.
     */
    public void callApi(){
        viewLoading.showDialog();
        SettingRepository.getInstance().userRateApp(currentRate, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                viewLoading.hideDialog();
                // getFragmentManager returns null once the fragment is detached, so a response
                // that arrives after the user leaves skips the pop.
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                viewLoading.hideDialog();
                CommonActions.showErrorCallApi(getContext(), error);

            }
        });
    }
}
