/*
 * Shows the company's about-us details. Once the activity exists, a background task fetches the
 * company record with the key AboutUs and logs the visit for the current user. Then, on the UI
 * thread, it hides the shared progress bar and either fills the name and info views or shows an
 * error toast. The task writes companyDetails on the background thread and onPostExecute reads it,
 * so that field is the hand-off between the two threads.
 */
package com.example.quexst.glms;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class AboutUsFragment extends Fragment {
    ProgressBar mProgressBar;
    CompanyInfoEntity companyDetails;
    String companyInfo, companyName, companyLogoPath;
    CharSequence info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about_us_layout, container, false );
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProgressBar = (ProgressBar)getActivity().findViewById(R.id.progressBar);
        // Started only after the activity is created, because both the progress bar above and the
        // result views are looked up in the activity's view tree, not in this fragment's root
        // view.
        new MyAsyncTask().execute("AboutUs");
    }


    protected class MyAsyncTask extends AsyncTask<String, JSONObject, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean flag = false;

            try
            {
                String[] gParams = {params[0]};
                companyDetails = Users.GetCompanyInfo(getActivity(), gParams);
                // flag is set as soon as the company record arrives, so if the user-id lookup or
                // the log call below throws, the exception is caught but the task still reports
                // success.
                flag = true;
                String uid = StateManagement.GetUserId(getActivity());
                Users.UserLogs(getActivity(),uid, "About Us",3,0 );
            }
            catch (Exception e)
            {
                Log.d("AsyncAboutUs", String.valueOf(e.getMessage()));
            }

            return flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            try {
                // The progress bar is hidden only when it is currently shown. Any exception in
                // this whole block, for example a null getActivity() after the fragment has been
                // detached, is swallowed by the empty catch.
                if(mProgressBar.isShown())
                    mProgressBar.setVisibility(View.GONE);


                if (result) {
                    info= companyDetails.getCompanyInfo();
                    companyName = companyDetails.getCompanyName();
                    companyLogoPath = companyDetails.getCompanyLogo();

                    TextView tCompanyName = (TextView)getActivity().findViewById(R.id.textCompanyName);
                    TextView mCompanyInfo = (TextView)getActivity().findViewById(R.id.info);
                    mCompanyInfo.setText(info);
                    tCompanyName.setText(companyName);
                    String main = getResources().getString(R.string.aboutUs);
                    String categoryName = "";
                    String count = "";
                    ((HomeActivity) getActivity()).setActionBarTitle(main, categoryName, count);
                }

                else {
                    Toast.makeText(getActivity(),R.string.error_company, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {

            }
        }
    }
}
