package io.ajax.nta.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Common base of the app's fragments. A fragment that hosts sub-screens places them in one of its
 * own containers through the child fragment manager.
 */
public abstract class BaseFragment extends Fragment {

    public BaseFragment() {
    }

    public void addFragmentFirstNotAddBackStack(Fragment fragment, int containerId, String tag) {
        getChildFragmentManager().beginTransaction()
                .add(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * Goes on the child back stack, so a sub-screen can close itself with popBackStack().
     */
    public void replaceFragmentWithAnimation(Fragment fragment, int containerId) {
        BaseActivity.slide(getChildFragmentManager().beginTransaction())
                .replace(containerId, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * The fragment's view; throws when it has none yet (or any more), like the later support
     * libraries' Fragment.requireView().
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
