/*
 * Wraps the app's private data_pref SharedPreferences with typed getters and setters for a
 * password, a remember-me value, the 12-hour clock setting, favourite, hidden and adult id lists,
 * and a last-played flag. Most keys get a suffix with the current server position, so each server
 * keeps its own values. Lists are stored as Gson JSON strings and read back through one helper
 * that never returns null.
 */
package com.drabedex.legacystb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabedex.legacystb.MyApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SharedPref {

    private SharedPreferences shared;
    /**
     * One editor is kept and reused for every write; each put is followed at once by commit or
     * apply, so no change is left pending in it.
     */
    private SharedPreferences.Editor editor;

    private final String KEY_LAST_PLAYED_LIVE_TV = "last_play_live_tv";
    private final String DATA_PREF = "data_pref";
    private final String KeyPWD="PWD";
    private final String KeyIsRememberMe="isRememberMe";
    private final String KeyIs12Hours="is12Hours";
    private final String KeyHideLiveTv="hideLiveTv";
    private final String KeyHideMovies="hideMovies";
    private final String KeyHideSeries="hideSeries";
    private final String KeyFavLiveTv="favLiveTv";
    private final String KeyFavMovies="favMovies";
    private final String KeyFavSeries="favSeries";

    private final String KeyAdultCategory="adultCategory";
    private final String KeyAdultMovieCategory="adultMovieCategory";

    public SharedPref(Context context) {
        shared = context.getSharedPreferences(DATA_PREF, Context.MODE_PRIVATE);
        editor = shared.edit();
    }

    /**
     * The position is read on every call, e.g. with server position 2 the favourite live key is
     * "favLiveTv_2", so switching servers changes what every scoped getter sees.
     */
    private String getKeyWithServer(String key){
        return key+"_"+MyApp.instance.currentServerPos;
    }

    private String getString(String name) {
        return shared.getString(name, "");
    }

    /**
     * A missing key yields "", which Gson parses to null, and malformed JSON throws. Both cases
     * return a new empty list, so callers can call size or contains directly.
     */
    private List<String> getStringList(String name){
        try {
            List<String> list=new Gson().fromJson(shared.getString(name, ""),new TypeToken<List<String>>() {
            }.getType());
            if (list==null){
                return new ArrayList<>();
            }
            return list;
        }catch (Exception e){
            return new ArrayList<>();
        }
    }

    private void saveString(String name, String value) {
        editor.putString(name, value).apply();
    }

    public List<String> getAdultCategory(){
        return getStringList(getKeyWithServer(KeyAdultCategory));
    }

    /**
     * Not server-scoped, unlike getAdultCategory: all servers share one adult movie list.
     */
    public List<String> getAdultMovieCategory(){
        return getStringList(KeyAdultMovieCategory);
    }

    public List<String> getFavLiveTv(){
        return getStringList(getKeyWithServer(KeyFavLiveTv));
    }

    public List<String> getFavMovies(){
        return getStringList(getKeyWithServer(KeyFavMovies));
    }

    public List<String> getFavSeries() {
        return getStringList(getKeyWithServer(KeyFavSeries));
    }

    public List<String> getHideLiveTv(){
        return getStringList(getKeyWithServer(KeyHideLiveTv));
    }

    public List<String> getHideMovies(){
        return getStringList(getKeyWithServer(KeyHideMovies));
    }

    public List<String> getHideSeries(){
        return getStringList(getKeyWithServer(KeyHideSeries));
    }

    public String getPassword() {
        // Falls back to "0000" when no password has been saved for the current server.
        return shared.getString(getKeyWithServer(KeyPWD), "0000");
    }

    public boolean is12Hours() {
        return shared.getBoolean(getKeyWithServer(KeyIs12Hours), false);
    }

    /**
     * Returns a string, not a boolean; logout stores an empty string here.
     */
    public String isRememberMe() {
        return shared.getString(getKeyWithServer(KeyIsRememberMe), "");
    }

    /**
     * Clears only the remember-me value for the current server; the password and lists stay.
     */
    public void logout() {
        saveRememberMe("");
    }

    public void save12Hours(boolean hours) {
        // commit writes synchronously and returns after the write, while saveString and
        // saveLastPlayLiveTv use apply, which returns at once and writes in the background.
        editor.putBoolean(getKeyWithServer(KeyIs12Hours), hours).commit();
    }

    public void saveAdultCategory(List<String> hides) {
        editor.putString(getKeyWithServer(KeyAdultCategory), new Gson().toJson(hides)).commit();
    }

    public void saveAdultMovieCategory(List<String> hides) {
        editor.putString(KeyAdultMovieCategory, new Gson().toJson(hides)).commit();
    }

    public void saveFavLiveTv(List<String> list){
        editor.putString(getKeyWithServer(KeyFavLiveTv), new Gson().toJson(list)).commit();
    }

    public void saveFavMovies(List<String> list){
        editor.putString(getKeyWithServer(KeyFavMovies), new Gson().toJson(list)).commit();
    }

    public void saveFavSeries(List<String> list){
        editor.putString(getKeyWithServer(KeyFavSeries), new Gson().toJson(list)).commit();
    }

    public void saveHideLiveTv(List<String> list){
        editor.putString(getKeyWithServer(KeyHideLiveTv), new Gson().toJson(list)).commit();
    }

    public void saveHideMovies(List<String> list){
        editor.putString(getKeyWithServer(KeyHideMovies), new Gson().toJson(list)).commit();
    }

    public void saveHideSeries(List<String> list){
        editor.putString(getKeyWithServer(KeyHideSeries), new Gson().toJson(list)).commit();
    }

    public void saveLastPlayLiveTv(boolean lastPlay) {
        // This flag is stored under a fixed key shared by all servers.
        editor.putBoolean(KEY_LAST_PLAYED_LIVE_TV, lastPlay).apply();
    }

    public void savePassword(String password) {
        editor.putString(getKeyWithServer(KeyPWD), password).commit();
    }

    public void saveRememberMe(String value) {
        editor.putString(getKeyWithServer(KeyIsRememberMe), value).commit();
    }

}
