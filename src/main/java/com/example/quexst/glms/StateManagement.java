/*
 * Keeps the app's session data and test progress as strings in one private SharedPreferences file
 * named GLMSPref. Each public pair of methods writes and reads one fixed key through SetState and
 * GetState, so a setter and its getter must spell the key the same way. For example,
 * GeModuleTestMarks and GetModuleID use the keys ModuleTestMarks and ModuleId. Getters return null
 * for keys never written or removed by Clear. All access goes through the application context, so
 * every activity sees the same values.
 */
package com.example.quexst.glms;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.MessageDigest;

public class StateManagement {

    public static void setAttemptedQuestionCount(String data, Context context) {
        SetState("AttemptedQuestionCount", data, context);
    }

    public static String getAttemptedQuestionCount(Context context) {
        return GetState("AttemptedQuestionCount", context);
    }

    public static void setCurrentQuestion(String data, Context context) {
        SetState("CurrentQuestion", data, context);
    }

    public static String getCurrentQuestion(Context context) {
        return GetState("CurrentQuestion", context);
    }

    /**
     * The parameter is stored as the value under the RemainingTime key.
     */
    public static void SetRemainingTime(String key, Context context) {
        SetState("RemainingTime", key, context);
    }

    public static String GetRemainingTime(Context context) {
        return GetState("RemainingTime", context);
    }

    public static void SetUsername(String UserName, Context context) {
        SetState("Username", UserName, context);
    }

    public static String GetUsername(Context context) {
        return GetState("Username", context);
    }

    public static void SetFirstName(String FirstName, Context context) {
        SetState("FirstName", FirstName, context);
    }

    public static String GetFirstName(Context context) {
        return GetState("FirstName", context);
    }

    public static void SetLastName(String LastName, Context context) {
        SetState("LastName", LastName, context);
    }

    public static String GetLastName(Context context) {
        return GetState("LastName", context);
    }

    public static void SetEmailId(String EmailId, Context context) {
        SetState("Email", EmailId, context);
    }

    public static String GetEmailId(Context context) {
        return GetState("Email", context);
    }

    // only a SHA-256 hash of the password is kept, never the password itself
    public static void SetPassword(String enterPassword, Context context) {
        // The digest is taken over the UTF-8 bytes, and BigInteger(1, hash) reads them as a
        // positive number. %064x then pads with leading zeros, so the stored text is always 64
        // lowercase hex digits even when the hash begins with zero bytes. If hashing throws, the
        // error is only printed and the earlier stored value is kept.
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(enterPassword.getBytes("UTF-8"));
            SetState("Password", String.format("%064x", new BigInteger(1, hash)), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored hex digest, not the password, or null if none was set.
     */
    public static String GetPassword(Context context) {
        return GetState("Password", context);
    }

    public static void SetUserId(String Id, Context context) {
        SetState("UserId", Id, context);
    }

    public static String GetUserId(Context context) {
        return GetState("UserId", context);
    }

    public static void SetName(String name, Context context) {
        SetState("Name", name, context);
    }

    public static String GetName(Context context) {
        return GetState("Name", context);
    }

    public static void SetUserCourseId(String UserCourseId, Context context) {
        SetState("UserCourseId", UserCourseId, context);
    }

    public static String GetUserCourseId(Context context) {
        return GetState("UserCourseId", context);
    }

    public static void SetCurrentAttempts(String currentAttemps, Context context) {
        SetState("CurrentAttempts", currentAttemps, context);
    }

    public static String GetCurrentAttempts(Context context) {
        return GetState("CurrentAttempts", context);
    }

    public static void SetModuleId(String ModuleId, Context context) {
        SetState("ModuleId", ModuleId, context);
    }

    public static String GetModuleID(Context context) {
        return GetState("ModuleId", context);
    }

    public static void SetModuleTestMarks(String MarksObtained, Context context) {
        SetState("ModuleTestMarks", MarksObtained, context);
    }

    public static String GeModuleTestMarks(Context context) {
        return GetState("ModuleTestMarks", context);
    }

    public static void SetFinalTestMarks(String MarksObtained, Context context) {
        SetState("FinalTestMarks", MarksObtained, context);
    }

    public static String GetFinalTestMarks(Context context) {
        return GetState("FinalTestMarks", context);
    }

    public static void SetAssSetId(String AssesmentId, Context context) {
        SetState("AssSetId", AssesmentId, context);
    }

    public static String GetAssSetId(Context context) {
        return GetState("AssSetId", context);
    }

    public static void SetFinalTestAssSetId(String AssesmentId, Context context) {
        SetState("FinalTestAssSetId", AssesmentId, context);
    }

    public static String GetFinalTestAssSetId(Context context) {
        return GetState("FinalTestAssSetId", context);
    }

    public static void SetSystemConfiguration_DisableCreateNewAccountLink(String DisableCreateNewAccountLink, Context context) {
        SetState("DisableCreateNewAccountLink", DisableCreateNewAccountLink, context);
    }

    public static String GetSystemConfiguration_DisableCreateNewAccountLink(Context context) {
        return GetState("DisableCreateNewAccountLink", context);
    }

    public static void SetIPAddress(String IP, Context context) {
        SetState("IPAddress", IP, context);
    }

    public static String GetIPAddress(Context context) {
        return GetState("IPAddress", context);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * GetState right after sees the new value. A null Value removes the key, as putString defines.
     * Any exception, such as from a null context, is printed and the write is skipped.
     */
    private static void SetState(String Key, String Value, Context context) {
        try {
            SharedPreferences pref =
                    context.getApplicationContext()
                            .getSharedPreferences("GLMSPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(Key, Value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key was never set or was cleared; unlike SetState, this does not catch
     * exceptions.
     */
    private static String GetState(String Key, Context context) {
        SharedPreferences pref =
                context.getApplicationContext().getSharedPreferences("GLMSPref", Context.MODE_PRIVATE);
        String value = pref.getString(Key, null);
        return value;
    }

    /**
     * Removes every key in the file, including the user id, the hashed password and test progress;
     * the logout paths in ResultActivity call it before opening MainActivity.
     */
    public static void Clear(Context context) {
        SharedPreferences pref =
                context.getApplicationContext().getSharedPreferences("GLMSPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }

    public static void SetModuleName(String moduleName, Context context) {
        SetState("ModuleName", moduleName, context);
    }

    public static String GetModuleName(Context context) {
        return GetState("ModuleName", context);
    }

    public static void SetI(String i, Context context) {
        SetState("i", i, context);
    }

    public static String GetI(Context context) {
        return GetState("i", context);
    }
    public static void SetIsDisplayResult(String result, Context context) {
        SetState("IsDisplayResult", result, context);
    }

    public static String GetIsDisplayResult(Context context) {
        return GetState("IsDisplayResult", context);
    }

}
