/*
 * Stores KAPolygon objects in memo.txt in the app's private files directory as one JSON object
 * whose "polygons" array holds each polygon's toString(true) output. Each save or delete first
 * calls init to reload the list from the file, changes the list, then rewrites the whole file, so
 * the file is the lasting copy. After a save the in-memory list is cleared, so getSavedKaPolygon
 * and getKAPolygonById find nothing until the next load. After a delete the reloaded list is kept.
 */
package comv.eibon.klistappka.Model;

import android.content.Context;
import android.util.Log;

import comv.eibon.klistappka.Model.Entities.KAPolygon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * třída pro perzistentní ukládání a získávání vybraných porostů
 */
public class FileManager {
    /**
     * Working copy of the stored polygons; init replaces it with a new list each time it runs.
     */
    private ArrayList<KAPolygon> savedPolygons;
    private File rootFolder;
    private Context context;
    /**
     * Progress marker built while parsing and used only in the error log, to show which array
     * entries loaded before a failure.
     */
    private String debug;

    /**
     * konstruktor
     */
    public FileManager(Context context){
        this.context = context;
        rootFolder = context.getFilesDir();
        init();
    }

    public void saveKAPolygon(KAPolygon newPolygon){
        init();
        // There is no duplicate check: saving a polygon whose id is already stored keeps both, and
        // getKAPolygonById then returns the earlier one.
        savedPolygons.add(newPolygon);
        String text = convertToString();
        replaceFile("memo.txt", text);
        savedPolygons.clear();
    }

    public void saveKAPolygons(ArrayList<KAPolygon> newPolygons){
        init();
        for(int i = 0; i < newPolygons.size(); i++){
            savedPolygons.add(newPolygons.get(i));
        }
        String text = convertToString();
        replaceFile("memo.txt", text);
        savedPolygons.clear();
    }

    public void deleteKApolygon(int id){
        // Reloads from the file first, like a save, so every stored polygon but this one is kept.
        // An unknown id gives null, which remove ignores, and the file is rewritten with the same
        // content.
        init();
        savedPolygons.remove(getKAPolygonById(id));
        String text = convertToString();
        replaceFile("memo.txt", text);
    }

    public ArrayList<KAPolygon> getSavedKaPolygon(){
        return savedPolygons;
    }

    public KAPolygon getKAPolygonById(int id){
        for(int i = 0; i < savedPolygons.size(); i++){
            if(savedPolygons.get(i).getId() == id){
                return savedPolygons.get(i);
            }
        }
        return null;
    }

    private void init(){
        savedPolygons = new ArrayList<>();
        // A missing file is created empty. Empty text is not valid JSON, so the next load throws
        // in the JSONObject constructor, the catch logs it, and the list stays empty. Entries
        // parsed before a bad entry remain in the list.
        if(isExist("memo.txt")) {
            try {
                String data = openFile("memo.txt");
                JSONArray jsonArray = new JSONObject(data).getJSONArray("polygons");
                debug = "a";
                for (int i = 0; i < jsonArray.length(); i++) {
                    debug += " " + String.valueOf(i);
                    Log.e("init filemanager", jsonArray.getJSONObject(i).toString());
                    KAPolygon kaPolygon = new KAPolygon(jsonArray.getJSONObject(i));
                    savedPolygons.add(kaPolygon);
                    debug += "ok";
                }
            }catch (Exception e){
                Log.e("error", "init filemanager - error "+debug+" "+e.getMessage());
            }
        }else{
            writeToFile("memo.txt", "");
        }
    }

    private void writeToFile(String name,String data) {
        try {
            File file = new File(rootFolder+"/"+name);
            FileOutputStream stream = new FileOutputStream(file);
            // FileOutputStream truncates an existing file, and getBytes uses the platform default
            // charset.
            stream.write(data.getBytes());
            stream.close();
        } catch (FileNotFoundException e) {
            Log.e("error","write to file"+e.getMessage());
        } catch (IOException e) {
            Log.e("error","write to file"+e.getMessage());
        }
    }

    private String openFile(String name){
        File file = new File(rootFolder+"/"+name);
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            // readLine drops line breaks, so a newline is appended after each line; JSON parsing
            // ignores this whitespace.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();

        } catch (FileNotFoundException e) {
            Log.e("error","open file"+e.getMessage());
        } catch (IOException e) {
            Log.e("error","open file"+e.getMessage());
        }
        return text.toString();
    }

    private boolean isExist(String name){
        return new File(rootFolder+"/"+name).exists();
    }

    private void replaceFile(String name,String data){
        // Deleting and then writing ends in the same content as writing directly, because
        // writeToFile truncates. The else branch only adds a log of the freshly written text.
        if(isExist(name)){
            removeFile(name);
            writeToFile(name,data);
        }else{
            writeToFile(name,data);
            Log.e("error", "file neexistuje" + openFile(name));
        }
    }

    private void removeFile(String name){
        new File(rootFolder+"/"+name).delete();
    }

    private String convertToString(){
        try {
            JSONObject jsonObjectMain = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Each polygon's JSON text is parsed back into a JSONObject so that it nests as an
            // object, not as a quoted string. On any failure an empty string is returned and
            // written, and that file later loads as an empty list.
            for(int i = 0; i < savedPolygons.size(); i++){
                jsonArray.put(
                        new JSONObject(savedPolygons.get(i).toString(true))
                );
            }
            jsonObjectMain.put("polygons", jsonArray);
            return jsonObjectMain.toString();
        }catch (Exception e){
            Log.e("error", "open file" + e.getMessage());
            return "";
        }
    }
}
