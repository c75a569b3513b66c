/*
 * Stores one user profile as separate string keys in the private ISearchPref file and reads it
 * back as a map. One Editor, made in the constructor, serves every write. clearPrefs and saveUser
 * each end with a synchronous commit, and the ApplySharedPref lint warning about commit is
 * suppressed.
 */
package app.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

@SuppressLint("ApplySharedPref")
public class SearchPrefs {
        SharedPreferences prefs;

        /**
         * Reused for every write, so edits queued on it stay pending until the next commit and are
         * then written together.
         */
        android.content.SharedPreferences.Editor editor;

        Context context;

        int count=0;

        public SearchPrefs(Context context)
        {

            this.context = context;
            prefs = context.getSharedPreferences("ISearchPref", Context.MODE_PRIVATE);

            editor = prefs.edit();
        }

        /**
         * Removes every key in ISearchPref, not only the user fields.
         */
        public void clearPrefs()
        {
            editor.clear();
            editor.commit();
        }

        /**
         * Writes twenty fields in one commit. The password argument is never stored, and any
         * stored password key is removed. Two keys differ from their parameters: firstname is
         * stored as firstName and phone as phoneNo.
         */
        public void saveUser(String user_id, String firstname, String phone, String email, String password, String gender, String dob, String address, String servicetype, String postcode, String city, String state, String country, String job, String salary, String logintype,String profilepicture, String User_Refno,String Friend_Refno,String Point,String referalstaff)
        {
            editor.putString("user_id", user_id);  // set the specified preference's data in the editor so it can be written to a file upon commit
            editor.putString("firstName", firstname);
            editor.putString("phoneNo", phone);
            editor.putString("email", email);
            editor.remove("password"); // the password is not kept on the device
            editor.putString("gender", gender);
            editor.putString("dob", dob);
            editor.putString("address", address);
            editor.putString("servicetype", servicetype);
            editor.putString("postcode", postcode);
            editor.putString("city", city);
            editor.putString("state", state);
            editor.putString("country", country);
            editor.putString("job", job);
            editor.putString("salary", salary);
            editor.putString("logintype", logintype);
            editor.putString("profilepicture", profilepicture);
            editor.putString("User_Refno", User_Refno);
            editor.putString("Friend_Refno", Friend_Refno);
            editor.putString("Point", Point);
            editor.putString("referalstaff", referalstaff);

            editor.commit();
        }

        /**
         * Returns a new map with twenty-one keys, password included. Any key missing from the file
         * maps to null, so right after saveUser the password entry is null.
         */
        public HashMap<String, String> getUser()
        {
            HashMap<String, String> user = new HashMap<String, String>();

            user.put("user_id", prefs.getString("user_id", null));  // read back all the fields for this record/setting

            user.put("firstName", prefs.getString("firstName", null));
            user.put("phoneNo", prefs.getString("phoneNo", null));
            user.put("email", prefs.getString("email", null));
            user.put("password", prefs.getString("password", null));
            user.put("gender", prefs.getString("gender", null));
            user.put("dob", prefs.getString("dob", null));
            user.put("address", prefs.getString("address", null));
            user.put("servicetype", prefs.getString("servicetype", null));
            user.put("postcode", prefs.getString("postcode", null));
            user.put("city", prefs.getString("city", null));
            user.put("state", prefs.getString("state", null));
            user.put("country", prefs.getString("country", null));
            user.put("job", prefs.getString("job", null));
            user.put("salary", prefs.getString("salary", null));
            user.put("logintype", prefs.getString("logintype", null));
            user.put("profilepicture", prefs.getString("profilepicture", null));
            user.put("User_Refno", prefs.getString("User_Refno", null));
            user.put("Friend_Refno", prefs.getString("Friend_Refno", null));
            user.put("Point", prefs.getString("Point", null));
            user.put("referalstaff", prefs.getString("referalstaff", null));
            return user;
        }
    }
