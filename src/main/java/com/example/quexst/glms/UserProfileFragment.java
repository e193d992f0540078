/*
 * Shows the signed-in user's profile in four cards. onActivityCreated hides the cards, then starts
 * a background task that loads the profile for the stored user id, and sets the action bar title.
 * When the task completes on the UI thread, it hides the progress bar, shows the cards and, if the
 * load worked and the fragment is still attached, fills the text views from the loaded profile.
 */
package com.example.quexst.glms;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * This class can be used to show the user profile details.
 */
public class UserProfileFragment extends Fragment {
    /**
     * Card references are set in onActivityCreated and read again by AsyncUserProfile when it
     * completes.
     */
    CardView mGeneralCard;
    CardView mEducationCard;
    CardView mAboutMeCard;
    CardView mWebSite;
    ProgressBar mProgressBar;

    /**
     * This method is used to initialize and inflate the inner layout of profile
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View profile_view = inflater.inflate(R.layout.user_profile_layout,container,false);
        return profile_view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookups go through the activity, which finds these views because by this callback
        // the fragment's view is part of the activity's hierarchy.
        mGeneralCard = (CardView) getActivity().findViewById(R.id.general_card);
        mEducationCard = (CardView) getActivity().findViewById(R.id.education_card);
        mAboutMeCard = (CardView) getActivity().findViewById(R.id.about_me_card);
        mWebSite = (CardView) getActivity().findViewById(R.id.website_card);

        // The cards stay hidden while loading so empty cards are not shown.
        mGeneralCard.setVisibility(View.GONE);
        mEducationCard.setVisibility(View.GONE);
        mAboutMeCard.setVisibility(View.GONE);
        mWebSite.setVisibility(View.GONE);


        mProgressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar);
        String userId = StateManagement.GetUserId(getActivity());

        // The task gets one parameter, the user id read from StateManagement.
        new AsyncUserProfile().execute(new String[]{userId});

        // Setting the text to the action bar associated with this class.
        String main =getResources().getString(R.string.user_profile);
        String sub="";
        // The cast below requires the host to be a HomeActivity; the sub title and count are
        // passed empty.
        String count = "";
        ((HomeActivity) getActivity()).setActionBarTitle(main,sub,count);
    }

    /**
     * AsyncUserProfile is running in background to get user full profile.
     * Show the results to onscreen layout.
     */
    protected class AsyncUserProfile extends AsyncTask<String, JSONObject, Boolean> {
        /**
         * Replaced by the service result, which may be null; flag records whether a non-null
         * profile arrived.
         */
        UsersEntity userProfile = new UsersEntity();
        boolean flag = false;
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Only the first parameter is forwarded to the profile call.
                String [] paramsToSend = {params[0]};
                userProfile = Users.getUserProfile(getActivity(), paramsToSend);
                // flag stays false both on a null profile and on any exception, which is printed
                // and not rethrown.
                if (userProfile != null)
                    flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // isShown is true only when the bar and all its ancestors are visible.
            if(mProgressBar.isShown()){
                mProgressBar.setVisibility(View.GONE);
            }
            // The cards are shown whatever the result, so a failed load leaves them visible with
            // their layout defaults.
            mGeneralCard.setVisibility(View.VISIBLE);
            mEducationCard.setVisibility(View.VISIBLE);
            mAboutMeCard.setVisibility(View.VISIBLE);
            mWebSite.setVisibility(View.VISIBLE);

            // Retrieving the Text views from user_profile_layout resource.
            if(aBoolean && getActivity() != null){ // the fragment is detached once its screen is gone
                TextView mFullNameText,mEmailIdText,mDobText,mGenderText,mCityText,
                        mQualificationPG, mQualificationUG, mAboutMeText, mWebSiteName,mMobile;
                // The text views are looked up on each completion, not cached in fields.
                mFullNameText =(TextView) getActivity().findViewById(R.id.full_name);
                mEmailIdText =(TextView) getActivity().findViewById(R.id.user_email);
                mDobText =(TextView) getActivity().findViewById(R.id.dob);
                mGenderText =(TextView) getActivity().findViewById(R.id.gender);
                mCityText =(TextView) getActivity().findViewById(R.id.city);
                mQualificationPG =(TextView) getActivity().findViewById(R.id.pg_degree);
                mQualificationUG =(TextView) getActivity().findViewById(R.id.ug_degree);
                mAboutMeText =(TextView) getActivity().findViewById(R.id.about_me_info);
                mWebSiteName =(TextView) getActivity().findViewById(R.id.website);
                mMobile =(TextView) getActivity().findViewById(R.id.mobile_number);

                String firstName,lastName, completeName ="";
                firstName = userProfile.getFirstName();
                lastName = userProfile.getLastName();

                // For first name "A" and last name "B" this gives "A B"; a null part is
                // concatenated as the text "null".
                completeName = firstName +" "+ lastName;
                mFullNameText.setText(completeName);
                mEmailIdText.setText(userProfile.getEmail());
                mDobText.setText(userProfile.getDob());
                mGenderText.setText(userProfile.getGender());
                mCityText.setText(userProfile.getCity());
                mQualificationPG.setText(userProfile.getDegreePG());
                mQualificationUG.setText(userProfile.getDegreeUG());
                mAboutMeText.setText(userProfile.getAboutMe());
                mWebSiteName.setText(userProfile.getWebSite());
                mMobile.setText(userProfile.getMobile());
            }
        }

    }
}
