/*
 * Reads and writes strings and serialized Note lists or tag sets in one named SharedPreferences
 * file. Each read method fetches the preferences from the given Context and keeps them in a static
 * field. The write methods without a Context reuse that field, so a read with a Context must run
 * first in the process. All calls share the static mode and file name.
 */
package com.elvoto.notely;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public  class HandleSharedPrefs extends Activity{

    //vars
    private static SharedPreferences userSharedPreferences;
    /**
     * Name of the preferences file that every method here opens.
     */
    public static String USER_PREFS = "USER_PREFS";
    /**
     * Used by every later getSharedPreferences call until setPrefMode changes it.
     */
    private static int prefMode = Context.MODE_PRIVATE;

    //method to read and write a key:value pair
    public static void setPrefMode(int pm){
        prefMode = pm;
    }

    public static String readData(String key, Context context) throws NullPointerException{
        userSharedPreferences = context.getSharedPreferences(USER_PREFS,prefMode);
        // A missing key gives an empty string rather than null.
        return userSharedPreferences.getString(key,"");
    }

    public static void writeData(String key, String value, Context context){
        userSharedPreferences = context.getSharedPreferences(USER_PREFS,prefMode);
        SharedPreferences.Editor sharedPrefEditor = userSharedPreferences.edit();
        sharedPrefEditor.putString(key,value);
        // commit writes synchronously before returning.
        sharedPrefEditor.commit();
    }

    public static void writeSerializable( ArrayList<Note> list, String key) throws IOException {
                    // Relies on userSharedPreferences having been set by an earlier call that was
                    // given a Context.
                    SharedPreferences.Editor sharedPrefEditor = userSharedPreferences.edit();
                    String serialization = HandleSerialize.serialize(list);
                    sharedPrefEditor.putString(key,serialization);
                    sharedPrefEditor.commit();
    }

    public static ArrayList<Note> readSerializable(String key,Context c) throws IOException{
        userSharedPreferences = c.getSharedPreferences(USER_PREFS,prefMode);
        // When the key is absent, the default is a freshly serialized empty list, which is then
        // deserialized like any stored value.
        ArrayList<Note> list = (ArrayList<Note>) HandleSerialize.deserialize(userSharedPreferences.getString(key, HandleSerialize.serialize(new ArrayList<>())));
            return list;

    }

    public static void writeSerializableSet( HashSet<String> list, String key) throws IOException {
        SharedPreferences.Editor sharedPrefEditor = userSharedPreferences.edit();
        String serialization = HandleSerialize.serialize(list);
        sharedPrefEditor.putString(key,serialization);
        sharedPrefEditor.commit();
    }

    public static HashSet<String> readSerializableSet(String key,Context c) throws IOException{
        userSharedPreferences = c.getSharedPreferences(USER_PREFS,prefMode);
        // Uses the same fallback as readSerializable, with an empty set as the default.
        HashSet<String> list = (HashSet<String>) HandleSerialize.deserialize(userSharedPreferences.getString(key, HandleSerialize.serialize(new HashSet<String>())));
        return list;

    }

}
