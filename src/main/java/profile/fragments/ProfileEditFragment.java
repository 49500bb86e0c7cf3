/*
 * Base for the profile edit screens: updateView refreshes views, and MessageListener receives
 * title text.
 */
package profile.fragments;

import androidx.fragment.app.Fragment;

public abstract class ProfileEditFragment extends Fragment{

    public static interface MessageListener{
        public void showMessage(String text);
    }

    public abstract void updateView();
}
