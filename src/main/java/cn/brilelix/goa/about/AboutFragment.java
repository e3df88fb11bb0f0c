/*
 * Shows the app's version name and starts an update check when the check-update view is clicked.
 */
package cn.brilelix.goa.about;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.Updater;
import cn.brilelix.goa.utils.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_about)
public class AboutFragment extends Fragment {

    @ViewById
    TextView versionName;

    @AfterViews
    void setUp() {
        // Runs after view binding, so versionName is already set when the version text is written.
        versionName.setText(Util.getAppVersionName(getActivity()));
    }

    @Click(R.id.check_update)
    void checkUpdate() {
        // A new Updater is made for each click, bound to the hosting activity.
        Updater updater = new Updater(getActivity());
        updater.checkUpdate();
    }
}
