/*
 * About screen: it shows the app's versionName, read from the PackageManager, in the version_about
 * string. If the package lookup fails, version stays "", and the text is still formatted, with an
 * empty version.
 */
package med.amine.nefzi.gpstopspeed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentAbout extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);

        MainActivity.itemSelected = "about";

        String version = "";
        try {
            version = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView textView_version = (TextView) view.findViewById(R.id.id_textView_version_about);
        // version fills the format argument of version_about.
        textView_version.setText(getString(R.string.version_about, version));

        return view;
    }
}
