/*
 * Persists one setting, the name of the current single view, as a JSON object with key
 * "singleViewName" in the app-private file viewSettings.json. The constructor loads it at once. A
 * missing file silently keeps the default "Fire Bars", while a read or parse failure shows an
 * error dialog and keeps the value already held. save rewrites the whole file from the current
 * field.
 */
package com.velnono.daysuntil;

import android.app.AlertDialog;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewSettings
{
   
   private String currentSingleViewName = "Fire Bars";
   
   public ViewSettings(Context context)
   {
      reload(context);
   }
   
   private void reload( Context context)
   {
       boolean fileError = false;
       try
       {
           FileInputStream fin = context.openFileInput("viewSettings.json");
           load(fin);
           fin.close();
       }
       catch (FileNotFoundException fe)
       {
       }
       catch (IOException | JSONException e)
       {
         fileError = true;
       }
       if(fileError)
       {
          new AlertDialog.Builder(context).setTitle("Oops - An Error").setMessage("Some sort of IO error while loading view property file. Switching to default").setPositiveButton("ok",null).show();
       }
   }
   
   private void load(FileInputStream fin) throws JSONException, IOException
   {
      JSONObject rootObject = new JSONObject(readFile(fin));
      // getString throws if the key is missing, so the field is assigned only when the file holds
      // a usable value.
      currentSingleViewName = rootObject.getString("singleViewName");
   }

   
   public void save( Context context)
   {
       // Failures while writing are swallowed, so a failed save leaves no sign. openFileOutput in
       // MODE_PRIVATE truncates the file, so it is replaced rather than appended to.
       try (FileOutputStream fout = context.openFileOutput("viewSettings.json", Context.MODE_PRIVATE))
       {
           saveData(fout);
       }
       catch (IOException | JSONException e)
       {
       }
   }

   private void saveData(FileOutputStream fout) throws JSONException, IOException
   {
      OutputStreamWriter osw = new OutputStreamWriter(fout);
      JSONObject rootObject = new JSONObject();
            
      rootObject.put("singleViewName", currentSingleViewName);
      
      osw.write(rootObject.toString());
      osw.close();
   }
   
   /**
    * Joins all lines with their line breaks dropped, which is harmless for JSON because breaks
    * between tokens are only whitespace. A read error partway through is printed, and the text
    * read so far is returned to the JSON parser.
    */
   static String readFile(FileInputStream file) throws IOException 
   {
      BufferedReader reader = new BufferedReader(new InputStreamReader(file));
       String line = "";
       String everything = "";
       try 
       {
           while ((line = reader.readLine()) != null) 
           {
               everything = everything + line;
           }
       } 
       catch (IOException e) 
       {
           e.printStackTrace();
       }
       reader.close();
       return everything;
   }

   public void setCurrentSingleViewName(String currentSettingName)
   {
      this.currentSingleViewName = currentSettingName;
   }

   public String getCurrentSingleViewName()
   {
      return currentSingleViewName;
   }
     
}
