package ui.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Holds findView outside the generic BaseFragment, so subclasses that extend the raw BaseFragment
 * (MineFragment) keep its generic return type.
 */
public class ViewFinderFragment extends Fragment {

    public <T extends View> T findView(int id) {
        // Only between onCreateView and onDestroyView; otherwise getView is null and this throws.
        return getView().findViewById(id);
    }
}
