/*
 * Keeps a string-keyed map in memory and mirrors it, by Java object serialization, to a file named
 * after the store in a mytv folder of the app data directory. The constructor loads an existing
 * file or writes an empty one. Every put, remove and removeAll then rewrites the whole file.
 */
package com.drabedex.legacystb.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class MyPreference {

    private String name;
    private String path;
    private Map<String,Object> values = new HashMap<>();

    private ObjectInputStream ois;
    private ObjectOutputStream oos;

    public MyPreference(Context con,String name){
        this.name = name;
        path = con.getApplicationInfo().dataDir+"/mytv";
        File dirT = new File(path);
        if(!dirT.exists()){
            dirT.mkdir();
        }
        if(new File(path+"/"+name+".z").exists()){
            load();
        }else{
            save();
        }
    }

    public boolean containsKey(String key){
        // values can be null only if the file held a serialized null, since readObject can return
        // one; the getters treat that as an empty store.
        if(values == null) return false;
        return values.containsKey(key);
    }

    public Object get(String key){
        if(values == null) return null;
        return values.get(key);
    }

    @SuppressWarnings("unchecked")
    public void load(){
        try (FileInputStream in = new FileInputStream(new File(path+"/"+name+".z"))) {
            ois = new ObjectInputStream(in);
            values = (Map<String, Object>) ois.readObject();
            ois.close();
        } catch (IOException| ClassNotFoundException e) {
            values = new HashMap<>();
        }
    }

    /**
     * Returns the save result. A value that is not Serializable makes writeObject throw an
     * IOException, so put returns false while the value stays in the in-memory map.
     */
    public boolean put(String key,Object value){
        if(values == null) values = new HashMap<>();
        if(values.containsKey(key)){
            values.remove(key);
        }
        values.put(key,value);
        return save();
    }

    public void remove(String key){
        if(values != null){
            values.remove(key);
            save();
        }
    }
    public void removeAll(){
        values.clear();
        save();
    }

    /**
     * Each call replaces the whole file with the current map.
     */
    public boolean save(){
        try (FileOutputStream out = new FileOutputStream(new File(path+"/"+name+".z"))) {
            oos = new ObjectOutputStream(out);
            oos.writeObject(values);
            oos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
